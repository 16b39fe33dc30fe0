/*
 * Stand-in for the makers' EasySwipe SDK interface com.quick.easyswipe.callback.QuickSwitchResult,
 * which is not served.
 */
package com.quick.easyswipe.callback;

/**
 * The app's answer to a quick switch tap.
 */
public interface QuickSwitchResult {
    /** True when the app handled the switch itself; false lets EasySwipe do it. */
    void isUseExternal(boolean useExternal);
}
