/*
 * Stand-in for the makers' ad-mediation SDK class com.ads.mediation.config.FirstSyncTimeStore,
 * which is not served. The same store as com.sync.store.core.FirstSyncTimeStore, under the name
 * that PriorityListProvider writes; it hands on to it.
 */
package com.ads.mediation.config;

import android.content.Context;

import java.util.List;

/**
 * The ad priority lists of the placements.
 */
public class FirstSyncTimeStore {
    private static FirstSyncTimeStore instance;

    private final com.sync.store.core.FirstSyncTimeStore store;

    private FirstSyncTimeStore(Context context) {
        store = com.sync.store.core.FirstSyncTimeStore.getInstance(context);
    }

    public static synchronized FirstSyncTimeStore getInstance(Context context) {
        if (instance == null) {
            instance = new FirstSyncTimeStore(context);
        }
        return instance;
    }

    /** See com.sync.store.core.FirstSyncTimeStore.getPriorityList. */
    public List<String> getPriorityList(String placementName) {
        return store.getPriorityList(placementName);
    }
}
