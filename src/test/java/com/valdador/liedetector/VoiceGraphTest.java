/*
 * Checks that the main screen's graph draws the microphone samples while the screen is resumed,
 * and that pausing stops the VoiceRecorder singleton while resuming starts it again.
 */
package com.valdador.liedetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import com.valdador.liedetector.models.VoiceRecorder;

import org.junit.Test;

public class VoiceGraphTest extends AppHost {

    private static int lineAt(View graph, int fraction) {
        // Reads the alpha at the horizontal centre, one fraction-th of the height down: 4 gives a
        // quarter down, 2 the middle.
        return Color.alpha(render(graph).getPixel(graph.getWidth() / 2, graph.getHeight() / fraction));
    }

    @Test
    public void theGraphPlotsTheMicrophoneWhileTheScreenIsResumed() throws InterruptedException {
        // 16384 is half of 32768: the graph puts a sample at mid − 16384·mid/32768 = mid/2, which
        // is a quarter of the way down.
        microphone((short) 16384);
        launchGranted();
        View graph = activity.findViewById(R.id.graph_view);
        // The graph has no background: what shows is the line, a quarter down for half full scale.
        for (int i = 0; i < 100 && lineAt(graph, 4) == 0; i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertNotEquals(0, lineAt(graph, 4));
        assertEquals(0, lineAt(graph, 2));

        controller.pause();
        assertFalse(VoiceRecorder.getInstance().isRecording());
        controller.resume();
        assertTrue(VoiceRecorder.getInstance().isRecording());
    }
}
