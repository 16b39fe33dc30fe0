/*
 * Stand-in for the Google Play services class com.google.android.gms.common.GooglePlayServicesUtil,
 * which is not served. Only the member that com.google.android.gms.dynamic.zza$5 calls.
 */
package com.google.android.gms.common;

import android.content.Intent;
import android.net.Uri;

/**
 * Helpers around the Google Play services package.
 */
public final class GooglePlayServicesUtil {
    /** Package name of Google Play services. */
    static final String GMS_PACKAGE = "com.google.android.gms";

    private GooglePlayServicesUtil() {
    }

    /**
     * The intent that resolves the given status: the store page of Google Play services, where
     * it can be installed or updated.
     */
    public static Intent zzfm(int statusCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GMS_PACKAGE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
