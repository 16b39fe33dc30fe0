/*
 * Stand-in for the Google API client (Android) class
 * com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential, which is
 * not served. The sign-in service is not rebuilt: no account is ever signed in here, so a request
 * that needs the credential fails with an IOException before it is sent (the app then reports the
 * request as failed). Without Google Play services it fails as
 * GooglePlayServicesAvailabilityIOException, as the real credential does.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.util.BackOff;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * OAuth 2.0 credential of a Google account on the device, for the given scopes.
 */
public class GoogleAccountCredential implements HttpRequestInitializer {
    private final Context context;
    private final List<String> scopes;
    private String accountName;
    private BackOff backOff;

    private GoogleAccountCredential(Context context, Collection<String> scopes) {
        this.context = context;
        this.scopes = new ArrayList<>(scopes);
    }

    /** A credential for the OAuth 2.0 scopes, with no account chosen yet. */
    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential(context, scopes);
    }

    /** Back-off used between token retries. */
    public GoogleAccountCredential setBackOff(BackOff backOff) {
        this.backOff = backOff;
        return this;
    }

    public final GoogleAccountCredential setSelectedAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    /**
     * The system screen that lets the user pick a Google account; its result carries
     * AccountManager.KEY_ACCOUNT_NAME.
     */
    public final Intent newChooseAccountIntent() {
        return AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"},
                null, null, null, null);
    }

    /**
     * Puts the token step in front of every request: it fails, as no token can be had here.
     */
    @Override
    public void initialize(HttpRequest request) {
        request.setInterceptor(new HttpExecuteInterceptor() {
            @Override
            public void intercept(HttpRequest request) throws IOException {
                int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
                if (status != ConnectionResult.SUCCESS) {
                    throw new GooglePlayServicesAvailabilityIOException(status);
                }
                throw new IOException(accountName == null
                        ? "No Google account chosen"
                        : "No sign-in service to get a token for " + accountName);
            }
        });
    }
}
