/*
 * Stand-in for the makers' online-theme SDK class com.remote.onlinethemes.api.ThemeFileApi,
 * which is not served: where the file of a theme URL is kept on the device.
 */
package com.remote.onlinethemes.api;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Local files of online themes.
 */
public final class ThemeFileApi {
    private ThemeFileApi() {
    }

    /** The folder of the theme files. */
    static File getThemeDir(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return new File(root, "online_themes");
    }

    /**
     * The file a theme URL is downloaded to: the MD5 of the URL, with the extension of its path
     * (e.g. ".mp4"). It exists only once the download is complete.
     */
    public static File getFileByUrl(Context context, String url) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(Charset.forName("UTF-8")));
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            name = Integer.toHexString(url.hashCode());
        }
        String path = Uri.parse(url).getLastPathSegment();
        if (path != null && path.lastIndexOf('.') > 0) {
            name += path.substring(path.lastIndexOf('.'));
        }
        return new File(getThemeDir(context), name);
    }
}
