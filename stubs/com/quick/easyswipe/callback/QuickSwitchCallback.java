/*
 * Stand-in for the makers' EasySwipe SDK interface com.quick.easyswipe.callback.QuickSwitchCallback,
 * which is not served.
 */
package com.quick.easyswipe.callback;

/**
 * Lets the app handle the quick switches of the swipe view.
 */
public interface QuickSwitchCallback {
    void openFlashlight(QuickSwitchResult callback);

    void openSettingActivity(QuickSwitchResult callback);
}
