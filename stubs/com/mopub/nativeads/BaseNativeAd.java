/*
 * Stand-in for the MoPub SDK class com.mopub.nativeads.BaseNativeAd, which is not served.
 * No native ad is ever delivered, so nothing extends it beyond StaticNativeAd.
 */
package com.mopub.nativeads;

/**
 * The common type of the ads inside a MoPub NativeAd.
 */
public abstract class BaseNativeAd {
}
