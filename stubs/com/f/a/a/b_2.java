/*
 * Stand-in for the makers' ad-configuration store under the scrambled name com.f.a.a.b_2 that
 * ApplicationEx writes (not served). The same store as com.sync.store.core.FirstSyncTimeStore;
 * it hands on to it.
 */
package com.f.a.a;

import android.content.Context;

import com.sync.store.core.FirstSyncTimeStore;

/**
 * Install facts for the ad configuration service.
 */
public class b_2 {
    private static b_2 instance;

    private final FirstSyncTimeStore store;

    private b_2(Context context) {
        store = FirstSyncTimeStore.getInstance(context);
    }

    public static synchronized b_2 getInstance(Context context) {
        if (instance == null) {
            instance = new b_2(context);
        }
        return instance;
    }

    public void setFirstLaunch(long time) {
        store.setFirstLaunch(time);
    }

    public void setChannel(String channel) {
        store.setChannel(channel);
    }

    public void setSubChannel(String subChannel) {
        store.setSubChannel(subChannel);
    }

    public void setFirstSynServerConfigTime(long time) {
        store.setFirstSynServerConfigTime(time);
    }

    /** See FirstSyncTimeStore.getAdPriorityData. */
    public void getAdPriorityData() {
        store.getAdPriorityData();
    }
}
