/*
 * Stand-in for the Mobile Ads SDK's load error (see MobileAds). The stand-in never fails to load.
 */
package com.google.android.gms.ads;

public class LoadAdError {
}
