/*
 * Stand-in for the Flurry Analytics SDK class com.flurry.android.FlurryAgent, which is not served.
 * Analytics are not rebuilt: every call does nothing.
 */
package com.flurry.android;

import android.content.Context;

import java.util.Map;

/**
 * Analytics entry point.
 */
public final class FlurryAgent {
    private FlurryAgent() {
    }

    /** Does nothing. */
    public static void logEvent(String eventId) {
    }

    /** Does nothing. */
    public static void logEvent(String eventId, Map<String, String> parameters) {
    }

    /** Does nothing. */
    public static void onStartSession(Context context) {
    }

    /** Does nothing. */
    public static void onEndSession(Context context) {
    }

    /** Does nothing. */
    public static void onPageView() {
    }

    /**
     * Collects the settings of the SDK start.
     */
    public static class Builder {
        private boolean logEnabled;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        /** Does nothing. */
        public void build(Context context, String apiKey) {
        }
    }
}
