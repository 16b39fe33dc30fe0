/*
 * Stand-in for the Google API client (Android) class
 * com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException,
 * which is not served: a sign-in failure because Google Play services is missing or out of date.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * A sign-in failure that carries the Google Play services status code.
 */
public class GooglePlayServicesAvailabilityIOException extends UserRecoverableAuthIOException {
    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityIOException(int connectionStatusCode) {
        super("Google Play services is not available: " + connectionStatusCode,
                GooglePlayServicesUtil.zzfm(connectionStatusCode));
        this.connectionStatusCode = connectionStatusCode;
    }

    public final int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
