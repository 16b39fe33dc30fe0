/*
 * Manages downloadable app skins: it keeps their records in the local store, downloads theme files
 * and applies them through SkinCompatManager. Each ThemeEntity carries an int state: 0 not
 * downloaded, 1 downloading, 2 downloaded. States 3 (in use) and 4 (update available) are only set
 * for display in getThemeList. setTheme either starts a download or applies an already downloaded
 * theme; a finished download is applied only if it is still the current theme id in SettingsPrefs.
 * updateFromServer merges the server's list with stored state, and each change posts a
 * DownloadTask event so subscribers can refresh.
 */
package cloud.renbevo.free.music.player.app.config;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.data.ThemeRepo;
import cloud.renbevo.free.music.player.app.event.DownloadTask;
import cloud.renbevo.free.music.player.app.event.PlaybackQueue;
import cloud.renbevo.free.music.player.app.greendao.entity.ThemeEntity;
import cloud.renbevo.free.music.player.app.network.DownloadUtils;
import cloud.renbevo.free.music.player.app.network.MiscUtils;
import cloud.renbevo.free.music.player.app.network.OnlineApi;
import cloud.renbevo.free.music.player.app.network.ToastUtils;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.storage.ThemeStore;

import com.flurry.android.FlurryAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.support.SkinCompatManager;

public class ThemeManager {
    private static ThemeManager instance;
    private Context context;
    /**
     * Created in the constructor on the calling thread's Looper, so the first getInstance call
     * must run on a Looper thread; successful downloads post their store updates through it.
     */
    private Handler handler;

    private ThemeManager(Application application) {
        context = application;
        List<ThemeEntity> themeEntities = ThemeRepo.getThemeList(context);
        // Holds the same class lock as the server merge, so this reset cannot interleave with it.
        // A theme still at 1 has no download running in a fresh manager, so it returns to 0 and is
        // persisted, which lets it be downloaded again.
        synchronized (ThemeManager.class) {
            // Themes left in the downloading state (1) go back to not downloaded (0)
            for (ThemeEntity theme : themeEntities) {
                if (theme.getState() == 1) {
                    theme.setState(0);
                    ThemeStore.update(context, theme);
                }
            }
        }
        handler = new Handler();
    }

    /**
     * Re-downloads the current theme silently if its local and server versions differ; the break
     * ensures at most one download starts.
     */
    private void downloadCurrentTheme() {
        List<ThemeEntity> themeEntities = ThemeRepo.getThemeList(context);
        String themeId = SettingsPrefs.getInstance(context).getCurrentThemeId();
        for (final ThemeEntity theme : themeEntities) {
            if (themeId.equals(theme.getSkin_id()) && !theme.getLocal_version().equals(theme.getServer_version())) {
                downloadTheme(theme, true);
                break;
            }
        }
    }

    /**
     * Persists state 1 before starting, so lists show the theme as downloading at once. On success
     * the handler sets the local version to the server version, sets state 2, and applies the
     * theme only if its id is still the current one. On failure a toast is shown and state returns
     * to 0.
     */
    private void downloadTheme(final ThemeEntity theme, final boolean silent) {
        theme.setState(1);
        ThemeStore.update(context, theme);
        EventBus.getDefault().post(new DownloadTask());
        DownloadUtils.downloadTheme(context, theme, new DownloadUtils.ThemeDownloadCallback() {
            @Override
            public void onDownloaded() {
                FlurryAgent.logEvent("Theme—下载皮肤成功");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        theme.setLocal_version(theme.getServer_version());
                        theme.setState(2);
                        ThemeStore.update(context, theme);
                        if (SettingsPrefs.getInstance(context).getCurrentThemeId()
                                .equals(theme.getSkin_id())) {
                            applyTheme(theme, silent);
                        }
                        EventBus.getDefault().post(new DownloadTask());
                    }
                });
            }

            @Override
            public void onFailed(Exception e) {
                FlurryAgent.logEvent("Theme—下载皮肤失败");
                ToastUtils.showToast(context, R.string.theme_download_fail);
                theme.setState(0);
                ThemeStore.update(context, theme);
                EventBus.getDefault().post(new DownloadTask());
            }
        });
    }

    /**
     * An empty file name selects load strategy SKIN_LOADER_STRATEGY_ASSETS and any other name
     * selects Integer.MAX_VALUE.
     * SkinCompatManager interprets both values.
     */
    private void applyTheme(final ThemeEntity theme, final boolean silent) {
        String fileName = MiscUtils.getThemeFileName(theme);
        int strategy = TextUtils.isEmpty(fileName) ? SkinCompatManager.SKIN_LOADER_STRATEGY_ASSETS : Integer.MAX_VALUE;
        SkinCompatManager.getInstance().loadSkin(fileName, new SkinCompatManager.SkinLoaderListener() {
            @Override
            public void onFailed(String errMsg) {
                FlurryAgent.logEvent("Theme—换肤失败");
            }

            @Override
            public void onStart() {
                FlurryAgent.logEvent("Theme—开始换肤");
            }

            @Override
            public void onSuccess() {
                FlurryAgent.logEvent("Theme—换肤成功");
                // The current id is saved only after the skin loads. Id "0" is the default entry
                // built in getThemeList with no stored record, so its state is not written back.
                SettingsPrefs.getInstance(context).setCurrentThemeId(theme.getSkin_id());
                if (!"0".equals(theme.getSkin_id())) {
                    theme.setState(2);
                    ThemeStore.update(context, theme);
                }
                EventBus.getDefault().post(new PlaybackQueue());
                if (!silent)
                    ToastUtils.showToast(context, R.string.theme_success);
            }
        }, strategy);
    }

    /**
     * Only the first call's Application is used; later arguments are ignored.
     */
    public static ThemeManager getInstance(Application application) {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null)
                    instance = new ThemeManager(application);
            }
        }
        return instance;
    }

    /**
     * The returned list starts with an unsaved default entry with skin_id "0", followed by the
     * stored themes in ThemeEntity's natural order. The loop sets display states on these objects
     * without storing them. A downloaded current theme whose server version is newer is set to 4
     * first, so the second check no longer sees state 2 and it stays at 4.
     */
    public List<ThemeEntity> getThemeList(Context context) {
        List<ThemeEntity> allThemes = new ArrayList<>();
        ThemeEntity themeEntity = new ThemeEntity();
        themeEntity.setSkin_id("0");
        allThemes.add(themeEntity);

        List<ThemeEntity> themeEntities = ThemeRepo.getThemeList(context);
        String themeId = SettingsPrefs.getInstance(context).getCurrentThemeId();
        Collections.sort(themeEntities);
        allThemes.addAll(themeEntities);

        // States: 2 downloaded, 3 in use, 4 update available
        for (ThemeEntity theme : allThemes) {
            if (theme.getState() == 2
                    && !theme.getServer_version().equals(theme.getLocal_version())) {
                theme.setState(4);
            }
            if ((theme.getSkin_id() == "0" || theme.getState() == 2)
                    && themeId.equals(theme.getSkin_id())) {
                theme.setState(3);
            }
        }
        return allThemes;
    }

    /**
     * Themes at 0 or 4, other than the default "0", are saved as current before downloading, so
     * downloadTheme's completion check applies them. Themes at 3 or 1 are ignored. Any other
     * state, including the default, is applied directly.
     */
    public void setTheme(final ThemeEntity theme) {
        if ((theme.getState() == 0
                || theme.getState() == 4)
                && !"0".equals(theme.getSkin_id())) {
            FlurryAgent.logEvent("Theme—开始下载皮肤");
            SettingsPrefs.getInstance(context).setCurrentThemeId(theme.getSkin_id());
            downloadTheme(theme, false);
            ToastUtils.showToast(context, R.string.theme_download);
        } else if (theme.getState() != 3
                && theme.getState() != 1) {
            applyTheme(theme, false);
        }
    }

    public void updateFromServer() {
        updateFromServer(false);
    }

    /**
     * Copies state, save time and local version from the stored theme with the same skin_id onto
     * each server entry. Entries not found in the store are marked new. The merged list is then
     * passed to ThemeStore.resetAll. A server error is ignored.
     */
    public void updateFromServer(final boolean downloadCurrent) {
        final Map<String, ThemeEntity> themeMap = new HashMap<>();
        for (ThemeEntity theme : ThemeRepo.getThemeList(context)) {
            // The snapshot is taken before the request, so store changes made while it runs are
            // not seen by the merge.
            themeMap.put(theme.getSkin_id(), theme);
        }
        OnlineApi.getThemeListFromServer(context, new OnlineApi.ResultCallback() {
            @Override
            public void onBack(String result) {
                synchronized (ThemeManager.class) {
                    List<ThemeEntity> themeEntities = OnlineApi.jsonToThemeList(result);
                    for (ThemeEntity themeEntity : themeEntities) {
                        String skin_id = themeEntity.getSkin_id();
                        // Entries with skin_id "3" skip the merge and keep the values parsed from
                        // the reply.
                        if (!skin_id.equals("3")) {
                            if (themeMap.containsKey(skin_id)) {
                                ThemeEntity themeInDB = themeMap.get(themeEntity.getSkin_id());
                                themeEntity.setState(themeInDB.getState());
                                themeEntity.setSave_time(themeInDB.getSave_time());
                                themeEntity.setLocal_version(themeInDB.getLocal_version());
                                themeEntity.setIs_new(false);
                            } else {
                                themeEntity.setIs_new(true);
                            }
                        }
                    }
                    ThemeStore.resetAll(context, themeEntities);
                    EventBus.getDefault().post(new DownloadTask());
                    if (downloadCurrent)
                        downloadCurrentTheme();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Same as updateFromServer(true): also re-downloads the current theme if it is outdated.
     */
    public void updateTheme() {
        updateFromServer(true);
    }
}
