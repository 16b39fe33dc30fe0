/*
 * Stand-in for the makers' EasySwipe SDK interface com.quick.easyswipe.callback.ServerConfigCallback,
 * which is not served.
 */
package com.quick.easyswipe.callback;

/**
 * The app's settings for EasySwipe, asked for whenever they are needed.
 */
public interface ServerConfigCallback {
    /** Whether EasySwipe is on before the user has switched it. */
    boolean defaultEasySwipeOn();

    /** Whether the swipe view may open while the app itself is in front. */
    boolean needDisplaySelf();

    /** Whether the swipe view stays out of the recent tasks. */
    boolean needHideInRecent();

    /** Whether the swipe view offers the flashlight switch. */
    boolean enableFlashLight();

    /** Time after which a shown swipe view closes by itself; 0 keeps it open. */
    long delayedCloseSwipeViewTimeMillis();

    /** Whether a tap on the blank part of the swipe view closes it. */
    boolean blankClickCancelable();
}
