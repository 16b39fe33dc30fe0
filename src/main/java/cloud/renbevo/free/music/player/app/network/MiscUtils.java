/*
 * Small helpers shared by the network code: day comparison, image and stream URL building, asset
 * reading, MD5 hex hashing and theme file naming. Each method is static and keeps no state.
 */
package cloud.renbevo.free.music.player.app.network;

import android.content.Context;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.config.ClientIdManager;
import cloud.renbevo.free.music.player.app.greendao.entity.ThemeEntity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MiscUtils {
    /**
     * Both values are divided by the milliseconds in a day, so this compares UTC calendar days,
     * not local ones; for example 86,399,999 and 0 both fall on day 0.
     */
    public static boolean thisTimeIsToday(long time) {
        long today = System.currentTimeMillis() / (24 * 60 * 60 * 1000);
        long aTime = time / (24 * 60 * 60 * 1000);
        return today == aTime;
    }

    /**
     * Rewrites size tokens to larger variants, so a path containing /i/u/64s becomes /i/u/300x300;
     * null or empty input is returned as is.
     */
    public static String getLargePicUrl(String picUrl) {
        if (!TextUtils.isEmpty(picUrl)) {
            return picUrl.replace("large", "t500x500").
                    replace("/i/u/34s", "/i/u/300x300").
                    replace("/i/u/64s", "/i/u/300x300").
                    replace("/i/u/174s", "/i/u/300x300");
        } else {
            return picUrl;
        }
    }

    public static String getMusicUrl(Context context, int trackId) {
        return String.format("http://api.soundcloud.com/tracks/%1s/stream?client_id=%2s", "" + trackId, ClientIdManager.getClientId(context));
    }

    public static String getMusicUrl(Context context, String trackId) {
        return String.format("http://api.soundcloud.com/tracks/%1s/stream?client_id=%2s", trackId, ClientIdManager.getClientId(context));
    }

    /**
     * Lines are joined with their line breaks dropped, and any read error yields an empty string
     * rather than partial text.
     */
    public static String getFromAssets(Context context, String fileName) {
        String result = "";
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Masking each byte with 0xFF makes negative bytes give two hex digits, and single digits are
     * zero-padded, so 0x0A becomes 0a and the result is 32 lowercase characters; null is returned
     * if MD5 is unavailable.
     */
    public static String MD5Encode(String origin) {
        String resultString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(origin.getBytes());
            StringBuffer sb = new StringBuffer();
            for (byte b : bytes) {
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            resultString = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return resultString;
    }

    /**
     * Skin id 0 gives an empty name; otherwise skin 12 at server version 3 gives i12v3.skin.
     */
    public static String getThemeFileName(ThemeEntity entity) {
        if ("0".equals(entity.getSkin_id())) {
            return "";
        } else {
            return "i" + entity.getSkin_id() + "v" + entity.getServer_version() + ".skin";
        }
    }
}
