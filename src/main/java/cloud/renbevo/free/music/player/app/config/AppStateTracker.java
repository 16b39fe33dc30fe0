/*
 * Keeps a process-wide registry of player state providers and answers whether the app's screens
 * are all stopped, all in the background, or all gone, with a showing RecommendWindow counted as
 * one more live screen. Providers join through addInterface and leave through removeInterface, and
 * every query reads the same static list. The looping queries lock that list so registration from
 * another thread cannot change it mid-iteration.
 */
package cloud.renbevo.free.music.player.app.config;

import cloud.renbevo.free.music.player.app.callback.PlayerStateProvider;

import java.util.ArrayList;
import java.util.List;

public class AppStateTracker {
    /**
     * Shared static list guarded by its own monitor; addInterface keeps it free of duplicates.
     */
    private final static List<PlayerStateProvider> registeredListeners = new ArrayList<>();

    public static void addInterface(PlayerStateProvider stateListener) {
        synchronized (registeredListeners) {
            if (!registeredListeners.contains(stateListener)) {
                registeredListeners.add(stateListener);
            }
        }
    }

    /**
     * True only when every registered provider reports both stopped and user-left; an empty list
     * with the window hidden also yields true.
     */
    public static boolean isAllBackground() {
        if (RecommendWindow.isShowing) {
            return false;
        }

        synchronized (registeredListeners) {
            for (PlayerStateProvider providerState : registeredListeners) {
                if (providerState.isOnStopped() && providerState.isOnUserLeaved()) {
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    public static boolean isAllDestroyed() {
        return (registeredListeners.size() == 0 && !RecommendWindow.isShowing);
    }

    /**
     * Same walk as isAllBackground but only the stopped flag is required.
     */
    public static boolean isAllStopped() {
        if (RecommendWindow.isShowing) {
            return false;
        }

        synchronized (registeredListeners) {
            for (PlayerStateProvider providerState : registeredListeners) {
                if (providerState.isOnStopped()) {
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * A showing window counts as one screen, so the limit drops from one provider to zero: one
     * provider plus the window gives false, one provider alone gives true.
     */
    public static boolean isLessOne() {
        if (RecommendWindow.isShowing) {
            return registeredListeners.size() <= 0;
        }

        return registeredListeners.size() <= 1;
    }

    public static void removeInterface(PlayerStateProvider stateListener) {
        synchronized (registeredListeners) {
            if (registeredListeners.contains(stateListener)) {
                registeredListeners.remove(stateListener);
            }
        }
    }

}
