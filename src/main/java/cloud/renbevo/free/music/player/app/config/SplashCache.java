/*
 * Keeps at most one preloaded splash ad in a process-wide singleton so it can be shown later.
 * tryLoad and tryLoadFirst start a load through AdManager unless a valid ad is cached or a load is
 * already running. Each tryShow variant shows the cached ad with its own layout set and then drops
 * it, so one loaded ad is shown once. isCachedAdValid also discards a loaded ad whose time is no
 * longer valid, which frees the slot for a new load.
 */
package cloud.renbevo.free.music.player.app.config;

import android.app.Activity;
import android.view.View;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.ads.AdManager;
import cloud.renbevo.free.music.player.app.network.DateUtils;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;

/**
 * 缓存开屏广告，供之后展示
 */
public class SplashCache {
    static SplashCache instance = null;
    /**
     * Holds the ad that is loading, or loaded and not yet shown; it is null after a show or after
     * an expired ad is cleared.
     */
    private AdManager adLoader;

    public static SplashCache getInstance() {
        if (null == instance) {
            instance = new SplashCache();
        }

        return instance;
    }

    /**
     * Loads that are not first splashes are skipped while DateUtils reports the install is within
     * the server-set splash no-ad limit; first splashes ignore that limit. A new AdManager
     * replaces the old one only when no valid ad is cached and no load is running, so repeated
     * calls do not start parallel loads.
     */
    private void loadSplash(Activity activity, String adLocation,
                            AdManager.AdEventListener adListener,
                            boolean firstSplash) {
        if (firstSplash ||
                !DateUtils.isInInstallLimitedRemote(activity, ServerConfig.getInstance(activity).getSplashNoanLimit())) {
            if (!isCachedAdValid()) {
                if (adLoader == null || !adLoader.isLoading()) {
                    Logger.e("SplashCache", "tryLoad, do load");
                    adLoader = new AdManager();
                    adLoader.initAd(activity, adLocation);
                    adLoader.loadAd(activity, adListener);
                } else {
                    Logger.d("SplashCache", "tryLoad, cache is loading");
                }
            } else {
                Logger.d("SplashCache", "tryLoad, cache is valid");
            }
        } else {
            Logger.d("SplashCache", "tryLoad, in noanLimit");
        }

    }

    /**
     * Returns true only for a loaded ad that is still time-valid. An expired ad is cleared here,
     * which lets the next load start over.
     */
    public boolean isCachedAdValid() {
        boolean adLoaded = false;
        if (adLoader != null) {
            adLoaded = adLoader.isAdLoaded();
            if (adLoaded) {
                if (!adLoader.isTimeValid()) {
                    Logger.e("SplashCache", "clear adManger = null");
                    adLoader = null;
                    adLoaded = false;
                }
            }
        }

        return adLoaded;
    }

    public void tryLoad(Activity activity) {
        loadSplash(activity, "SPLASH", null, false);
    }

    public void tryLoadFirst(Activity activity, AdManager.AdEventListener adListener) {
        loadSplash(activity, "SPLASH_F", adListener, true);
    }

    /**
     * Shows the cached ad in containerView and clears adLoader so the same ad is never shown
     * twice. It returns false and does nothing when no valid ad is cached. Clicks outside the ad
     * view count only when the server config enables that.
     */
    public boolean tryShow(Activity activity, View containerView,
                           AdManager.AdEventListener adListener) {
        Logger.d("SplashCache", "tryShow");
        boolean show = false;
        if (isCachedAdValid()) {
            Logger.e("SplashCache", "do show");
            adLoader.setOnlyViewClickable(!ServerConfig.getInstance(activity).enableANBlankClickSplash());
            adLoader.showAd(activity, containerView,
                    R.layout.facebook_splash_native_ads,
                    R.layout.admob_splash_native_install,
                    R.layout.admob_splash_native_content,
                    R.layout.mp_splash_native_ads,
                    adListener, true, true, 0, false);
            Logger.e("SplashCache", "clear manger = null");
            adLoader = null;
            show = true;
        }

        return show;
    }

    /**
     * Same flow as tryShow, but with the first-splash AdMob layouts.
     */
    public boolean tryShowFirst(Activity activity, View containerView,
                                AdManager.AdEventListener adListener) {
        Logger.d("SplashCache", "tryShow_1st");
        boolean show = false;
        if (isCachedAdValid()) {
            Logger.e("SplashCache", "do show");
            adLoader.setOnlyViewClickable(!ServerConfig.getInstance(activity).enableANBlankClickSplash());
            adLoader.showAd(activity, containerView,
                    R.layout.facebook_splash_native_ads,
                    R.layout.admob_sft_native_install,
                    R.layout.admob_sft_native_content,
                    R.layout.mp_splash_native_ads,
                    adListener, true, true, 0, false);
            Logger.e("SplashCache", "clear manger = null");
            adLoader = null;
            show = true;
        }

        return show;
    }

    /**
     * Same flow as tryShow, but with the older splash layouts for Facebook and AdMob.
     */
    public boolean tryShowOldStyle(Activity activity, View containerView,
                                   AdManager.AdEventListener adListener) {
        Logger.d("SplashCache", "tryShow");
        boolean show = false;
        if (isCachedAdValid()) {
            Logger.e("SplashCache", "do show");
            adLoader.setOnlyViewClickable(!ServerConfig.getInstance(activity).enableANBlankClickSplash());
            adLoader.showAd(activity, containerView,
                    R.layout.facebook_splash_native_old_ads,
                    R.layout.admob_splash_native_old_install,
                    R.layout.admob_splash_native_old_content,
                    R.layout.mp_splash_native_ads,
                    adListener, true, true, 0, false);
            Logger.e("SplashCache", "clear manger = null");
            adLoader = null;
            show = true;
        }

        return show;
    }
}
