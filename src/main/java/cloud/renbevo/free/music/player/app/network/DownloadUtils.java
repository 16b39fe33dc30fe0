/*
 * Turns a music item's source URL into a usable download address and downloads tracks and theme
 * skins. getRealUrl routes by a numeric source code, either to the YouTube resolver or to a
 * redirect lookup over HTTP. Each route runs on a fresh background pool and reports through
 * UrlCallback.onBack(realUrl, srcUrl). In that callback, null, "" or "track_deleted_error" all
 * mean no usable URL. downloadMusic records the track and posts a ProgressState at once. It
 * enqueues a DownloadManager request only when the callback reports success. downloadTheme fetches
 * a skin file with OkHttp and reports through ThemeDownloadCallback.
 */
package cloud.renbevo.free.music.player.app.network;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.config.ClientIdManager;
import cloud.renbevo.free.music.player.app.event.ProgressState;
import cloud.renbevo.free.music.player.app.greendao.entity.ThemeEntity;
import cloud.renbevo.free.music.player.app.greendao.entity.YouTubeUrl;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.skin.SkinFiles;
import cloud.renbevo.free.music.player.app.storage.DownloadMusicHelper;
import cloud.renbevo.free.music.player.app.storage.YouTubeUrlStore;
import cloud.renbevo.free.music.player.app.youtube.YoutubeUrlResolver;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DownloadUtils {
    /**
     * Uses the same relative folder that downloadMusic passes to DownloadManager, so paths built
     * from this root point at the files DownloadManager writes.
     */
    public static String getDownloadFolderPathRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/MusicZone" + "/download";
    }

    /**
     * Returns at once; the callback fires later on a worker thread. Source codes 3, 4, 6, 8 and 9
     * go to the YouTube resolver, and every other code goes to the redirect lookup.
     */
    public static void getRealUrl(int musicSource, final String srcUrl, final UrlCallback callback) {
        switch (musicSource) {
            case 3:
            case 4:
            case 6:
            case 8:
            case 9:
                //油管音乐源
                DownloadUtils.fetchYoutubeUrl(srcUrl, callback);
                break;
            default:
                fetchSoundcloudUrl(srcUrl, callback);
        }
    }

    /**
     * Each call creates a new cached pool for this one task. Except on 429, the body is read before
     * the status is checked, so a status that makes getInputStream throw ends in the catch block.
     */
    private static void fetchSoundcloudUrl(final String url, UrlCallback callback) {
        Executors.newCachedThreadPool()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection urlConnection = null;
                        InputStream in = null;
                        try {
                            FlurryAgent.logEvent("Download-\u5f00\u59cb\u83b7\u53d6\u4e0b\u8f7d\u5730\u5740");
                            java.net.URL soundCloudUrl = new java.net.URL(url);
                            urlConnection = (HttpURLConnection) soundCloudUrl.openConnection();
                            // Redirects are not followed, so a 302 reaches the code below and is
                            // not replaced by the target's response.
                            urlConnection.setInstanceFollowRedirects(false);
                            urlConnection.setConnectTimeout(5000);
                            urlConnection.connect();

                            if (callback != null) {
                                String location = null;
                                JSONObject jObject = null;

                                if (urlConnection.getResponseCode() != 429) {
                                    in = urlConnection.getInputStream();
                                    location = readStream(in);
                                }

                                // On a 302, the body read above is parsed as JSON, and its
                                // "location" field is the URL passed to the callback. A body that
                                // is not JSON throws, and the catch reports null.
                                if (urlConnection.getResponseCode() == 302) {
                                    jObject = new JSONObject(location);
                                    location = jObject.getString("location");
                                    callback.onBack(location, url);
                                    FlurryAgent.logEvent("Download-\u83b7\u53d6\u4e0b\u8f7d\u5730\u5740\u6210\u529f");
                                } else {

                                    Map<String, String> params = new HashMap<>();

                                    // limit error
                                    if (urlConnection.getResponseCode() == 429 &&
                                            urlConnection.getResponseMessage().contains("limit")) {
                                        params.put("soundcloud error", "musiclink limited");

                                        //send error clientId
                                        String[] urlSplit = url.split("client_id=");
                                        // Reports the client id only when "client_id=" occurs
                                        // exactly once with text after it. For
                                        // "…/stream?client_id=abc" the id is "abc". Any parameters
                                        // after it stay attached, for example "abc&x=1".
                                        if (urlSplit.length == 2) {
                                            String clientId = urlSplit[1];
                                            ClientIdManager.getInstance().sendErrorClientIdToServerAndGetNew(ApplicationEx.getInstance(), clientId, 2);
                                        }
                                    } else {
                                        params.put("soundcloud error", "other error");
                                    }


                                    FlurryAgent.logEvent("Download-get musiclink error", params);

                                    // other error
                                    callback.onBack(null, url);
                                }
                            }
                            urlConnection.disconnect();

                        } catch (Exception e) {
                            // HttpURLConnection throws FileNotFoundException for statuses such as
                            // 404, and that case is reported as "track_deleted_error". Every other
                            // exception is reported as null. With a null callback, failures are
                            // dropped silently.
                            if (callback != null) {
                                String errorStr = null;
                                if (e instanceof FileNotFoundException) {

                                    Map<String, String> params = new HashMap<>();
                                    params.put("soundcloud error", "other error");
                                    FlurryAgent.logEvent("Download-get musiclink error", params);

                                    errorStr = "track_deleted_error";
                                    Logger.debug("qwer", "track not found");
                                }
                                callback.onBack(errorStr, url);
                            }
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException ignored) {
                                }
                            }
                            if (urlConnection != null) {
                                urlConnection.disconnect();
                            }
                        }
                    }
                });
    }

    /**
     * Reads the stream to its end in 4096-byte chunks. Each chunk is decoded with the platform
     * default charset, and the whole body is returned as a single string.
     */
    private static String readStream(InputStream stream) throws IOException {
        StringBuffer sb = new StringBuffer();
        byte[] buf = new byte[4096];
        int offset;
        while ((offset = stream.read(buf)) != -1) {
            sb.append(new String(buf, 0, offset));
        }

        return sb.toString();
    }

    private static void fetchYoutubeUrl(final String srcUrl, final UrlCallback callback) {

        Executors.newCachedThreadPool()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        String playableMusic = null;
                        try {
                            // An empty source URL is reported as "" without calling the resolver.
                            if (!TextUtils.isEmpty(srcUrl)) {
                                FlurryAgent.logEvent("Download-\u5f00\u59cb\u83b7\u53d6youtube\u4e0b\u8f7d\u5730\u5740");
                                if (callback != null) {

                                    playableMusic = new YoutubeUrlResolver(ApplicationEx.getInstance())
                                            .getPlayableMusic(srcUrl);
                                    if (!TextUtils.isEmpty(playableMusic)) {
                                        // The callback runs before the result is stored. If the
                                        // storage step then throws, the catch below calls the
                                        // callback again with "track_deleted_error".
                                        callback.onBack(playableMusic, srcUrl);

                                        //更新数据库存储
                                        long expireTimeByUrl = YoutubeUrlResolver.getExpireTimeByUrl(playableMusic);


                                        YouTubeUrl youtubeUrlByVideoId = null;
                                        if (youtubeUrlByVideoId != null) {
                                            youtubeUrlByVideoId.setExpiryTime(expireTimeByUrl);
                                        } else {
                                            // Builds a new record that pairs the source URL with
                                            // the resolved URL and its expiry, and hands it to the
                                            // store to insert or update.
                                            youtubeUrlByVideoId = new YouTubeUrl(srcUrl, playableMusic,
                                                    expireTimeByUrl);
                                        }

                                        YouTubeUrlStore.saveOrUpdataYouTubeUrl(ApplicationEx.getInstance().getApplicationContext(), youtubeUrlByVideoId);

                                        FlurryAgent.logEvent("Download-\u83b7\u53d6youtube\u4e0b\u8f7d\u5730\u5740\u6210\u529f");

                                    } else {
                                        // An empty resolver result is still passed on, as null or
                                        // "", so downloadMusic sees it as a failure.
                                        callback.onBack(playableMusic, srcUrl);
                                        FlurryAgent.logEvent("Download-\u83b7\u53d6youtube\u4e0b\u8f7d\u5730\u5740\u5931\u8d25");
                                    }
                                }
                            }else {
                                callback.onBack("", srcUrl);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                // Any exception, whether from resolving or from storing, is
                                // reported with the same marker that downloadMusic rejects.
                                callback.onBack("track_deleted_error", srcUrl);
                                FlurryAgent.logEvent("Download-\u83b7\u53d6youtube\u4e0b\u8f7d\u5730\u5740\u5931\u8d25");
                            }
                        }
                    }
                });

    }

    /**
     * The file is named "Artist-Title.mp3". The path built from it matches the DownloadManager
     * destination below, so the stored path points at the downloaded file.
     */
    public static void downloadMusic(final Context context, final MusicInfo music) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        final String fileName = toFileNamePart(music.getArtistName()) + "-" + toFileNamePart(music.getTitle()) + ".mp3";
        final String filePath = getDownloadFolderPathRoot() + "/" + fileName;

        getRealUrl(music.getMusicSource(), music.getData(), new UrlCallback() {
            @Override
            public void onBack(String realUrl, String srcUrl) {
                // realUrl only decides whether to enqueue. The request itself is built from
                // music.getData(), the original source URL.
                if (!TextUtils.isEmpty(realUrl) && !realUrl.equals("track_deleted_error")) {
                    Uri uri = Uri.parse(music.getData());

                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    // Allows mobile and Wi-Fi networks but forbids roaming.
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

                    //设置下载文件是否在竖折记录中显示，以及显示时的显示内容
                    request.setAllowedOverRoaming(false);
                    request.setMimeType("audio/mpeg");
                    request.setShowRunningNotification(true);
                    request.setVisibleInDownloadsUi(true);

                    request.setDestinationInExternalPublicDir("MusicZone/download", fileName);
                    request.setTitle(fileName);
                    request.setDescription(context.getString(R.string.app_name));


                    // The id returned by DownloadManager is stored in the download record and in
                    // SettingsPrefs under its decimal string, together with the music item that
                    // now carries its file path.
                    long downloadId = downloadManager.enqueue(request);

                    DownloadMusicHelper.updateDownLoadMusicDownload(context, filePath, downloadId);
                    music.setDownloadMusicAbsolutePath(filePath);
                    SettingsPrefs.getInstance(context).setDownloadMusicInfo(String.valueOf(downloadId), music);
                }
            }
        });

        // Runs without waiting for URL resolution, so the record is saved with its path even when
        // resolution later fails.
        DownloadMusicHelper.saveDownLoadMusic(context, music, filePath, 0);

        EventBus.getDefault().post(new ProgressState());
    }

    private static String toFileNamePart(String value) {
        // String.valueOf makes a null part the text "null". Slashes and backslashes become '_' so
        // a part cannot add directory levels: "AC/DC" becomes "AC_DC".
        return String.valueOf(value).replace('/', '_').replace('\\', '_');
    }

    /**
     * Writes the skin file into SkinFiles.getSkinDir under MiscUtils.getThemeFileName(theme).
     * Callbacks run on OkHttp's thread, and only a successful HTTP status whose body can be read
     * counts as downloaded.
     */
    public static void downloadTheme(final Context context, final ThemeEntity theme,
                                     final ThemeDownloadCallback callback) {

        final Request request = new Request.Builder()
                .url(theme.getSkin_url())
                .build();

        // A new client is built for each download, with a 30-second connect timeout. enqueue runs
        // the call off the caller's thread.
        new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .build()
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (callback != null) {
                            callback.onFailed(e);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        int len = 0;
                        byte[] buf = new byte[2048];

                        String folder = SkinFiles.getSkinDir(context);
                        FileOutputStream fos = null;
                        try {
                            // A non-2xx status is turned into an exception, so it reaches onFailed
                            // through the same catch as I/O errors.
                            if (!response.isSuccessful()) {
                                throw new IOException("Unexpected code " + response.code());
                            }
                            InputStream in = response.body().byteStream();
                            response.body().contentLength();
                            File f = new File(folder, MiscUtils.getThemeFileName(theme));
                            fos = new FileOutputStream(f);

                            while ((len = in.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            // The stream is closed before onDownloaded, so the file is complete
                            // when the callback runs. Closing it again in finally has no effect.
                            fos.close();

                            if (callback != null) {
                                callback.onDownloaded();
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onFailed(e);
                            }
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException ignored) {
                                }
                            }
                            // The body is closed on every path, including failures.
                            response.body().close();
                        }
                    }
                });
    }

    /**
     * Producers pass the resolved address, or null, "" or "track_deleted_error" on failure. srcUrl
     * always echoes the input the lookup was started with.
     */
    public interface UrlCallback {
        void onBack(String realUrl, String srcUrl);
    }

    /**
     * Both methods run on OkHttp's callback thread. If onDownloaded throws, the catch in
     * downloadTheme also calls onFailed.
     */
    public interface ThemeDownloadCallback {
        void onDownloaded();

        void onFailed(Exception e);
    }
}
