/*
 * Supplies the Facebook ad unit ids for one placement. Each of nextFbId and nextFblId builds its
 * WeightedRandomIdPicker on the first call and then delegates to it. The picker's source returns
 * the current default field and asks ServerConfig for that placement's JSON.
 */
package cloud.renbevo.free.music.player.app.ads;

import android.content.Context;

import org.json.JSONObject;

import cloud.renbevo.free.music.player.app.prefs.ServerConfig;

public abstract class BaseAdIds {
    public String placementName;
    public String fbId;
    public String fblId;
    public long cacheMillis = 1000 * 60;

    private WeightedRandomIdPicker fbIdLoader = null;
    private WeightedRandomIdPicker fblIdLoader = null;

    /**
     * The anonymous source keeps the context of the first call, so later calls with another
     * context still query ServerConfig through the first one. getDefaultId reads fbId at each
     * call, so a later change to the field is seen.
     */
    protected String nextFbId(final Context context) {
        if (fbIdLoader == null) {
            fbIdLoader = new WeightedRandomIdPicker(new WeightedRandomIdPicker.RandomIdSource() {
                @Override
                public String getDefaultId() {
                    return fbId;
                }

                @Override
                public JSONObject getRandomJson() {
                    return ServerConfig.getInstance(context).getRandomFbId(placementName);
                }
            });
        }
        return fbIdLoader.nextRandomId(placementName);
    }

    protected String nextFblId(final Context context) {
        if (fblIdLoader == null) {
            fblIdLoader = new WeightedRandomIdPicker(new WeightedRandomIdPicker.RandomIdSource() {
                @Override
                public String getDefaultId() {
                    return fblId;
                }

                @Override
                public JSONObject getRandomJson() {
                    return ServerConfig.getInstance(context).getRandomFblId(placementName);
                }
            });
        }
        return fblIdLoader.nextRandomId(placementName);
    }
}
