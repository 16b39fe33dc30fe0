/*
 * Fetches online music data over HTTP on background threads and hands results back through
 * ResultCallback, or stores them in the local database. Each request URL carries a
 * language-country tag from getLocaleTag and a device id from CommonUtils. Each fetch starts a new
 * Thread, so callbacks run on that worker thread, not the caller's. Some methods pass the raw JSON
 * text to onSuccess and others parse it into MusicInfo or String lists first. getHotKeywordList
 * instead replaces the stored keyword table and records the time in SettingsPrefs.
 */
package cloud.renbevo.free.music.player.app.config;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.RecommendKeywordInfo;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.greendao.gen.RecommendKeywordInfoDao;
import cloud.renbevo.free.music.player.app.network.ApiClient;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchApi2 {


    /**
     * Requests the vector with type dj and passes the unparsed response string to onSuccess with
     * an empty key; a null or empty response goes to onFailed with code 0.
     */
    public static void getArtistInfo(final Context context, final String vectorId, final ResultCallback resultCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "https://prod.mixerbox.com/api/2/mb32r.musica.gratis.music.player.free.download/862/"
                        + getLocaleTag(context) + "/getVector?uuid="
                        + CommonUtils.getUUid(context)
                        + "&localGroupId=20180418groupJ&vectorId="
                        + vectorId
                        + "&limit=0&skip=0&type=dj";
                String jsonString = ApiClient.sendGet(url);
                if (!TextUtils.isEmpty(jsonString)) {
                    resultCallback.onSuccess("", jsonString);
                } else {
                    resultCallback.onFailed("", 0);
                }
            }
        }).start();
    }

    // Builds "language-country", taking the country from the SIM or network first, then from the locale
    private static String getLocaleTag(final Context context) {
        // Android N and later keep a locale list whose first entry is the preferred one; older
        // versions expose a single locale.
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context.getResources().getConfiguration().getLocales().size() >= 1) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        String countryCode = "";
        // The try covers a missing or failing telephony service; countryCode then keeps whatever
        // was read so far and the locale fallbacks below apply.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) ApplicationEx.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // Only a ready SIM is consulted; the SIM country wins, and the network country is
            // tried when the SIM value is not two letters.
            if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                countryCode = telephonyManager.getSimCountryIso();
                if (TextUtils.isEmpty(countryCode) || countryCode.length() != 2) {
                    countryCode = telephonyManager.getNetworkCountryIso();
                }
            }
            countryCode = countryCode.toUpperCase();
        } catch (Exception localException) {

        }
        // Each fallback runs only while the value is still not a two-letter code: with no SIM and
        // locale es_MX this yields MX, and the method returns es-mx.
        if (TextUtils.isEmpty(countryCode) || countryCode.length() != 2) {
            countryCode = locale.getCountry();
        }
        if (TextUtils.isEmpty(countryCode) || countryCode.length() != 2) {
            // The display country is normally a full name, so it passes the length check only when
            // it is exactly two characters long.
            countryCode = locale.getDisplayCountry();
        }
        // Any remaining failure, including an empty language, returns the fixed tag en-us.
        if (TextUtils.isEmpty(countryCode) || countryCode.length() != 2 || TextUtils.isEmpty(locale.getLanguage())) {
            return "en-us";
        }

        return locale.getLanguage() + "-" + countryCode.toLowerCase();
    }


    /**
     * Refreshes the stored popular search terms in the background unless a successful refresh was
     * recorded recently.
     */
    public static void getHotKeywordList(final Context context, final RecommendKeywordLoader.KeywordCallback keywordCallback) {
        long lastMills = SettingsPrefs.getInstance(context).getKeyLastRequestBoxKeywordTime();

        // Skips only when isSameDay accepts the stored time and fewer than 24 whole hours have
        // passed; hours is integer division, so 3 h 59 min gives 3 and the method returns.
        if (CommonUtils.isSameDay(lastMills)) {
            long hours = (System.currentTimeMillis() - lastMills) / (1000 * 60 * 60);
            if (hours < 24) {
                return;
            }
        }

        if (context == null) {
            return;
        }

        String uuid = CommonUtils.getUUid(context);
        // The URL is built on the caller's thread, so getLocaleTag and the uuid lookup run before
        // the worker starts.
        final String url = "https://prod.mixerbox.com/api/2/mb32r.musica.gratis.music.player.free.download/862/"
                + getLocaleTag(context)
                + "/getPopularSearchedTerms?uuid=" + uuid + "&localGroupId=20180418groupJ";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonString = ApiClient.sendGet(url);
                try {
                    // A null or non-JSON response, or a missing getPopularSearchedTerms.items
                    // path, throws into the catch, leaving the stored table and timestamp as they
                    // were.
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("getPopularSearchedTerms");
                    JSONArray jsonArray = jsonObject1.getJSONArray("items");
                    List<RecommendKeywordInfo> recommendKeywordInfoList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject videoObject = jsonArray.getJSONObject(i);
                        RecommendKeywordInfo keywordInfo = new RecommendKeywordInfo();
                        keywordInfo.setKeyName(videoObject.getString("text"));
                        // Terms from this request are stored with key type 0.
                        keywordInfo.setKeyType(0);
                        recommendKeywordInfoList.add(keywordInfo);
                    }

                    DaoSession mDaoSession = DaoSessionFactory.createDaoSession(context, true);
                    if (mDaoSession != null) {
                        RecommendKeywordInfoDao recommendKeywordInfoDao = mDaoSession.getRecommendKeywordInfoDao();
                        // The table is cleared before inserting so it holds only the newest list;
                        // this runs even when the parsed list is empty.
                        recommendKeywordInfoDao.deleteAll();

                        for (int i = 0; i < recommendKeywordInfoList.size(); ++i) {
                            recommendKeywordInfoDao.insert(recommendKeywordInfoList.get(i));
                        }

                        // The timestamp advances only when at least one term was stored, so an
                        // empty reply leaves the next call free to retry.
                        if (recommendKeywordInfoList.size() > 0) {
                            SettingsPrefs.getInstance(context).setKeyLastRequestBoxKeywordTime(System.currentTimeMillis());
                        }
                    }

                } catch (Exception localException) {

                }
            }
        }).start();
    }

    /**
     * Fetches every item of a playlist vector (limit=0) and turns each into a MusicInfo tagged
     * with the given playlist id and name, delivered as a List to onSuccess.
     */
    public static void getPlaylistByVectorId(final Context context, final String playlistName, final String vectorId, final ResultCallback resultCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "https://prod.mixerbox.com/api/2/mb32r.musica.gratis.music.player.free.download/862/"
                        + getLocaleTag(context) + "/getVector?uuid="
                        + CommonUtils.getUUid(context)
                        + "&localGroupId=20180418groupJ&limit=0&type=playlist&reverse=true&vectorId=" + vectorId;
                String jsonString = ApiClient.sendGet(url);
                // resultList stays null for an empty response; null and empty lists both end in
                // onFailed with code 0.
                List<MusicInfo> resultList = null;
                if (!TextUtils.isEmpty(jsonString)) {
                    resultList = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("getVector");
                        JSONArray jsonArray = jsonObject1.getJSONArray("items");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Per-item try: an item missing tt, f or tm is dropped and the loop
                            // moves on to the next one.
                            try {
                                JSONObject item = jsonArray.getJSONObject(i);
                                MusicInfo musicInfo = new MusicInfo();
                                musicInfo.setId(-1L);
                                musicInfo.setTitle(item.getString("tt"));
                                musicInfo.setMusicSource(3);
                                musicInfo.setData(item.getString("f"));
                                musicInfo.setType(2);
                                musicInfo.setAlbumName(musicInfo.getTitle());
                                // The thumbnail URL is derived from the f value just stored as
                                // data.
                                musicInfo.setAlbumUrl("http://i.ytimg.com/vi/" + musicInfo.getData() + "/hqdefault.jpg");
                                musicInfo.setArtistName("");
                                musicInfo.setMusicSource(8);
                                musicInfo.setPlaylistId(vectorId);
                                musicInfo.setPlaylistName(playlistName);
                                // tm is multiplied by 1000, so 215 becomes 215000.
                                musicInfo.setDuration(item.getInt("tm") * 1000);
                                musicInfo.setOnlinePlaylist(true);
                                resultList.add(musicInfo);
                            } catch (Exception localException) {

                            }
                        }
                    } catch (Exception localException) {

                    }
                }

                if (resultList != null && resultList.size() > 0) {
                    resultCallback.onSuccess("", resultList);
                } else {
                    resultCallback.onFailed("", 0);
                }
            }
        }).start();
    }

    /**
     * Fetches one page of 25 search results starting at offset skip and passes the raw JSON to
     * onSuccess, echoing the original keyword as key in both callbacks.
     */
    public static void getSearchResult(final Context context, final String keyword, final int skip, final ResultCallback resultCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // URLEncoder.encode without a charset uses the platform default encoding and turns
                // spaces into plus signs.
                String encodedKeyword = URLEncoder.encode(keyword);

                String jsonString = ApiClient.sendGet("https://prod.mixerbox.com/api/2/mb32r.musica.gratis.music.player.free.download/862/"
                        + getLocaleTag(context) + "/searchVideo?uuid="
                        + CommonUtils.getUUid(context)
                        + "&localGroupId=20180418groupJ&q=" + encodedKeyword + "&limit=25&skip=" + skip);
                if (!TextUtils.isEmpty(jsonString)) {
                    resultCallback.onSuccess(keyword, jsonString);
                } else {
                    resultCallback.onFailed(keyword, 0);
                }
            }
        }).start();
    }

    /**
     * Asks a suggestion service for completions of keyword; no Context is taken because this URL
     * carries no locale tag or device id.
     */
    public static void getSuggestWord(final String keyword, final ResultCallback resultCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String encodeKeyword = URLEncoder.encode(keyword);
                String url = "http://search-mixerbox-search-suggester-v2-llbl5ctlycjcmtrggog6aev5qm.us-east-1.cloudsearch.amazonaws.com/2013-01-01/suggest?suggester=tw&q=" + encodeKeyword;
                String jsonString = ApiClient.sendGet(url);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("suggest");
                    JSONArray jsonArray = jsonObject1.getJSONArray("suggestions");
                    List<String> wordList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        String word = item.getString("suggestion");
                        // Empty suggestions are skipped; onSuccess receives a List of String only
                        // if at least one word remains, and every other outcome, parse errors
                        // included, reaches onFailed with code 0.
                        if (!word.isEmpty()) {
                            wordList.add(word);
                        }
                    }

                    if (wordList.size() > 0) {
                        resultCallback.onSuccess(keyword, wordList);
                        // Returning here keeps the trailing onFailed from firing after a success.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                resultCallback.onFailed(keyword, 0);
            }
        }).start();
    }

    /**
     * Searches the Music category for keyword and keeps only items whose type is music, building
     * MusicInfo entries with source 9 and the keyword as playlist id.
     */
    public static void getTopMusicInfo(final Context context, final String playlistName, final String keyword, final ResultCallback resultCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String encodeKeyword = URLEncoder.encode(keyword);

                String jsonString = ApiClient.sendGet("https://prod.mixerbox.com/api/2/mb32r.musica.gratis.music.player.free.download/862/"
                        + getLocaleTag(context) + "/searchVideo?uuid="
                        + CommonUtils.getUUid(context)
                        + "&localGroupId=20180418groupJ&q=" + encodeKeyword + "&limit=25&skip=0&category=Music");
                if (!TextUtils.isEmpty(jsonString)) {
                    List<MusicInfo> resultList = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("searchVideo");
                        JSONArray jsonArray = jsonObject1.getJSONArray("items");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject item = jsonArray.getJSONObject(i);
                                if (item.getString("type").equals("music")) {
                                    MusicInfo musicInfo = new MusicInfo();
                                    musicInfo.setId(-1L);
                                    musicInfo.setTitle(item.getString("tt"));
                                    musicInfo.setData(item.getString("f"));
                                    musicInfo.setType(2);
                                    musicInfo.setAlbumName(musicInfo.getTitle());
                                    musicInfo.setAlbumUrl("http://i.ytimg.com/vi/" + musicInfo.getData() + "/hqdefault.jpg");
                                    musicInfo.setArtistName("");
                                    musicInfo.setMusicSource(9);
                                    musicInfo.setPlaylistId(keyword);
                                    musicInfo.setPlaylistName(playlistName);
                                    musicInfo.setDuration(item.getInt("tm") * 1000);
                                    musicInfo.setOnlinePlaylist(true);
                                    resultList.add(musicInfo);
                                }
                            } catch (Exception localException) {

                            }
                        }
                    } catch (Exception localException) {

                    }
                    // Error codes separate the cases: 1 means a response arrived but yielded no
                    // music items, including when parsing failed, and 0 means the response was
                    // null or empty.
                    if (resultList.size() == 0) {
                        resultCallback.onFailed("", 1);
                    } else {
                        resultCallback.onSuccess("", resultList);
                    }
                } else {
                    resultCallback.onFailed("", 0);
                }
            }
        }).start();
    }

    /**
     * Contract shared by the fetch methods: result is a raw JSON string, a List of MusicInfo or a
     * List of String depending on the method, and both calls arrive on the worker thread.
     */
    public interface ResultCallback {
        void onSuccess(String key, Object result);

        void onFailed(String key, int error);
    }
}
