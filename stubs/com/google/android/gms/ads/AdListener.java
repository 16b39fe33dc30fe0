/*
 * Stand-in for the Google Mobile Ads (AdMob) SDK class com.google.android.gms.ads.AdListener,
 * which is not served. The ad service is not rebuilt: every load here ends in
 * onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL), so the app moves on as it does without an ad.
 */
package com.google.android.gms.ads;

/**
 * Receives the events of an ad load. Every callback is empty, so callers override only what they need.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
