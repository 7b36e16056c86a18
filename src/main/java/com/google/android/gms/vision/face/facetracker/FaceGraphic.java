/*
 * Draws one tracked face as a white outlined box (5 px stroke) and, while the activity reports a
 * sticker object, draws that sticker's drawable stretched over the same box. The tracker side
 * calls updateFace with each new detection, which stores the face and asks the overlay to redraw.
 * The overlay later calls draw, which reads the stored face once. It also looks up the activity's
 * current sticker on every draw, so the sticker appears and disappears as that value changes.
 */
package com.google.android.gms.vision.face.facetracker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.facetracker.ui.camera.GraphicOverlay;
import com.valdador.liedetector.activities.MainActivity;

import org.json.JSONObject;

/**
 * Draws a box around one tracked face and, while MainActivity has a sticker to paint, that
 * sticker over the face.
 */
public class FaceGraphic extends GraphicOverlay.Graphic {
    private final MainActivity mActivity;
    private final Paint mBoxPaint = new Paint();
    /**
     * volatile, so a face stored by updateFace on another thread is seen by the next draw.
     */
    private volatile Face mFace;
    private int mFaceId;

    public FaceGraphic(GraphicOverlay overlay, MainActivity activity) {
        super(overlay);
        mActivity = activity;
        mBoxPaint.setColor(Color.WHITE);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(5.0f);
    }

    public void setId(int id) {
        mFaceId = id;
    }

    public void updateFace(Face face) {
        mFace = face;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Read once into a local so the null check and every later use refer to the same face,
        // even if updateFace replaces it meanwhile.
        Face face = mFace;
        if (face == null)
            return;

        // The box centre is position plus half the size in preview units, then mapped to the view;
        // the test face at (140,200), 200x240, has its centre at (240,320) before scaling.
        float x = translateX(face.getPosition().x + face.getWidth() / 2);
        float y = translateY(face.getPosition().y + face.getHeight() / 2);
        // Half-sizes are only scaled, not translated, because mirroring for the front camera moves
        // the centre but not the extent.
        float xOffset = scaleX(face.getWidth() / 2);
        float yOffset = scaleY(face.getHeight() / 2);
        canvas.drawRect(x - xOffset, y - yOffset, x + xOffset, y + yOffset, mBoxPaint);

        JSONObject objSticker = mActivity.getObjPaintSticker();
        if (objSticker != null) {
            // The sticker's "stickerFileName" is turned into a drawable resource id by name on
            // each draw.
            int nResId = mActivity.getResources().getIdentifier(objSticker.optString("stickerFileName"),
                    "drawable", mActivity.getPackageName());
            Drawable sticker = mActivity.getDrawable(nResId);
            // The sticker takes the box's bounds, truncated to whole pixels.
            sticker.setBounds((int) (x - xOffset), (int) (y - yOffset), (int) (x + xOffset), (int) (y + yOffset));
            sticker.draw(canvas);
        }
    }
}
