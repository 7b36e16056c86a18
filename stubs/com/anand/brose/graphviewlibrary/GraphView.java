/*
 * Stand-in for the GraphView of the graphviewlibrary, a library that no registry here serves. It
 * draws the last samples handed to it as one line across the view.
 */
package com.anand.brose.graphviewlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GraphView extends View {
    private final Paint mPaint = new Paint();
    private short[] mSamples = new short[0];

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GREEN);
        mPaint.setStrokeWidth(2.0f);
    }

    /**
     * 16-bit PCM samples; full scale reaches the top and bottom of the view.
     */
    public void setSamples(short[] samples) {
        mSamples = samples;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSamples.length < 2)
            return;
        float fStepX = (float) getWidth() / (mSamples.length - 1);
        float fMidY = getHeight() / 2.0f;
        float[] arrPoints = new float[(mSamples.length - 1) * 4];
        for (int i = 0; i < mSamples.length - 1; i++) {
            arrPoints[i * 4] = i * fStepX;
            arrPoints[i * 4 + 1] = fMidY - mSamples[i] * fMidY / 32768.0f;
            arrPoints[i * 4 + 2] = (i + 1) * fStepX;
            arrPoints[i * 4 + 3] = fMidY - mSamples[i + 1] * fMidY / 32768.0f;
        }
        canvas.drawLines(arrPoints, mPaint);
    }
}
