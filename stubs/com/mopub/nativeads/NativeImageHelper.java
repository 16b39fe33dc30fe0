/*
 * Stand-in for the MoPub SDK class com.mopub.nativeads.NativeImageHelper, which is not served.
 * It hands the image load on to Picasso (served).
 */
package com.mopub.nativeads;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads the image assets of native ads.
 */
public final class NativeImageHelper {
    private NativeImageHelper() {
    }

    /** Loads the image at the url into the view; an empty url leaves the view as it is. */
    public static void loadImageView(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url) && imageView != null) {
            Picasso.with(imageView.getContext()).load(url).into(imageView);
        }
    }
}
