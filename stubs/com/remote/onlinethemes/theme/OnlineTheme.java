/*
 * Stand-in for the makers' online-theme SDK class com.remote.onlinethemes.theme.OnlineTheme,
 * which is not served: one entry of the online theme list (see ThemeSyncManager for the JSON it
 * is read from).
 */
package com.remote.onlinethemes.theme;

import android.content.Context;
import android.text.TextUtils;

import com.remote.onlinethemes.api.ThemeFileApi;

import java.io.Serializable;

/**
 * An online theme: a video file and its preview image. Its state is one of STATE_* and is handed
 * between screens with the theme.
 */
public class OnlineTheme implements Serializable {
    /** Not downloaded. */
    public static final int STATE_NONE = 100;
    /** Its file is on the device. */
    public static final int STATE_DOWNLOADED = 101;
    /** The theme in use. */
    public static final int STATE_IN_USE = 104;
    /** Its file is being downloaded. */
    public static final int STATE_DOWNLOADING = 105;

    public String id;
    /** URL of the theme's video file. */
    public String url;
    /** URL of the theme's preview image. */
    public String img_v;

    private int onlineThemeState = STATE_NONE;

    public void setOnlineThemeState(int state) {
        onlineThemeState = state;
    }

    /**
     * The state set for the theme; a theme that is neither in use nor downloading counts as
     * downloaded while its file is on the device.
     */
    public int getOnlineThemeState(Context context) {
        if (onlineThemeState == STATE_IN_USE || onlineThemeState == STATE_DOWNLOADING) {
            return onlineThemeState;
        }
        if (!TextUtils.isEmpty(url) && ThemeFileApi.getFileByUrl(context, url).isFile()) {
            return STATE_DOWNLOADED;
        }
        return onlineThemeState == STATE_DOWNLOADED ? STATE_NONE : onlineThemeState;
    }
}
