/*
 * Runs keyword searches for tracks and playlists on two online sources and turns the JSON replies
 * into MusicInfo or OnlinePlaylist lists, which it hands to a SearchCallback. getSearchMusicResult
 * and getSearchPlaylistResult pick the source by requestType: 0 goes to the SoundCloud requests
 * and any other value to the YouTube Data API searches. The YouTube paths send a blocking GET on a
 * new thread. The SoundCloud paths pass an OkHttp Callback to an HTTP helper. Each path drops
 * entries whose title contains a filter word, ignoring case, and reports either the list with a
 * next-page token or onFailed with an error type.
 */
package cloud.renbevo.free.music.player.app.config;

import android.content.Context;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.beans.KeyTypeBean;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.beans.OnlinePlaylist;
import cloud.renbevo.free.music.player.app.network.ApiClient;
import cloud.renbevo.free.music.player.app.network.MiscUtils;
import cloud.renbevo.free.music.player.app.network.MusicConstants;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.youtube.YoutubeApi;

import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchApi {


    /**
     * Receives the outcome of one search. onSuccess gets a List<MusicInfo> for track searches or a
     * List<OnlinePlaylist> for playlist searches, plus the token to pass back as pageToken for the
     * next page. onFailed gets 0 or 1, depending on which step failed.
     */
    public interface SearchCallback {
        void onFailed(int errorType);

        void onSuccess(Object result, String nextPageToken);
    }

    /**
     * Percent-encodes the keyword as UTF-8 form data for a query string, so a space becomes '+'.
     * The catch returns the raw keyword, but Java always supports UTF-8.
     */
    private static String encodeKeyword(String keyword) {
        try {
            return URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return keyword;
        }
    }

    /**
     * Searches YouTube videos, 50 per page, on a new thread so the blocking request stays off the
     * caller's thread. Each call takes a fresh key bean from YoutubeApi and sends that bean's
     * headers with the request.
     */
    private static void searchYoutubeTracks(final Context context, final String keyword, final String pageToken, final List<String> filterWords, final SearchCallback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                KeyTypeBean keyTypeBean = YoutubeApi.getKeyBean();

                // The first-page URL leaves pageToken without a value. The fields parameter limits
                // the reply to video id, title, channel title and paging data.
                String url = "https://www.googleapis.com/youtube/v3/search?fields=items(id/videoId,snippet/title,snippet/channelTitle),nextPageToken,pageInfo,prevPageToken&key=" + keyTypeBean.getKey() + "&maxResults=50&pageToken&part=id,snippet&q=" + encodeKeyword(keyword) + "&type=video";

                // A null or empty pageToken keeps the first-page URL; otherwise the token from the
                // previous onSuccess goes into the query.
                if(!TextUtils.isEmpty(pageToken)) {
                     url = "https://www.googleapis.com/youtube/v3/search?fields=items(id/videoId,snippet/title,snippet/channelTitle),nextPageToken,pageInfo,prevPageToken&key=" + keyTypeBean.getKey() + "&maxResults=50&pageToken=" + pageToken + "&part=id,snippet&q=" + encodeKeyword(keyword) + "&type=video";
                }


                // A null or empty reply is reported below as onFailed(0).
                String result = ApiClient.sendGetByHeaderMap(YoutubeApi.getKeyHeaders(keyTypeBean), url);
                if(!TextUtils.isEmpty(result)) {
                    try {
                        List<MusicInfo> list = new ArrayList<>();
                        // When nextPageToken is absent, as on the last page, nextPage is "".
                        // filterWords must also be non-null.
                        String nextPage = new JSONObject(result).optString("nextPageToken", "");
                        // A reply without an items array throws here, and the outer catch reports
                        // onFailed(0).
                        JSONArray array = new JSONObject(result).getJSONArray("items");
                        try {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                // Each item becomes a MusicInfo tagged with the search keyword.
                                // Every search hit gets id -1 and, further down, playlist id "-1".
                                MusicInfo info = new MusicInfo();
                                info.setFromKeyword(keyword);
                                info.setId(-1L);
                                info.setTitle(object.getJSONObject("snippet").getString("title"));

                                // isFiltered is true when the title contains any filter word,
                                // ignoring case. Such videos are dropped. An empty filter word
                                // matches every title.
                                boolean isFiltered = false;

                                //是否含有关键词
                                for(int j =0; j < filterWords.size(); j++) {
                                    if(info.getTitle().toLowerCase().contains(filterWords.get(j).toLowerCase())) {
                                        isFiltered = true;
                                        break;
                                    }
                                }

                                // Kept videos get music source 3 and type 2, store the video id as
                                // data and reuse the title as album name. A missing field in any
                                // item throws, and then the whole page fails with onFailed(0), not
                                // just that item.
                                if(!isFiltered) {
                                    info.setMusicSource(3);
                                    info.setData(object.getJSONObject("id").getString("videoId"));
                                    info.setType(2);
                                    info.setAlbumName(info.getTitle());
                                    info.setAlbumUrl("http://i.ytimg.com/vi/" + info.getData() + "/hqdefault.jpg");
                                    info.setArtistName(object.getJSONObject("snippet").getString("channelTitle"));
                                    info.setPlaylistId("-1");
                                    info.setPlaylistName(ApplicationEx.getInstance().getString(R.string.search));
                                    info.setOnlinePlaylist(true);
                                    list.add(info);
                                }
                            }

                            // The list can be empty when every item was filtered out; that still
                            // counts as success.
                            callback.onSuccess(list, nextPage);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailed(0);
                        }
                    } catch (Exception e) {
                        callback.onFailed(0);
                    }
                } else {
                    callback.onFailed(0);
                }
            }
        }).start();
    }

    /**
     * Searches SoundCloud tracks, 20 per request, using the client id that ClientIdManager
     * currently holds; the same id is reported back if the server rejects it.
     */
    private static void searchSoundcloudTracks(final Context context, final String keyword, String pageToken, final List<String> filterWords, final SearchCallback callback) {
        final String clientId = ClientIdManager.getClientId(context);
        final String url = String.format("http://api.soundcloud.com/tracks?client_id=%1s&q=%2s&limit=20&linked_partitioning=1", clientId, encodeKeyword(keyword));

        cloud.renbevo.free.music.player.app.api.ApiClient.httpGet(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailed(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 is parsed. Any other status closes the response and fails with
                // error type 0.
                if (response.code() == 200) {
                    FlurryAgent.logEvent("Search-搜索成功");
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        JSONArray array = object.getJSONArray("collection");
                        // next_href must be present. Without it getString throws, and the
                        // JSONException catch reports onFailed(0).
                        String nextPage = object.getString("next_href");
                        // An empty collection is reported as a failure rather than as an empty
                        // success, unlike the YouTube video search.
                        if (array.length() > 0) {
                            FlurryAgent.logEvent("search-soundcloud-success");
                            List<MusicInfo> list = getSoundcloudResultList(context, keyword, array, filterWords);
                            callback.onSuccess(list, nextPage);
                        } else {
                            callback.onFailed(0);
                        }
                    } catch (JSONException ex) {
                        callback.onFailed(0);
                    }
                } else {
                    Map<String, String> params = new HashMap<>();
                    // A 401 whose status message contains "unauthorized" in any case marks the
                    // client id as invalid. That id is sent to ClientIdManager so a new one is
                    // fetched, and the Flurry event records client_id_invalid; any other code
                    // records client_id_other_error.
                    if (response.code() == 401 && response.message().toLowerCase().contains("Unauthorized".toLowerCase())) {
                        params.put("client_id_error", "client_id_invalid");
                        ClientIdManager.getInstance().sendErrorClientIdToServerAndGetNew(context, clientId, 1);
                    } else {
                        params.put("client_id_error", "client_id_other_error");
                    }

                    FlurryAgent.logEvent("Search-client id error", params);

                    response.close();
                    callback.onFailed(0);
                }
            }
        });
    }

    /**
     * Dispatches a track search: requestType 0 goes to SoundCloud, any other value to YouTube,
     * with the same callback.
     */
    public static void getSearchMusicResult(Context context, int requestType, String keyword, String pageToken, List<String> filterKeyWord, SearchCallback callback) {
        if (requestType == 0) {
            searchSoundcloudTracks(context, keyword, pageToken, filterKeyWord, callback);
        } else {
            searchYoutubeTracks(context, keyword, pageToken, filterKeyWord, callback);
        }
    }

    /**
     * Dispatches a playlist search: requestType 0 goes to SoundCloud offset paging, any other
     * value to YouTube token paging.
     */
    public static void getSearchPlaylistResult(Context context, int requestType, String keyword, String pageToken, List<String> filterKeyWord, SearchCallback callback) {
        if(requestType == 0) {
            searchSoundcloudList(context, keyword, pageToken, filterKeyWord, callback);
        } else {
            searchYoutubeList(context, keyword, pageToken, filterKeyWord, callback);
        }
    }

    /**
     * Maps a SoundCloud collection array to MusicInfo entries with music source 1. A JSON error in
     * any element ends the loop and returns the entries built so far; the method itself never
     * throws.
     */
    public static List<MusicInfo> getSoundcloudResultList(Context context, String keyword, JSONArray array, List<String> filterWords) {
        List<MusicInfo> list = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                MusicInfo info = new MusicInfo();
                info.setFromKeyword(keyword);
                // The data field holds the URL that MiscUtils builds from the numeric track id.
                info.setData(MiscUtils.getMusicUrl(context, object.getInt("id")));
                info.setTitle(object.getString("title"));
                boolean isFilter = false;

                for(int j = 0; j< filterWords.size(); j++) {
                    if(info.getTitle().toLowerCase().contains(filterWords.get(j).toLowerCase())) {
                        isFilter = true;
                        break;
                    }
                }

                if(isFilter) {
                    continue;
                }

                // Missing artwork falls back to the uploader's avatar, and the literal string
                // "null" counts as missing. An avatar URL containing default_avatar is skipped, so
                // that entry gets no album URL.
                String url = object.getString("artwork_url");
                if(!TextUtils.isEmpty(url) && !"null".equals(url)) {
                    info.setAlbumUrl(url);
                } else {
                    String avatarUrl = object.getJSONObject("user").getString("avatar_url");
                    if (!TextUtils.isEmpty(avatarUrl) && !"null".equals(avatarUrl) && !avatarUrl.contains("default_avatar")) {
                        info.setAlbumUrl(avatarUrl);
                    }
                }
                info.setDuration(object.getInt("duration"));
                info.setAlbumName(info.getTitle());
                info.setArtistName(object.getJSONObject("user").getString("username"));
                info.setId(-1L);
                info.setType(2);
                info.setMusicSource(1);
                info.setPlaylistId("-1");
                info.setPlaylistName(context.getString(R.string.search));
                info.setOnlinePlaylist(true);
                // The entry is added only when its duration exceeds MusicConstants.minDuration;
                // shorter tracks are dropped after all their fields are set.
                if (info.getDuration() > MusicConstants.minDuration) {
                    list.add(info);
                }
            }
        } catch (Exception e) {
        }

        return list;
    }

    /**
     * Maps a reply whose data array holds tracks to MusicInfo entries with music source 2. When
     * the server flag enableLastMFInfo is off, or song_name or artist_name is empty, the title and
     * artist come from orig_title and user_name instead. A parse error returns the entries built
     * so far.
     */
    public static List<MusicInfo> resolveLionSearchResult(String keyword, String jsonStr) {
        boolean isLastMFEnable = ServerConfig.getInstance(ApplicationEx.getInstance()).enableLastMFInfo();
        List<MusicInfo> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(jsonStr);
            JSONArray array = object.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object1 = array.getJSONObject(i);
                MusicInfo info = new MusicInfo();
                info.setFromKeyword(keyword);
                info.setId(-1L);
                info.setDuration(object1.getInt("duration"));
                String title = object1.getString("song_name");
                if (title.isEmpty() || !isLastMFEnable) {
                    title = object1.getString("orig_title");
                }
                info.setTitle(title);
                info.setMusicSource(2);
                info.setData(MiscUtils.getMusicUrl(ApplicationEx.getInstance(), object1.getInt("track_id")));
                info.setAlbumName(info.getTitle());
                info.setAlbumUrl(object1.getString("img"));
                String artist = object1.getString("artist_name");
                if (artist.isEmpty() || !isLastMFEnable) {
                    artist = object1.getString("user_name");
                }
                info.setArtistName(artist);
                info.setType(2);
                info.setPlaylistId("-1");
                info.setPlaylistName(ApplicationEx.getInstance().getString(R.string.search));
                info.setOnlinePlaylist(true);
                list.add(info);
            }
        } catch (Exception e) {
        }

        return list;
    }


    /**
     * Searches SoundCloud playlists, 20 per page, with numeric offset paging: pageToken goes
     * straight into offset, and the next offset is parsed from next_href. A missing or unparsable
     * next_href leaves nextPage empty instead of failing the search.
     */
    public static void searchSoundcloudList(final Context context, final String keyword, String pageToken, final List<String> filterWords, final SearchCallback callback) {
        final String requestUrl = "https://api-v2.soundcloud.com/search/playlists?client_id=" + ClientIdManager.getClientId(context) + "&linked_partitioning=1&q=" + encodeKeyword(keyword) + "&limit=20&offset=" + pageToken;

        cloud.renbevo.free.music.player.app.api.ApiClient.httpGet(requestUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailed(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    String nextPage = "";
                    try {
                        String next = object.getString("next_href");
                        // The next offset is cut out of next_href. For example,
                        // "...?offset=20&limit=20" splits to "20&limit=20" and then to "20". If
                        // offset is the last parameter, no "&" follows and the value is used as is.
                        String[] split = next.split("offset=");
                        if (split.length > 1) {
                            String[] splitoffset = split[1].split("&");
                            if (splitoffset.length > 0) {
                                nextPage = splitoffset[0];
                            }
                        }
                    } catch (Exception e) {
                    }

                    try {
                        //解析列表信息
                        List<OnlinePlaylist> list = new ArrayList<>();
                        JSONArray array = object.getJSONArray("collection");
                        for (int i = 0; i < array.length(); i++) {
                            // An error in one playlist entry skips only that entry, unlike the
                            // track searches, where one bad item fails the page.
                            try {
                                JSONObject jsonObject = array.getJSONObject(i);
                                OnlinePlaylist info = new OnlinePlaylist();
                                info.setId(jsonObject.getString("id"));
                                info.setLikes_count(jsonObject.getLong("likes_count"));
                                info.setTitle(jsonObject.getString("title"));
                                info.setFrom_keyword(keyword);
                                JSONArray tracks = jsonObject.getJSONArray("tracks");
                                String url = jsonObject.getString("artwork_url");
                                // A playlist without artwork takes the first usable artwork_url
                                // among its tracks. If no track has one, url keeps the value read,
                                // which may be empty or "null".
                                if (TextUtils.isEmpty(url) || url.equals("null")) {
                                    for (int j = 0; j < tracks.length(); j++) {
                                        try {
                                            JSONObject object1 = tracks.getJSONObject(j);
                                            String temp = object1.getString("artwork_url");
                                            if (!TextUtils.isEmpty(temp) && !temp.equals("null")) {
                                                url = temp;
                                                break;
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }

                                info.setImg_url(url);
                                // The stored track count is capped at 100: a playlist with 250
                                // tracks is stored as 100.
                                int count = tracks.length();
                                if (tracks.length() > 100) {
                                    count = 100;
                                }
                                info.setMusic_count(count);
                                info.setType(1);

                                boolean isFilter = false;

                                for(int j = 0; j< filterWords.size(); j++) {
                                    if(info.getTitle().toLowerCase().contains(filterWords.get(j).toLowerCase())) {
                                        isFilter = true;
                                        break;
                                    }
                                }

                                if(!isFilter) {
                                    list.add(info);
                                }
                            } catch (Exception e) {

                            }
                        }

                        // onFailure passes error type 1, while parse failures here pass 0.
                        callback.onSuccess(list, nextPage);

                    } catch(Exception e) {
                        e.printStackTrace();
                        callback.onFailed(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed(0);
                }
            }
        });
    }

    /**
     * Searches YouTube playlists, 50 per page, on a new thread. pageToken must be non-null here,
     * and "0" is treated like an empty token, so the starting value used for SoundCloud offsets
     * also requests the first page.
     */
    public static void searchYoutubeList(final Context context, final String keyword, final String pageToken, final List<String> filterWords, final SearchCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                KeyTypeBean keyTypeBean = YoutubeApi.getKeyBean();

                String url = "https://www.googleapis.com/youtube/v3/search?key=" + keyTypeBean.getKey() + "&maxResults=50&pageToken&part=snippet&q=" + encodeKeyword(keyword) + "&type=playlist";
                if(!pageToken.isEmpty() && !pageToken.equals("0")) {
                    url = "https://www.googleapis.com/youtube/v3/search?key=" + keyTypeBean.getKey() + "&maxResults=50&pageToken=" + pageToken + "&part=snippet&q=" + encodeKeyword(keyword) + "&type=playlist";
                }

                String result = ApiClient.sendGetByHeaderMap(YoutubeApi.getKeyHeaders(keyTypeBean), url);

                if(!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String nextPage = "";
                        // A reply without nextPageToken, as on the last page, leaves nextPage
                        // empty.
                        try {
                            nextPage = object.getString("nextPageToken");
                        } catch (Exception e) {
                        }

                        //解析列表信息
                        List<OnlinePlaylist> list = new ArrayList<>();
                        JSONArray array = object.getJSONArray("items");
                        try {
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    OnlinePlaylist info = new OnlinePlaylist();
                                    // YouTube playlists get type 2 with zero likes and zero track
                                    // count; the medium thumbnail becomes the image. Errors in one
                                    // entry skip only that entry.
                                    info.setId(jsonObject.getJSONObject("id").getString("playlistId"));
                                    info.setType(2);
                                    info.setLikes_count(0L);
                                    info.setFrom_keyword(keyword);
                                    info.setTitle(jsonObject.getJSONObject("snippet").getString("title"));
                                    info.setImg_url(jsonObject.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").getString("url"));
                                    info.setMusic_count(0);

                                    boolean isFilter = false;

                                    for(int j = 0; j< filterWords.size(); j++) {
                                        if(info.getTitle().toLowerCase().contains(filterWords.get(j).toLowerCase())) {
                                            isFilter = true;
                                            break;
                                        }
                                    }

                                    if(!isFilter) {
                                        list.add(info);
                                    }
                                } catch (Exception e) {
                                }
                            }

                            callback.onSuccess(list, nextPage);

                        } catch(Exception e) {
                            e.printStackTrace();
                            callback.onFailed(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A reply that is not JSON or lacks items is reported as error type 1; an
                        // empty reply is type 0.
                        callback.onFailed(1);
                    }
                } else {
                    callback.onFailed(0);
                }
            }
        }).start();
    }
}
