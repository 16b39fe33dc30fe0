/*
 * Stand-in for the MoPub SDK class com.mopub.nativeads.StaticNativeAd, which is not served.
 * No such ad is ever delivered.
 */
package com.mopub.nativeads;

import android.view.View;

/**
 * A native ad made of text and image assets.
 */
public abstract class StaticNativeAd extends BaseNativeAd {
    public abstract String getTitle();

    public abstract String getText();

    public abstract String getCallToAction();

    public abstract String getClickDestinationUrl();

    public abstract String getIconImageUrl();

    public abstract String getMainImageUrl();

    /** Binds the ad to the view that shows it. */
    public abstract void prepare(View view);
}
