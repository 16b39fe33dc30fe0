/*
 * Stand-in for the Google Mobile Ads (AdMob) SDK class com.google.android.gms.ads.formats.NativeAd,
 * which is not served. No native ad is ever delivered, so nothing implements it here.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * The common type of native ads.
 */
public abstract class NativeAd {
    /**
     * One image asset of a native ad.
     */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
