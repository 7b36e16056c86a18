/*
 * Stand-in for the Mobile Ads SDK's interstitial ad (see MobileAds). It serves a blank ad with no
 * network: a load is pending until the main looper runs, then loaded. show() uses the loaded ad
 * up and reports it closed at once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

public class InterstitialAd {
    private final Handler mHandler;
    private AdListener mAdListener = new AdListener() {
    };
    private boolean mBLoading = false;
    private boolean mBLoaded = false;

    public InterstitialAd(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        mBLoading = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mBLoading = false;
                mBLoaded = true;
                mAdListener.onAdLoaded();
            }
        });
    }

    public boolean isLoading() {
        return mBLoading;
    }

    public boolean isLoaded() {
        return mBLoaded;
    }

    public void show() {
        if (!mBLoaded)
            return;
        mBLoaded = false;
        mAdListener.onAdClosed();
    }
}
