/*
 * Stand-in for the Google Play services class com.google.android.gms.common.ConnectionResult,
 * which is not served. Only the status codes the app and GoogleApiAvailability use.
 */
package com.google.android.gms.common;

/**
 * Status codes of the Google Play services check.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {
    }
}
