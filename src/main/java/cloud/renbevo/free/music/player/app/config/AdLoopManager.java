/*
 * Rotates banner ads from three cached slots through one bound view, holding each ad on screen for
 * a minimum time set per ad kind. play checks whether the current ad's minimum time has passed. If
 * it has, play shows the first ready slot; if not, it waits out the remaining time. When no slot
 * is ready, it preloads them all and polls again after loopGapMs. Each show callback reports the
 * minimum time through scheduleAdShow, which records it and posts the next loop run. bindAdRoot
 * has to come before play, and pause or unbinding stops the pending run; timings come from
 * ServerConfig in seconds and are stored in milliseconds.
 */
package cloud.renbevo.free.music.player.app.config;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.ads.AdManager;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;

import java.util.HashMap;
import java.util.Map;

/*混播广告管理器*/
public class AdLoopManager extends AdManager.AdEventListener {
    /**
     * Called from scheduleAdShow each time a cached ad reports it is shown, before the show time
     * is recorded.
     */
    public interface CacheAdListener {
        public void onCacheAdShow(AdManager adManager);
    }

    private static AdLoopManager instance;
    /**
     * Lazily created singleton; the class lock makes concurrent first calls build one instance,
     * and the constructor keeps only the application context.
     */
    public static AdLoopManager getInstance(Context context) {
        synchronized (AdLoopManager.class) {
            if (instance == null) instance = new AdLoopManager(context);
        }
        return instance;
    }

    /**
     * Does nothing until getInstance has created the instance.
     */
    public static void reloadParams() {
        if (instance != null) {
            instance.loadParams();
        }
    }

    /**
     * Poll interval used when no slot has a ready ad.
     */
    private long loopGapMs;
    private long fbTimeoutMs;
    private long admobTimeoutMs;
    private long admobBannerTimeoutMs;
    /**
     * How long an ad of each kind stays up before the next loop run; the three values are passed
     * as the delay to scheduleAdShow.
     */
    private long fbShowMinMs;
    private long admobShowMinMs;
    private long admobBannerShowMinMs;

    final Context appContext;
    final Handler handler;

    /**
     * One AdManager per slot id, created on first preload and kept for reuse; findReadyAd,
     * preloadAll and loadParams read or fill it only while holding the slotIds lock.
     */
    final Map<String, AdManager> adCache = new HashMap<String, AdManager>();
    /**
     * Order is priority: findReadyAd returns the first ready slot in this order.
     */
    final String[] slotIds = new String[]{"SLay1", "SLay2", "SLay3"};

    private CacheAdListener cacheListener = null;
    private View adRootView = null;

    /**
     * Posted by play and scheduleAdShow, and re-enters play with the last listener unless the loop
     * is paused.
     */
    Runnable loopRunnable =  new Runnable() {
        @Override
        public void run () {
            if (!paused) {
                play("Run", cacheListener);
            }
        }
    };

    private AdLoopManager(Context application) {
        appContext = application.getApplicationContext();
        // A Handler built without a Looper binds to the calling thread's looper, so the first
        // getInstance call decides which thread runs every loop step.
        handler = new Handler();
        init();
    }

    private void init() {
        loadParams();
    }

    /**
     * With both timing fields at zero, the first play gets restDelay = 0 - (now - 0), which is
     * negative, so it tries to show at once.
     */
    private boolean paused = true;
    private long lastShowTime = 0;
    private long showDelayMs = 0;
    /**
     *绑定广告渲染显示控件
     */
    public void bindAdRoot(View rootView, String tag) {
        if (rootView == null) return;
        // Rebinding the same view is a no-op; a different view first pauses and resets the timing,
        // so play must be called again after binding.
        if (adRootView == rootView) return;
        clearRoot("bind");
        adRootView = rootView;
        Logger.d("RedTube_LoopTag", "bindAdRoot [" + tag + "]");
    }
    /**
     *解绑广告渲染显示控件
     */
    public void unbindAdRoot(View rootView, String tag) {
        if (rootView == null) return;
        // Only the currently bound view can unbind; a late unbind from an older view is ignored.
        if (adRootView != rootView) return;
        clearRoot(tag);
    }

    private void clearRoot(String tag) {
        adRootView = null;
        pause("unbind");
        // Resetting timing keeps the next bound view from waiting out the previous view's ad.
        lastShowTime = 0;
        showDelayMs = 0;
        Logger.d("RedTube_LoopTag", "unbindAdRoot [" + tag + "]");
    }
    /**
     *暂停广告混播，若已绑定广告渲染显示控件，则广告都只放入缓存，不会showAd
     */
    public void pause(String tag) {
        Logger.d("RedTube_LoopTag", "pause [" + tag + "]");
        paused = true;
        handler.removeCallbacks(loopRunnable);
    }
    /**
     *启动广告混播
     */
    public void play(String tag, CacheAdListener listener) {
        // Without a bound view, play returns without changing paused or the listener.
        if (adRootView == null) return;
        Logger.d("RedTube_LoopTag", "play [" + tag + "]");
        paused = false;
        cacheListener = listener;
        long now = System.currentTimeMillis();
        // Example: showDelayMs 30000 and the last show 10000 ms ago gives restDelay 30000 - 10000
        // = 20000, so the next run is posted 20 s later.
        long restDelay = showDelayMs -(now - lastShowTime);
        if (restDelay <= 0) {
            AdManager adManager = findReadyAd();
            if (adManager != null) {
                // The next run is not posted here; it is posted from the show callback through
                // scheduleAdShow.
                showInRoot(adManager);
            } else {
                preloadAll(appContext);
                // Removing before posting keeps at most one pending loop run.
                handler.removeCallbacks(loopRunnable);
                handler.postDelayed(loopRunnable, loopGapMs);
            }
        } else {
            Logger.d("RedTube_LoopTag", "play, restDelay:" + restDelay);
            handler.removeCallbacks(loopRunnable);
            handler.postDelayed(loopRunnable, restDelay);
        }
    }

    /**
     * The timing fields are updated even while paused, so a later play still waits out the rest of
     * this ad's minimum time.
     */
    private void scheduleAdShow(long delay, AdManager adManager) {
        if (cacheListener != null) {
            cacheListener.onCacheAdShow(adManager);
        }
        lastShowTime = System.currentTimeMillis();
        showDelayMs = delay;
        // Preloading right after a show refills the other slots before the next run; slots that
        // are already ready are not reloaded.
        preloadAll(appContext);
        if (!paused) {
            handler.removeCallbacks(loopRunnable);
            handler.postDelayed(loopRunnable, delay);
        }
    }

    /**
     * Returns null when no slot is cached or ready.
     */
    private AdManager findReadyAd() {
        synchronized (slotIds) {
            for (String slotId : slotIds) {
                AdManager adManager = adCache.get(slotId);
                if (adManager != null && adManager.isReady()) {
                    return adManager;
                }
            }
        }
        return null;
    }

    private void preloadAll(Context context) {
        Logger.e("RedTube_LoopTag", "loadAll");
        synchronized (slotIds) {
            for (String slotId : slotIds) {
                preloadSlot(context, slotId);
            }
        }
    }

    /**
     * Called only from preloadAll while it holds the slotIds lock. Each slot is sized to the
     * screen width in dp minus one, with a height of 50 dp.
     */
    private void preloadSlot(Context context, String slotId) {
        AdManager adManager = adCache.get(slotId);
        if (adManager == null) {
            adManager = new AdManager();
            adManager.initAd(context, slotId);
            int screenWidthDp = CommonUtils.px2Dp(context.getResources().getDisplayMetrics().widthPixels) -1;
            int adHeightDp = 50;
            adManager.setAdmobAdSize(screenWidthDp, adHeightDp);
            adManager.fbTimeoutMs = fbTimeoutMs;
            adManager.admobTimeoutMs = admobTimeoutMs;
            adManager.admobBannerTimeoutMs = admobBannerTimeoutMs;
            adCache.put(slotId, adManager);
        }
        // A ready ad is kept, so preloading never replaces one that is waiting to be shown.
        if (!adManager.isReady()) {
            adManager.loadAd(context, this);
        }
    }

    private void showInRoot(AdManager adManager) {
        Logger.d("RedTube_LoopTag", "show " + adManager.placementName + ", mAdRootView " + (adRootView == null ? "is null" : "isValid"));
        // When the view was unbound in the meantime, nothing is shown and no next run is posted.
        if (adRootView != null) {
            adManager.bindAdRoot(adRootView);
            adManager.showAd(adRootView.getContext(), adRootView, R.layout.facebook_banner_ad
                    , R.layout.admob_play_banner_install
                    , R.layout.admob_play_banner_content
                    , R.layout.mp_banner_ads, this, false, false, 0, false);
        }
    }

    /**
     * Seconds become milliseconds, for example a gap of 5 gives 5000. New timeouts are pushed into
     * managers that already exist, and new minimum times take effect at the next scheduleAdShow.
     */
    private void loadParams() {
        ServerConfig config = ServerConfig.getInstanceFromApplication(appContext);
        loopGapMs = config.getPbLoopCheckGapSecond() * 1000;
        this.fbTimeoutMs = config.getPbTimeoutFbSecond() * 1000;
        this.admobTimeoutMs = config.getPbTimeoutAdmobSecond()* 1000;
        this.admobBannerTimeoutMs = config.getPbTimeoutAdmobBannerSecond() * 1000;

        fbShowMinMs = config.getPbShowminFbSecond() * 1000;
        admobShowMinMs = config.getPbShowminAdmobSecond() * 1000;
        admobBannerShowMinMs = config.getPbShowminAdmobBannerSecond() * 1000;

        synchronized (slotIds) {
            for (String slotId : slotIds) {
                AdManager adManager = adCache.get(slotId);
                if (adManager != null) {
                    adManager.fbTimeoutMs = fbTimeoutMs;
                    adManager.admobTimeoutMs = admobTimeoutMs;
                    adManager.admobBannerTimeoutMs = admobBannerTimeoutMs;
                }
            }
        }
    }

    @Override
    public void onAdmobBannerOpened() {
        // The opened and clicked callbacks all route to onAdClicked.
        onAdClicked();
    }

    @Override
    public void onAdmobBannerShow(AdManager adManager) {
        Logger.e("RedTube_LoopTag", "onAdmobBannerShow " + adManager.placementName);
        adManager.showAdmobBannerLayout();
        // Each show callback reveals the layout for its ad kind and starts that kind's minimum
        // time.
        scheduleAdShow(admobBannerShowMinMs, adManager);
    }

    @Override
    public void onAdmobOpened() {
        onAdClicked();
    }

    @Override
    public void onAdmobShow(AdManager adManager) {
        Logger.e("RedTube_LoopTag", "onAdmobShow " + adManager.placementName);
        adManager.showAdmobLayout();
        scheduleAdShow(admobShowMinMs, adManager);
    }

    @Override
    public void onFbClicked() {
        onAdClicked();
    }

    @Override
    public void onFbShow(AdManager adManager) {
        Logger.e("RedTube_LoopTag", "onFbShow " + adManager.placementName);
        adManager.showFbLayout();
        scheduleAdShow(fbShowMinMs, adManager);
    }

    @Override
    public void onLoadEnd() {}

    @Override
    public void onMpClicked() {
        onAdClicked();
    }

    @Override
    public void onMpShow(AdManager adManager) {
        Logger.e("RedTube_LoopTag", "onMpShow " + adManager.placementName);
        // Unlike the other show callbacks, this one does not call scheduleAdShow, so an mp show
        // sets no minimum time and posts no next run.
        adManager.showMopubLayout();
    }

    private void onAdClicked() {

    }
}
