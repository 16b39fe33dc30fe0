/*
 * Stand-in for the Facebook SDK class com.facebook.FacebookSdk, which is not served. Analytics
 * are not rebuilt: the call does nothing.
 */
package com.facebook;

import android.content.Context;

/**
 * Set-up of the Facebook SDK.
 */
public final class FacebookSdk {
    private FacebookSdk() {
    }

    /** Does nothing. */
    public static void sdkInitialize(Context context) {
    }
}
