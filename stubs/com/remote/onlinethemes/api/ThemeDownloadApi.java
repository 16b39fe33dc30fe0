/*
 * Stand-in for the makers' online-theme SDK class com.remote.onlinethemes.api.ThemeDownloadApi,
 * which is not served. It downloads a theme file with okhttp (served) to the place
 * ThemeFileApi names, telling the listener the progress in percent.
 */
package com.remote.onlinethemes.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.remote.onlinethemes.callback.ThemeDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads of theme files.
 */
public final class ThemeDownloadApi {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private ThemeDownloadApi() {
    }

    /**
     * Downloads the URL in the background. The listener is told on the main thread, with the URL
     * as the key: the progress (0-100) whenever it grows, then the file, or the error.
     */
    public static void downloadFile(Context context, final String url, final ThemeDownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final File file = ThemeFileApi.getFileByUrl(context, url);
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(main, listener, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                File part = new File(file.getPath() + ".download");
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    File dir = file.getParentFile();
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("No folder " + dir);
                    }
                    long total = body.contentLength();
                    long done = 0;
                    int lastProgress = -1;
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress > lastProgress) {
                                lastProgress = progress;
                                final int p = progress;
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onDownloading(url, p);
                                    }
                                });
                            }
                        }
                    } finally {
                        out.close();
                    }
                    if (!part.renameTo(file)) {
                        throw new IOException("Can't store " + file);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(url, file);
                        }
                    });
                } catch (IOException e) {
                    part.delete();
                    fail(main, listener, e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void fail(Handler main, final ThemeDownloadListener listener, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed(message);
            }
        });
    }
}
