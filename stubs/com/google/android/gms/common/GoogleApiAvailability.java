/*
 * Stand-in for the Google Play services class com.google.android.gms.common.GoogleApiAvailability,
 * which is not served. It answers from whether the Google Play services package is installed
 * on the device, and offers its store page when it is not.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Checks that Google Play services is there.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * SUCCESS when the Google Play services package is installed, else SERVICE_MISSING.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GooglePlayServicesUtil.GMS_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    /** A missing package can be fixed by the user by installing it. */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING;
    }

    /**
     * A dialog that tells the error and offers to open the store page for the result with the
     * given request code.
     */
    public Dialog getErrorDialog(final Activity activity, final int errorCode, final int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("This app needs Google Play services, which is not installed on this device.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = GooglePlayServicesUtil.zzfm(errorCode);
                        // Started for a result from the activity, so it stays in the activity's task.
                        intent.setFlags(0);
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
