/*
 * Holds app-wide settings: camera facing, log and preference name, face thresholds, timing
 * intervals, a share link, display ratios and ad unit ids.
 */
package com.valdador.liedetector.constants;

import android.hardware.Camera;

public interface Constants {

    // Camera
    int CAMERA_FACE_DIRECTION = Camera.CameraInfo.CAMERA_FACING_FRONT;

    // Debug
    String LOG_TAG = "LieDetector";

    // Face
    double FACE_SMILE_THRETHOLD = 0.8; // 80%
    double FACE_BAD_THRETHOLD = 0.008; // In unit
    double SQUINT_EYE_THRETHOLD = 0.6; // 60%

    int INTERVAL_MILLITIME_ETMOTIC = 1000; // unit: millisecond
    int INTERVAL_MILLITIME_ANALYZE = 3000; // unit: millisecond
    /**
     * With the 3000 ms analyze interval this works out to 9000 ms.
     */
    int MAX_MILLITIME_ANALYZE = INTERVAL_MILLITIME_ANALYZE * 3; // unit: millisecond
    /**
     * 9000 ms minus 2000 ms gives 7000 ms.
     */
    int MAX_MILLITIME_DETECT = MAX_MILLITIME_ANALYZE - 2000; // unit: millisecond

    String LINK_SHARE_APP = "http://share.example/app";

    double SHOW_ADS_RATIO = 30.0; //out of 100.0
    double SHOW_STICKER_RATIO = 100.0; //out of 100.0

    //Ads
    String ADS_UNIT_ID_INTERSTITIAL = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    String ADS_UNIT_ID_BANNER = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
}
