/*
 * Stand-in for the Facebook Audience Network SDK interface com.facebook.ads.AdListener, which is not served.
 */
package com.facebook.ads;

/**
 * Receives the events of an ad.
 */
public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
