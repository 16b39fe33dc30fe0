/*
 * Stand-in for the Google Mobile Ads (AdMob) SDK class com.google.android.gms.ads.formats.NativeAppInstallAd,
 * which is not served. No such ad is ever delivered.
 */
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * A native app-install ad.
 */
public abstract class NativeAppInstallAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract Image getIcon();

    public abstract List<Image> getImages();

    /**
     * Told when an app-install ad has loaded.
     */
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
