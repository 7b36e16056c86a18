/*
 * Drives MainActivity end to end on the host: first-start defaults, a whole round from face to
 * verdict dialog and lights, verdicts forced by the volume keys, the permission order and a
 * refusal, the rating prompt after five verdicts, interstitial ads between rounds, sharing, the
 * back key, pause and resume, and missing Play services. Each test launches through AppHost and
 * moves time with idle. It then reads the outcome from the main text, dialogs, light colours,
 * started intents or stored preferences.
 */
package com.valdador.liedetector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.vision.CameraSource;
import com.valdador.liedetector.objects.DSettingsRead;
import com.valdador.liedetector.utils.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends AppHost {
    /**
     * Colour of both lights while no verdict is showing.
     */
    private static final int COLOUR_GREY = 0xFF9E9E9E;

    private void tapOk(Dialog dialog) {
        // Closing the verdict dialog with OK lets the next round start, as the later playRound
        // calls rely on.
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void firstStartStoresTheDefaultSettingsAndKeepsTheScreenOn() {
        launchGranted();
        DSettingsRead settings = SharedPrefUtils.readPrefAppSettings(activity);
        // The defaults stored on first start hold seven smile texts, with both switches on.
        assertEquals(7, settings.arrPredicTextSmile.size());
        assertTrue(settings.bShowPredicText && settings.bUseSticker);
        // Tested as a bit in the window flags.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(activity.getString(R.string.main_content), text());
        // With permissions and Play services present, no alert appears on first start.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aRoundWaitsForAFaceAndSevenSecondsThenShowsItsVerdict() {
        launchGranted();
        // Seven seconds pass with no face; once a face appears, the analysis text shows within 100
        // ms.
        idle(7100);
        CameraSource.setFacesInView(face(0.9f, 0.5f));
        idle(100);
        assertEquals(activity.getString(R.string.run_content), text());
        // 9000 ms into the analysis there is still no dialog; 600 ms more brings the verdict.
        idle(9000);
        assertNull(ShadowDialog.getLatestDialog());
        idle(600);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String verdict = textOf(dialog, R.id.tv_result);
        // Either verdict is accepted; the matching light must be red 0xFFF44336 for a lie or green
        // 0xFF4CAF50 for a truth, and the main text shows the same verdict.
        boolean bLie = verdict.equals(activity.getString(R.string.lie_result));
        assertEquals(verdict, text());
        assertEquals(bLie ? 0xFFF44336 : 0xFF4CAF50, centreColour(activity.findViewById(bLie ? R.id.iv_light_false : R.id.iv_light_true)));

        tapOk(dialog);
        assertFalse(dialog.isShowing());
        // After OK both lights return to grey.
        assertEquals(COLOUR_GREY, centreColour(activity.findViewById(R.id.iv_light_true)));
        assertEquals(COLOUR_GREY, centreColour(activity.findViewById(R.id.iv_light_false)));
        // A second round runs through to a showing verdict.
        assertTrue(playRound().isShowing());
    }

    @Test
    public void volumeDownForcesALieAndVolumeUpATruth() {
        launchGranted();
        // Both the down and the up event must be consumed by the activity.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        Dialog dialog = playRound();
        // Volume down before the round makes the verdict a lie.
        assertEquals(activity.getString(R.string.lie_result), textOf(dialog, R.id.tv_result));
        tapOk(dialog);

        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
        // Volume up then makes the next verdict a truth.
        assertEquals(activity.getString(R.string.true_result), textOf(playRound(), R.id.tv_result));
    }

    /**
     * Answers the permission request in progress, and returns it.
     */
    private ShadowActivity.PermissionsRequest answerPermissionRequest(int result) {
        // Robolectric records the last permission request; one result is fed back for it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        return request;
    }

    @Test
    public void aRefusedPermissionShowsTheNoPermissionDialogWhoseOkFinishes() {
        launch();
        // Without any grant, the first request is for the camera alone.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                answerPermissionRequest(PackageManager.PERMISSION_DENIED).requestedPermissions);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_camera_permission), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGrantedCameraStartsTrackingFacesAndThenTheMicrophoneIsAskedFor() {
        launch();
        // The grant is recorded in the shadow application as well as passed through the callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answerPermissionRequest(PackageManager.PERMISSION_GRANTED);
        // Once the camera is granted, the next request is for RECORD_AUDIO alone.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                answerPermissionRequest(PackageManager.PERMISSION_GRANTED).requestedPermissions);
        // After a pause and resume with both grants, faces are tracked and a round starts.
        controller.pause().resume();
        CameraSource.setFacesInView(face(0.9f, 0.5f));
        idle(7100);
        assertEquals(activity.getString(R.string.run_content), text());
    }

    @Test
    public void theFifthVerdictAsksForARatingUntilRated() {
        launchGranted();
        // Five verdicts, each closed with OK.
        for (int i = 0; i < 5; i++)
            tapOk(playRound());
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rate_app_description), shadowOf(rate).getMessage());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // The positive button opens the store listing for the app's package and records the app as
        // rated.
        assertEquals("market://details?id=com.valdador.liedetector",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(SharedPrefUtils.readPrefRatedAppStatus(activity));
        // Rounds go on after rating.
        assertTrue(playRound().isShowing());

        // Relaunch with the rated flag kept in preferences; the alert record is reset, so a null
        // below means no rating alert appeared in five more verdicts.
        controller.pause().stop().destroy();
        ShadowAlertDialog.reset();
        launch();
        for (int i = 0; i < 5; i++)
            tapOk(playRound());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anAdShownAfterAVerdictIsReloadedAndEitherWayTheNextRoundStarts() {
        // Marked as rated first so the rating alert does not come up after the fifth verdict.
        SharedPrefUtils.savePrefRatedAppStatus(RuntimeEnvironment.getApplication());
        launchGranted();
        // The ad is a private field, read by reflection.
        InterstitialAd ad = ReflectionHelpers.getField(activity, "mInterstitialAd");
        boolean bShown = false;
        boolean bSkipped = false;
        // Up to 40 rounds, until both outcomes are seen: after OK, an ad that is loading again
        // means one was shown, and one still loaded means none was shown that time.
        for (int i = 0; i < 40 && !(bShown && bSkipped); i++) {
            Dialog dialog = playRound();
            assertTrue(dialog.isShowing());
            // An ad is loaded whenever a verdict shows.
            assertTrue(ad.isLoaded());
            tapOk(dialog);
            bShown |= ad.isLoading();
            bSkipped |= ad.isLoaded();
        }
        assertTrue(bShown && bSkipped);
        // The next round still runs after the last ad.
        assertTrue(playRound().isShowing());
    }

    @Test
    public void shareOpensAChooserForTheAppLink() {
        launchGranted();
        activity.findViewById(R.id.fl_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.share_app), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the app link the resources give.
        assertEquals("http://share.example/app", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backFinishesTheApp() {
        launchGranted();
        // Sent as a down and up pair, like a real key press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseDropsTheRoundAndResumeStartsANewOne() {
        launchGranted();
        CameraSource.setFacesInView(face(0.9f, 0.5f));
        idle(7100);
        // Pausing during the analysis puts the main text back.
        controller.pause();
        assertEquals(activity.getString(R.string.main_content), text());
        // Twenty seconds later there is still no verdict, so the paused round was dropped.
        idle(20000);
        assertNull(ShadowDialog.getLatestDialog());
        controller.resume();
        // On resume, with the face still in view, a new round starts after the usual wait.
        idle(7100);
        assertEquals(activity.getString(R.string.run_content), text());
    }

    @Test
    public void missingPlayServicesShowsItsErrorDialogAndTheCameraStillStarts() {
        // Permissions are granted, but no Play services package is installed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        launch();
        // The error dialog shows, yet face tracking still starts a round.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        CameraSource.setFacesInView(face(0.9f, 0.5f));
        idle(7100);
        assertEquals(activity.getString(R.string.run_content), text());
    }
}
