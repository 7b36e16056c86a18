/*
 * Wraps a single AudioRecord at 8000 Hz, mono, 16-bit, behind a lazily made singleton.
 * startRecording starts the device and a reader thread that loops while the recording flag is set.
 * Each pass copies the block it read and posts it to the main thread for the graph given by
 * startPlotting. stopRecording clears the flag, stops the device and joins the thread. release
 * stops if needed, frees the device and clears the singleton, so a later getInstance builds a
 * fresh recorder.
 */
package com.valdador.liedetector.models;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.anand.brose.graphviewlibrary.GraphView;
import com.valdador.liedetector.constants.Constants;

import java.util.Arrays;

/**
 * Records the microphone (mono, 16-bit PCM) on its own thread and hands what it reads to a graph
 * on the main thread. One instance serves the app until release().
 */
public class VoiceRecorder {

    private static final int SAMPLE_RATE = 8000;
    /**
     * Guarded by the class lock, both in synchronized getInstance and in release.
     */
    private static VoiceRecorder sInstance = null;

    private final AudioRecord mAudioRecord;
    private final short[] mBuffer;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile so the reader thread's loop sees stopRecording clear it.
     */
    private volatile boolean mBRecording = false;
    /**
     * volatile because startPlotting may set it on one thread while the reader reads it each pass;
     * null means samples are read but not posted.
     */
    private volatile GraphView mGraphView = null;
    /**
     * Set by startRecording and joined by stopRecording.
     */
    private Thread mThreadRecord = null;

    public static synchronized VoiceRecorder getInstance() {
        if (sInstance == null)
            sInstance = new VoiceRecorder();
        return sInstance;
    }

    private VoiceRecorder() {
        int nBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, nBufferSize);
        // The size from getMinBufferSize is in bytes and each 16-bit sample takes two, so a
        // 640-byte minimum gives a 320-short buffer.
        mBuffer = new short[nBufferSize / 2];
    }

    public boolean isRecording() {
        return mBRecording;
    }

    public void startRecording() {
        mAudioRecord.startRecording();
        // Set before the thread starts so its loop runs at least once.
        mBRecording = true;
        mThreadRecord = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mBRecording) {
                    // Blocks until data arrives; the nRead > 0 check below skips empty or negative
                    // results.
                    int nRead = mAudioRecord.read(mBuffer, 0, mBuffer.length);
                    // Read into a local once, so the check and the posted task use the same graph
                    // even if startPlotting swaps it.
                    final GraphView graphView = mGraphView;
                    if (nRead > 0 && graphView != null) {
                        // Copied because the next read refills mBuffer while the main thread may
                        // not have used it yet; a read of 200 into a 320-short buffer passes 200
                        // samples.
                        final short[] arrSamples = Arrays.copyOf(mBuffer, nRead);
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                graphView.setSamples(arrSamples);
                            }
                        });
                    }
                }
            }
        });
        mThreadRecord.start();
    }

    public void stopRecording() {
        // With the flag cleared the loop ends after its current read, and join below waits for
        // that.
        mBRecording = false;
        mAudioRecord.stop();
        try {
            mThreadRecord.join();
        } catch (InterruptedException e) {
            Log.e(Constants.LOG_TAG, "stopRecording : " + e.getMessage());
        }
    }

    /**
     * From now on what is read goes to this graph.
     */
    public void startPlotting(GraphView graphView) {
        // Passing null stops posting, since the reader skips a null graph.
        mGraphView = graphView;
    }

    /**
     * Frees the microphone. The next getInstance makes a new recorder.
     */
    public void release() {
        // Only stops when recording, because stopRecording joins the thread that startRecording
        // creates.
        if (mBRecording)
            stopRecording();
        mAudioRecord.release();
        // Same lock as the synchronized static getInstance, so the reset is ordered with any
        // concurrent getInstance call.
        synchronized (VoiceRecorder.class) {
            sInstance = null;
        }
    }
}
