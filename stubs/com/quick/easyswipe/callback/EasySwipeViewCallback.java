/*
 * Stand-in for the makers' EasySwipe SDK interface com.quick.easyswipe.callback.EasySwipeViewCallback,
 * which is not served.
 */
package com.quick.easyswipe.callback;

import android.widget.FrameLayout;

/**
 * Told when the swipe view shows and hides.
 */
public interface EasySwipeViewCallback {
    void swipeViewHidden();

    /** The container is the app's area of the swipe view; it is the same on every show. */
    void swipeViewShown(FrameLayout container);
}
