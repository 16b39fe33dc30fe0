/*
 * Stand-in for the MoPub SDK enum com.mopub.mobileads.MoPubErrorCode, which is not served.
 */
package com.mopub.mobileads;

/**
 * Why a banner load failed.
 */
public enum MoPubErrorCode {
    NO_FILL
}
