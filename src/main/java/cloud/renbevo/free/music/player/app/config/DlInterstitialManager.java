/*
 * Keeps one lazily built interstitial ad loader for the download flow and decides when it may load
 * and show. tryLoad checks the server switch, whether downloads are allowed, the entry count and
 * the time since the last show, then calls loadInterstitial; that method builds and initialises
 * the loader once and calls loadAd unless an ad is already ready. tryShow shows a loaded ad. When
 * the ad opens, the callbacks drop the loader, record the show time and pause playing music;
 * resumeMusicOnClose carries that pause to onAdmobClosed so only music paused for the ad is
 * resumed.
 */
package cloud.renbevo.free.music.player.app.config;

import android.content.Context;

import cloud.renbevo.free.music.player.app.ads.AdUnitIds;
import cloud.renbevo.free.music.player.app.ads.InterstitialLoader;
import cloud.renbevo.free.music.player.app.music.PlayerController;
import cloud.renbevo.free.music.player.app.music.utils.PlayStatusUtil;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

/**
 * Vungle 插屏广告，placement: DEFAULT-0411251
 */
public class DlInterstitialManager extends InterstitialLoader.Callback {
    private final ServerConfig adConfig;
    /**
     * Null until the first load and again after each show, so isReady and tryShow return false in
     * those windows.
     */
    private InterstitialLoader interstitialAd;
    private static DlInterstitialManager instance;
    /**
     * Set in onAdmobOpened only when music was playing and got paused; read and then cleared in
     * onAdmobClosed.
     */
    private boolean resumeMusicOnClose = false;

    private final SettingsPrefs appPreferences;

    private DlInterstitialManager(Context context) {
        appPreferences = SettingsPrefs.getInstance(context.getApplicationContext());
        adConfig = ServerConfig.getInstance(context);
    }

    /**
     * Synchronized on the instance so two callers cannot both see a null loader and build two.
     */
    private synchronized void loadInterstitial(Context context) {
        Logger.e("DlInter", "startLoad");
        if (interstitialAd == null) {
            interstitialAd = new InterstitialLoader();
            // Holds the application context, so the loader outlives no activity.
            interstitialAd.context = context.getApplicationContext();
            AdUnitIds.setAdId(interstitialAd, "INTERS_DL_VG", context);
            interstitialAd.useVungle = true;
            interstitialAd.playingPlacement = "DEFAULT-0411251";
            interstitialAd.vunglePlacements = new String[]{interstitialAd.playingPlacement};
            interstitialAd.setCallback(this);
            interstitialAd.initAd();
        }
        // An ad that is already ready is kept; calling loadAd again is skipped.
        if (interstitialAd.isReady2Show()) {
            Logger.e("DlInter", "startLoad End, cause isReady2Show");
            return;
        }
        Logger.e("DlInter", "startLoad-loadAd");
        interstitialAd.loadAd();
    }

    /**
     * The first caller's context builds the instance; contexts passed later are ignored.
     */
    public static DlInterstitialManager getInstance(Context context) {
        synchronized (DlInterstitialManager.class) {
            if (instance == null) {
                instance = new DlInterstitialManager(context);
            }
        }
        return instance;
    }

    public boolean isReady() {
        // Returns false while the server switch is off, even if an ad is loaded.
        return adConfig.enableDlVg() && interstitialAd != null && interstitialAd.isReady2Show();
    }

    @Override
    public void onAdmobClicked() {
        Logger.e("DlInter", "onAdLeftApplication");
    }

    @Override
    public void onAdmobClosed() {
        Logger.e("DlInter", "onAdmobClosed");
        if (resumeMusicOnClose) {
            boolean playing = PlayStatusUtil.isMusicPlaying();
            if (!playing) {
                PlayerController.getInstance().playOrPause();
            }
        }
        resumeMusicOnClose = false;
    }

    @Override
    public void onAdmobLoaded() {
        Logger.e("DlInter", "onAdmobLoaded");
    }

    @Override
    public void onAdmobOpened() {
        Logger.e("DlInter", "onAdmobOpened");
        // The shown loader is discarded, so the next loadInterstitial creates and initialises a
        // new one.
        interstitialAd = null;
        // This timestamp feeds the gap check in tryLoad.
        appPreferences.setDlVungleShowTime(System.currentTimeMillis());
        if (PlayStatusUtil.isMusicPlaying()) {
            resumeMusicOnClose = true;
            // playOrPause toggles, so it is only called here when music is actually playing.
            PlayerController.getInstance().playOrPause();
        } else {
            resumeMusicOnClose = false;
        }
    }

    public void tryLoad(Context context) {
        if (!adConfig.enableDlVg()) {
            return;
        }
        if (!ServerConfig.isCanDownload(context)) {
            return;
        }
        // The count must exceed the limit: with a limit of 3, a count of 3 returns here and a
        // count of 4 continues.
        if (appPreferences.getDLEnterCount() <= adConfig.getDlVgLimitEnterCt()) {
            return;
        }
        // The gap is in minutes: a limit of 30 gives 1,800,000 ms, so a show 20 minutes ago blocks
        // loading.
        if (System.currentTimeMillis() - appPreferences.getDlVungleShowTime() <= adConfig.getDlVgLimitGapMin() * 60000L) {
            //限制时间内不主动加载
            return;
        }
        loadInterstitial(context);
    }

    public boolean tryShow() {
        boolean success;
        // Relies only on the loader state, not on the server switch or the limits checked in
        // tryLoad.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            Logger.e("DlInter", "tryShow SUCCESS!");
            success = interstitialAd.showAd();
        } else {
            Logger.e("DlInter", "tryShow FAILD!");
            success = false;
        }
        return success;
    }
}
