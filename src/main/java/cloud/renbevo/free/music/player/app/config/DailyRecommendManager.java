/*
 * Keeps the stored daily recommendation list. Static helpers read the stored rows and check, from
 * the last successful request time, whether a new day has begun. A lazily created single instance
 * runs the network fetch that replaces those rows. The recommendStarted flag guards startRecomend,
 * so calls made while a request is pending return at once. The stored request time moves only
 * after a non-empty list is written, so isRequestNewDailyData stays true until a fetch succeeds.
 */
package cloud.renbevo.free.music.player.app.config;

import android.content.Context;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.DailyRecommendBean;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.OnlineApi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DailyRecommendManager {

    private static DailyRecommendManager instance;

    int cacheRefreshCount = 0;
    int dataRefreshCount = 0;
    boolean recommendStarted = false;
    ArrayList<DailyRecommendBean> dailyRecommendList = new ArrayList<>();
    ArrayList<Object> pendingList = new ArrayList<>();
    String clientId = "";
    private boolean pendingFlag = false;
    Context appContext;

    /**
     * Captures the application context and client id once. getInstance builds the object on first
     * use, so the id is whatever ClientIdManager returns at that moment.
     */
    private DailyRecommendManager() {
        appContext = ApplicationEx.getInstance();
        clientId = ClientIdManager.getClientId(appContext);
    }

    /**
     * Opens a session with false as the second argument. If no session can be made, the result is
     * a new empty list rather than a DAO query.
     */
    public static List<DailyRecommendBean> getDailyRecommendBeanArrayList(Context activity) {
        List<DailyRecommendBean> list = new ArrayList<>();
        DaoSession mDaoSession = DaoSessionFactory.createDaoSession(activity, false);
        if (mDaoSession == null) {
            return list;
        }
        return mDaoSession.getDailyRecommendBeanDao().loadAll();

    }

    /**
     * Compares the stored last request time with the current day through CommonUtils.isSameDay. A
     * failed fetch does not update that time, so the answer stays true.
     */
    public static boolean isRequestNewDailyData(Context activity) {
        return !CommonUtils.isSameDay(SettingsPrefs.getInstance(activity).getLastRequestDailyRecommendTime());
    }

    /**
     * Creates the instance on the first call. Later calls return the same object, so its flags and
     * lists are shared by every caller.
     */
    public static DailyRecommendManager getInstance() {
        if (instance == null) {
            instance = new DailyRecommendManager();
        }
        return instance;
    }

    /**
     * Fetches the day's list ("-1") from the app server and stores its tracks in place of the
     * previous day's, then the request time. One request at a time; a failed or empty answer
     * keeps the stored rows and time, so the next call tries again.
     */
    public void startRecomend() {
        if (recommendStarted) {
            return;
        }
        recommendStarted = true;
        OnlineApi.getOnlineListDetailJson(appContext, "-1", new OnlineApi.ResultCallback() {
            @Override
            public void onBack(String res) {
                try {
                    JSONArray array = new JSONObject(res).getJSONArray("data");
                    // The list is cleared before parsing. A parse error partway through leaves it
                    // holding only the items read so far, and those are not written because the
                    // exception skips the database step.
                    dailyRecommendList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // getString and getLong throw when track_id, orig_title, user_name, img or
                        // duration is missing, which abandons the whole reply. song_name and
                        // artist_name use optString, so a missing value becomes an empty string
                        // instead.
                        dailyRecommendList.add(new DailyRecommendBean(null, obj.getString("track_id"),
                                obj.getString("orig_title"), obj.getString("user_name"), obj.optString("song_name"),
                                obj.optString("artist_name"), obj.getString("img"), obj.getLong("duration")));
                    }
                    DaoSession daoSession = DaoSessionFactory.createDaoSession(appContext, true);
                    if (daoSession != null && !dailyRecommendList.isEmpty()) {
                        // The old rows are deleted before the batch insert, and the time is saved
                        // only after both steps. A reply that parses to no items therefore touches
                        // neither the rows nor the time.
                        daoSession.getDailyRecommendBeanDao().deleteAll();
                        daoSession.getDailyRecommendBeanDao().insertInTx(dailyRecommendList);
                        SettingsPrefs.getInstance(appContext).setLastRequestDailyRecommendTime(System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reset after the try block, so both success and a parse failure let the next
                // startRecomend call go through.
                recommendStarted = false;
            }

            @Override
            public void onError() {
                recommendStarted = false;
            }
        });
    }

}
