package com.lantavan.tools.util;

import android.content.Context;

/**
 * Device measures the popups lay themselves out by.
 */
public class DeviceInfoUtils {

    /**
     * Height of the status bar in pixels, or 0 when the system does not say.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
