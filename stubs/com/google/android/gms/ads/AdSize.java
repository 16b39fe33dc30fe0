/*
 * Stand-in for the Google Mobile Ads (AdMob) SDK class com.google.android.gms.ads.AdSize,
 * which is not served. It holds a banner size in dp.
 */
package com.google.android.gms.ads;

/**
 * A banner size in dp.
 */
public final class AdSize {
    /** The 300x250 dp medium rectangle. */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
