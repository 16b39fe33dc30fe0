/*
 * Stand-in for the Google Mobile Ads (AdMob) SDK class com.google.android.gms.ads.formats.NativeContentAd,
 * which is not served. No such ad is ever delivered.
 */
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * A native content ad.
 */
public abstract class NativeContentAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract CharSequence getAdvertiser();

    public abstract List<Image> getImages();

    public abstract Image getLogo();

    /**
     * Told when a content ad has loaded.
     */
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
