/*
 * Stand-in for AndroidVideoCache's media cache server com.danikula.videocache.HttpProxyCacheServer
 * with its Builder; the library is not served.
 * A small working replacement without the local proxy: getProxyUrl hands back the cached file of
 * a URL once it is fully cached, else the URL itself (the player streams it) while the file is
 * fetched into the cache in the background with okhttp (served). The cache keeps at most the
 * configured size and number of files, dropping the least recently used first.
 */
package com.danikula.videocache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A disk cache for streamed media.
 */
public class HttpProxyCacheServer {
    private static final String PART_SUFFIX = ".download";

    private final File cacheDir;
    private final long maxCacheSize;
    private final int maxCacheFilesCount;
    private final OkHttpClient client = new OkHttpClient();
    private final Set<String> fetching = Collections.synchronizedSet(new HashSet<String>());

    private HttpProxyCacheServer(Builder builder) {
        cacheDir = builder.cacheDir;
        maxCacheSize = builder.maxCacheSize;
        maxCacheFilesCount = builder.maxCacheFilesCount;
    }

    /**
     * The path of the cached file of the URL when it is fully cached; otherwise the URL itself,
     * and an http(s) URL is then fetched into the cache for the next time.
     */
    public String getProxyUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        File file = new File(cacheDir, key(url));
        if (file.isFile()) {
            file.setLastModified(System.currentTimeMillis());
            return file.getAbsolutePath();
        }
        fetch(url, file);
        return url;
    }

    /** Fetches the URL into the file on a background thread, once at a time per URL. */
    private void fetch(final String url, final File file) {
        if (!fetching.add(url)) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, file);
                    trim();
                } catch (IOException ignored) {
                    // The URL is streamed as it is; a later play tries to cache it again.
                } finally {
                    fetching.remove(url);
                }
            }
        }, "media-cache");
        thread.setDaemon(true);
        thread.start();
    }

    private void download(String url, File file) throws IOException {
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("No cache folder " + cacheDir);
        }
        File part = new File(cacheDir, file.getName() + PART_SUFFIX);
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            response.close();
        }
        if (!part.renameTo(file)) {
            part.delete();
            throw new IOException("Can't store " + file);
        }
    }

    /** Deletes the least recently used files until size and count are within the limits. */
    private synchronized void trim() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long size = 0;
        int count = 0;
        for (File f : files) {
            if (!f.getName().endsWith(PART_SUFFIX)) {
                size += f.length();
                count++;
            }
        }
        for (File f : files) {
            if (size <= maxCacheSize && count <= maxCacheFilesCount) {
                break;
            }
            if (!f.getName().endsWith(PART_SUFFIX)) {
                long length = f.length();
                if (f.delete()) {
                    size -= length;
                    count--;
                }
            }
        }
    }

    /** The file name of a URL: the MD5 of the URL in hex. */
    private static String key(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(Charset.forName("UTF-8")));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(url.hashCode());
        }
    }

    /**
     * Builds the cache, in the app's cache folder.
     */
    public static class Builder {
        private final File cacheDir;
        private long maxCacheSize = 512L * 1024 * 1024;
        private int maxCacheFilesCount = Integer.MAX_VALUE;

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        /** Largest total size of the cached files, in bytes. */
        public Builder maxCacheSize(long bytes) {
            maxCacheSize = bytes;
            return this;
        }

        /** Largest number of cached files. */
        public Builder maxCacheFilesCount(int count) {
            maxCacheFilesCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
