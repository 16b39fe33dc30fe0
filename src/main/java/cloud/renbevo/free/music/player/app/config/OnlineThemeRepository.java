/*
 * Wraps a remote theme service for the music player: the private constructor initializes the theme
 * sync manager once with the app, language, channel data and cache lifetime. getInstance creates
 * that single instance lazily. getAllPlayShowList fetches the themes, puts a built-in default
 * entry first, marks the saved entry as in use and hands the list to the caller. Download progress
 * and completion reported to this listener are posted on the default EventBus.
 */
package cloud.renbevo.free.music.player.app.config;

import android.app.Application;
import android.content.Context;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.event.FileEntry;
import cloud.renbevo.free.music.player.app.event.LabelCount;
import cloud.renbevo.free.music.player.app.network.ApiClient;
import cloud.renbevo.free.music.player.app.network.LocaleManager;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import com.remote.onlinethemes.api.ThemeSyncManager;
import com.remote.onlinethemes.callback.ThemeDownloadListener;
import com.remote.onlinethemes.callback.ThemeSyncCallback;
import com.remote.onlinethemes.theme.OnlineTheme;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OnlineThemeRepository implements ThemeDownloadListener {

    private Context context;

    /**
     * Cache lifetime in milliseconds passed to the sync manager: 24 * 60 * 60 * 1000 = 86,400,000,
     * one day; it must be set before the first getInstance call to take effect.
     */
    public static long cacheDuration = 24 * 60 * 60 * 1000;

    private static volatile OnlineThemeRepository instance;

    private OnlineThemeRepository() {
    }

    private OnlineThemeRepository(Context context) {
        this.context = context;
        ThemeSyncManager.getInstance().init(
                ApplicationEx.getInstance(),
                LocaleManager.get().getLanguage(),
                ApiClient.getChannel(context),
                ApiClient.getSubChannel(context),
                "https://themes.example/api.php",
                cacheDuration, false);
    }

    /**
     * Double-checked locking on the volatile field builds the instance at most once; the
     * Application given on later calls is ignored.
     */
    public static OnlineThemeRepository getInstance(Application application) {
        if (instance == null) {
            synchronized (OnlineThemeRepository.class) {
                if (instance == null) {
                    instance = new OnlineThemeRepository(application);
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing if callback is null; otherwise the result always holds at least the default
     * entry, even when the service returns a null list.
     */
    public void getAllPlayShowList(final ThemeListCallback callback) {
        ThemeSyncManager.getInstance().getAllThemes(new ThemeSyncCallback() {
            @Override
            public void onLoadThemes(List<OnlineTheme> themeList) {
                if (callback != null) {
                    List<OnlineTheme> resultThemeList = new ArrayList<>();

                    // the default entry always comes first
                    OnlineTheme themeNone = new OnlineTheme();
                    themeNone.id = "default_play_show_id";
                    themeNone.setOnlineThemeState(OnlineTheme.STATE_NONE);
                    resultThemeList.add(themeNone);

                    if (themeList != null) {
                        resultThemeList.addAll(themeList);
                    }

                    // The saved position indexes the combined list, so 0 is the default entry and
                    // n is the nth fetched theme; with 3 fetched themes the size is 4, and a saved
                    // 4 or more marks nothing.
                    int currentPosition = SettingsPrefs.getInstance(context).getPlayShowCurrentPosition();
                    if (currentPosition < resultThemeList.size()) {
                        resultThemeList.get(currentPosition).setOnlineThemeState(OnlineTheme.STATE_IN_USE);
                    }

                    callback.onListLoad(resultThemeList);
                }
            }

            @Override
            public void onLoadThemesFail() {
            }
        });
    }

    /**
     * Progress is forwarded as a LabelCount keyed by the theme's md5, so subscribers can match it
     * to one download.
     */
    @Override
    public void onDownloading(String md5, int progress) {
        EventBus.getDefault().post(new LabelCount(md5, progress));
    }

    @Override
    public void onDownloadSuccess(String md5, File apkFile) {
        EventBus.getDefault().post(new FileEntry(md5, apkFile));
    }

    @Override
    public void onDownloadFailed(String errorMsg) {

    }

    public interface ThemeListCallback {
        void onListLoad(List<OnlineTheme> themeList);
    }

}
