/*
 * Adds AdMob interstitial, AdMob banner and mp ids to the Facebook ids of BaseAdIds. Each kind is
 * picked per placement by its own lazily built WeightedRandomIdPicker, whose source returns a
 * default field and a ServerConfig JSON. The cache and retry fields are plain settings: 120,000 ms
 * is two minutes, 600,000 ms is ten minutes and 5,000 ms is five seconds.
 */
package cloud.renbevo.free.music.player.app.ads;

import android.content.Context;

import org.json.JSONObject;

import cloud.renbevo.free.music.player.app.prefs.ServerConfig;

public abstract class MainAdIds extends BaseAdIds {
    /**
     * Fallback id for the banner picker; nextAdmobBannerId does not consult admobBannerId.
     */
    public String bannerDefaultId = null;

    public String fbBannerId;
    public String admobBannerId;
    public String admobId;
    public String mpId;

    public long admobCacheMillis = 120000;
    public long mpCacheMillis = 120000;
    public long bannerCacheMillis = 1000 * 60 * 10; // 10min
    public long retryIntervalMillis = 5000;

    private WeightedRandomIdPicker mpIdLoader = null;
    private WeightedRandomIdPicker bannerIdLoader = null;
    private WeightedRandomIdPicker admobIdLoader = null;

    /**
     * As in BaseAdIds, the source keeps the first call's context, while the default id is read
     * from its field at each request.
     */
    protected String nextAdmobBannerId(final Context context) {
        if (bannerIdLoader == null) {
            bannerIdLoader = new WeightedRandomIdPicker(new WeightedRandomIdPicker.RandomIdSource() {
                @Override
                public String getDefaultId() {
                    return bannerDefaultId;
                }

                @Override
                public JSONObject getRandomJson() {
                    return ServerConfig.getInstance(context).getRandomAdmobBannerIds(placementName);
                }
            });
        }
        return bannerIdLoader.nextRandomId(placementName);
    }

    protected String nextAdmobId(final Context context) {
        if (admobIdLoader == null) {
            admobIdLoader = new WeightedRandomIdPicker(new WeightedRandomIdPicker.RandomIdSource() {
                @Override
                public String getDefaultId() {
                    return admobId;
                }

                @Override
                public JSONObject getRandomJson() {
                    return ServerConfig.getInstance(context).getRandomAdmobIds(placementName);
                }
            });
        }
        return admobIdLoader.nextRandomId(placementName);
    }

    /**
     * Each picker is built once per instance, so the three kinds keep separate picker state.
     */
    protected String nextMpId(final Context context) {
        if (mpIdLoader == null) {
            mpIdLoader = new WeightedRandomIdPicker(new WeightedRandomIdPicker.RandomIdSource() {
                @Override
                public String getDefaultId() {
                    return mpId;
                }

                @Override
                public JSONObject getRandomJson() {
                    return ServerConfig.getInstance(context).getRandomMpId(placementName);
                }
            });
        }
        return mpIdLoader.nextRandomId(placementName);
    }
}
