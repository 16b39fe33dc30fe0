/*
 * Stand-in for the makers' EasySwipe SDK class com.quick.easyswipe.EasySwipeManager, which is not
 * served. The same switch and service as EasySwipe, under the name the settings screen writes;
 * it hands on to EasySwipe.
 */
package com.quick.easyswipe;

/**
 * Switching EasySwipe on and off.
 */
public final class EasySwipeManager {
    private EasySwipeManager() {
    }

    /** See EasySwipe.toggleEasySwipe. */
    public static void toggleEasySwipe(boolean on) {
        EasySwipe.toggleEasySwipe(on);
    }

    /** See EasySwipe.isEasySwipeOn. */
    public static boolean isEasySwipeOn() {
        return EasySwipe.isEasySwipeOn();
    }

    /** See EasySwipe.tryStartService. */
    public static void tryStartService() {
        EasySwipe.tryStartService();
    }

    /** See EasySwipe.stopService. */
    public static void stopService() {
        EasySwipe.stopService();
    }
}
