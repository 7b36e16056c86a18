/*
 * Stand-in for Google Play services' FaceDetector (see Detector): it reports the faces in each
 * frame, with the eye and smile probabilities only when all classifications are asked for.
 */
package com.google.android.gms.vision.face;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;

import java.util.List;

public class FaceDetector extends Detector<Face> {
    public static final int NO_CLASSIFICATIONS = 0;
    public static final int ALL_CLASSIFICATIONS = 1;

    private final int mClassificationType;

    private FaceDetector(int classificationType) {
        mClassificationType = classificationType;
    }

    @Override
    public SparseArray<Face> detect(List<Face> frame) {
        SparseArray<Face> faces = new SparseArray<>();
        for (Face face : frame) {
            if (mClassificationType != ALL_CLASSIFICATIONS) {
                face = new Face(face.getId(), face.getPosition(), face.getWidth(), face.getHeight(),
                        Face.UNCOMPUTED_PROBABILITY, Face.UNCOMPUTED_PROBABILITY, Face.UNCOMPUTED_PROBABILITY);
            }
            faces.put(face.getId(), face);
        }
        return faces;
    }

    public static class Builder {
        private int mClassificationType = NO_CLASSIFICATIONS;

        /**
         * The context is ignored in this stub; the Play services builder keeps it for building the
         * detector.
         */
        public Builder(Context context) {
        }

        public Builder setClassificationType(int classificationType) {
            mClassificationType = classificationType;
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector(mClassificationType);
        }
    }
}
