/*
 * Stand-in for the Facebook SDK class com.facebook.appevents.AppEventsLogger, which is not served.
 * Analytics are not rebuilt: the calls do nothing.
 */
package com.facebook.appevents;

import android.content.Context;

/**
 * App event logging of the Facebook SDK.
 */
public class AppEventsLogger {
    private AppEventsLogger() {
    }

    /** Does nothing. */
    public static void activateApp(Context context) {
    }

    /** Does nothing. */
    public static void deactivateApp(Context context) {
    }
}
