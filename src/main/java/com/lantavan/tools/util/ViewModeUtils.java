package com.lantavan.tools.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Decides how a popup shows: added to the window as an overlay, or opened as an activity.
 */
public class ViewModeUtils {

    /**
     * True when the app may draw over other apps, which an overlay needs. Before API 23 the
     * manifest permission alone allows it.
     */
    public static boolean isAddViewMode(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }
}
