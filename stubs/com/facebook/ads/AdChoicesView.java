/*
 * Stand-in for the Facebook Audience Network SDK view com.facebook.ads.AdChoicesView, which is
 * not served. A plain, empty FrameLayout.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The AdChoices icon of a native ad.
 */
public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
