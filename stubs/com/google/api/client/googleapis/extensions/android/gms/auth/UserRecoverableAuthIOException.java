/*
 * Stand-in for the Google API client (Android) class
 * com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException,
 * which is not served: a sign-in failure that the user can fix on the screen its intent opens.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Intent;

import java.io.IOException;

/**
 * A sign-in failure with the intent of the screen that fixes it.
 */
public class UserRecoverableAuthIOException extends IOException {
    private final Intent intent;

    public UserRecoverableAuthIOException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public final Intent getIntent() {
        return intent;
    }
}
