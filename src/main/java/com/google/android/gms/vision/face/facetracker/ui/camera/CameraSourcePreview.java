/*
 * Holds one SurfaceView child that fills the view, and starts the camera source on it. Two flags
 * record that start was asked for and that the surface exists, and startIfReady runs the camera
 * only when both hold, so start and surfaceCreated may come in either order. After starting it
 * gives the overlay the preview size, with width and height swapped to suit the screen
 * orientation. It then clears the request, so a surface created again later does not restart the
 * camera by itself.
 */
package com.google.android.gms.vision.face.facetracker.ui.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;
import com.valdador.liedetector.constants.Constants;

import java.io.IOException;

/**
 * Shows the camera preview on a SurfaceView. The camera source starts once the surface exists,
 * and the overlay is told the preview's size and facing.
 */
public class CameraSourcePreview extends ViewGroup {
    private final SurfaceView mSurfaceView;
    /**
     * Set by start and cleared in startIfReady once the camera has started.
     */
    private boolean mStartRequested = false;
    /**
     * Follows the surface lifecycle through SurfaceCallback.
     */
    private boolean mSurfaceAvailable = false;
    private CameraSource mCameraSource;
    private GraphicOverlay mOverlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        // Registered before the view is attached, so surfaceCreated for the first surface reaches
        // the callback.
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(mSurfaceView);
    }

    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        mCameraSource = cameraSource;
        mOverlay = overlay;
        // If the surface already exists the camera starts now; otherwise surfaceCreated starts it
        // later.
        mStartRequested = true;
        startIfReady();
    }

    public void stop() {
        // Flags and references are left as they are, so running the camera again needs another
        // start call.
        if (mCameraSource != null)
            mCameraSource.stop();
    }

    private void startIfReady() throws IOException {
        if (!mStartRequested || !mSurfaceAvailable)
            return;

        // An IOException here goes to the caller of start, or is logged when the call came from
        // surfaceCreated.
        mCameraSource.start(mSurfaceView.getHolder());
        Size size = mCameraSource.getPreviewSize();
        // A 640x480 preview gives nMin 480 and nMax 640, so in portrait the overlay gets 480 wide
        // by 640 high.
        int nMin = Math.min(size.getWidth(), size.getHeight());
        int nMax = Math.max(size.getWidth(), size.getHeight());
        // In portrait the preview is turned, so its short side runs across the screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            mOverlay.setCameraInfo(nMin, nMax, mCameraSource.getCameraFacing());
        else
            mOverlay.setCameraInfo(nMax, nMin, mCameraSource.getCameraFacing());
        // Reached only after a successful start; if start threw, the request stays set and the
        // next surfaceCreated tries again.
        mStartRequested = false;
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            mSurfaceAvailable = true;
            try {
                startIfReady();
            } catch (IOException e) {
                // A callback cannot throw the checked exception, so the failure is logged instead.
                Log.e(Constants.LOG_TAG, "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            mSurfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); ++i) {
            // Every child, here just the surface view, fills the whole view; the surface is not
            // fitted to the preview's aspect ratio.
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}
