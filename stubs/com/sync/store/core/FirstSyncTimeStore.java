/*
 * Stand-in for the makers' ad-configuration SDK store com.sync.store.core.FirstSyncTimeStore,
 * which is not served. It is the one store behind the two names the code writes (this one and
 * com.ads.mediation.config.FirstSyncTimeStore): it keeps the first launch
 * time, channels and first server sync time in shared preferences. The ad priority lists of the
 * placements come from the makers' ad priority server, part of the ad service, which is not
 * rebuilt: getAdPriorityData fetches nothing and no list is held, so the app uses its own
 * fallback lists.
 */
package com.sync.store.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * Install facts and ad priority lists of the ad configuration service.
 */
public class FirstSyncTimeStore {
    private static final String FILE_NAME = "first_sync_store";

    private static FirstSyncTimeStore instance;

    private final SharedPreferences prefs;

    private FirstSyncTimeStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized FirstSyncTimeStore getInstance(Context context) {
        if (instance == null) {
            instance = new FirstSyncTimeStore(context);
        }
        return instance;
    }

    public void setFirstLaunch(long time) {
        prefs.edit().putLong("first_launch", time).apply();
    }

    public void setChannel(String channel) {
        prefs.edit().putString("channel", channel).apply();
    }

    public void setSubChannel(String subChannel) {
        prefs.edit().putString("sub_channel", subChannel).apply();
    }

    /** The time of the first successful server sync (install time as the server saw it). */
    public void setFirstSynServerConfigTime(long time) {
        prefs.edit().putLong("first_sync_server_config_time", time).apply();
    }

    /**
     * Would ask the ad priority server for the lists; that server is not here (see the file
     * note), so nothing is fetched.
     */
    public void getAdPriorityData() {
    }

    /**
     * The priority list of the placement as the ad priority server gave it; null, as no list
     * is ever fetched here.
     */
    public List<String> getPriorityList(String placementName) {
        return null;
    }
}
