/*
 * Steps the app through one round on a timeline: launch, a face put in view, then idles of 7.1 s,
 * 4 s and 5.7 s, after which the verdict dialog is read and dismissed. At each step, show prints
 * the main text and the centre colour of the truth and lie lamps, and writes a PNG of the window.
 */
package com.valdador.liedetector;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

import com.google.android.gms.vision.CameraSource;

import org.junit.Test;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: run by the README's start command, not by the test run. It plays one round of the
 * app as a user would and prints what the screen shows.
 */
public class StartApp extends AppHost {

    @Test
    public void playOneRound() throws IOException {
        launchGranted();
        show("started");
        CameraSource.setFacesInView(face(0.9f, 0.9f));
        idle(7100);
        show("face seen, 7 s later");
        idle(4000);
        show("analysing");
        idle(5700);
        // Gives the most recently shown dialog; if no verdict dialog has appeared by now, this is
        // null and the next lines throw.
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        show("verdict");
        System.out.println("dialog: " + textOf(dialog, R.id.tv_result));
        snapshot(dialog.getWindow().getDecorView(), "dialog");
        dialog.findViewById(R.id.btn_ok).performClick();
        idle(100);
        show("after OK");
    }

    private void show(String step) throws IOException {
        System.out.println("[" + step + "] text: " + text()
                + " | lamps truth/lie: " + lamp(R.id.iv_light_true) + "/" + lamp(R.id.iv_light_false));
        // The file name is the step in lower case with each run of other characters made one
        // underscore, so "face seen, 7 s later" becomes target/start_face_seen_7_s_later.png.
        snapshot(activity.getWindow().getDecorView(), step.toLowerCase().replaceAll("[^a-z0-9]+", "_"));
    }

    private String lamp(int id) {
        // Alpha is masked off and RGB printed as six hex digits, so opaque green 0xFF00FF00 prints
        // as #00FF00.
        return String.format("#%06X", centreColour(activity.findViewById(id)) & 0xFFFFFF);
    }

    private static void snapshot(View view, String name) throws IOException {
        // The target folder must already exist; otherwise FileOutputStream throws and the round
        // stops.
        try (FileOutputStream out = new FileOutputStream("target/start_" + name + ".png")) {
            render(view).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
