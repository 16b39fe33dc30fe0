/*
 * Stand-in for the makers' online-theme SDK interface
 * com.remote.onlinethemes.callback.ThemeSyncCallback, which is not served.
 */
package com.remote.onlinethemes.callback;

import com.remote.onlinethemes.theme.OnlineTheme;

import java.util.List;

/**
 * Told, on the main thread, how loading the theme list went.
 */
public interface ThemeSyncCallback {
    void onLoadThemes(List<OnlineTheme> themeList);

    void onLoadThemesFail();
}
