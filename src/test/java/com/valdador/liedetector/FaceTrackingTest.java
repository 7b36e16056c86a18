/*
 * Checks how faces reach the screen: the white box over the overlay while a face is in view, the
 * predicted text chosen from eye and smile probabilities, and the sticker painted on the face
 * while the activity holds one. The tests move the fake clock through the detection wait and the
 * analysis. They find what was drawn by rendering the overlay and searching its pixels for a
 * colour.
 */
package com.valdador.liedetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.face.Face;
import com.valdador.liedetector.utils.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class FaceTrackingTest extends AppHost {

    /**
     * Returns at the first pixel of exactly this colour, so one pixel of the box outline is
     * enough.
     */
    private static boolean shows(View view, int colour) {
        Bitmap bitmap = render(view);
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (bitmap.getPixel(x, y) == colour)
                    return true;
        return false;
    }

    @Test
    public void aFaceInViewIsDrawnAndStartsTheAnalysisUntilItLeaves() {
        launchGranted();
        View overlay = activity.findViewById(R.id.face_overlay);
        // Before any face appears, the overlay has no white pixel.
        assertFalse(shows(overlay, Color.WHITE));
        CameraSource.setFacesInView(face(0.9f, 0.5f));
        idle(7100);
        assertTrue(shows(overlay, Color.WHITE));
        assertEquals(activity.getString(R.string.run_content), text());
        // With no arguments every face leaves; 200 ms is enough for the box to go.
        CameraSource.setFacesInView();
        idle(200);
        assertFalse(shows(overlay, Color.WHITE));
    }

    private static ArrayList<String> list(String text) {
        return new ArrayList<>(Collections.singletonList(text));
    }

    /**
     * The predicted text at the two text ticks of one analysis, 3 s and 6 s into it.
     */
    private String[] predictedTexts(Face face) {
        CameraSource.setFacesInView(face);
        // 7100 ms covers the wait before the analysis, and 3000 more reaches the first text tick.
        idle(7100 + 3000);
        String first = text();
        idle(3000);
        String second = text();
        // Runs past the end of the analysis and the verdict delay; the dialog is then closed, so
        // the next call starts a fresh round.
        idle(3500);
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        return new String[]{first, second};
    }

    @Test
    public void thePredictedTextFollowsTheEyesAndTheSmile() {
        // One entry per list, predicted text on and stickers off, so each shown text names the
        // list it came from.
        SharedPrefUtils.savePrefAppSettings(RuntimeEnvironment.getApplication(), true, false,
                list("smile"), list("plain"), list("bad"), list("squint"));
        launchGranted();
        // Half-open eyes with a strong smile show the squint text at the first tick and the smile
        // text at the second.
        assertEquals(Arrays.asList("squint", "smile"), Arrays.asList(predictedTexts(face(0.5f, 0.8f))));
        // Open eyes with a smile near zero show the bad mood text.
        assertEquals("bad", predictedTexts(face(0.9f, 0.005f))[0]);
        // Open eyes with a middling smile show the expressionless text.
        assertEquals("plain", predictedTexts(face(0.9f, 0.5f))[0]);
    }

    @Test
    public void aStickerCoversTheFaceWhileItsTimerRuns() {
        launchGranted();
        View overlay = activity.findViewById(R.id.face_overlay);
        CameraSource.setFacesInView(face(0.9f, 0.5f));
        idle(7100 + 3000);
        // The sticker is found by the same name lookup the overlay uses and drawn into a 32x32
        // bitmap; its centre pixel (16,16) gives a colour to search the overlay for.
        String name = activity.getObjPaintSticker().optString("stickerFileName");
        Drawable sticker = activity.getDrawable(activity.getResources().getIdentifier(name, "drawable", activity.getPackageName()));
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        sticker.setBounds(0, 0, 32, 32);
        sticker.draw(new Canvas(bitmap));
        int colour = bitmap.getPixel(16, 16);
        assertTrue(name, shows(overlay, colour));

        // Three seconds later the activity holds no sticker and that colour is gone from the
        // overlay.
        idle(3000);
        assertNull(activity.getObjPaintSticker());
        assertFalse(shows(overlay, colour));
    }
}
