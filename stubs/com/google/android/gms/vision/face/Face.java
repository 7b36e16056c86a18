/*
 * Stand-in for Google Play services' Face (see Detector): one face as the camera sees it, with
 * its id, position and size in preview pixels, and its classification probabilities.
 */
package com.google.android.gms.vision.face;

import android.graphics.PointF;

/**
 * Returns each value exactly as passed to the constructor. Unlike the library's Face, this stub
 * offers no head angles (getEulerY, getEulerZ) and no landmarks.
 */
public class Face {
    public static final float UNCOMPUTED_PROBABILITY = -1.0f;

    private final int mId;
    private final PointF mPosition;
    private final float mWidth;
    private final float mHeight;
    private final float mIsLeftEyeOpenProbability;
    private final float mIsRightEyeOpenProbability;
    private final float mIsSmilingProbability;

    public Face(int id, PointF position, float width, float height, float isLeftEyeOpenProbability,
                float isRightEyeOpenProbability, float isSmilingProbability) {
        mId = id;
        mPosition = position;
        mWidth = width;
        mHeight = height;
        mIsLeftEyeOpenProbability = isLeftEyeOpenProbability;
        mIsRightEyeOpenProbability = isRightEyeOpenProbability;
        mIsSmilingProbability = isSmilingProbability;
    }

    public int getId() {
        return mId;
    }

    public PointF getPosition() {
        return mPosition;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public float getIsLeftEyeOpenProbability() {
        return mIsLeftEyeOpenProbability;
    }

    public float getIsRightEyeOpenProbability() {
        return mIsRightEyeOpenProbability;
    }

    public float getIsSmilingProbability() {
        return mIsSmilingProbability;
    }
}
