package cloud.renbevo.free.music.player.app.config;

import android.app.Activity;
import android.view.View;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.ads.AdManager;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.network.Logger;

/**
 * Holds at most one preloaded native ad as a process-wide singleton so it can be loaded early and
 * shown later. tryLoad starts an AdManager load for placement "PLSW_RLT" unless the cached ad is
 * still valid or still loading. tryShow puts a valid cached ad into parentView and then drops the
 * reference, so each loaded ad is shown once and the next show needs a new tryLoad.
 */
public class CachedAdManager {
    static CachedAdManager instance;
    private AdManager cachedAd;

    public static CachedAdManager getInstance(){
        synchronized (CachedAdManager.class){
            if (instance == null)
                instance = new CachedAdManager();
        }
        return instance;
    }

    /**
     * Valid means loaded and still inside its time window. A loaded but expired ad is discarded so
     * tryLoad builds a fresh one; an ad still loading is kept, which lets tryLoad see that it is
     * in progress.
     */
    public boolean isCachedAdValid() {
        if (cachedAd != null && cachedAd.isAdLoaded()) {
            if (!cachedAd.isTimeValid()){
                Logger.error("ShowCache", "clear adManger = null");
                cachedAd = null;
            }
            else
                return true;
        }
        return false;
    }

    public void tryLoad(Activity context){
        if (!isCachedAdValid()) {
            // A new AdManager replaces the old reference only when none is loading, so repeated
            // calls during a load do not start parallel loads.
            if (cachedAd != null && cachedAd.isLoading()) {
                Logger.debug("ShowCache", "tryLoad, cacheAd is loading");
            } else {
                Logger.error("ShowCache", "tryLoad, do load");
                cachedAd = new AdManager();
                cachedAd.initAd(context, "PLSW_RLT");
                cachedAd.loadAd(context, null);
            }
        } else
            Logger.debug("ShowCache", "tryLoad, cacheAd is valid");
    }

    public boolean  tryShow(Activity context, View parentView, AdManager.AdEventListener listener){
        Logger.debug("ShowCache", "tryShow");
        if (isCachedAdValid()) {
            Logger.error("ShowCache", "do show");
            // When the server config enables blank-area clicks this passes false, letting the
            // whole ad area be clickable.
            cachedAd.setOnlyViewClickable(!ServerConfig.getInstance(context).enableANBlankClickAll());
            cachedAd.showAd(context, parentView,R.layout.facebook_result_native_ads, R.layout.admob_show_result_native_install, R.layout.admob_show_result_native_content, 0, listener, true, true, 0, false);
            Logger.error("ShowCache", "clear adManger = null");
            // Cleared right after showing, so a second tryShow returns false until tryLoad
            // finishes another ad.
            cachedAd = null;
        }else
            return false;
        return true;
    }
}
