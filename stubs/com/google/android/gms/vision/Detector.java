/*
 * Stand-in for Google Play services' Detector; the Play services app that runs detection on a
 * phone is not on these machines. A frame here is the list of faces in the camera's view (see
 * CameraSource).
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

import com.google.android.gms.vision.face.Face;

import java.util.List;

public abstract class Detector<T> {
    private Processor<T> mProcessor;

    /**
     * The items found in one frame, by id.
     */
    public abstract SparseArray<T> detect(List<Face> frame);

    public void setProcessor(Processor<T> processor) {
        mProcessor = processor;
    }

    public boolean isOperational() {
        return true;
    }

    void receiveFrame(List<Face> frame) {
        if (mProcessor != null)
            mProcessor.receiveDetections(new Detections<>(detect(frame)));
    }

    public interface Processor<T> {
        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> mItems;

        Detections(SparseArray<T> items) {
            mItems = items;
        }

        public SparseArray<T> getDetectedItems() {
            return mItems;
        }
    }
}
