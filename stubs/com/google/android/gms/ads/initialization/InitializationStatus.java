/*
 * Stand-in for the Mobile Ads SDK's initialisation status (see MobileAds): it carries nothing.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
