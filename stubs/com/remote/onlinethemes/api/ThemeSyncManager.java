/*
 * Stand-in for the makers' online-theme SDK class com.remote.onlinethemes.api.ThemeSyncManager,
 * which is not served. It fetches the online theme list over HTTP with okhttp (served) from the
 * URL given to init, and keeps the answer for the given cache time.
 *
 * Request: GET <url>?lang=<language>&channel=<channel>&sub_channel=<sub channel>
 * Answer (JSON):
 *   {"themes": [{"id": "t1", "url": "https://host/t1.mp4", "img_v": "https://host/t1.jpg"}, ...]}
 * where "url" is the theme's video file and "img_v" its preview image. Entries without an id
 * or url are skipped.
 */
package com.remote.onlinethemes.api;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.remote.onlinethemes.callback.ThemeSyncCallback;
import com.remote.onlinethemes.theme.OnlineTheme;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads the online theme list.
 */
public class ThemeSyncManager {
    private static final String TAG = "ThemeSyncManager";
    private static final String PREFS = "online_themes";
    private static final String KEY_JSON = "json";
    private static final String KEY_TIME = "time";
    private static final String KEY_REQUEST = "request";

    private static ThemeSyncManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private SharedPreferences prefs;
    private HttpUrl requestUrl;
    private long cacheDuration;
    private boolean debug;

    private ThemeSyncManager() {
    }

    public static synchronized ThemeSyncManager getInstance() {
        if (instance == null) {
            instance = new ThemeSyncManager();
        }
        return instance;
    }

    /**
     * Sets where and for whom the list is fetched, and how long (ms) a fetched list is used
     * before it is fetched again. With debug on, the fetches are logged.
     */
    public void init(Application application, String language, String channel, String subChannel,
                     String url, long cacheDuration, boolean debug) {
        prefs = application.getSharedPreferences(PREFS, Application.MODE_PRIVATE);
        HttpUrl base = HttpUrl.parse(url);
        requestUrl = base == null ? null : base.newBuilder()
                .addQueryParameter("lang", language)
                .addQueryParameter("channel", channel)
                .addQueryParameter("sub_channel", subChannel)
                .build();
        this.cacheDuration = cacheDuration;
        this.debug = debug;
    }

    /**
     * Gives the list on the main thread: the kept answer while it is younger than the cache time
     * and was fetched for the same request, else a fresh one. A failed fetch or an answer that
     * can't be read calls onLoadThemesFail.
     */
    public void getAllThemes(final ThemeSyncCallback callback) {
        if (requestUrl == null) {
            deliver(callback, null);
            return;
        }
        final String request = requestUrl.toString();
        if (request.equals(prefs.getString(KEY_REQUEST, null))
                && System.currentTimeMillis() - prefs.getLong(KEY_TIME, 0) < cacheDuration) {
            deliver(callback, parse(prefs.getString(KEY_JSON, null)));
            return;
        }
        if (debug) {
            Log.d(TAG, "fetch " + request);
        }
        client.newCall(new Request.Builder().url(requestUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (debug) {
                    Log.d(TAG, "fetch failed", e);
                }
                deliver(callback, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    ResponseBody body = response.body();
                    String json = response.isSuccessful() && body != null ? body.string() : null;
                    List<OnlineTheme> themes = parse(json);
                    if (themes != null) {
                        prefs.edit()
                                .putString(KEY_JSON, json)
                                .putString(KEY_REQUEST, request)
                                .putLong(KEY_TIME, System.currentTimeMillis())
                                .apply();
                    }
                    deliver(callback, themes);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final ThemeSyncCallback callback, final List<OnlineTheme> themes) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (themes == null) {
                    callback.onLoadThemesFail();
                } else {
                    callback.onLoadThemes(themes);
                }
            }
        });
    }

    /** The themes of an answer (see the file note), or null when it can't be read. */
    private static List<OnlineTheme> parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONArray array = new JSONObject(json).getJSONArray("themes");
            List<OnlineTheme> themes = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                OnlineTheme theme = new OnlineTheme();
                theme.id = item.optString("id", null);
                theme.url = item.optString("url", null);
                theme.img_v = item.optString("img_v", null);
                if (theme.id != null && theme.url != null) {
                    themes.add(theme);
                }
            }
            return themes;
        } catch (JSONException e) {
            return null;
        }
    }
}
