/*
 * Base class for the Robolectric tests, run with native graphics so views render real pixels.
 * Before each test it clears the faces the camera source reports and fits a silent microphone.
 * After each test it pauses, stops and destroys the activity if it is still alive. launch builds
 * MainActivity through setup, then fires surfaceCreated by hand on the preview's surface holder so
 * the camera source starts. launchGranted first grants camera and microphone permission and
 * installs a Play services package, and the remaining helpers move the main looper's clock, place
 * faces, read text and render views.
 */
package com.valdador.liedetector;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.face.Face;
import com.valdador.liedetector.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;

/**
 * Plays the phone's part for the app: permissions, Play services, the preview surface, the
 * microphone and the faces in front of the camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppHost {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void setUpPhone() {
        // No faces by default, so a test sees one only after its own setFacesInView call.
        CameraSource.setFacesInView();
        // A constant zero sample is silence.
        microphone((short) 0);
    }

    @After
    public void closeApp() {
        // controller is null when a test never launched, and tests that destroyed the activity
        // themselves are skipped so it is not destroyed twice.
        if (controller != null && !activity.isDestroyed())
            controller.pause().stop().destroy();
    }

    /**
     * A microphone that gives this sample over and over, at about the pace of a real one.
     */
    protected static void microphone(final short sample) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    // Each read waits 20 ms; if interrupted it returns 0, which VoiceRecorder
                    // ignores because it only posts when a read returns more than zero.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                java.util.Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, sample);
                // Every requested short is reported as filled.
                return sizeInShorts;
            }
        });
    }

    protected static void grantPermissionsAndPlayServices() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        PackageInfo playServices = new PackageInfo();
        // A package under the Play services name;
        // missingPlayServicesShowsItsErrorDialogAndTheCameraStillStarts shows that without it an
        // error dialog appears.
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
    }

    /**
     * Starts the launcher activity as a phone would, and gives the camera preview its surface.
     */
    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The preview's first child is the SurfaceView that CameraSourcePreview adds in its
        // constructor.
        SurfaceView surfaceView = (SurfaceView) ((ViewGroup) activity.findViewById(R.id.camera_review)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        // The fake holder makes no surface by itself, so each registered callback is told
        // directly; for CameraSourcePreview this runs startIfReady.
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceCreated(holder);
        return activity;
    }

    protected MainActivity launchGranted() {
        grantPermissionsAndPlayServices();
        return launch();
    }

    /**
     * A face in the middle of the 480x640 preview.
     */
    protected static Face face(float eyesOpen, float smiling) {
        // Position (140,200) with size 200x240 centres the face at (240,320); both eye
        // probabilities take eyesOpen.
        return new Face(1, new PointF(140, 200), 200, 240, eyesOpen, eyesOpen, smiling);
    }

    protected static void idle(long millis) {
        // Runs main-looper tasks that fall due while the fake clock moves forward by this span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected String text() {
        return ((TextView) activity.findViewById(R.id.tv_content)).getText().toString();
    }

    /**
     * A face is in view; waits out the 7 s of detection, then the analysis and the 500 ms before
     * the verdict, and returns the verdict dialog.
     */
    protected Dialog playRound() {
        CameraSource.setFacesInView(face(0.9f, 0.5f));
        idle(7100);
        idle(9100);
        idle(600);
        // This is the newest dialog of any kind, so callers rely on the round having just produced
        // the verdict.
        return ShadowDialog.getLatestDialog();
    }

    protected static String textOf(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static Bitmap render(View view) {
        // The bitmap takes the view's laid-out size; Bitmap.createBitmap rejects a zero width or
        // height, so the view must have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    protected static int centreColour(View view) {
        // For a 100x100 view the pixel at (50,50) is sampled.
        return render(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
