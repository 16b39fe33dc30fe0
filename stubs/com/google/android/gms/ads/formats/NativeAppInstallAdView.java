/*
 * Stand-in for the Google Mobile Ads (AdMob) SDK view com.google.android.gms.ads.formats.NativeAppInstallAdView,
 * which is not served. Adds its format's asset views to those of NativeAdView.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The root view of a native app-install ad layout.
 */
public class NativeAppInstallAdView extends NativeAdView {
    private View iconView;

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public NativeAppInstallAdView(Context context) {
        this(context, null);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
