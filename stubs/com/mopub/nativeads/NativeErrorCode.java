/*
 * Stand-in for the MoPub SDK enum com.mopub.nativeads.NativeErrorCode, which is not served.
 */
package com.mopub.nativeads;

/**
 * Why a native ad load failed.
 */
public enum NativeErrorCode {
    NETWORK_NO_FILL
}
