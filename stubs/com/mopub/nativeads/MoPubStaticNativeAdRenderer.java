/*
 * Stand-in for the MoPub SDK class com.mopub.nativeads.MoPubStaticNativeAdRenderer, which is not
 * served. It only holds the ViewBinder, as no ad is ever rendered.
 */
package com.mopub.nativeads;

/**
 * Renders static native ads into the views of a ViewBinder.
 */
public class MoPubStaticNativeAdRenderer {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
