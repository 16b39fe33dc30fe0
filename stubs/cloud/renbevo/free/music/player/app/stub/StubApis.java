/*
 * Part of the stand-in for the servers the app talks to (see StubServer): the answers of each
 * host, computed from the request and the catalogue (StubCatalogue), in the JSON (or page) shape
 * that the app's parser of that request reads.
 */
package cloud.renbevo.free.music.player.app.stub;

import cloud.renbevo.free.music.player.app.network.CryptoUtils;
import cloud.renbevo.free.music.player.app.stub.StubCatalogue.Artist;
import cloud.renbevo.free.music.player.app.stub.StubCatalogue.Playlist;
import cloud.renbevo.free.music.player.app.stub.StubCatalogue.Song;
import cloud.renbevo.free.music.player.app.stub.StubServer.Request;
import cloud.renbevo.free.music.player.app.stub.StubServer.Response;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The hosts and their answers.
 */
class StubApis {
    static final String APP_SERVER = "api.example";
    static final String CONFIG_SERVER = "config-server.example";
    static final String KEYWORD_SERVER = "keywords.example";
    static final String PARAMETER_SERVER = "parameter.musicapp.example";
    static final String THEME_SERVER = "themes.example";
    static final String HOROSCOPE_SERVER = "service.example";
    static final String MUSIC_INDEX = "api.musicindex.example";
    static final String SOUNDCLOUD = "api.soundcloud.com";
    static final String SOUNDCLOUD_V2 = "api-v2.soundcloud.com";
    static final String YOUTUBE_DATA = "www.googleapis.com";
    static final String YOUTUBE = "www.youtube.com";
    static final String YOUTUBE_IMAGES = "i.ytimg.com";
    static final String LASTFM = "ws.audioscrobbler.com";
    static final String VIDEO_INDEX = "prod.mixerbox.com";
    static final String SUGGESTER = "search-mixerbox-search-suggester-v2-llbl5ctlycjcmtrggog6aev5qm.us-east-1.cloudsearch.amazonaws.com";

    /** The hosts that the code calls over https; the certificate names them. */
    static final Set<String> TLS_HOSTS = new HashSet<>(Arrays.asList(
            MUSIC_INDEX, SOUNDCLOUD_V2, YOUTUBE_DATA, YOUTUBE, YOUTUBE_IMAGES, VIDEO_INDEX, THEME_SERVER));

    /** SoundCloud client ids handed out, and those the app reported as failing. */
    private final Set<String> clientIds = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> disabledClientIds = Collections.synchronizedSet(new HashSet<String>());
    /** YouTube Data API keys handed out. */
    private final Set<String> youtubeKeys = Collections.synchronizedSet(new HashSet<String>());

    /** The answer, or null (404) for an unknown host or path. */
    Response answer(Request r) throws Exception {
        switch (r.host) {
            case APP_SERVER:
                return "/api.php".equals(r.path) ? appServer(new JSONObject(r.param("data"))) : skinFile(r.path);
            case CONFIG_SERVER:
                return "/api.php".equals(r.path) ? clientId(new JSONObject(r.param("data"))) : null;
            case KEYWORD_SERVER:
                return "/api.php".equals(r.path) ? hotKeywords(new JSONObject(r.param("data"))) : null;
            case PARAMETER_SERVER:
                return "/return.php".equals(r.path) ? serverConfig(new JSONObject(r.param("data"))) : null;
            case THEME_SERVER:
                return themes(r);
            case HOROSCOPE_SERVER:
                return "/api.php".equals(r.path) ? horoscope(new JSONObject(r.param("data"))) : null;
            case MUSIC_INDEX:
                return musicIndex(r);
            case SOUNDCLOUD:
            case SOUNDCLOUD_V2:
                return soundCloud(r);
            case YOUTUBE_DATA:
                return youtubeData(r);
            case YOUTUBE:
                return youtube(r);
            case YOUTUBE_IMAGES:
                // The thumbnail host serves hqdefault.jpg as a JPEG; in this stub, any /vi/ path
                // of a known video gets a PNG labelled image/png, whatever the file name.
                return r.path.startsWith("/vi/") && StubCatalogue.songByVideoId(r.path.split("/")[2]) != null
                        ? png(r.path.split("/")[2]) : null;
            case LASTFM:
                return lastFm(r);
            case VIDEO_INDEX:
                return videoIndex(r);
            case SUGGESTER:
                return "/2013-01-01/suggest".equals(r.path) ? suggestions(r.param("q")) : null;
            default:
                return null;
        }
    }

    // ---- the app server: one POST per action, {"status": {"code": 0}, "data": ...} ----

    private Response appServer(JSONObject request) throws Exception {
        switch (request.optString("action")) {
            case "get_music_filter_keys":
                JSONArray keys = new JSONArray();
                for (String word : StubCatalogue.FILTER_WORDS) {
                    keys.put(obj("title", word));
                }
                return ok(keys);
            case "get_spotify_playlist":
                return ok(homeSections(request.optInt("img_count", 1)));
            case "get_spotify_playlists_of_tag":
                return ok(obj("playlists", tagPlaylists(request.optString("tag"),
                        request.optInt("pg", 1), request.optInt("ps", 10))));
            case "get_recommend_playlist":
                return ok(recommendedPlaylists(request.optInt("recommend_list_count", 3), request.optInt("img_count", 3)));
            case "get_music_detail":
                return playlistDetail(request.optString("p_id"));
            case "search_manual_songs":
                JSONArray songs = new JSONArray();
                for (Song song : first(StubCatalogue.searchSongs(request.optString("search_key")), request.optInt("count", 2))) {
                    songs.put(lionTrack(song, "soundcloud"));
                }
                return ok(songs);
            case "get_notification_list":
                return ok(notificationSchedule());
            case "get_skin":
                return ok(skins(request.optInt("skin_count", 10)));
            case "get_youtube_keys":
                String key = "AIza" + md5(request.optString("aid") + ":" + youtubeKeys.size());
                youtubeKeys.add(key);
                return ok(CryptoUtils.encrypt(new JSONArray().put(obj("key", key, "type", "")).toString()));
            default:
                return null;
        }
    }

    /**
     * The online home: the newest playlists, the recently played row (which the app fills), the
     * most viewed, the playlists by mood (tag) and the styles (tags).
     */
    private JSONArray homeSections(int imgCount) throws Exception {
        JSONArray sections = new JSONArray();
        sections.put(section("New", 1, 1, 1).put("playlists",
                homePlaylists(StubCatalogue.chartPlaylists(StubCatalogue.NEWEST_FIRST), imgCount)));
        sections.put(section("Recently Played", 2, 1, 1).put("playlists", new JSONArray()));
        sections.put(section("Top", 1, 2, 1).put("playlists",
                homePlaylists(StubCatalogue.chartPlaylists(StubCatalogue.BY_VIEWS), imgCount)));
        JSONArray moods = new JSONArray();
        JSONArray styles = new JSONArray();
        for (String tag : StubCatalogue.tags()) {
            List<Playlist> tagged = playlistsOfTag(tag);
            moods.put(obj("playlist_name", styleName(tag), "data", homePlaylists(tagged, imgCount)));
            styles.put(obj("name", styleName(tag), "img", cover(tagged.get(0).songs.get(0))));
        }
        sections.put(section("Moods", 1, 1, 2).put("playlist_category", moods));
        sections.put(section("Styles", 1, 1, 3).put("style", styles));
        return sections;
    }

    private static JSONObject section(String name, int categoryType, int listType, int dataType) throws Exception {
        return obj("name", name, "category_type", categoryType, "list_type", listType, "data_type", dataType);
    }

    private static JSONArray homePlaylists(List<Playlist> playlists, int imgCount) throws Exception {
        JSONArray list = new JSONArray();
        for (Playlist playlist : playlists) {
            list.put(obj("p_id", playlist.id, "title", playlist.title, "view_count", playlist.views,
                    "update_time", playlist.updateTime, "music_source", playlist.source,
                    "music_count", String.valueOf(playlist.songs.size()), "imgs", covers(playlist, imgCount)));
        }
        return list;
    }

    /** Page pg (from 1) of ps playlists of the style (a tag, any case). */
    private static JSONArray tagPlaylists(String style, int pg, int ps) throws Exception {
        List<Playlist> tagged = playlistsOfTag(style.toLowerCase(Locale.ROOT));
        int from = Math.max(0, (pg - 1) * ps);
        return homePlaylists(tagged.subList(Math.min(from, tagged.size()), Math.min(from + ps, tagged.size())), 1);
    }

    private static List<Playlist> playlistsOfTag(String tag) {
        List<Playlist> tagged = new ArrayList<>();
        for (Playlist playlist : StubCatalogue.chartPlaylists(StubCatalogue.BY_VIEWS)) {
            if (playlist.tag.equals(tag)) {
                tagged.add(playlist);
            }
        }
        return tagged;
    }

    /** "rock" gives "Rock". */
    private static String styleName(String tag) {
        return tag.substring(0, 1).toUpperCase(Locale.ROOT) + tag.substring(1);
    }

    /** The day's recommendations: the playlists by views, starting one further each day. */
    private static JSONArray recommendedPlaylists(int count, int imgCount) throws Exception {
        List<Playlist> chart = StubCatalogue.chartPlaylists(StubCatalogue.BY_VIEWS);
        Collections.rotate(chart, -Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        JSONArray list = new JSONArray();
        for (Playlist playlist : first(chart, count)) {
            list.put(obj("p_id", playlist.id, "title", playlist.title, "view_count", playlist.views,
                    "source", playlist.source.substring(0, 1), "music_count", String.valueOf(playlist.songs.size()),
                    "imgs", covers(playlist, imgCount)));
        }
        return list;
    }

    /**
     * The songs of a playlist. Besides the catalogue's playlists, "-1" is the day's songs (from
     * SoundCloud), "-2" the most played and "-3" the newest. track_id is the SoundCloud track id
     * for a SoundCloud playlist, else the YouTube video id.
     */
    private static Response playlistDetail(String id) throws Exception {
        List<Song> songs;
        String source = "youtube";
        if ("-1".equals(id)) {
            songs = new ArrayList<>(StubCatalogue.SONGS);
            Collections.rotate(songs, -Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
            source = "soundcloud";
        } else if ("-2".equals(id)) {
            songs = new ArrayList<>(StubCatalogue.SONGS);
            Collections.sort(songs, StubCatalogue.BY_PLAYS);
        } else if ("-3".equals(id)) {
            songs = new ArrayList<>(StubCatalogue.SONGS);
            Collections.reverse(songs);
        } else {
            Playlist playlist = StubCatalogue.playlist(id);
            if (playlist == null) {
                return Response.json(obj("status", obj("code", 1, "message", "no playlist " + id)));
            }
            songs = playlist.songs;
            source = playlist.source;
        }
        JSONArray tracks = new JSONArray();
        for (Song song : first(songs, 5)) {
            tracks.put(lionTrack(song, source));
        }
        return ok(tracks);
    }

    /** A song as the app server lists it. */
    private static JSONObject lionTrack(Song song, String source) throws Exception {
        return obj("track_id", "soundcloud".equals(source) ? String.valueOf(song.trackId) : song.videoId,
                "song_name", song.title, "artist_name", song.artist.name,
                "orig_title", song.artist.name + " - " + song.title, "user_name", song.artist.name,
                "duration", song.seconds * 1000, "img", cover(song), "img_big", cover(song));
    }

    /** The recommend window's week: for each day and hour, a playlist taken in turn. */
    private static JSONArray notificationSchedule() throws Exception {
        List<Playlist> chart = StubCatalogue.chartPlaylists(StubCatalogue.BY_VIEWS);
        JSONArray schedule = new JSONArray();
        for (int weekDay = Calendar.SUNDAY; weekDay <= Calendar.SATURDAY; weekDay++) {
            for (int hour = 0; hour < 24; hour++) {
                Playlist playlist = chart.get((weekDay * 24 + hour) % chart.size());
                schedule.put(obj("id", playlist.id, "imgUrl", cover(playlist.songs.get(0)),
                        "playlistTitle", playlist.title, "description", playlist.songs.size() + " songs of "
                                + styleName(playlist.tag), "hour", hour, "weekDay", weekDay));
            }
        }
        return schedule;
    }

    // ---- the skins: the packages the build makes from src/main/skins (see pom.xml) ----

    /** Where the build writes the skin packages; the tests and the start run in the project folder. */
    private static final File SKINS = new File("target/skin-assets/skins");

    /** Up to count skins, one for each package in name order (ids from 1), each with a cover. */
    private static JSONArray skins(int count) throws Exception {
        String[] files = SKINS.list();
        Arrays.sort(files);
        JSONArray skins = new JSONArray();
        for (int i = 0; i < Math.min(count, files.length); i++) {
            String name = files[i].replace(".skin", "");
            String id = String.valueOf(i + 1);
            String base = "http://" + APP_SERVER + "/skins/" + name;
            skins.put(obj("id", id, "type", 1, "name", styleName(name), "size", new File(SKINS, files[i]).length(),
                    "description", "The " + styleName(name) + " skin", "skin_url", base + ".skin",
                    "cover_url", base + ".png", "skin_id", id, "skin_version", "1", "sort_number", id));
        }
        return skins;
    }

    /** A skin package, or its cover picture, under /skins/; null (404) for any other path. */
    private static Response skinFile(String path) throws Exception {
        String name = path.replaceAll("^/skins/|\\.(skin|png)$", "");
        File file = new File(SKINS, name + ".skin");
        if (!path.startsWith("/skins/") || name.contains("/") || !file.isFile()) {
            return null;
        }
        return path.endsWith(".png") ? png(path)
                : new Response(200, "OK", "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    // ---- config, client id and keyword servers ----

    /** A new SoundCloud client id; disable_client_id also stops the reported one. */
    private Response clientId(JSONObject request) throws Exception {
        String action = request.optString("action");
        if ("disable_client_id".equals(action)) {
            disabledClientIds.add(request.optString("client_id"));
        } else if (!"get_client_id".equals(action)) {
            return null;
        }
        String id = md5(request.optString("aid") + ":" + clientIds.size());
        clientIds.add(id);
        return ok(obj("client_id", id));
    }

    /** The size most played songs. */
    private static Response hotKeywords(JSONObject request) throws Exception {
        if (!"get_hot_songs".equals(request.optString("action"))) {
            return null;
        }
        List<Song> songs = new ArrayList<>(StubCatalogue.SONGS);
        Collections.sort(songs, StubCatalogue.BY_PLAYS);
        JSONArray keywords = new JSONArray();
        for (Song song : first(songs, request.optInt("size", 10))) {
            keywords.put(obj("name", song.title, "type", 0));
        }
        return ok(keywords);
    }

    /**
     * The encrypted server config: it switches on the jobs whose servers this stand-in answers
     * (SoundCloud download at once, YouTube search, the app server's song search, the artist
     * search and the artist list, Last.fm names, the YouTube import button, the recommend window)
     * and the app's own jobs (easy swipe, each popup of com.lantavan.tools), and leaves every
     * other setting, limits and gaps among them, to the app's defaults.
     */
    private static Response serverConfig(JSONObject request) throws Exception {
        if (!"get_config".equals(request.optString("action"))) {
            return null;
        }
        JSONObject popups = new JSONObject();
        for (String tag : new String[]{"CHG_STU", "BTY_RM", "BTY_SV", "DNK_RMD", "AT_BST", "NK_MV", "HR_LUK",
                "WF_SC", "AT_CN", "ED_CL"}) {
            popups.put(tag, 1);
        }
        JSONObject config = obj("music_config", obj("enable_scdl", 1, "scdl_limit", 0),
                "search_ytb_enable", 1, "enable_custom_search", 1, "enable_artist_search", 1,
                "enable_sc_plist", 1, "enable_lastmf_info", 1, "artist_test_enable", 1, "impytb_enable", 1,
                "rwm_enable", 1, "sld_enable", 1, "ex_enable", popups);
        return Response.json(obj("status", obj("code", 0, "millisecond", System.currentTimeMillis()),
                "data", CryptoUtils.encrypt(config.toString())));
    }

    // ---- the horoscope server ----

    /**
     * The sign's horoscope for the day date_string (yyyyMMdd) plus offset days: its style of
     * music and lucky number are drawn from the sign and the day.
     */
    private static Response horoscope(JSONObject request) throws Exception {
        if (!"get_horoscope_data".equals(request.optString("action"))) {
            return null;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(request.optString("date_string")));
        day.add(Calendar.DAY_OF_YEAR, request.optInt("offset"));
        String date = String.format(Locale.US, "%tF", day);
        String sign = request.optString("name");
        int draw = (sign + date).hashCode() & 0x7fffffff;
        List<String> styles = StubCatalogue.tags();
        return ok(obj("content", sign + ", " + request.optString("date_type") + " for " + date + ": a good day for "
                + styles.get(draw % styles.size()) + " music. Lucky number " + (draw % 9 + 1) + "."));
    }

    // ---- the online themes: one per style, a video file and its preview ----

    private static Response themes(Request r) throws Exception {
        if ("/api.php".equals(r.path)) {
            JSONArray themes = new JSONArray();
            for (String tag : StubCatalogue.tags()) {
                String base = "https://" + THEME_SERVER + "/files/theme-" + tag;
                themes.put(obj("id", "theme-" + tag, "url", base + ".mp4", "img_v", base + ".jpg"));
            }
            return Response.json(obj("themes", themes));
        }
        String tag = r.path.replaceAll("^/files/theme-|\\.(mp4|jpg)$", "");
        if (!r.path.startsWith("/files/theme-") || !StubCatalogue.tags().contains(tag)) {
            return null;
        }
        if (r.path.endsWith(".jpg")) {
            return png(r.path);
        }
        // An MP4 file with only its type box: the stand-in makes no video.
        byte[] mp4 = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};
        return new Response(200, "OK", "video/mp4", mp4);
    }

    // ---- the music index: best artist match and its playlist ----

    private static Response musicIndex(Request r) throws Exception {
        if ("/best_match/".equals(r.path)) {
            List<Artist> artists = StubCatalogue.searchArtists(r.param("keyword"));
            JSONObject match = new JSONObject();
            if (!artists.isEmpty()) {
                Artist artist = artists.get(0);
                match = obj("artist_name", artist.name, "playlist_id", Integer.parseInt(artist.playlist.id),
                        "playlist_cover", artistPicture(artist, "300x300"));
            }
            return Response.json(obj("data", obj("best_match", match)));
        }
        if ("/showplaylist/".equals(r.path)) {
            Playlist playlist = StubCatalogue.playlist(r.param("id"));
            JSONArray songs = new JSONArray();
            for (Song song : playlist == null ? Collections.<Song>emptyList() : playlist.songs) {
                songs.put(obj("song_name", song.title, "youtube_id", song.videoId,
                        "artist_name", song.artist.name, "length", song.seconds));
            }
            return Response.json(obj("data", obj("songs_info", songs)));
        }
        return null;
    }

    // ---- SoundCloud: tracks, playlists, streams and artwork ----

    private Response soundCloud(Request r) throws Exception {
        if (r.path.startsWith("/media/") || r.path.startsWith("/images/")) {
            Song song = StubCatalogue.songByTrackId(r.path.replaceAll("^/(media|images)/|[-.].*$", ""));
            if (song == null) {
                return null;
            }
            return r.path.startsWith("/media/") ? new Response(200, "OK", "audio/wav", StubCatalogue.wav(song))
                    : png(String.valueOf(song.trackId));
        }
        String clientId = r.param("client_id");
        if (!clientIds.contains(clientId) || disabledClientIds.contains(clientId)) {
            return Response.text(401, "Unauthorized", "application/json", "{\"errors\":[{\"error_message\":\"401 - Unauthorized\"}]}");
        }
        int limit = parseInt(r.param("limit"), 20);
        int offset = parseInt(r.param("offset"), 0);
        if ("/tracks".equals(r.path) && SOUNDCLOUD.equals(r.host)) {
            List<Song> found = StubCatalogue.searchSongs(r.param("q"));
            JSONArray collection = new JSONArray();
            for (Song song : page(found, offset, limit)) {
                collection.put(track(song));
            }
            return Response.json(obj("collection", collection, "next_href", offset + limit < found.size()
                    ? "http://" + SOUNDCLOUD + "/tracks?q=" + encode(r.param("q")) + "&offset=" + (offset + limit)
                    + "&limit=" + limit : JSONObject.NULL));
        }
        if ("/search/playlists".equals(r.path) && SOUNDCLOUD_V2.equals(r.host)) {
            List<Playlist> found = new ArrayList<>();
            for (Playlist playlist : StubCatalogue.searchPlaylists(r.param("q"))) {
                if ("soundcloud".equals(playlist.source)) {
                    found.add(playlist);
                }
            }
            JSONArray collection = new JSONArray();
            for (Playlist playlist : page(found, offset, limit)) {
                JSONArray tracks = new JSONArray();
                for (Song song : playlist.songs) {
                    tracks.put(track(song));
                }
                collection.put(obj("id", playlist.id, "title", playlist.title, "likes_count", playlist.views,
                        "artwork_url", JSONObject.NULL, "track_count", playlist.songs.size(), "tracks", tracks));
            }
            return Response.json(obj("collection", collection, "total_results", found.size(),
                    "next_href", offset + limit < found.size() ? "https://" + SOUNDCLOUD_V2 + "/search/playlists?q="
                            + encode(r.param("q")) + "&offset=" + (offset + limit) + "&limit=" + limit : JSONObject.NULL));
        }
        String[] parts = r.path.split("/");
        if (parts.length == 4 && "tracks".equals(parts[1]) && "stream".equals(parts[3]) && SOUNDCLOUD.equals(r.host)) {
            Song song = StubCatalogue.songByTrackId(parts[2]);
            if (song == null) {
                return null;
            }
            // The stream answers 302 with the file's address in the body (no Location header).
            return Response.text(302, "Found", "application/json", obj("status", "302 - Found",
                    "location", "http://" + SOUNDCLOUD + "/media/" + song.trackId + ".wav").toString());
        }
        if (parts.length == 4 && "playlists".equals(parts[1]) && "tracks".equals(parts[3]) && SOUNDCLOUD.equals(r.host)) {
            Playlist playlist = StubCatalogue.playlist(parts[2]);
            if (playlist == null) {
                return null;
            }
            JSONArray tracks = new JSONArray();
            for (Song song : page(playlist.songs, offset, limit)) {
                tracks.put(track(song));
            }
            return Response.json(tracks);
        }
        return null;
    }

    private static JSONObject track(Song song) throws Exception {
        return obj("kind", "track", "id", song.trackId, "title", song.title, "duration", song.seconds * 1000,
                "genre", song.tag, "artwork_url", "http://" + SOUNDCLOUD + "/images/" + song.trackId + "-large.png",
                "user", obj("username", song.artist.name, "avatar_url", artistPicture(song.artist, "64s")));
    }

    // ---- YouTube: Data API search and playlist items, watch pages, streams, thumbnails ----

    private Response youtubeData(Request r) throws Exception {
        if (!youtubeKeys.contains(r.param("key"))) {
            return Response.text(400, "Bad Request", "application/json", obj("error", obj("code", 400,
                    "message", "API key not valid. Please pass a valid API key.")).toString());
        }
        int max = parseInt(r.param("maxResults"), 5);
        // Here pageToken is just "p" followed by an offset (p5, p10), while the YouTube Data API
        // hands out opaque tokens. A missing token, or one in the real format, fails the number
        // parse and falls back to offset 0.
        int offset = parseInt(r.param("pageToken").replaceFirst("^p", ""), 0);
        JSONArray items = new JSONArray();
        JSONObject answer;
        if ("/youtube/v3/search".equals(r.path) && "playlist".equals(r.param("type"))) {
            List<Playlist> found = new ArrayList<>();
            for (Playlist playlist : StubCatalogue.searchPlaylists(r.param("q"), true)) {
                if ("youtube".equals(playlist.source)) {
                    found.add(playlist);
                }
            }
            for (Playlist playlist : page(found, offset, max)) {
                String cover = cover(playlist.songs.get(0));
                items.put(obj("kind", "youtube#searchResult", "id", obj("kind", "youtube#playlist", "playlistId", playlist.id),
                        "snippet", obj("title", playlist.title, "channelTitle", playlist.songs.get(0).artist.name,
                                "thumbnails", obj("default", obj("url", cover), "medium", obj("url", cover)))));
            }
            answer = listAnswer(items, found.size(), offset, max);
        } else if ("/youtube/v3/search".equals(r.path)) {
            List<Song> found = StubCatalogue.searchSongs(r.param("q"), true);
            for (Song song : page(found, offset, max)) {
                items.put(obj("id", obj("kind", "youtube#video", "videoId", song.videoId),
                        "snippet", obj("title", song.artist.name + " - " + song.title, "channelTitle", song.artist.name)));
            }
            answer = listAnswer(items, found.size(), offset, max);
            // The search index never runs dry: a page with results always offers the next one.
            if (items.length() > 0) {
                answer.put("nextPageToken", "p" + (offset + max));
            }
        } else if ("/youtube/v3/playlistItems".equals(r.path)) {
            Playlist playlist = StubCatalogue.playlist(r.param("playlistId"));
            if (playlist == null) {
                return Response.text(404, "Not Found", "application/json", obj("error", obj("code", 404,
                        "message", "The playlist identified with the request's playlistId parameter cannot be found.",
                        "errors", new JSONArray().put(obj("reason", "playlistNotFound")))).toString());
            }
            for (Song song : page(playlist.songs, offset, max)) {
                items.put(obj("kind", "youtube#playlistItem", "id", playlist.id + "." + song.videoId,
                        "snippet", obj("title", song.title, "channelTitle", song.artist.name, "playlistId", playlist.id,
                                "position", playlist.songs.indexOf(song),
                                "resourceId", obj("kind", "youtube#video", "videoId", song.videoId))));
            }
            answer = listAnswer(items, playlist.songs.size(), offset, max);
        } else {
            return null;
        }
        return Response.json(answer);
    }

    /** items with pageInfo, and nextPageToken while more results follow. */
    private static JSONObject listAnswer(JSONArray items, int total, int offset, int max) throws Exception {
        JSONObject answer = obj("items", items, "pageInfo", obj("totalResults", total, "resultsPerPage", max));
        if (offset + max < total) {
            answer.put("nextPageToken", "p" + (offset + max));
        }
        return answer;
    }

    /**
     * A watch page lists the video's stream in url_encoded_fmt_stream_map; the stream address
     * expires after six hours and then answers 403.
     */
    private static Response youtube(Request r) throws Exception {
        Song song = StubCatalogue.songByVideoId(r.param(r.path.equals("/watch") ? "v" : "id"));
        if (song == null) {
            return null;
        }
        if ("/watch".equals(r.path)) {
            long expire = System.currentTimeMillis() / 1000 + 6 * 3600;
            String stream = "https://" + YOUTUBE + "/videoplayback?id=" + song.videoId + "&itag=18&expire=" + expire;
            String map = "url=" + encode(stream) + "\\u0026itag=18\\u0026type=" + encode("video/mp4; codecs=\"avc1, mp4a\"")
                    + ",url=" + encode(stream.replace("itag=18", "itag=140")) + "\\u0026itag=140\\u0026type=" + encode("audio/mp4");
            String page = "<!DOCTYPE html><html><head><title>" + song.title + " - YouTube</title></head><body>\n"
                    + "<script>var ytplayer = {\"args\":{\"video_id\":\"" + song.videoId + "\",\"title\":\"" + song.title
                    + "\",\"url_encoded_fmt_stream_map\":\"" + map + "\"}};</script>\n</body></html>\n";
            return Response.text(200, "OK", "text/html; charset=utf-8", page);
        }
        if ("/videoplayback".equals(r.path)) {
            if (parseInt(r.param("expire"), 0) * 1000L < System.currentTimeMillis()) {
                return Response.text(403, "Forbidden", "text/plain", "expired");
            }
            // YouTube's videoplayback serves the format named by itag (MP4 video for 18, MP4 audio
            // for 140); here both give the same WAV, and only expire is checked.
            return new Response(200, "OK", "audio/wav", StubCatalogue.wav(song));
        }
        return null;
    }

    // ---- Last.fm: artist pictures, track search and top tags ----

    private static Response lastFm(Request r) throws Exception {
        if (r.path.startsWith("/i/u/")) {
            return png(r.path.substring(r.path.lastIndexOf('/')));
        }
        if (!"/2.0/".equals(r.path)) {
            return null;
        }
        List<Artist> artists = StubCatalogue.searchArtists(r.param("artist"));
        Artist artist = artists.isEmpty() ? null : artists.get(0);
        switch (r.param("method")) {
            case "artist.getinfo":
                if (artist == null) {
                    return lastFmError(6, "The artist you supplied could not be found");
                }
                JSONArray images = new JSONArray();
                for (String size : new String[]{"34s", "64s", "174s", "300x300", "300x300"}) {
                    // Last.fm labels its image sizes small, medium, large, extralarge and mega;
                    // this stub puts the path size (34s, 300x300) in "size" instead. Its
                    // artist.getinfo also carries only the name and images, with no bio, stats or
                    // similar artists.
                    images.put(obj("#text", artistPicture(artist, size), "size", size));
                }
                return Response.json(obj("artist", obj("name", artist.name, "image", images)));
            case "track.search":
                JSONArray tracks = new JSONArray();
                for (Song song : StubCatalogue.searchSongs(r.param("track"))) {
                    tracks.put(obj("name", song.title, "artist", song.artist.name, "listeners", String.valueOf(song.plays),
                            "image", new JSONArray().put(obj("#text", artistPicture(song.artist, "34s"), "size", "small"))));
                }
                return Response.json(obj("results", obj("trackmatches", obj("track", tracks))));
            case "artist.gettoptags":
                if (artist == null) {
                    return lastFmError(6, "The artist you supplied could not be found");
                }
                List<Song> songs = new ArrayList<>();
                for (Song song : StubCatalogue.SONGS) {
                    if (song.artist == artist) {
                        songs.add(song);
                    }
                }
                return Response.json(obj("toptags", obj("tag", topTags(songs))));
            case "track.gettoptags":
                List<Song> matching = new ArrayList<>();
                for (Song song : StubCatalogue.searchSongs(r.param("track"))) {
                    if (song.artist == artist) {
                        matching.add(song);
                    }
                }
                if (matching.isEmpty()) {
                    return lastFmError(6, "Track not found");
                }
                return Response.json(obj("toptags", obj("tag", topTags(matching.subList(0, 1)))));
            default:
                return lastFmError(3, "Invalid Method - No method with that name in this package");
        }
    }

    /** The songs' tags with their share of the plays, 100 for the biggest. */
    private static JSONArray topTags(List<Song> songs) throws Exception {
        List<String> tags = new ArrayList<>();
        List<Integer> plays = new ArrayList<>();
        for (Song song : songs) {
            for (String tag : new String[]{song.tag, song.artist.tag}) {
                int index = tags.indexOf(tag);
                if (index < 0) {
                    tags.add(tag);
                    plays.add(song.plays);
                } else {
                    plays.set(index, plays.get(index) + song.plays);
                }
            }
        }
        int most = Collections.max(plays);
        JSONArray list = new JSONArray();
        for (int i = 0; i < tags.size(); i++) {
            list.put(obj("name", tags.get(i), "count", plays.get(i) * 100 / most));
        }
        return list;
    }

    private static Response lastFmError(int code, String message) throws Exception {
        return Response.text(404, "Not Found", "application/json", obj("error", code, "message", message).toString());
    }

    // ---- the video index: artist pages, playlists, searches, popular terms, suggestions ----

    private static Response videoIndex(Request r) throws Exception {
        if (!r.path.startsWith("/api/2/")) {
            return null;
        }
        switch (r.path.substring(r.path.lastIndexOf('/') + 1)) {
            case "getVector":
                return vector(r);
            case "searchVideo":
                return Response.json(obj("searchVideo", obj("items", searchVideo(r.param("q"),
                        parseInt(r.param("skip"), 0), parseInt(r.param("limit"), 25), !r.param("category").isEmpty()))));
            case "getPopularSearchedTerms":
                JSONArray terms = new JSONArray();
                List<Song> songs = new ArrayList<>(StubCatalogue.SONGS);
                Collections.sort(songs, StubCatalogue.BY_PLAYS);
                for (Song song : first(songs, 8)) {
                    terms.put(obj("text", song.title));
                }
                return Response.json(obj("getPopularSearchedTerms", obj("items", terms)));
            default:
                return null;
        }
    }

    /** An artist page (type dj) or a playlist's songs (type playlist, reverse=true for newest first). */
    private static Response vector(Request r) throws Exception {
        String id = r.param("vectorId");
        if ("dj".equals(r.param("type"))) {
            Artist artist = StubCatalogue.artistByVectorId(id);
            return artist == null ? null : Response.json(obj("getVector", artistPage(artist)));
        }
        Playlist playlist = StubCatalogue.playlist(id);
        if (playlist == null) {
            return null;
        }
        List<Song> songs = new ArrayList<>(playlist.songs);
        if ("true".equals(r.param("reverse"))) {
            Collections.reverse(songs);
        }
        JSONArray items = new JSONArray();
        for (Song song : songs) {
            items.put(music(song));
        }
        return Response.json(obj("getVector", obj("id", playlist.id, "name", playlist.title, "items", items)));
    }

    /** Its playlists, its songs, the link to its top tracks and the artists of its styles. */
    private static JSONObject artistPage(Artist artist) throws Exception {
        JSONArray items = new JSONArray();
        items.put(obj("type", "divider", "title", "Playlists"));
        for (Playlist playlist : StubCatalogue.PLAYLISTS) {
            boolean hasArtist = false;
            for (Song song : playlist.songs) {
                hasArtist |= song.artist == artist;
            }
            if (hasArtist) {
                items.put(playlistItem(playlist).put("type", "playlist").put("size", playlist.songs.size()));
            }
        }
        items.put(obj("type", "divider", "title", "Songs"));
        for (Song song : artist.playlist.songs) {
            items.put(obj("type", "music", "tt", song.title, "f", song.videoId,
                    "tmStr", String.format(Locale.US, "%d:%02d", song.seconds / 60, song.seconds % 60)));
        }
        items.put(obj("type", "general", "views", obj("footer", obj("links",
                new JSONArray().put(obj("title", "More songs of " + artist.name))))));
        JSONArray similar = new JSONArray();
        for (Artist other : StubCatalogue.ARTISTS) {
            if (other != artist) {
                similar.put(obj("title", other.name, "thumbnail", artistPicture(other, "174s"), "ref", other.vectorId));
            }
        }
        items.put(obj("type", "carousel", "title", "Similar artists", "items", similar));
        String picture = artistPicture(artist, "300x300");
        return obj("id", artist.vectorId, "_id", artist.vectorId, "userId", artist.vectorId, "name", artist.name,
                "artistName", artist.name, "imageUrl", picture, "items", items);
    }

    /**
     * A search: on the first page of a plain search the carousels of matching artists and
     * playlists, then from skip on at most limit matching songs; a category search (an artist's
     * top tracks) has songs only.
     */
    private static JSONArray searchVideo(String query, int skip, int limit, boolean songsOnly) throws Exception {
        JSONArray items = new JSONArray();
        if (skip == 0 && !songsOnly) {
            JSONArray artists = new JSONArray();
            for (Artist artist : StubCatalogue.searchArtists(query)) {
                artists.put(obj("type", "dj", "ref", artist.vectorId, "title", artist.name,
                        "thumbnail", artistPicture(artist, "174s"), "thumbnailHQ", artistPicture(artist, "300x300"),
                        "subText", artist.playlist.songs.size() + " songs"));
            }
            JSONArray playlists = new JSONArray();
            for (Playlist playlist : StubCatalogue.searchPlaylists(query)) {
                playlists.put(playlistItem(playlist).put("type", "playlist").put("isAlbum", false)
                        .put("owner", playlist.songs.get(0).artist.name));
            }
            items.put(obj("type", "carousel", "title", "Artists", "items", artists));
            items.put(obj("type", "carousel", "title", "Playlists", "items", playlists));
        }
        for (Song song : page(StubCatalogue.searchSongs(query), skip, limit)) {
            items.put(music(song).put("type", "music"));
        }
        return items;
    }

    private static JSONObject playlistItem(Playlist playlist) throws Exception {
        return obj("ref", playlist.id, "title", playlist.title, "thumbnail", cover(playlist.songs.get(0)),
                "thumbnailHQ", cover(playlist.songs.get(0)));
    }

    private static JSONObject music(Song song) throws Exception {
        return obj("tt", song.artist.name + " - " + song.title, "f", song.videoId, "tm", song.seconds);
    }

    /** Song titles and artist names that contain the typed text, at most ten. */
    private static Response suggestions(String query) throws Exception {
        List<String> texts = new ArrayList<>();
        for (Artist artist : StubCatalogue.ARTISTS) {
            texts.add(artist.name);
        }
        for (Song song : StubCatalogue.SONGS) {
            texts.add(song.title);
        }
        JSONArray suggestions = new JSONArray();
        String typed = query.trim().toLowerCase(Locale.ROOT);
        for (String text : texts) {
            if (!typed.isEmpty() && text.toLowerCase(Locale.ROOT).contains(typed) && suggestions.length() < 10) {
                suggestions.put(obj("suggestion", text, "score", 0, "id", StubCatalogue.slug(text)));
            }
        }
        return Response.json(obj("suggest", obj("query", query, "found", suggestions.length(), "suggestions", suggestions)));
    }

    // ---- helpers ----

    private static String cover(Song song) {
        return "http://" + YOUTUBE_IMAGES + "/vi/" + song.videoId + "/hqdefault.jpg";
    }

    /** count covers of the playlist's first songs, big and small. */
    private static JSONArray covers(Playlist playlist, int count) throws Exception {
        JSONArray covers = new JSONArray();
        for (Song song : first(playlist.songs, Math.max(1, count))) {
            covers.put(obj("img_big", cover(song), "img_small", cover(song).replace("hqdefault", "default")));
        }
        return covers;
    }

    /** The artist's picture at a Last.fm size (34s, 64s, 174s, 300x300). */
    private static String artistPicture(Artist artist, String size) {
        return "http://" + LASTFM + "/i/u/" + size + "/" + StubCatalogue.slug(artist.name) + ".png";
    }

    private static Response png(String key) throws Exception {
        return new Response(200, "OK", "image/png", StubCatalogue.png(key));
    }

    private static Response ok(Object data) throws Exception {
        return Response.json(obj("status", obj("code", 0, "message", "ok"), "data", data));
    }

    /** A JSON object of name, value pairs. */
    private static JSONObject obj(Object... pairs) throws Exception {
        JSONObject object = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.put((String) pairs[i], pairs[i + 1]);
        }
        return object;
    }

    private static <T> List<T> first(List<T> list, int count) {
        return page(list, 0, count);
    }

    private static <T> List<T> page(List<T> list, int offset, int count) {
        int from = Math.min(Math.max(0, offset), list.size());
        return list.subList(from, Math.min(list.size(), from + Math.max(0, count)));
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String encode(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
