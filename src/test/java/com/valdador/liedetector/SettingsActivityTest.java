/*
 * Tests the settings screen opened from the main activity, which is reached by a click on
 * fl_settings. Saving edits must return RESULT_OK and make the next analysis use the new text list
 * and switches. Scrolling a long list must leave the adapter's texts where they were. Back must
 * return RESULT_CANCELED and leave the "LieDetector" preferences as they were. Each test calls
 * launchGranted and then openSettings, so the settings screen is always built from the intent the
 * main activity really started.
 */
package com.valdador.liedetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.google.android.gms.vision.CameraSource;
import com.valdador.liedetector.activities.SettingsActivity;
import com.valdador.liedetector.adapters.PredicTextAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SettingsActivityTest extends AppHost {

    /**
     * Checks that the click started SettingsActivity for a result, then builds that activity from
     * the same intent; setup takes it through create, start and resume before any view is touched.
     */
    private SettingsActivity openSettings() {
        activity.findViewById(R.id.fl_settings).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static EditText row(SettingsActivity settings, int position) {
        // getChildAt indexes the rows now laid out, not the adapter's items, so idle(0) comes
        // first to let the list lay out again after earlier adds or removes.
        idle(0);
        ListView list = settings.findViewById(R.id.lv_texts);
        return list.getChildAt(position).findViewById(R.id.ev_text);
    }

    @Test
    public void savedListsAndSwitchesAreUsedByTheNextAnalysis() {
        launchGranted();
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.rb_squint).performClick();
        row(settings, 0).setText("Edited");
        ((ListView) settings.findViewById(R.id.lv_texts)).getChildAt(1).findViewById(R.id.vb_remove).performClick();
        settings.findViewById(R.id.btn_add).performClick();
        // Row 1 is read after the removal and the add, so it is whichever row sits at position 1
        // by then.
        row(settings, 1).setText("Added");
        ((Switch) settings.findViewById(R.id.sw_sticker)).setChecked(false);
        settings.findViewById(R.id.btn_save).performClick();

        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The result is handed back by hand, since a separately built activity does not deliver
        // its result to the main activity.
        shadowOf(activity).receiveResult(new Intent(activity, SettingsActivity.class), Activity.RESULT_OK, null);

        CameraSource.setFacesInView(face(0.3f, 0.5f));
        idle(10100);
        assertTrue(text(), Arrays.asList("Edited", "Added").contains(text()));
        // With the sticker switch saved as off, the analysis leaves no sticker paint.
        assertNull(activity.getObjPaintSticker());
    }

    @Test
    public void scrollingALongListKeepsEachTextInItsOwnRow() {
        launchGranted();
        SettingsActivity settings = openSettings();
        for (int i = 0; i < 10; i++)
            settings.findViewById(R.id.btn_add).performClick();
        ListView list = settings.findViewById(R.id.lv_texts);
        ArrayList<String> texts = ((PredicTextAdapter) list.getAdapter()).getItemList();
        // The copy keeps the texts as they stood before any row was scrolled off screen and
        // reused.
        ArrayList<String> before = new ArrayList<>(texts);
        idle(100);
        // Down to the end and back, so rows leaving the screen are reused for others.
        for (int i = 0; i < 40; i++)
            list.scrollListBy(i < 20 ? 40 : -40);
        assertEquals(before, texts);
    }

    @Test
    public void backLeavesTheStoredSettingsAsTheyWere() {
        launchGranted();
        // Every stored value is copied before any edit, so the comparison after back sees any
        // write at all.
        Map<String, ?> before = new HashMap<>(activity.getSharedPreferences("LieDetector", Context.MODE_PRIVATE).getAll());
        SettingsActivity settings = openSettings();
        row(settings, 0).setText("Edited");
        ((Switch) settings.findViewById(R.id.sw_predic_text)).setChecked(false);
        settings.onBackPressed();

        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        assertEquals(before, activity.getSharedPreferences("LieDetector", Context.MODE_PRIVATE).getAll());
    }
}
