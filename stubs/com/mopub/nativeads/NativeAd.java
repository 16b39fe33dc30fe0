/*
 * Stand-in for the MoPub SDK class com.mopub.nativeads.NativeAd, which is not served.
 * No native ad is ever delivered, so nothing creates one.
 */
package com.mopub.nativeads;

import android.view.View;

/**
 * A loaded MoPub native ad.
 */
public abstract class NativeAd {
    /**
     * Receives the impression and click of a shown ad.
     */
    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    public abstract void setMoPubNativeEventListener(MoPubNativeEventListener listener);

    public abstract BaseNativeAd getBaseNativeAd();
}
