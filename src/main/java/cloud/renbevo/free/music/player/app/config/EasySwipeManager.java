/*
 * Drives the EasySwipe library's swipe panel and the native ad shown inside it. The singleton
 * registers on EventBus, inflates the ad layout and sets up a NativeAdManager that renders into
 * that view. refreshState reads the slide switches, hour limit and blank-click option from
 * ServerConfig, initialises the library and queues a RefreshRunnable on a single background
 * thread. That runnable either stops the service or installs the callbacks and starts it. The
 * callbacks attach the ad view to the first container shown, refresh the ad on every show, and
 * hide the panel when the ad is opened or clicked. A CacheKey event also hides the panel.
 */
package cloud.renbevo.free.music.player.app.config;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.ads.AdUnitIds;
import cloud.renbevo.free.music.player.app.ads.NativeAdManager;
import cloud.renbevo.free.music.player.app.activity.EasySwipeSettingActivity;
import cloud.renbevo.free.music.player.app.event.CacheKey;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.DateUtils;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import com.quick.easyswipe.EasySwipe;
import com.quick.easyswipe.callback.EasySwipeViewCallback;
import com.quick.easyswipe.callback.QuickSwitchCallback;
import com.quick.easyswipe.callback.QuickSwitchResult;
import com.quick.easyswipe.callback.ServerConfigCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EasySwipeManager {

    private static EasySwipeManager instance;
    private final Context context;
    private ExecutorService executor;

    /**
     * This field, slideLimitHour and blankClickCancelable are written by refreshState before it
     * queues the runnable; the executor hand-off makes those writes visible to RefreshRunnable.
     */
    private boolean slideEnabled = false;
    /**
     * Holds 24 only until refreshState replaces it with the server value.
     */
    private int slideLimitHour = 24;
    private boolean blankClickCancelable = false;
    /**
     * Lets the start event be logged once per start; it is cleared whenever the service is
     * stopped.
     */
    private boolean easySwipeStarted = false;

    private NativeAdManager easySwipeAd;
    /**
     * Inflated once with no parent, so the panel container can adopt it later.
     */
    private View adView;
    /**
     * Remembers the first container shown, because the ad view may be added to only one parent.
     */
    private ViewGroup swipeContainer;

    /**
     * Registration happens here and is never undone in this class, so the singleton keeps
     * receiving CacheKey events.
     */
    private EasySwipeManager() {
        EventBus.getDefault().register(this);
        context = ApplicationEx.getInstance();
        adView = LayoutInflater.from(context).inflate(R.layout.layout_easy_swipe_ad, null);
        initEasySwipeAd();
    }

    /**
     * Runs on every enabled refresh and replaces the library's callbacks each time.
     */
    private void setupEasySwipeCallbacks() {

        //设置自定义的开关按钮
        EasySwipe.setQuickSwitchCallback(new QuickSwitchCallback() {
            @Override
            public void openFlashlight(QuickSwitchResult callback) {
                if (callback != null) {
                    // For the flashlight switch the library is told false; the settings switch
                    // below reports true after launching this app's own screen.
                    callback.isUseExternal(false);
                }
            }

            @Override
            public void openSettingActivity(QuickSwitchResult callback) {
                Intent intent = new Intent(context, EasySwipeSettingActivity.class);
                // NEW_TASK is required because context is the application, not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (callback != null) {
                    callback.isUseExternal(true);
                }
            }
        });

        EasySwipe.setEasySwipeViewCallback(new EasySwipeViewCallback() {
            @Override
            public void swipeViewHidden() {
                //do nothing yet.
            }

            @Override
            public void swipeViewShown(FrameLayout shownContainer) {
                // Only the first non-null container receives the ad view; later shows reuse it.
                if (shownContainer != null && swipeContainer == null) {
                    swipeContainer = shownContainer;
                    swipeContainer.addView(adView);
                }
                // The ad is refreshed on every show, even when no container was supplied.
                easySwipeAd.refreshAd();
                CommonUtils.flurry(context, "EasySwipe-show");
            }
        });

        EasySwipe.setServerConfigCallback(new ServerConfigCallback() {

            @Override
            public boolean defaultEasySwipeOn() {
                return true;
            }

            @Override
            public boolean needDisplaySelf() {
                return false;
            }

            @Override
            public boolean needHideInRecent() {
                return true;
            }

            @Override
            public boolean enableFlashLight() {
                return false;
            }

            @Override
            public long delayedCloseSwipeViewTimeMillis() {
                return 0;
            }

            @Override
            public boolean blankClickCancelable() {
                // Reads the field at call time, so a later refreshState changes the answer without
                // reinstalling callbacks.
                return blankClickCancelable;
            }
        });
    }

    /**
     * Creates the single thread on first use, so refreshes run one at a time in submission order.
     */
    private void runInBackground(Runnable runnable) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(runnable);
    }

    private void initEasySwipeAd() {
        easySwipeAd = new NativeAdManager();
        easySwipeAd.context = context;
        easySwipeAd.showBigImage = true;
        AdUnitIds.setAdId(easySwipeAd, "SIP", context);

        easySwipeAd.fbLayoutId = R.layout.facebook_dialog_ad;
        easySwipeAd.contentAdLayoutId = R.layout.admob_easy_swipe_content;
        easySwipeAd.appInstallLayoutId = R.layout.admob_easy_swipe_install;
        easySwipeAd.mopubLayoutId = R.layout.mp_dialog_ad;

        easySwipeAd.horizontalPadding = CommonUtils.dp2Px(16);

        // The ad renders into the same view that swipeViewShown attaches to the panel.
        easySwipeAd.rootView = adView;
        easySwipeAd.setCallback(new NativeAdManager.AdCallback() {
            @Override
            public void onAdmobOpened() {
                hideSwipeAndReset();
            }

            @Override
            public void onFbClicked() {
                hideSwipeAndReset();
            }

            @Override
            public void onMpBannerClicked() {
                hideSwipeAndReset();
            }

            @Override
            public void onMpClicked() {
                hideSwipeAndReset();
            }

        });
        easySwipeAd.initAd();
    }

    /**
     * Shared by all four ad callbacks, so opening or clicking any ad type closes the panel.
     */
    private void hideSwipeAndReset() {
        easySwipeAd.resetLastRefreshTime();
        EasySwipe.hideSwipeView();
    }

    public static EasySwipeManager getInstance() {
        synchronized (EasySwipeManager.class) {
            if (instance == null) {
                instance = new EasySwipeManager();
            }
        }
        return instance;
    }

    /**
     * Delivered on the main thread; exceptions from the library are swallowed so delivery goes on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CacheKey cacheKey) {
        try {
            EasySwipe.hideSwipeView();
        } catch (Exception ignored) {
        }
    }

    public void refreshState() {
        ServerConfig serverConfig = ServerConfig.getInstance(context);
        slideEnabled = serverConfig.enableSlide();
        if (slideEnabled) {
            // On Android 8.0 and above the 8.x switch decides, but only when the general switch is
            // on. Example: enableSlide true and enableSlide8x false disables the panel on API 26
            // but leaves it enabled on API 25.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //Slide8x的状态是针对8.0+的
                slideEnabled = serverConfig.enableSlide8x();
            }
        }
        slideLimitHour = serverConfig.getSlideLimitHour();
        blankClickCancelable = serverConfig.enableSlideBlank();
        //初始化EasySwipe库
        EasySwipe.init(ApplicationEx.getInstance());
        runInBackground(new RefreshRunnable());
    }

    class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            // Any one of these stops the feature: the server switch off, the user switch off, or
            // the install still within slideLimitHour.
            if (!slideEnabled || !SettingsPrefs.getInstance(context).isEasySwipeOpen()
                    || DateUtils.isInInstallLimitedRemote(context, slideLimitHour)) {
                try {
                    // Errors while stopping are ignored, and the method returns before the
                    // callbacks are installed.
                    EasySwipe.stopService();
                    easySwipeStarted = false;
                    EasySwipe.toggleEasySwipe(false);
                } catch (Exception ignored) {
                }
                return;
            }

            try {
                setupEasySwipeCallbacks();
                EasySwipe.toggleEasySwipe(true);
                EasySwipe.tryStartService();
                // The start event fires only on the first successful start after a stop, while the
                // refresh event fires on every run.
                if (!easySwipeStarted) {
                    easySwipeStarted = true;
                    CommonUtils.flurry(context, "EasySwipe-Start");
                }
                CommonUtils.flurry(context, "EasySwipe-Refresh");
            } catch (Exception ignored) {
            }
        }
    }
}
