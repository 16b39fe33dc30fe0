/*
 * Stand-in for the Google Mobile Ads (AdMob) SDK class com.google.android.gms.ads.formats.NativeAdOptions,
 * which is not served. It only carries the options the app sets.
 */
package com.google.android.gms.ads.formats;

/**
 * Options of a native ad request.
 */
public final class NativeAdOptions {
    /** AdChoices icon in the top right corner. */
    public static final int ADCHOICES_TOP_RIGHT = 1;

    private final int adChoicesPlacement;
    private final int imageOrientation;

    private NativeAdOptions(Builder builder) {
        adChoicesPlacement = builder.adChoicesPlacement;
        imageOrientation = builder.imageOrientation;
    }

    /**
     * Builds NativeAdOptions.
     */
    public static final class Builder {
        private int adChoicesPlacement = ADCHOICES_TOP_RIGHT;
        private int imageOrientation;

        public Builder setAdChoicesPlacement(int placement) {
            adChoicesPlacement = placement;
            return this;
        }

        public Builder setImageOrientation(int orientation) {
            imageOrientation = orientation;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
