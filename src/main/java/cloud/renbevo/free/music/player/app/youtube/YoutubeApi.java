package cloud.renbevo.free.music.player.app.youtube;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.beans.KeyTypeBean;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.network.OnlineApi;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.PlaylistItemSnippet;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * YouTube Data API v3 access: the API keys that the app server hands out, the request headers
 * each key needs, and the items of a YouTube playlist as tracks.
 * <p>
 * The server's "get_youtube_keys" answer is stored decrypted as a JSON array of
 * {"key": "...", "type": "..."} objects. A key of type "android" is restricted to this app, so its
 * requests carry the package name and the signing certificate's SHA-1.
 */
public class YoutubeApi {
    private static final long KEY_REFRESH_INTERVAL = 24 * 60 * 60 * 1000L;
    private static final Random random = new Random();

    public interface PlaylistCallback {
        void onSuccess(List<MusicInfo> list);

        /**
         * 0 when the request failed, 1 when the playlist holds no playable video.
         */
        void onFailed(int error);
    }

    /**
     * Asks the app server for the keys when none is stored or the last request is more than a
     * day old. Runs in the background.
     */
    public static void getKeyFromNetwork() {
        Context context = ApplicationEx.getInstance();
        SettingsPrefs prefs = SettingsPrefs.getInstance(context);
        if (TextUtils.isEmpty(prefs.getYoutubeApiKeyNew())
                || System.currentTimeMillis() - prefs.getYoutubeApiKeyLastRequestTime() > KEY_REFRESH_INTERVAL) {
            OnlineApi.getYoutubeKeyFromLionServer(context);
        }
    }

    /**
     * One of the stored keys, picked at random to spread the quota; a bean with an empty key
     * when none is stored.
     */
    public static KeyTypeBean getKeyBean() {
        KeyTypeBean bean = new KeyTypeBean();
        try {
            JSONArray keys = new JSONArray(SettingsPrefs.getInstance(ApplicationEx.getInstance()).getYoutubeApiKeyNew());
            if (keys.length() > 0) {
                JSONObject key = keys.getJSONObject(random.nextInt(keys.length()));
                bean.setKey(key.optString("key"));
                bean.setType(key.optString("type"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * The request headers the key needs: for an "android" key the package name and the SHA-1 of
     * the signing certificate, for any other key none.
     */
    public static Map<String, String> getKeyHeaders(KeyTypeBean keyTypeBean) {
        Map<String, String> headers = new HashMap<>();
        if (keyTypeBean != null && "android".equals(keyTypeBean.getType())) {
            Context context = ApplicationEx.getInstance();
            headers.put("X-Android-Package", context.getPackageName());
            String cert = getCertSha1(context);
            if (cert != null) {
                headers.put("X-Android-Cert", cert);
            }
        }
        return headers;
    }

    /**
     * Fetches every item of the playlist on a worker thread, page by page, and reports there.
     * The tracks carry the playlist's title and id, and artistName, or each video's channel when
     * artistName is empty.
     */
    public static void getPlaylistItemList(final String title, final String artistName, final String playlistId,
                                           final PlaylistCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MusicInfo> list = new ArrayList<>();
                try {
                    KeyTypeBean keyBean = getKeyBean();
                    YouTube youTube = new YouTube.Builder(AndroidHttp.newCompatibleTransport(),
                            JacksonFactory.getDefaultInstance(), null)
                            .setApplicationName(ApplicationEx.getInstance().getPackageName())
                            .build();
                    String pageToken = null;
                    do {
                        YouTube.PlaylistItems.List request = youTube.playlistItems().list("snippet")
                                .setPlaylistId(playlistId)
                                .setMaxResults(50L)
                                .setPageToken(pageToken)
                                .setKey(keyBean.getKey());
                        for (Entry<String, String> header : getKeyHeaders(keyBean).entrySet()) {
                            request.getRequestHeaders().set(header.getKey(), header.getValue());
                        }
                        PlaylistItemListResponse response = request.execute();
                        if (response.getItems() != null) {
                            for (PlaylistItem item : response.getItems()) {
                                MusicInfo info = toMusicInfo(item.getSnippet(), title, artistName, playlistId);
                                if (info != null) {
                                    list.add(info);
                                }
                            }
                        }
                        pageToken = response.getNextPageToken();
                    } while (!TextUtils.isEmpty(pageToken));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed(0);
                    return;
                }
                if (list.isEmpty()) {
                    callback.onFailed(1);
                } else {
                    callback.onSuccess(list);
                }
            }
        }).start();
    }

    /**
     * A YouTube track as the search makes it: source 3, type 2, the video id as data and its
     * thumbnail as cover. Null for an item without a video.
     */
    private static MusicInfo toMusicInfo(PlaylistItemSnippet snippet, String playlistName, String artistName,
                                         String playlistId) {
        if (snippet == null || snippet.getResourceId() == null
                || TextUtils.isEmpty(snippet.getResourceId().getVideoId())) {
            return null;
        }
        MusicInfo info = new MusicInfo();
        info.setId(-1L);
        info.setTitle(snippet.getTitle());
        info.setMusicSource(3);
        info.setData(snippet.getResourceId().getVideoId());
        info.setType(2);
        info.setAlbumName(info.getTitle());
        info.setAlbumUrl("http://i.ytimg.com/vi/" + info.getData() + "/hqdefault.jpg");
        info.setArtistName(TextUtils.isEmpty(artistName) ? snippet.getChannelTitle() : artistName);
        info.setPlaylistId(playlistId);
        info.setPlaylistName(playlistName);
        info.setOnlinePlaylist(true);
        return info;
    }

    /**
     * Uppercase hex SHA-1 of the app's first signing certificate, or null when there is none.
     */
    private static String getCertSha1(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
