/*
 * Stand-in for the makers' ad-test SDK class com.mopub.test.manager.TestManager, which is not
 * served. It belongs to the ad service, which is not rebuilt: it keeps what the app hands it,
 * and as its parameter server is not here it holds no MoPub ids, so the mopub_banner entry of a
 * priority list is skipped.
 */
package com.mopub.test.manager;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-placement MoPub ids handed out by the ad-test service.
 */
public class TestManager {
    private static final String VERSION = "stand-in 1.0";

    private static TestManager instance;

    private final Context context;
    private final Map<String, String> mopubIds = new HashMap<>();
    private String channel;
    private String subChannel;
    private String infoUrl;
    private String parameterUrl;

    private TestManager(Context context) {
        this.context = context;
    }

    public static synchronized TestManager getInstance(Context context) {
        if (instance == null) {
            instance = new TestManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Clears the ids handed out so far. */
    public void init() {
        mopubIds.clear();
    }

    /** Keeps the channels and the addresses of the ad-test service. */
    public void updateData(String channel, String subChannel, String infoUrl, String parameterUrl) {
        this.channel = channel;
        this.subChannel = subChannel;
        this.infoUrl = infoUrl;
        this.parameterUrl = parameterUrl;
    }

    /** The MoPub id for the placement, or null when the service gave none. */
    public String getMopubId(String placementName) {
        return mopubIds.get(placementName);
    }

    /** Version of this stand-in, shown on the about screen. */
    public String getVersion() {
        return VERSION;
    }
}
