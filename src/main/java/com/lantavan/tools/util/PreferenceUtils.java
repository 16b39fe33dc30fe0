/*
 * Wraps one private SharedPreferences file, "external_popup", behind static typed getters and
 * setters keyed by string. Every method opens that file through getPreferences, so all keys share
 * one namespace, and a key written with one type must be read with the same type.
 */
package com.lantavan.tools.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the popup settings and times in one preferences file.
 */
public class PreferenceUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("external_popup", Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        // Returns defaultValue when the key was never stored; reading a key saved as another type
        // throws ClassCastException.
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static void setLong(Context context, String key, long value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after sees the new value.
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void setInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }
}
