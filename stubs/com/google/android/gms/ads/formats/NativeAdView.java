/*
 * Stand-in for the Google Mobile Ads (AdMob) SDK view com.google.android.gms.ads.formats.NativeAdView,
 * which is not served: the base of the native ad views. A plain FrameLayout that remembers which
 * child shows which asset, so layouts with a native ad view as root inflate and the binding code runs.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The root view of a native ad layout: the asset views that both ad formats have.
 */
public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View imageView;
    private NativeAd nativeAd;

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setImageView(View view) {
        imageView = view;
    }

    /** Binds the ad to this view. */
    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
    }
}
