/*
 * Supplies an external tool library with ad settings and ad views: init registers one callback
 * that answers parameter queries from server-config values and another that fills each requested
 * LinearLayout with a native ad. The config fields are read from ServerConfig when the singleton
 * is built and again on reloadParams. The parameter callback reads those fields on every query, so
 * a reload takes effect without registering again. Every ad view goes through createAdManager,
 * which attaches an AdEventListener that logs load and click events to Flurry and forwards clicks
 * to the caller's callback.
 */
package cloud.renbevo.free.music.player.app.config;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.ads.AdUnitIds;
import cloud.renbevo.free.music.player.app.ads.NativeAdManager;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.JsonUtils;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdSize;
import com.lantavan.tools.callback.AdClickCallback;
import com.lantavan.tools.callback.ExternalViewCallBack;
import com.lantavan.tools.callback.ServerParameterCallBack;
import com.lantavan.tools.monitor.CallBackRegistry;
import com.lantavan.tools.monitor.PopupEventHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ExternalAdManager {
    private static ExternalAdManager sInstance = null;
    /**
     * These three JSON objects are keyed by call-site tag; they are null until loadConfig fills
     * them, and the parameter callback falls back to fixed defaults while they are null.
     */
    private JSONObject enableParams = null;
    private JSONObject limitParams = null;
    private JSONObject selfGapParams = null;
    /**
     * These initial values hold only until the constructor's loadConfig call replaces them with
     * ServerConfig values.
     */
    private int amongGapMinutes = 30;
    private int closeButtonRate = 100;
    private int closeButtonTime = 3000;
    private int restartDay = -1;

    public ExternalAdManager() {
        loadConfig();
    }

    /**
     * 创建广告view
     *
     * @param rootView 用来渲染广告的view
     * @param callback 点击广告之后的外部回调 可空
     */
    private NativeAdManager createAdManager(View rootView, String adId, AdClickCallback callback, String type/*外部调用处的类型*/) {
        // A missing root view yields null, and each show method then checks for null and draws
        // nothing.
        if (rootView == null) return null;
        Context context = rootView.getContext();
        NativeAdManager adManager = new NativeAdManager();
        adManager.context = context;
        AdUnitIds.setAdId(adManager, adId, context);
        adManager.rootView = rootView;
        // The listener is built with the call-site type and the ad id, so every Flurry event this
        // ad produces carries both.
        adManager.setCallback(new AdEventListener(callback, type, adId));
        return adManager;
    }

    /*加载配置参数*/
    private void loadConfig() {
        // Called from the constructor and from reloadParams; it overwrites all seven config fields
        // from the shared ServerConfig.
        ServerConfig config = ServerConfig.getInstance(ApplicationEx.getInstance());
        enableParams = config.getExternalEnable();
        limitParams = config.getExternalLimitHours();
        selfGapParams = config.getExternalSelfGapMinutes();
        amongGapMinutes = config.getExternalAmongGapMin();
        closeButtonRate = config.getExternalDelayFinishRate();
        closeButtonTime = config.getExternalDelayFinishTime();
        restartDay = config.getExternalRestartDay();
    }

    private void showLargeBottomAd(View rootView, AdClickCallback callback, int linePadding, String type/*外部调用处的类型*/) {
        // Same path as showLargeAd but with the bottom-variant layouts; linePadding is given in dp
        // and is converted by CommonUtils.dp2Px before becoming horizontalPadding.
        showBigPicAd(rootView, callback, type, R.layout.admob_external_large_bottom_content,
                R.layout.admob_external_large_bottom_install, CommonUtils.dp2Px(linePadding));
    }

    /*显示小图广告*/
    private void showSmallAd(View adLayout, final AdClickCallback callback, String type/*外部调用处的类型*/) {
        // Uses ad id CWM_S with the small layouts at a fixed 300 by 82 AdMob size; unlike
        // showBigPicAd it sets no Facebook layout and no horizontal padding.
        NativeAdManager adManager = createAdManager(adLayout, "CWM_S", callback, type);
        if (adManager != null) {
            adManager.showBigImage = false;
            adManager.contentAdLayoutId = R.layout.admob_external_small_content;
            adManager.appInstallLayoutId = R.layout.admob_external_small_install;
            adManager.setAdmobAdSize(300, 82);
            adManager.initAd();
            adManager.refreshAd();
        }
    }

    private void showBigPicAd(View adLayout, final AdClickCallback callback, String type/*外部调用处的类型*/, int contentLayout, int installLayout, int horizontalPadding) {
        // Both large variants share the CWM_L ad id and the MEDIUM_RECTANGLE AdMob size, differing
        // only in the layouts and padding passed in.
        NativeAdManager adManager = createAdManager(adLayout, "CWM_L", callback, type);
        if (adManager != null) {
            adManager.showBigImage = true;
            adManager.fbLayoutId = R.layout.facebook_big_pic;
            adManager.contentAdLayoutId = contentLayout;
            adManager.appInstallLayoutId = installLayout;
            adManager.setAdmobAdSize(AdSize.MEDIUM_RECTANGLE);
            adManager.horizontalPadding = horizontalPadding;
            adManager.initAd();
            adManager.refreshAd();
        }
    }

    private void showLargeAd(View adLayout, final AdClickCallback callback, int linePadding, String type/*外部调用处的类型*/) {
        showBigPicAd(adLayout, callback, type, R.layout.admob_external_large_content,
                R.layout.admob_external_large_install, CommonUtils.dp2Px(linePadding));
    }

    public static ExternalAdManager getInstance() {
        // Lazily creates the single instance, whose constructor reads the config.
        if (null == sInstance) {
            sInstance = new ExternalAdManager();
        }
        return sInstance;
    }

    public static void reloadParams() {
        // Does nothing until getInstance has created the instance; otherwise it rereads every
        // config field, and the registered callbacks return the new values on their next query.
        if (sInstance != null) {
            sInstance.loadConfig();
        }
    }

    public void init() {
        CallBackRegistry.setServerParameterCallBack(new ServerParameterCallBack() {
            @Override
            public boolean isEnabled(String tag) {
                // A tag counts as enabled only when its entry in the enable JSON is exactly 1; a
                // null tag, missing JSON, missing entry or any other value gives false.
                if (tag == null || enableParams == null) return false;
                return JsonUtils.getInt(enableParams, tag, 0) == 1;
            }

            @Override
            public int delayTime(String tag) {
                // Falls back to 24 when the tag, the JSON or the tag's entry is missing; the JSON
                // comes from the external limit-hours setting.
                if (tag == null || limitParams == null) return 24;
                return JsonUtils.getInt(limitParams, tag, 24);
            }

            @Override
            public int onOneSelfMutually(String tag) {
                // Same lookup against the per-tag self-gap minutes, with a default of 30.
                if (tag == null || selfGapParams == null) return 30;
                return JsonUtils.getInt(selfGapParams, tag, 30);
            }

            @Override
            public int onAmongMutually() {
                // The remaining values are global rather than per tag.
                return amongGapMinutes;
            }

            @Override
            public int onCloseButtonShowRate() {
                return closeButtonRate;
            }

            @Override
            public int onCloseButtonShowTime() {
                return closeButtonTime;
            }

            @Override
            public int minChargingTimeSecond() {
                return 30;
            }

            @Override
            public int getClientId() {
                return 62;
            }

            @Override
            public boolean isTopProcesses() {
                // True while the app holds a lock intent or AppStateTracker reports that not
                // everything is in the background.
                return ApplicationEx.getInstance().hasLockIntent() || !AppStateTracker.isAllBackground();
            }
        });

        CallBackRegistry.setExternalViewCallBack(new ExternalViewCallBack() {
            // Each view callback picks a layout variant and a left-right padding in dp, and passes
            // a short call-site type that becomes the type parameter of the Flurry events; for
            // example, the battery-remain view gets the large layout, 40 dp padding and type
            // BTY_RM.
            @Override
            public void onBatteryRemainAdView(LinearLayout adLayout, AdClickCallback callback) {
                showLargeAd(adLayout, callback, 40, "BTY_RM");
            }

            @Override
            public void onChargingStatusAdView(LinearLayout adLayout, AdClickCallback callback) {
                showLargeBottomAd(adLayout, callback, 40, "CHG_STU");
            }

            @Override
            public void onAutoCleanAdView(LinearLayout adLayout, AdClickCallback callback) {
                showLargeAd(adLayout, callback, 40, "AT_CN");
            }

            @Override
            public void onAutoBoostAdView(LinearLayout adLayout, AdClickCallback callback) {
                showLargeBottomAd(adLayout, callback, 48, "AT_BST");
            }

            @Override
            public void onBatterySaveAdView(LinearLayout adLayout, AdClickCallback callback) {
                showLargeAd(adLayout, callback, 16, "BTY_SV");
            }

            @Override
            public void onWifiSecurityAdView(LinearLayout adLayout, AdClickCallback callback) {
                // Only the Wi-Fi security and horoscope views use the small ad.
                showSmallAd(adLayout, callback, "WF_SC");
            }

            @Override
            public void onNeckMovementAdView(LinearLayout adLayout, AdClickCallback callback) {
                showLargeAd(adLayout, callback, 64, "NK_MV");
            }

            @Override
            public void onDrinkWaterAdView(LinearLayout adLayout, AdClickCallback callback) {
                showLargeAd(adLayout, callback, 40, "DNK_RMD");
            }

            @Override
            public void onHoroscopeLuckAdView(LinearLayout adLayout, AdClickCallback callback) {
                showSmallAd(adLayout, callback, "HR_LUK");
            }

            @Override
            public void onEndCallAdView(LinearLayout adLayout, AdClickCallback callback) {
                showLargeAd(adLayout, callback, 48, "ED_CL");
            }
        });
        // The popup handler is obtained with the application instance only after both callbacks
        // are in place.
        PopupEventHandler.getInstance(ApplicationEx.getInstance());
    }

    /**
     * One listener is built per ad view; each overridden load event, whether Facebook, AdMob or
     * banner, goes to reportLoaded, and each click or open event goes to reportClick.
     */
    class AdEventListener extends NativeAdManager.AdCallback {
        private final String adType;
        private final String adName;
        private final AdClickCallback callback;

        /**
         * createAdManager passes the call-site type second and the ad id third, so adType holds
         * the call-site type and adName holds the ad id.
         */
        public AdEventListener(AdClickCallback callback, String adType, String adName) {
            this.callback = callback;
            this.adType = adType;
            this.adName = adName;
        }

        @Override
        public void onFbClicked() {
            reportClick();
        }

        @Override
        public void onFbLoaded() {
            reportLoaded();
        }

        @Override
        public void onAdmobLoaded() {
            reportLoaded();
        }

        @Override
        public void onAdmobOpened() {
            reportClick();
        }

        @Override
        public void onAdmobBannerLoaded() {
            reportLoaded();
        }

        @Override
        public void onMpBannerClicked() {
            reportClick();
        }

        @Override
        public void onAdmobBannerOpened() {
            reportClick();
        }

        @Override
        public void onMpClicked() {
            reportClick();
        }

        private void reportClick() {
            Map<String, String> params = new HashMap<>();
            params.put("type", adType);
            // The event name carries the ad id while the type goes in as a parameter, e.g. an
            // event named External-onAnClick(CWM_L) with type BTY_RM; the caller's callback may be
            // null and runs only on clicks.
            FlurryAgent.logEvent("External-onAnClick(" + adName + ")", params);
            if (callback != null) {
                callback.onAdClick();
            }
        }

        private void reportLoaded() {
            // Loads are logged the same way but never reach the caller's callback.
            Map<String, String> params = new HashMap<>();
            params.put("type", adType);
            FlurryAgent.logEvent("External-onAnLoaded(" + adName + ")", params);
        }
    }
}
