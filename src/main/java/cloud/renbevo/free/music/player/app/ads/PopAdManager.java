/*
 * Decides when a cached pop ad may be loaded and shown, under server rules chosen by time since
 * install. One instance, built from the application context, restores its show counters from
 * SettingsPrefs and parses rule JSON from ServerConfig. Callers add play or download points with
 * recordPoint, call tryLoad to fetch an ad once checkCondition passes, and call tryShow to display
 * it in an AdDialog. checkCondition reads SearchPopAdManager's last show time and
 * SearchPopAdManager reads this class's, so the two keep a gap between their pops.
 */
package cloud.renbevo.free.music.player.app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.beans.InterLimitConfig;
import cloud.renbevo.free.music.player.app.dialog.AdDialog;
import cloud.renbevo.free.music.player.app.event.PlayTypeHolder;
import cloud.renbevo.free.music.player.app.network.InstallTimeTracker;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Pop广告控制器
 * 1. Pop广告两次显示间隔，被Schpop广告参考
 * 2. 总体限制：1小时时间内，显示次数最多为规则中的上限
 */
public class PopAdManager {

    private static PopAdManager instance;
    private final SettingsPrefs config;

    private long lastLoadTime = 0;
    private AdManager adLoader;

    private AdDialog popDialog = null;
    private long lastShowTime = 0;    // 上次显示时间
    private int showCount = 0;      // 最近一小时内显示次数
    /**
     * The window is fixed, not sliding: it starts at the show that reset showCount to 1 and lasts
     * 3600000 ms, after which the next show starts a new window.
     */
    private long clearTime = 0;     // 计数清零时间
    private PopAdListener listener;
    /**
     * Every load event, from whichever network, becomes one onAdLoaded call to the listener set at
     * that moment, so only the last setCallback caller is notified; with no listener the event is
     * dropped.
     */
    private AdManager.AdEventListener loaderCallback = new AdManager.AdEventListener() {
        @Override
        public void onAdmobLoaded() {
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onAdmobBannerLoaded() {
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onFbLoaded() {
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onMpLoaded() {
            if (listener != null) {
                listener.onAdLoaded();
            }
        }
    };

    /* 规则列表 */
    private final List<InterLimitConfig> popRules = new ArrayList<>();

    private PopAdManager(Context context) {
        config = SettingsPrefs.getInstance(context);
        restoreShowCounts(); // 恢复显示次数数据
        loadPopRules(context);
    }

    private void restoreShowCounts() {
        lastShowTime = config.getShowAdDialogTime();
        showCount = config.getShowAdDialogCount();
        clearTime = config.getShowAdDialogClearTime();
        Logger.d("RedTube_Pop", "initShowCounts, lastShowTime:" + InstallTimeTracker.getPrintTime(lastShowTime) + ", lastShowCount:" + showCount + ", lastClearCountTime:" + InstallTimeTracker.getPrintTime(clearTime));
    }

    private void loadPopRules(Context context) {
        synchronized (popRules) {
            // Clearing first means a reload with missing rule JSON leaves no rules, and
            // checkCondition then fails with "no Rule"; an entry whose value cannot be read or
            // parsed is skipped while other keys still load.
            popRules.clear();
            ServerConfig serverConfig = ServerConfig.getInstance(context);

            JSONObject jsonObject = serverConfig.getPopAdRules();
            if (jsonObject != null) {
                Iterator<String> iterator = jsonObject.keys();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        try {
                            InterLimitConfig rule = new InterLimitConfig(key, jsonObject.getString(key));
                            popRules.add(rule);
                        } catch (Exception e) {
                        }
                    }
                }
            }

        }
    }

    /**
     * 显示广告，记录次数
     */
    private void recordShowCount() {
        /*
        显示次数控制
         */
        if (System.currentTimeMillis() - clearTime < 3600000) {
            // Example: with clearTime 20 minutes ago and showCount 2, this show makes it 3; at 61
            // minutes the else branch instead resets it to 1 and starts a new window now.
            showCount++;
        } else {
            // 一小时后清空计数并保存
            showCount = 1;
            clearTime = System.currentTimeMillis();
            config.setShowAdDialogClearTime(clearTime);
        }

        lastShowTime = System.currentTimeMillis();
        config.setShowAdDialogCount(showCount);
        config.setShowAdDialogTime(lastShowTime);
        Logger.d("RedTube_Pop", "recordShowCounts, lastShowTime:" + InstallTimeTracker.getPrintTime(lastShowTime) + ", lastShowCount:" + showCount + ", lastClearCountTime:" + InstallTimeTracker.getPrintTime(clearTime));
    }


    /**
     * 直接找目前时段中，可用的规则
     */
    private InterLimitConfig findMatchingRule() {
        long time = Math.abs(InstallTimeTracker.getInstance().timeAfterInstall());
        synchronized (popRules) {
            // Rules are tried in the JSON object's key order and the first whose isInLimit accepts
            // the absolute install age wins, so that order decides between overlapping periods.
            for (InterLimitConfig rule : popRules) {
                if (rule.isInLimit(time)) {
                    return rule;
                }
            }
        }
        return null;
    }

    public interface PopAdListener {
        void onAdLoaded();
    }

    public static PopAdManager getInstance() {
        synchronized (PopAdManager.class) {
            if (instance == null) {
                instance = new PopAdManager(ApplicationEx.getInstance());
            }
        }
        return instance;
    }

    public static void reloadParams(Context context) {
        if (instance != null) {
            instance.loadPopRules(context);
        }
    }

    /**
     * 是否满足条件
     */
    public boolean checkCondition() {

        /*
        match rule
         */
        InterLimitConfig rule = findMatchingRule();
        // Checks run in a fixed order and the first failing one returns false with a log line
        // naming its cause.
        if (rule == null) {
            Logger.d("RedTube_Pop", "check Fail! Cause no Rule.");
            return false;
        }

        /*
        1. max count
         */
        if (rule.getMaxCountLimitHour() == 0) {
            // A limit of exactly 0 blocks pops outright; a negative limit passes here and also
            // skips the hourly cap below, leaving the count unlimited.
            Logger.d("RedTube_Pop", "check Fail! Cause max count 0.");
            return false;
        }
        /*
        2. play and download times
         */
        if (config.getPlayAndDownloadTimes(rule.getPoint()) < rule.getPoint()) {
            // Points come from recordPoint: with a rule point of 4, four type-1 records (1 each)
            // pass, as do three type-2 records (1.5 each, 4.5 total).
            Logger.d("RedTube_Pop", "check Fail! Cause point untouch.");
            return false;
        }

        /*
        3.  show times in gap
         */
        if (Math.abs(System.currentTimeMillis() - lastShowTime) < rule.getShowGap()) {
            Logger.e("RedTube_Pop", "check Fail! Cause in show gap.");
            return false;
        }

        /*
        4. SearchPop show gap
         */
        if (rule.getShowGapSearchPop() > 0
                && Math.abs(System.currentTimeMillis() - SearchPopAdManager.getInstance().getLastShowTime()) < rule.getShowGapSearchPop()) {
            // Enforced only when the rule's gap is positive; SearchPopAdManager.getInstance
            // creates that manager if it does not exist yet.
            Logger.e("RedTube_Pop", "check Fail! Cause in schpop_show gap.");
            return false;
        }

        /*
        5. limit 1hour
         */
        if (rule.getMaxCountLimitHour() > 0
                && System.currentTimeMillis() - clearTime < 3600000
                && showCount >= rule.getMaxCountLimitHour()) {
            // Example: limit 3, window opened 40 minutes ago and 3 shows so far, so this fails;
            // once 3600000 ms pass since clearTime the count is ignored until recordShowCount
            // resets it.
            Logger.d("RedTube_Pop", "check Fail! Cause count max " + rule.getMaxCountLimitHour());
            return false;
        }

        return true;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public boolean isCachedAdValid() {
        boolean result = false;
        // Checking has a side effect: a loaded ad whose time validity expired is dropped, so the
        // next tryLoad fetches a fresh one.
        if (adLoader != null && adLoader.isAdLoaded()) {
            boolean timeValid = adLoader.isTimeValid();
            if (!timeValid) {
                adLoader = null;
            } else {
                result = true;
            }
        }
        return result;
    }

    /** record play or download
     */
    public void recordPoint(int type) {
        InterLimitConfig rule = findMatchingRule();
        float limit = (rule != null) ? rule.getPoint() : 4.f;
        float points = config.getPlayAndDownloadTimes(limit);
        float increment = 0;
        // Type 1 adds 1 point, type 2 adds 1.5, and any other type adds 0 but is still logged,
        // stored and posted. Example: a stored 2.5 plus a type 2 record gives 4.0.
        switch (type) {
            case 1:
                increment = 1f;
                break;
            case 2:
                increment = 1.5f;
                break;
        }
        Logger.e("RedTube_Pop", "recordPoint "+ increment + ", totalPoint: " + (points+increment) + "(" + PlayTypeHolder.getTypeString(type)+")");
        config.setPlayAndDownloadTimes(points + increment);
        EventBus.getDefault().post(new PlayTypeHolder(type));
    }

    public void setCallback(PopAdListener listener, String where) {
        this.listener = listener;
        Logger.d("RedTube_Pop", (listener == null ? "clearCallback(" : "setCallback(") + where+")");
    }

    /**
     * 尝试加载广告
     */
    public void tryLoad(Context context) {

        // Order matters: keep a valid cached ad, keep a load started less than 120000 ms ago, and
        // only then evaluate the rules, so a load pending longer than two minutes is replaced.
        if (isCachedAdValid()) {
            Logger.d("RedTube_Pop", "tryLoad, cache is valid");
            return;
        }
        if (adLoader != null && adLoader.isLoading() && Math.abs(System.currentTimeMillis() - lastLoadTime) < 120000) {
            Logger.d("RedTube_Pop", "tryLoad, cache is loading");
            return;
        }

        if (!checkCondition()) {
            return;
        }

        Logger.e("RedTube_Pop", "tryLoad, do load");

        adLoader = new AdManager();
        // "APPLE_F" is used until the first tryShow sets the shown flag, "APPLE" afterwards.
        adLoader.initAd(context, config.isPopAdShown() ? "APPLE" : "APPLE_F");
        adLoader.loadAd(context, loaderCallback);
        lastLoadTime = System.currentTimeMillis();
    }

    /**
     * 尝试显示广告
     */
    public AdDialog tryShow(Activity activity, String where) {
        AdDialog result = null;
        if (isCachedAdValid()) {
            if (checkCondition()) {
                Logger.d("RedTube_Pop", "do show.");
                //显示广告
                if (popDialog != null) {
                    popDialog.dismiss();
                    popDialog = null;
                }

                Map<String, String> eventArgs = new HashMap<>();
                eventArgs.put("where", where);
                FlurryAgent.logEvent("PopCacheShow", eventArgs);

                result = new AdDialog(activity);
                result.showAd(adLoader);
                result.show();
                popDialog = result;
                releaseOnDestroy(activity, result);
                // The loader is released once handed to the dialog, so each cached ad is shown at
                // most once and the next tryLoad starts a new one.
                adLoader = null;

                config.setPopAdShown(true);
                // Resetting the points makes the point check in checkCondition block the next pop
                // until enough new plays or downloads are recorded.
                config.setPlayAndDownloadTimes(0);  // 播放or下载时间重置
                recordShowCount();
            }
        } else {
            Logger.d("RedTube_Pop", "tryShow Fail! Cause no cache.");
        }
        return result;
    }

    private void releaseOnDestroy(final Activity activity, final AdDialog dialog) {
        // Registered on the Application, so it sees every activity; it ignores the others and
        // removes itself when the showing activity is destroyed.
        final Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a != activity) {
                    return;
                }
                app.unregisterActivityLifecycleCallbacks(this);
                // The reference is cleared only if no newer pop dialog replaced it; the dialog
                // itself is not dismissed here.
                if (popDialog == dialog) {
                    popDialog = null;
                }
            }
        });
    }
}
