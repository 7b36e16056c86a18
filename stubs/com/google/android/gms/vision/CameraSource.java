/*
 * Stand-in for Google Play services' CameraSource: on a phone it runs the camera, a device these
 * machines lack. What the camera sees is set with setFacesInView; while started, the source hands
 * that view to its detector as one frame at the requested rate. As on a phone, the detector gets
 * each frame on a thread of its own; the main looper waits for it, and an error there stops the app.
 */
package com.google.android.gms.vision;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.face.Face;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraSource {
    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;

    private static final List<Face> sFacesInView = new ArrayList<>();

    private final Detector<?> mDetector;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mFrameThread = Executors.newSingleThreadExecutor();
    private int mFacing = CAMERA_FACING_BACK;
    private Size mPreviewSize = new Size(1024, 768);
    private float mFps = 30.0f;
    private boolean mBStarted = false;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            final List<Face> faces = new ArrayList<>(sFacesInView);
            try {
                mFrameThread.submit(new Runnable() {
                    @Override
                    public void run() {
                        mDetector.receiveFrame(faces);
                    }
                }).get();
            } catch (ExecutionException e) {
                throw new RuntimeException(e.getCause());
            } catch (InterruptedException e) {
                return;
            }
            mHandler.postDelayed(this, (long) (1000 / mFps));
        }
    };

    /**
     * Puts these faces in front of every camera, in place of those before; none leaves it empty.
     */
    public static void setFacesInView(Face... faces) {
        sFacesInView.clear();
        sFacesInView.addAll(Arrays.asList(faces));
    }

    private CameraSource(Detector<?> detector) {
        mDetector = detector;
    }

    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        if (!mBStarted) {
            mBStarted = true;
            mHandler.post(mFrame);
        }
        return this;
    }

    public void stop() {
        mBStarted = false;
        mHandler.removeCallbacks(mFrame);
    }

    public void release() {
        stop();
        mFrameThread.shutdown();
    }

    public Size getPreviewSize() {
        return mPreviewSize;
    }

    public int getCameraFacing() {
        return mFacing;
    }

    public static class Builder {
        private final CameraSource mCameraSource;

        public Builder(Context context, Detector<?> detector) {
            mCameraSource = new CameraSource(detector);
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            mCameraSource.mPreviewSize = new Size(width, height);
            return this;
        }

        public Builder setFacing(int facing) {
            mCameraSource.mFacing = facing;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            mCameraSource.mFps = fps;
            return this;
        }

        public CameraSource build() {
            return mCameraSource;
        }
    }
}
