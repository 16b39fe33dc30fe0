/*
 * Refreshes the hot search keywords stored in the local RecommendKeywordInfo table.
 * getKeywordFromServer hands the work to SearchApi2 when the server config's isSearchMB is true,
 * and otherwise runs fetchKeywordsFromNetwork. That method throttles by the stored last-request
 * time, sends a signed request on a worker thread, and replaces the whole table with the returned
 * keywords. KeywordCallback reports the outcome.
 */
package cloud.renbevo.free.music.player.app.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.RecommendKeywordInfo;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.greendao.gen.RecommendKeywordInfoDao;
import cloud.renbevo.free.music.player.app.network.ApiClient;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.SignUtils;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendKeywordLoader {

    public interface KeywordCallback {
        void onSuccess();

        void onFailed();
    }

    /**
     * @param callback 熱門关键字回调
     */
    public static void getKeywordFromServer(final Context context, final KeywordCallback callback) {

        if (!ServerConfig.getInstance(context).isSearchMB())
            fetchKeywordsFromNetwork(context, callback);
        else {
            SearchApi2.getHotKeywordList(context, callback);
        }
    }


    /*
    *   只有与上次请求不是同一天，或者距离上次请求已超过24小时，才更新数据
    * */
    private static void fetchKeywordsFromNetwork(final Context context, final KeywordCallback callback) {
        // If the last request was today and less than 24 hours ago, the method returns without
        // calling the callback at all, so callers cannot count on a reply.
        SettingsPrefs prefs = SettingsPrefs.getInstance(context);
        long lastRequest = prefs.getKeyLastRequestKeywordTime();
        boolean isNewDay = !CommonUtils.isSameDay(lastRequest);
        if (!isNewDay) {
            long duration = System.currentTimeMillis() - lastRequest;
            // Integer division truncates, e.g. 23 hours 59 minutes gives 23, and the method still
            // returns.
            long hours = duration / (1000 * 60 * 60);
            if (hours < 24) return;
        }


        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject jsonObject = new JSONObject();

                try {
                    // Asks for 10 keywords; makeBasicParam4Json adds the common request fields,
                    // and a false result reports onFailed.
                    jsonObject.put("size", 10);
                    boolean paramsReady = ApiClient.makeBasicParam4Json(context, jsonObject, "get_hot_songs", true);

                    if (paramsReady) {
                        map.put("data", jsonObject.toString());
                        // The signature is the MD5 of the exact JSON string sent as data, so data
                        // and sig both come from the same toString output.
                        String signstr = SignUtils.signMD5(jsonObject.toString());
                        map.put("sig", signstr);
                        String result = ApiClient.sendRequestFromOutside(map, "http://keywords.example/api.php");
                        // The response must hold a data array of objects with name and type; a
                        // missing field throws and ends in onFailed.
                        JSONObject rejson = new JSONObject(result);
                        JSONArray jsonArray = rejson.getJSONArray("data");

                        List<RecommendKeywordInfo> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            RecommendKeywordInfo keywordInfo = new RecommendKeywordInfo();
                            keywordInfo.setKeyName(json.getString("name"));
                            keywordInfo.setKeyType(json.getInt("type"));
                            list.add(keywordInfo);
                        }


                        // A null session from DaoSessionFactory reports onFailed.
                        DaoSession session = DaoSessionFactory.createDaoSession(context, true);
                        if (session != null) {
                            RecommendKeywordInfoDao dao = session.getRecommendKeywordInfoDao();
                            // The table is cleared before inserting, so after a successful
                            // response it holds only the latest list, which is empty if the
                            // response was empty.
                            dao.deleteAll();
                            for (int i = 0; i < list.size(); i++) {
                                dao.insert(list.get(i));
                            }

                            // The timestamp moves only for a non-empty list, so an empty response
                            // lets the next call try again right away.
                            if (list.size() > 0) {
                                SettingsPrefs.getInstance(context).setKeyLastRequestKeywordTime(System.currentTimeMillis());
                            }

                            // onSuccess is posted to the main thread, while every onFailed call in
                            // this method runs on the worker thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess();
                                }
                            });

                        } else {
                            callback.onFailed();
                        }


                    } else {
                        callback.onFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed();
                }

            }
        }).start();
    }


}
