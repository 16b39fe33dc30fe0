/*
 * Talks to the app's JSON API and turns its replies into beans. Each fetch method builds a request
 * with ApiClient.makeBasicParam4Json under an action name and adds its own fields. It sends that
 * JSON as "data" with an MD5 signature in "sig" through ApiClient.sendRequestFromOutside, on a
 * thread from a newly created cached pool. Most fetches hand the reply to a ResultCallback; some
 * keep it in SettingsPrefs instead, as with the recommended playlists that
 * dealWithRecommendListResult reads back. The static parsing methods run on the caller's thread:
 * home sections become HomeCategory trees, playlists HomeBean, artist pages OnlineArtistBean,
 * tracks MusicInfo and skins ThemeEntity.
 */
package cloud.renbevo.free.music.player.app.network;

import android.content.Context;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.beans.HomeCategory;
import cloud.renbevo.free.music.player.app.beans.HomeSection;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.beans.StyleBean;
import cloud.renbevo.free.music.player.app.beans.OnlineArtistBean;
import cloud.renbevo.free.music.player.app.config.LockScreenManager;
import cloud.renbevo.free.music.player.app.data.RecentPlaylistRepo;
import cloud.renbevo.free.music.player.app.greendao.entity.ThemeEntity;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import com.google.gson.Gson;
import com.lantavan.tools.util.SystemStateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get music list from server.
 */
public class OnlineApi {

    /**
     * Builds one HomeCategory from a home section object. name, category_type and list_type are
     * required, and a missing one throws JSONException to the caller, while a missing data_type
     * falls back to 1. The body is read from exactly one of three keys, checked in the order
     * playlists, playlist_category, style. If none is present, the category comes back with both
     * lists empty.
     */
    private static HomeCategory parseHomeSection(JSONObject sectionObject) throws JSONException {
        HomeCategory homeCategory = new HomeCategory();
        homeCategory.setTitle(sectionObject.getString("name"));
        homeCategory.setCategory_type(sectionObject.getInt("category_type"));
        homeCategory.setList_type(sectionObject.getInt("list_type"));
        if (sectionObject.has("data_type")) {
            homeCategory.setData_type(sectionObject.getInt("data_type"));
        } else {
            homeCategory.setData_type(1);
        }

        // Both lists start empty so callers can read and add to them without null checks, even for
        // a style section that never fills the section list.
        homeCategory.setList(new ArrayList<>());
        homeCategory.setStyleBeans(new ArrayList<>());

        // A flat playlists array becomes a single untitled HomeSection. The get(0) below is that
        // section, because the list was empty before it was added.
        if (sectionObject.has("playlists")) {
            JSONArray playList = sectionObject.getJSONArray("playlists");
            HomeSection homeSection = new HomeSection();
            homeSection.setHomeBeanList(new ArrayList<>());
            homeCategory.getList().add(homeSection);
            for (int index2 = 0; index2 < playList.length(); index2++) {
                homeCategory.getList().get(0).getHomeBeanList().add(objectToHomeBean(playList.getJSONObject(index2)));
            }
        } else if (sectionObject.has("playlist_category")) {
            // Each playlist_category entry becomes its own titled section; for example, two
            // categories holding three playlists each give two sections of three HomeBeans.
            // get(index2) addresses the section just added, since exactly one section is appended
            // per iteration, starting from an empty list.
            JSONArray playlistCategoryArray = sectionObject.getJSONArray("playlist_category");
            for (int index2 = 0; index2 < playlistCategoryArray.length(); index2++) {
                HomeSection homeSection = new HomeSection();
                homeSection.setHomeBeanList(new ArrayList<>());
                homeCategory.getList().add(homeSection);
                JSONObject categoryJson = playlistCategoryArray.getJSONObject(index2);
                homeSection.setPlaylist_name(categoryJson.getString("playlist_name"));
                JSONArray categoryDetailArray = categoryJson.getJSONArray("data");
                for (int index3 = 0; index3 < categoryDetailArray.length(); index3++) {
                    JSONObject playList = categoryDetailArray.getJSONObject(index3);
                    homeCategory.getList().get(index2).getHomeBeanList().add(objectToHomeBean(playList));
                }
            }
        } else if (sectionObject.has("style")) {
            // Style sections fill only the StyleBean list with an image URL and name; the
            // HomeSection list stays empty.
            JSONArray style = sectionObject.getJSONArray("style");
            for (int i = 0; i < style.length(); i++) {
                JSONObject styleObject = style.getJSONObject(i);
                StyleBean styleBean = new StyleBean();
                styleBean.setImgUrl(styleObject.getString("img"));
                styleBean.setName(styleObject.getString("name"));
                homeCategory.getStyleBeans().add(styleBean);
            }
        }
        return homeCategory;
    }

    /**
     * Get black music list from server.
     */
    public static void getBlackMusicList(final Context context, final ResultCallback callback) {

        // Runs only when more than the server-configured gap in hours has passed since the stored
        // last-fetch time. With a gap of 24 the threshold is 24 * 3600 * 1000 = 86,400,000 ms. A
        // null callback means no request is made at all.
        final SettingsPrefs prefs = SettingsPrefs.getInstance(context);
        if (System.currentTimeMillis() - prefs.getKeyLastGetBlackKeysTime() >
                ServerConfig.getInstance(context).getBListUpdateGapHour() * 3600 * 1000) {

            if (callback != null) {
                // Every call creates a new cached thread pool, so callbacks arrive on a worker
                // thread, not the caller's thread; UI work inside them has to be posted back.
                Executors.newCachedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Map<String, String> reqParams = new HashMap<>();
                            JSONObject jsonObject = new JSONObject();
                            // If the base parameters cannot be built, neither onBack nor onError
                            // fires.
                            boolean isSuccess = ApiClient.makeBasicParam4Json(context, jsonObject,
                                    "get_music_filter_keys", true);
                            if (isSuccess) {
                                String data = jsonObject.toString();
                                reqParams.put("data", data);
                                // The signature is computed over the exact JSON string sent as
                                // data, so every field must be put into jsonObject before toString
                                // is called.
                                reqParams.put("sig", SignUtils.signMD5(data));
                                String res = ApiClient.sendRequestFromOutside(reqParams,
                                        "http://api.example/api.php");
                                JSONObject responseJson = new JSONObject(res);
                                int status = responseJson.getJSONObject("status").getInt("code");
                                // Only status code 0 counts as success, and the whole raw response
                                // string, not just its data, is passed to onBack. A reply without
                                // status.code throws and ends in onError, and so does an exception
                                // thrown by onBack itself.
                                if (status == 0) {
                                    callback.onBack(res);
                                } else {
                                    callback.onError();
                                }
                            }
                        } catch (Exception ex) {
                            callback.onError();
                        }
                    }
                });
            }
        }
    }

    /**
     * Consumes the cached recommended playlists one at a time. Each call removes the head of the
     * stored JSON array, and when the cache is empty or cannot be parsed it fetches a fresh batch
     * instead. The callbacks passed to getRecommendList are empty because that method writes its
     * result to SettingsPrefs itself.
     */
    public static void dealWithRecommendListResult(Context context) {
        String arrayValue = SettingsPrefs.getInstance(context).getRecommendPlaylistJson();
        try {
            JSONArray recommendList = new JSONArray(arrayValue);
            if (recommendList.length() == 0) {
                getRecommendList(context, new ResultCallback() {
                    @Override
                    public void onBack(String result) {

                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {
                // Drop the first cached playlist and keep the rest
                JSONArray newArray = new JSONArray();
                // For example, a cache of [A, B, C] is stored back as [B, C], and a cache of [A]
                // becomes [], which makes the next call fetch again.
                for (int i = 0; i < recommendList.length(); i++) {
                    if (i != 0) {
                        newArray.put(recommendList.get(i));
                    }
                }
                SettingsPrefs.getInstance(context).setRecommendPlaylistJson(newArray.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A missing or malformed cached string lands here and triggers a fresh fetch, the same
            // as an empty array.
            getRecommendList(context, new ResultCallback() {
                @Override
                public void onBack(String result) {

                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * Requests the home page playlists and passes the response to onBack without checking its
     * status code; jsonToHomeListBeanList parses it later. onError fires only on an exception.
     */
    public static void getNewHomeList(final Context context, final ResultCallback callback) {
        if (callback != null) {
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> reqParams = new HashMap<>();
                        JSONObject jsonObject = new JSONObject();
                        boolean isSuccess = ApiClient.makeBasicParam4Json(context, jsonObject,
                                "get_spotify_playlist", true);
                        if (isSuccess) {
                            // sort comes from CommonUtils.getMainPageDurationDay, and img_count
                            // asks for one image per playlist. country is the default locale's
                            // country code, which can be an empty string.
                            jsonObject.put("sort", CommonUtils.getMainPageDurationDay(context));
                            jsonObject.put("img_count", 1);
                            jsonObject.put("country", Locale.getDefault().getCountry());
                            String data = jsonObject.toString();
                            reqParams.put("data", data);
                            reqParams.put("sig", SignUtils.signMD5(data));
                            String value = ApiClient.sendRequestFromOutside(reqParams, "http://api.example/api.php");
                            callback.onBack(value);
                        }
                    } catch (Exception ex) {
                        callback.onError();
                    }
                }
            });
        }
    }

    /**
     * For getting new home list
     */
    public static List<HomeCategory> jsonToHomeListBeanList(Context context, String sectionData) throws JSONException {
        // Turns the home response's data array into categories. Only sections whose data_type is
        // 1, 2 or 3 are kept, with a missing data_type counting as 1, and the rest are skipped. A
        // malformed section throws JSONException, and no partial list is returned.
        List<HomeCategory> categoryList = new ArrayList<>();
        JSONArray json = new JSONObject(sectionData).getJSONArray("data");
        for (int j = 0; j < json.length(); j++) {
            JSONObject sectionObject = json.getJSONObject(j);
            int data_type = 1;
            if (sectionObject.has("data_type")) {
                data_type = sectionObject.getInt("data_type");
            }
            if (data_type == 1 || data_type == 2 || data_type == 3) {
                HomeCategory homeCategory = parseHomeSection(sectionObject);

                //add recently played
                if (homeCategory.getCategory_type() == 2) {
                    List<HomeBean> recentPlayList = RecentPlaylistRepo.getRecentPlayList(context);
                    if (recentPlayList.size() > 0) {
                        List<HomeSection> sections = new ArrayList<>();
                        HomeSection section = new HomeSection();
                        section.setHomeBeanList(recentPlayList);
                        sections.add(section);
                        // Reversing after the list is placed in the section still affects the
                        // section, because it holds the same list object. The order shown is
                        // therefore the reverse of what RecentPlaylistRepo returned.
                        Collections.reverse(recentPlayList);
                        homeCategory.setList(sections);
                        categoryList.add(homeCategory);
                    }
                } else {
                    categoryList.add(homeCategory);
                }
            }
        }
        return categoryList;
    }

    /**
     * For getting online list
     */
    public static void getOnlineListDetailJson(final Context context, final String playlistId, final ResultCallback callback) {
        // Without a network, onError is called at once on the caller's thread and no request is
        // made. Otherwise the reply for the given p_id goes to onBack unchecked, on a worker
        // thread.
        if (callback != null) {
            if (!SystemStateUtils.isNetworkAvailable(context)) {
                callback.onError();
                return;
            }
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> reqParams = new HashMap<>();
                        JSONObject jsonObject = new JSONObject();
                        boolean isSuccess = ApiClient.makeBasicParam4Json(context, jsonObject,
                                "get_music_detail", true);
                        if (isSuccess) {
                            jsonObject.put("p_id", playlistId);
                            String data = jsonObject.toString();
                            reqParams.put("data", data);
                            reqParams.put("sig", SignUtils.signMD5(data));
                            String value = ApiClient.sendRequestFromOutside(reqParams, "http://api.example/api.php");
                            callback.onBack(value);
                        }
                    } catch (Exception ex) {
                        callback.onError();
                    }
                }
            });
        }
    }


    /**
     * Fetches tagged playlists. pg and ps are sent unchanged under keys of the same names, and
     * music_source is fixed to youtube. As in getOnlineListDetailJson, no network means an
     * immediate onError on the caller's thread, and the raw reply reaches onBack without a status
     * check.
     */
    public static void getOnlineListDetailJsonByTag(final Context context, final String tag,
                                                    final int pg,
                                                    final int ps, final ResultCallback callback) {
        if (callback != null) {
            if (!SystemStateUtils.isNetworkAvailable(context)) {
                callback.onError();
                return;
            }
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> reqParams = new HashMap<>();
                        JSONObject jsonObject = new JSONObject();
                        boolean isSuccess = ApiClient.makeBasicParam4Json(context, jsonObject,
                                "get_spotify_playlists_of_tag", true);
                        if (isSuccess) {
                            jsonObject.put("tag", tag);
                            jsonObject.put("music_source", "youtube");
                            jsonObject.put("ps", ps);
                            jsonObject.put("pg", pg);
                            String data = jsonObject.toString();
                            reqParams.put("data", data);
                            reqParams.put("sig", SignUtils.signMD5(data));
                            String value = ApiClient.sendRequestFromOutside(reqParams, "http://api.example/api.php");
                            callback.onBack(value);
                        }
                    } catch (Exception ex) {
                        callback.onError();
                    }
                }
            });
        }
    }

    /**
     * Maps one playlist object from the home or tag responses. p_id, title, view_count,
     * music_source and music_count are required and throw JSONException when absent; update_time
     * and the image fields are optional.
     */
    public static HomeBean objectToHomeBean(JSONObject section) throws JSONException {
        HomeBean homebean = new HomeBean();
        homebean.setPlaylistId(section.getString("p_id"));
        // The pattern removes the "Spotlight On:" prefix and deletes the two HTML entities rather
        // than decoding them, so "Rock &amp; Roll" becomes "Rock  Roll" with two spaces.
        homebean.setTitle(section.getString("title").replaceAll("(Spotlight On:)|(&amp;)|(&#39;)", ""));
        homebean.setView_count(section.getInt("view_count"));
        if (section.has("update_time")) {
            homebean.setUpdate_time(section.getLong("update_time"));
        }
        // soundcloud maps to 3 and youtube to 4; any other value leaves the HomeBean's source at
        // its default.
        if ("soundcloud".equals(section.getString("music_source"))) {
            homebean.setPlaylistSource(3);
        } else if ("youtube".equals(section.getString("music_source"))) {
            homebean.setPlaylistSource(4);
        }
        homebean.setMusicCount(section.getString("music_count"));

        ArrayList<HomeBean.HomeBeanImage> srcList = new ArrayList<>();
        homebean.setSrc(srcList);
        // img is preferred, then the img_big of the first imgs entry; with neither, the URL is an
        // empty string. In every case exactly one image entry is added, so getSrc().get(0) is
        // present.
        String img = "";
        if (section.has("img")) {
            img = section.getString("img");
        } else if (section.has("imgs") && section.getJSONArray("imgs").length() > 0) {
            img = section.getJSONArray("imgs").getJSONObject(0).getString("img_big");
        }

        HomeBean.HomeBeanImage image = new HomeBean.HomeBeanImage();
        image.setSrc_big(img);
        srcList.add(image);
        homebean.setTags(new ArrayList<>());
        return homebean;
    }

    /**
     * Maps one recommended playlist. Unlike objectToHomeBean, it reads the source key, which may
     * be a full name or a one-letter code, and it maps youtube to 1 instead of 4.
     */
    public static HomeBean objectToRecommendHomeBean(JSONObject section) throws JSONException {
        HomeBean homebean = new HomeBean();
        homebean.setPlaylistId(section.getString("p_id"));
        homebean.setTitle(section.getString("title").replaceAll("(Spotlight On:)|(&amp;)|(&#39;)", ""));
        homebean.setView_count(section.getInt("view_count"));

        String source = section.getString("source");
        //playlistSource: 1 from youtube, 3 from soundcloud
        if (source.equals("s") || source.equals("soundcloud")) {
            homebean.setPlaylistSource(3);
        } else if (source.equals("y") || source.equals("youtube")) {
            homebean.setPlaylistSource(1);
        }
        homebean.setMusicCount(section.getString("music_count"));

        ArrayList<HomeBean.HomeBeanImage> srcList = new ArrayList<>();
        homebean.setSrc(srcList);
        String img = "";
        // A single img gives one entry with only the big URL. An imgs array gives one entry per
        // element with both img_big and img_small, and either key missing throws. For example,
        // three imgs elements give three images.
        if (section.has("img")) {
            img = section.getString("img");
            HomeBean.HomeBeanImage image = new HomeBean.HomeBeanImage();
            image.setSrc_big(img);
            srcList.add(image);
        } else if (section.has("imgs")) {
            for (int i = 0; i < section.getJSONArray("imgs").length(); i++) {
                img = section.getJSONArray("imgs").getJSONObject(i).getString("img_big");
                String imgSmall = section.getJSONArray("imgs").getJSONObject(i).getString("img_small");
                HomeBean.HomeBeanImage image = new HomeBean.HomeBeanImage();
                image.setSrc_big(img);
                image.setSrc_small(imgSmall);
                srcList.add(image);
            }
        }

        // The placeholder guarantees at least one image even when neither key exists or imgs is
        // empty, so callers can read index 0.
        if (homebean.getSrc().size() == 0) {
            HomeBean.HomeBeanImage image = new HomeBean.HomeBeanImage();
            image.setSrc_big("");
            image.setSrc_small("");
            srcList.add(image);
        }

        homebean.setTags(new ArrayList<>());
        return homebean;
    }

    /**
     * Fetches a batch of three recommended playlists with three images each. On status 0, only the
     * data array is stored in SettingsPrefs, where dealWithRecommendListResult later consumes it,
     * and the same array string goes to onBack.
     */
    public static void getRecommendList(final Context context, final ResultCallback callback) {
        if (callback != null) {
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> reqParams = new HashMap<>();
                        JSONObject jsonObject = new JSONObject();
                        boolean isSuccess = ApiClient.makeBasicParam4Json(context, jsonObject,
                                "get_recommend_playlist", true);
                        if (isSuccess) {
                            jsonObject.put("recommend_list_count", 3);
                            jsonObject.put("img_count", 3);
                            String data = jsonObject.toString();
                            reqParams.put("data", data);
                            reqParams.put("sig", SignUtils.signMD5(data));
                            String res = ApiClient.sendRequestFromOutside(reqParams,
                                    "http://api.example/api.php");
                            JSONObject responseJson = new JSONObject(res);
                            int status = responseJson.getJSONObject("status").getInt("code");
                            if (status == 0) {
                                String recommendPlaylist = responseJson.getJSONArray("data").toString();
                                SettingsPrefs.getInstance(context).setRecommendPlaylistJson(recommendPlaylist);
                                callback.onBack(recommendPlaylist);
                            } else {
                                callback.onError();
                            }
                        }
                    } catch (Exception e) {
                        callback.onError();
                    }
                }
            });
        }
    }


    /**
     * Search music from server.
     */
    public static void getSearchMusicFromServer(final Context context, final String searchKey,
                                                final ResultCallback callback) {
        // Sends searchKey with count 2. A status 0 reply goes to onBack as the raw string;
        // anything else, or any exception, goes to onError. A null callback means no request is
        // made.
        if (callback != null) {
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> reqParams = new HashMap<>();
                        JSONObject jsonObject = new JSONObject();
                        boolean isSuccess = ApiClient.makeBasicParam4Json(context, jsonObject,
                                "search_manual_songs", true);
                        if (isSuccess) {
                            jsonObject.put("search_key", searchKey);
                            jsonObject.put("count", 2);
                            String data = jsonObject.toString();
                            reqParams.put("data", data);
                            reqParams.put("sig", SignUtils.signMD5(data));
                            String res = ApiClient.sendRequestFromOutside(reqParams,
                                    "http://api.example/api.php");
                            JSONObject responseJson = new JSONObject(res);
                            int status = responseJson.getJSONObject("status").getInt("code");
                            if (status == 0) {
                                callback.onBack(res);
                            } else {
                                callback.onError();
                            }
                        }
                    } catch (Exception ex) {
                        callback.onError();
                    }
                }
            });
        }
    }

    /**
     * Get recommend window playlist json from server.
     */
    public static void getRecommendWindowPlaylistFromServer(final Context context) {
        // Runs only when the server config enables it, and it takes no callback. On status 0 it
        // stores the whole response and the fetch time, then calls
        // LockScreenManager.requestWindowJson. Any failure leaves the stored values as they were.
        if (ServerConfig.getInstance(context).enableRcmdWM()) {
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> reqParams = new HashMap<>();
                        JSONObject jsonObject = new JSONObject();
                        boolean isSuccess = ApiClient.makeBasicParam4Json(context, jsonObject,
                                "get_notification_list", true);
                        if (isSuccess) {
                            String data = jsonObject.toString();
                            reqParams.put("data", data);
                            reqParams.put("sig", SignUtils.signMD5(data));
                            String res = ApiClient.sendRequestFromOutside(reqParams,
                                    "http://api.example/api.php");
                            JSONObject responseJson = new JSONObject(res);
                            int status = responseJson.getJSONObject("status").getInt("code");
                            if (status == 0) {
                                SettingsPrefs.getInstance(context).setRecommendPlaylistWindowJson(res);
                                SettingsPrefs.getInstance(context).setLastGetRecommendPlaylistWindowJsonTime(System.currentTimeMillis());
                                LockScreenManager.requestWindowJson(context);
                            }
                        }
                    } catch (Exception ex) {
                        ;
                    }
                }
            });
        }
    }

    /**
     * Reads the artist page under the getVector key. The id, name and image fields are copied
     * directly, and each item is deserialized by Gson according to its type string. It never
     * returns null: on a JSONException the bean is returned as far as it was filled, possibly
     * without an item list.
     */
    public static OnlineArtistBean jsonToOnlineArtistBean(String json) {
        OnlineArtistBean onlineArtistBean = new OnlineArtistBean();
        try {
            JSONObject totalJson = new JSONObject(json);
            JSONObject vectorJson = totalJson.getJSONObject("getVector");
            onlineArtistBean.setId(vectorJson.getString("id"));
            onlineArtistBean.set_id(vectorJson.getString("_id"));
            onlineArtistBean.setUserId(vectorJson.getString("userId"));
            onlineArtistBean.setName(vectorJson.getString("name"));
            onlineArtistBean.setArtistName(vectorJson.getString("artistName"));
            onlineArtistBean.setImageUrl(vectorJson.getString("imageUrl"));

            JSONArray items = vectorJson.getJSONArray("items");
            onlineArtistBean.setItems(new ArrayList<>());

            Gson gson = new Gson();

            for (int i = 0; i < items.length(); i++) {
                JSONObject itemObject = items.getJSONObject(i);
                OnlineArtistBean.ItemsBeanX itemsBeanX = new OnlineArtistBean.ItemsBeanX();
                itemsBeanX.setType(itemObject.getString("type"));
                // Each case deserializes the whole item object into the matching nested class and
                // keeps it. Types not listed here are dropped without notice.
                switch (itemsBeanX.getType()) {
                    case "playlist":
                        itemsBeanX.setPlaylist(gson.fromJson(itemObject.toString(), OnlineArtistBean.ItemsBeanX.Playlist.class));
                        onlineArtistBean.getItems().add(itemsBeanX);
                        break;
                    case "divider":
                        itemsBeanX.setDivider(gson.fromJson(itemObject.toString(), OnlineArtistBean.ItemsBeanX.Divider.class));
                        onlineArtistBean.getItems().add(itemsBeanX);
                        break;
                    case "music":
                        itemsBeanX.setMusic(gson.fromJson(itemObject.toString(), OnlineArtistBean.ItemsBeanX.Music.class));
                        onlineArtistBean.getItems().add(itemsBeanX);
                        break;
                    case "carousel":
                        itemsBeanX.setCarousel(gson.fromJson(itemObject.toString(), OnlineArtistBean.ItemsBeanX.Carousel.class));
                        onlineArtistBean.getItems().add(itemsBeanX);
                        break;
                    case "general":
                        // A general item is kept only when it has views.footer. Its own try means
                        // a bad general item is skipped without ending the loop over the remaining
                        // items.
                        try {
                            if (itemObject.has("views") && itemObject.getJSONObject("views").has("footer")) {
                                Logger.js(itemObject);
                                itemsBeanX.setGeneral(gson.fromJson(itemObject.toString(), OnlineArtistBean.ItemsBeanX.General.class));
                                onlineArtistBean.getItems().add(itemsBeanX);
                            }
                        } catch (Exception e) {
                            ;
                        }
                        break;
                }
            }
        } catch (JSONException e) {

            Logger.js(e, e.getMessage());
        }
        return onlineArtistBean;
    }


    /**
     * Converts SoundCloud track objects into MusicInfo entries tagged with the given playlist id
     * and name. Tracks shorter than MusicConstants.minDuration are left out. Any parse error stops
     * the loop and returns the tracks converted before it, so a bad third item yields at most two
     * entries.
     */
    public static List<MusicInfo> getSoundcloudResultList(Context context, JSONArray musicList,
                                                          String playlistId, String playlistName) {
        List<MusicInfo> musicInfos = new ArrayList<>();

        try {

            for (int i = 0; i < musicList.length(); i++) {
                JSONObject item = musicList.getJSONObject(i);
                MusicInfo mi = new MusicInfo();

                mi.setFromKeyword(context.getResources().getString(R.string.search));
                //id
                mi.setData(MiscUtils.getMusicUrl(context, item.getInt("id")));

                mi.setTitle(item.getString("title"));

                // The artwork URL is used only when it is non-empty and not the literal string
                // "null". Otherwise the uploader's avatar is tried under the same test, and one
                // containing default_avatar is also rejected, which leaves the album URL unset.
                String artworkUrl = item.getString("artwork_url");
                if (!TextUtils.isEmpty(artworkUrl) && !"null".equals(artworkUrl)) {
                    mi.setAlbumUrl(artworkUrl);
                } else {
                    artworkUrl = item.getJSONObject("user").getString("avatar_url");
                    if (!TextUtils.isEmpty(artworkUrl) && !"null".equals(artworkUrl)
                            && !artworkUrl.contains("default_avatar")) {
                        mi.setAlbumUrl(artworkUrl);
                    }

                }

                mi.setDuration(item.getInt("duration"));
                mi.setAlbumName(mi.getTitle());
                mi.setArtistName(item.getJSONObject("user").getString("username"));
                mi.setId(-1L);
                mi.setType(2);

                mi.setPlaylistId(playlistId);
                mi.setPlaylistName(playlistName);
                mi.setMusicSource(1);//soundcloud:1

                mi.setOnlinePlaylist(true);
                if (mi.getDuration() >= MusicConstants.minDuration) {
                    musicInfos.add(mi);
                }
            }
        } catch (Exception e) {
            ;
        }
        return musicInfos;
    }


    /**
     * Get theme list from server.
     */
    public static void getThemeListFromServer(final Context context, final ResultCallback callback) {
        // Requests skins with skin_count 10 and passes a status 0 reply to onBack as the raw
        // string, which jsonToThemeList parses. Other status codes and exceptions go to onError.
        if (callback != null) {
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> reqParams = new HashMap<>();
                        JSONObject jsonObject = new JSONObject();
                        boolean isSuccess = ApiClient.makeBasicParam4Json(context, jsonObject,
                                "get_skin", true);
                        if (isSuccess) {
                            jsonObject.put("skin_count", 10);
                            String data = jsonObject.toString();
                            reqParams.put("data", data);
                            reqParams.put("sig", SignUtils.signMD5(data));
                            String res = ApiClient.sendRequestFromOutside(reqParams,
                                    "http://api.example/api.php");
                            JSONObject responseJson = new JSONObject(res);
                            int status = responseJson.getJSONObject("status").getInt("code");
                            if (status == 0) {
                                callback.onBack(res);
                            } else {
                                callback.onError();
                            }
                        }
                    } catch (Exception ex) {
                        callback.onError();
                    }
                }
            });
        }
    }

    /**
     * Fetches a key and takes no callback. On status 0, the data string is decrypted with
     * CryptoUtils and stored together with the request time, with prefs reached through
     * ApplicationEx.getInstance() rather than the passed context. Any failure, including a bad
     * reply, leaves the stored key and time unchanged.
     */
    public static void getYoutubeKeyFromLionServer(final Context context) {
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> reqParams = new HashMap<>();
                    JSONObject jsonObject = new JSONObject();
                    boolean isSuccess = ApiClient.makeBasicParam4Json(context, jsonObject,
                            "get_youtube_keys", true);
                    if (isSuccess) {
                        String data = jsonObject.toString();
                        reqParams.put("data", data);
                        reqParams.put("sig", SignUtils.signMD5(data));
                        String res = ApiClient.sendRequestFromOutside(reqParams, "http://api.example/api.php");
                        JSONObject responseJson = new JSONObject(res);
                        int status = responseJson.getJSONObject("status").getInt("code");
                        if (status == 0) {
                            String key = CryptoUtils.decrypt(responseJson.getString("data"));
                            SettingsPrefs.getInstance(ApplicationEx.getInstance()).setYoutubeApiKeyNew(key);
                            SettingsPrefs.getInstance(ApplicationEx.getInstance()).setYoutubeApiKeyLastRequestTime
                                    (System.currentTimeMillis());

                        }
                    }
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * Builds ThemeEntity rows from the skins response's data array. Each row is marked new, in
     * state 0, saved now, and with local_version equal to server_version. A JSONException stops
     * parsing and returns the themes read so far; for example, a missing data array gives an empty
     * list.
     */
    public static List<ThemeEntity> jsonToThemeList(String value) {
        List<ThemeEntity> themeList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONObject(value).getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                ThemeEntity theme = new ThemeEntity();
                JSONObject json = jsonArray.getJSONObject(i);
                theme.setServer_id(json.getString("id"));
                theme.setType(json.getInt("type"));
                theme.setName(json.getString("name"));
                theme.setSize(json.getLong("size"));
                theme.setDescribe(json.getString("description"));
                theme.setSkin_url(json.getString("skin_url"));
                theme.setCover_url(json.getString("cover_url"));
                theme.setSkin_id(json.getString("skin_id"));
                theme.setServer_version(json.getString("skin_version"));
                theme.setSort_number(json.getString("sort_number"));
                theme.setLocal_version(theme.getServer_version());
                theme.setSave_time(System.currentTimeMillis());
                theme.setState(0);
                theme.setIs_new(true);
                themeList.add(theme);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return themeList;
    }

    /**
     * Receives the results of the fetch methods on the worker thread that made the request. The
     * exception is the no-network onError of the two detail methods, which runs on the caller's
     * thread.
     */
    public interface ResultCallback {
        /**
         * res is the raw response string for most methods; getRecommendList passes only the data
         * array as a string.
         */
        void onBack(String res);

        /**
         * Carries no reason, so network, status and parse failures look the same here.
         */
        void onError();
    }


}
