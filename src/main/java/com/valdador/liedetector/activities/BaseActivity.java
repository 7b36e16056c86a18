package com.valdador.liedetector.activities;

import android.app.Activity;

/**
 * Base of the app's screens. By default the back key keeps Android's own behaviour.
 */
public class BaseActivity extends Activity {

    private boolean mBFinishAppWhenPressedBackKey = false;

    /**
     * When set, the back key finishes the whole app instead of only going back.
     */
    public void setFinishAppWhenPressedBackKey(boolean bFinishApp) {
        mBFinishAppWhenPressedBackKey = bFinishApp;
    }

    @Override
    public void onBackPressed() {
        if (mBFinishAppWhenPressedBackKey) {
            finishAffinity();
            return;
        }
        super.onBackPressed();
    }
}
