/*
 * Stand-in for the Facebook Audience Network SDK interface com.facebook.ads.InterstitialAdListener,
 * which is not served.
 */
package com.facebook.ads;

/**
 * Receives the events of a full-screen ad.
 */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
