/*
 * Queries a remote music index over HTTP and turns its JSON replies into app objects: an artist's
 * best-match playlist (name, cover URL and numeric id) and the song list of a playlist.
 * getArtistList and getMusicList each start their own Thread and report through a callback on that
 * background thread. getArtistListInChildThread does the same artist lookup synchronously and
 * returns the result, so it must be called off the main thread. All three send the same fixed
 * request parameters plus the device's ANDROID_ID, and treat an empty reply as failure.
 */
package cloud.renbevo.free.music.player.app.config;

import android.provider.Settings;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.OnlinePlaylist;
import cloud.renbevo.free.music.player.app.network.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicSearcher {

    /**
     * Callbacks run on the new background thread, so a caller that touches views must switch
     * threads itself. onFailed fires when the request throws, returns an empty string, or the JSON
     * lacks data.best_match. A reply with no artist_name yields onSuccess("", "", -1) instead.
     */
    public static void getArtistList(final String artistkeyword, final ArtistCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("app_ver", "1.2.8");
                paramsMap.put("device", "iOS");
                // ANDROID_ID may be empty, so a fixed fallback keeps the deviceNo parameter
                // present.
                String android_id = Settings.Secure.getString(
                        ApplicationEx.getInstance().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                paramsMap.put("deviceNo", TextUtils.isEmpty(android_id) ? "123456" : android_id);
                paramsMap.put("lang", "en");
                paramsMap.put("token", "1");
                paramsMap.put("os_ver", "11.4");
                paramsMap.put("prefer", "");
                paramsMap.put("resolution", "640x960");
                paramsMap.put("keyword", artistkeyword);
                // Starts empty so that an exception from the request leaves it empty and ends in
                // onFailed below.
                String data = "";
                try {
                    data = ApiClient.sendRequestFromOutside(paramsMap, "https://api.musicindex.example/best_match/");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (data.isEmpty()) {
                    callback.onFailed();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject bestMatch = jsonObject.getJSONObject("data").getJSONObject("best_match");
                    // When artist_name is present, playlist_id and playlist_cover must be too, or
                    // getInt/getString throw and the catch reports onFailed.
                    if (bestMatch.has("artist_name")) {
                        int artistPlaylistId = bestMatch.getInt("playlist_id");
                        String artistName = bestMatch.getString("artist_name");
                        String artistPlaylistUrl = bestMatch.getString("playlist_cover");
                        // An empty artist_name is reported the same way as no match: empty strings
                        // and id -1.
                        if (!TextUtils.isEmpty(artistName))
                            callback.onSuccess(artistName, artistPlaylistUrl, artistPlaylistId);
                        else
                            callback.onSuccess("", "", -1);
                    } else {
                        callback.onSuccess("", "", -1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed();
                }
            }
        }).start();
    }

    /**
     * Blocks on the network call, so it must run on a worker thread. Returns null on an empty
     * reply or a parse error. With no match, it returns a playlist whose only field set is id
     * "-1", so callers must check for both null and "-1".
     */
    public static OnlinePlaylist getArtistListInChildThread(final String artistkeyword) {
        OnlinePlaylist onlinePlaylist = new OnlinePlaylist();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_ver", "1.2.8");
        paramsMap.put("device", "iOS");
        String android_id = Settings.Secure.getString(
                ApplicationEx.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        paramsMap.put("deviceNo", TextUtils.isEmpty(android_id) ? "123456" : android_id);
        paramsMap.put("lang", "en");
        paramsMap.put("token", "1");
        paramsMap.put("os_ver", "11.4");
        paramsMap.put("prefer", "");
        paramsMap.put("resolution", "640x960");
        paramsMap.put("keyword", artistkeyword);
        String data = "";
        try {
            data = ApiClient.sendRequestFromOutside(paramsMap, "https://api.musicindex.example/best_match/");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (data.isEmpty()) {
            onlinePlaylist = null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject bestMatch = jsonObject.getJSONObject("data").getJSONObject("best_match");
                if (bestMatch.has("artist_name")) {
                    int artistPlaylistId = bestMatch.getInt("playlist_id");
                    String artistName = bestMatch.getString("artist_name");
                    String artistPlaylistUrl = bestMatch.getString("playlist_cover");
                    if (!TextUtils.isEmpty(artistName)) {
                        onlinePlaylist.setPlaylistName(artistName);
                        onlinePlaylist.setPlaylistUrl(artistPlaylistUrl);
                        // The int id becomes a string, e.g. 42 becomes "42".
                        onlinePlaylist.setPlaylistid(artistPlaylistId + "");
                    } else
                        onlinePlaylist.setPlaylistid("-1");

                } else {
                    onlinePlaylist.setPlaylistid("-1");
                }
            } catch (Exception e) {
                e.printStackTrace();
                onlinePlaylist = null;
            }
        }
        return onlinePlaylist;
    }


    /**
     * On a lookup with no matching artist, onSuccess receives empty strings and id -1 rather than
     * onFailed.
     */
    public interface ArtistCallback {
        void onSuccess(String playlistName, String playlistUrl, long id);

        void onFailed();
    }

    /**
     * Maps each songs_info entry to a MusicInfo tagged with the given playlistId and playlistName.
     * Callbacks run on the new thread; onFailed fires on an empty reply or when no song at all
     * could be parsed.
     */
    public static void getMusicList(final String playlistId, final String playlistName, final PlaylistCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("app_ver", "1.2.8");
                paramsMap.put("device", "iOS");
                paramsMap.put("lang", "en");
                paramsMap.put("token", "1");
                String android_id = Settings.Secure.getString(
                        ApplicationEx.getInstance().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                paramsMap.put("deviceNo", TextUtils.isEmpty(android_id) ? "123456" : android_id);
                paramsMap.put("os_ver", "11.4");
                paramsMap.put("prefer", "");
                paramsMap.put("resolution", "640x960");
                paramsMap.put("id", playlistId + "");
                String data = "";
                try {
                    data = ApiClient.sendRequestFromOutside(paramsMap, "https://api.musicindex.example/showplaylist/");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data.isEmpty()) {
                    callback.onFailed();
                    return;
                }
                // Filled inside the try, so songs parsed before a malformed entry are kept and
                // delivered.
                List<MusicInfo> pathList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = dataObject.getJSONArray("songs_info");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject songInfo = jsonArray.getJSONObject(i);
                        MusicInfo music = new MusicInfo();
                        music.setId(-1);
                        music.setTitle(songInfo.getString("song_name"));
                        music.setMusicSource(3);
                        music.setData(songInfo.getString("youtube_id"));
                        music.setType(2);

                        music.setAlbumName(music.getTitle());
                        music.setAlbumUrl("http://i.ytimg.com/vi/" + music.getData() + "/hqdefault.jpg");
                        music.setArtistName(songInfo.getString("artist_name"));
                        music.setMusicSource(4);
                        music.setPlaylistId(playlistId);
                        music.setPlaylistName(playlistName);
                        // The reply's length is scaled by 1000 before storing, e.g. 215 becomes
                        // 215000.
                        music.setDuration(songInfo.getInt("length") * 1000);
                        music.setOnlinePlaylist(true);
                        pathList.add(music);
                    }

                } catch (Exception e) {
                    // Songs parsed before the error are still returned
                }
                // A partial list counts as success; only zero parsed songs gives onFailed.
                if (pathList.size() > 0) {
                    callback.onSuccess(pathList);
                } else
                    callback.onFailed();
            }
        }).start();
    }

    public interface PlaylistCallback {
        void onSuccess(List<MusicInfo> musicList);

        void onFailed();
    }
}
