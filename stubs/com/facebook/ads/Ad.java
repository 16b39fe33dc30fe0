/*
 * Stand-in for the Facebook Audience Network SDK interface com.facebook.ads.Ad, which is not served.
 */
package com.facebook.ads;

/**
 * The common type of Audience Network ads.
 */
public interface Ad {
    void loadAd();

    void destroy();
}
