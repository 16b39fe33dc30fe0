/*
 * Stand-in for the makers' online-theme SDK interface
 * com.remote.onlinethemes.callback.ThemeDownloadListener, which is not served.
 */
package com.remote.onlinethemes.callback;

import java.io.File;

/**
 * Told, on the main thread, how a theme file download goes. The key is the URL of the file,
 * which the callers match their themes by.
 */
public interface ThemeDownloadListener {
    void onDownloading(String key, int progress);

    void onDownloadSuccess(String key, File file);

    void onDownloadFailed(String errorMsg);
}
