/*
 * Decides when the app's main interstitial may appear and shows it, either as a native ad in
 * NativeIntersActivity or through InterstitialAdManager. A single instance keeps an activity
 * score, the last show time, and hourly and daily show counts, all mirrored in SettingsPrefs, plus
 * limit rules read from ServerConfig. checkCondition picks the rule for the time since install and
 * tests these values against it. tryLoadMainAd preloads an ad when the check passes, and
 * tryShowMainAd posts message 1 to a main-thread handler that opens the native activity or shows
 * the main ad. showCachedAd renders the loaded native ad into a view, records the show and resets
 * the score.
 */
package cloud.renbevo.free.music.player.app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.NativeIntersActivity;
import cloud.renbevo.free.music.player.app.interstitial.BaseInterstitialAd;
import cloud.renbevo.free.music.player.app.interstitial.InterstitialAdManager;
import cloud.renbevo.free.music.player.app.beans.AdLimitConfig;
import cloud.renbevo.free.music.player.app.config.AppStateTracker;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.InstallTimeTracker;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class NativeInterstitialManager extends BaseInterstitialAd.AdCallback {
    private static NativeInterstitialManager instance;
    private AdManager interstitialAd;
    private AdManager cachedAd;
    /**
     * Persisted in prefs. It becomes true the first time a native interstitial is clicked, and
     * nothing here sets it back to false.
     */
    private boolean clicked = false;
    /**
     * Read from ServerConfig. When this is false and clicked is true, loads and shows go to
     * InterstitialAdManager instead of the native path.
     */
    private boolean nativeIntersEnabled = true;

    private final List<AdLimitConfig> rules = new ArrayList<AdLimitConfig>();
    /**
     * Activity score raised by recordPoint and compared with the matched rule's threshold.
     */
    private float point = 0;
    private long lastShowTime = 0;
    private int hourCount = 0;
    private int dayCount = 0;

    private final SettingsPrefs prefs;
    /**
     * Runs on the main looper, so the activity start or ad show for message 1 always happens on
     * the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                if (nativeIntersEnabled || !clicked) {
                    startNativeActivity((Activity) msg.obj);
                } else {
                    showMainAd();
                }
            }
        }
    };


    private NativeInterstitialManager() {
        // Restores the score, show statistics and clicked flag from prefs and reads the rules
        // once; reloadParams refreshes the rules later.
        this.prefs = SettingsPrefs.getInstanceFromApplication(ApplicationEx.getInstance());
        loadPoint();
        loadShowStats();
        loadRules(ApplicationEx.getInstance());
        clicked = prefs.isNativeIntersClicked();
    }

    /**
     * 起开NativeActivity
     *
     * @param activity
     */
    private void startNativeActivity(final Activity activity) {
        // Nothing opens when AppStateTracker reports all destroyed or no valid native ad is
        // cached. No fallback to the main interstitial is tried.
        if (AppStateTracker.isAllDestroyed()) {
            return;
        }

        if (isCacheValid()) {
            Intent intent = new Intent(activity, NativeIntersActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.pop_up_in, R.anim.pop_down_out);
        }
    }

    private void loadNativeAd(Context context) {
        // Three outcomes: keep a valid cache, wait for a load already running, or start a new
        // AdManager. The new AdManager's placement is NITERS after a click and NITERS_F before
        // one.
        if (isCacheValid()) {
            Logger.debug("IntersAdv", "tryLoad, cache is valid");
        } else if (interstitialAd != null && interstitialAd.isLoading()) {
            Logger.debug("IntersAdv", "tryLoad, cache is loading");
        } else {
            Logger.error("IntersAdv", "tryLoad, do load");
            interstitialAd = new AdManager();
            interstitialAd.initAd(context, clicked ? "NITERS" : "NITERS_F");
            interstitialAd.loadAd(context, null);
        }
    }

    /**
     * Side effect: a loaded but expired ad is dropped, so the next loadNativeAd builds a new one.
     */
    private boolean isCacheValid() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            if (interstitialAd.isTimeValid()) {
                return true;
            }

            interstitialAd = null;
        }
        return false;
    }

    private AdLimitConfig findMatchingRule() {
        // Returns the first rule, in list order, whose range holds the absolute time since
        // install, or null if none does. The lock keeps loadRules from clearing the list mid-scan.
        long passed = Math.abs(InstallTimeTracker.getInstance().timeAfterInstall());
        synchronized (rules) {
            for (AdLimitConfig r : rules) {
                if (r.isInLimit(passed)) {
                    return r;
                }
            }
        }
        return null;
    }

    private void loadRules(Context context) {
        ServerConfig config = ServerConfig.getInstance(context);
        nativeIntersEnabled = config.enableNativeIntersAd();

        synchronized (rules) {
            // Clearing first makes a reload replace the rules. Each key and its string value form
            // one AdLimitConfig, and an entry whose parsing throws is skipped.
            rules.clear();

            JSONObject mainRulesObject = config.getIntersAdMainRules(context);

            if (mainRulesObject != null) {
                Iterator<String> it = mainRulesObject.keys();
                if (it != null) {
                    while (it.hasNext()) {
                        String ruleKey = it.next().toString();
                        try {
                            rules.add(new AdLimitConfig(ruleKey, mainRulesObject.getString(ruleKey)));
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        }
    }

    private void showMainAd() {
        if (!AppStateTracker.isAllDestroyed()) {
            // A non-null result from tryShow means the ad was shown, and only then is the show
            // counted and the score reset.
            if (InterstitialAdManager.getInstance().tryShow(null) != null) {
                Logger.error("IntersAdv", "show Success!");
                try {
                    CommonUtils.flurry(ApplicationEx.getInstance(), "InterMain-Show");
                } catch (Exception e) {
                }

                recordShow();
                resetPoint();
            } else {
                Logger.error("IntersAdv", "show Fail!");
            }
        }
    }

    private void loadPoint() {
        point = prefs.getFloat("intersan_point", 0);
    }

    private void resetPoint() {
        point = 0;
        prefs.setFloat("intersan_point", point);
    }

    private void loadShowStats() {
        lastShowTime = prefs.getLong("intersan_last_showtime", 0);
        hourCount = prefs.getInt("intersan_showcount_hour", 0);
        dayCount = prefs.getInt("intersan_showcount_day", 0);
    }

    private void recordShow() {
        // Counts are reset across calendar boundaries before incrementing. Example: a last show at
        // 10:50 and now 11:05 on the same day gives hourCount 1 and raises dayCount by one. A last
        // show on an earlier day resets both, which also covers the initial lastShowTime of 0.
        Calendar nowCal = Calendar.getInstance();
        Calendar lastCal = Calendar.getInstance();
        lastCal.setTimeInMillis(lastShowTime);

        if (lastCal.get(Calendar.YEAR) != nowCal.get(Calendar.YEAR) ||
                lastCal.get(Calendar.MONTH) != nowCal.get(Calendar.MONTH) ||
                lastCal.get(Calendar.DAY_OF_MONTH) != nowCal.get(Calendar.DAY_OF_MONTH)) {
            dayCount = 0;
            hourCount = 0;
        } else if (lastCal.get(Calendar.HOUR_OF_DAY) != nowCal.get(Calendar.HOUR_OF_DAY)) {
            hourCount = 0;
        }

        ++hourCount;
        ++dayCount;
        lastShowTime = nowCal.getTimeInMillis();

        prefs.setLong("intersan_last_showtime", lastShowTime);
        prefs.setInt("intersan_showcount_hour", hourCount);
        prefs.setInt("intersan_showcount_day", dayCount);
    }

    /**
     * get instance
     *
     * @return
     */
    public static NativeInterstitialManager getInstance() {
        // Creation is locked on the class, so concurrent first calls build a single instance.
        synchronized (NativeInterstitialManager.class) {
            if (instance == null) {
                instance = new NativeInterstitialManager();
            }
            return instance;
        }
    }

    private boolean checkCondition() {
        // Checks run in order, and the first failure returns false. The order is: a matching rule,
        // a score at least the rule's point, neither limit equal to 0, the show gap elapsed, daily
        // and hourly counts below any positive limit, and the gaps since PopAdManager and
        // SearchPopAdManager last showed. A limit of 0 blocks all shows, while a negative limit
        // means no cap. Example: a rule point of 3 with a score of 2.5 fails at the score check.
        AdLimitConfig rule = findMatchingRule();
        if (rule == null) {
            Logger.error("IntersAdv", "checkCondition Fail! Cause has no Rule.");
            return false;
        }

        Logger.debug("IntersAdv", "checkCondition:" + rule);

        if (point < rule.getPoint()) {
            Logger.error("IntersAdv", "checkCondition Fail! Cause point untouch.");
            return false;
        }

        if (rule.getMaxCountLimitDay() == 0 || rule.getMaxCountLimitHour() == 0) {
            Logger.error("IntersAdv", "checkCondition Fail! Cause count 0.");
            return false;
        }

        if (System.currentTimeMillis() - lastShowTime < rule.getShowGap()) {
            Logger.error("IntersAdv", "checkCondition Fail! Cause in show gap.");
            return false;
        }

        // The same boundary reset as recordShow, kept in memory only, so the limits compare
        // against the current hour and day.
        Calendar nowCal = Calendar.getInstance();
        Calendar lastCal = Calendar.getInstance();
        lastCal.setTimeInMillis(lastShowTime);

        if (lastCal.get(Calendar.YEAR) != nowCal.get(Calendar.YEAR) ||
                lastCal.get(Calendar.MONTH) != nowCal.get(Calendar.MONTH) ||
                lastCal.get(Calendar.DAY_OF_MONTH) != nowCal.get(Calendar.DAY_OF_MONTH)) {
            dayCount = 0;
            hourCount = 0;
        } else if (lastCal.get(Calendar.HOUR_OF_DAY) != nowCal.get(Calendar.HOUR_OF_DAY)) {
            hourCount = 0;
        }

        if (rule.getMaxCountLimitDay() > 0 && dayCount >= rule.getMaxCountLimitDay()) {
            Logger.error("IntersAdv", "checkCondition Fail! Cause max today.");
            return false;
        }

        if (rule.getMaxCountLimitHour() > 0 && hourCount >= rule.getMaxCountLimitHour()) {
            Logger.error("IntersAdv", "checkCondition Fail! Cause max InHour.");
            return false;
        }

        long popWindowTime = PopAdManager.getInstance().getLastShowTime();
        if (System.currentTimeMillis() - popWindowTime < rule.getPopwindowAdGap()) {
            Logger.error("IntersAdv", "checkCondition Fail! Cause in popAdGap.");
            return false;
        }

        long schPopWindowTime = SearchPopAdManager.getInstance().getLastShowTime();
        if (System.currentTimeMillis() - schPopWindowTime < rule.getPopwindowAdGap()) {
            Logger.error("IntersAdv", "checkCondition Fail! Cause in schPopAdGap.");
            return false;
        }

        return true;
    }

    /**
     * 变更参数
     *
     * @param context
     */
    public static void reloadParams(Context context) {
        // Has no effect before the first getInstance; in that case the constructor loads the rules
        // itself.
        if (instance != null) {
            instance.loadRules(context);
        }
    }

    /**
     * 最后显示时间
     *
     * @return
     */
    public long getLastShowTime() {
        return lastShowTime;
    }

    /**
     * 尝试显示
     */
    public boolean isReady2TryShow() {
        // True while a show request posted by tryShowMainAd is waiting for the main thread.
        return handler != null && handler.hasMessages(1);
    }

    /**
     * 记录事件点
     *
     * @param type
     */
    public void recordPoint(int type) {
        // Types 1 and 3 add 1 and type 2 adds 1.5; any other type adds nothing but still saves.
        // Example: types 1, 2 and 3 give a score of 3.5.
        switch (type) {
            case 1:
                point++;
                break;

            case 2:
                point += 1.5;
                break;

            case 3:
                point++;
                break;
        }

        prefs.setFloat("intersan_point", point);

        Logger.debug("IntersAdv", "recordPoint: " + point);
    }

    /**
     * 回收正在显示的广告缓存
     */
    public void recycleShowingCacheAd() {
        // Releases the ad that showCachedAd moved into cachedAd.
        if (cachedAd != null) {
            cachedAd.finitAd();
            cachedAd = null;
        }
    }

    /**
     * 尝试显示dialog model插屏广告
     */
    public boolean showCachedAd(final Activity activity, View parent) {
        // Returns false, showing nothing, when there is no parent view or no valid cached ad.
        if (parent == null) {
            return false;
        }

        if (!isCacheValid()) {
            return false;
        }

        interstitialAd.showAd(activity,
                parent,
                R.layout.facebook_dialog_ad,
                R.layout.admob_native_inters_install,
                R.layout.admob_native_inters_content,
                R.layout.mp_dialog_ad,
                new AdManager.AdEventListener() {
                    // A click on any network's ad marks clicked once, persists it and finishes the
                    // hosting activity. Later loads then use the NITERS placement.
                    private void onIntersClicked() {
                        if (!clicked) {
                            clicked = true;
                            prefs.setNativeIntersClicked(true);
                        }
                        activity.finish();
                    }

                    @Override
                    public void onFbShow(AdManager ams) {
                        ams.showFbLayout();
                    }

                    @Override
                    public void onAdmobShow(AdManager ams) {
                        ams.showAdmobLayout();
                    }

                    @Override
                    public void onAdmobBannerShow(AdManager ams) {
                        ams.showAdmobBannerLayout();
                    }

                    @Override
                    public void onMpShow(AdManager ams) {
                        ams.showMopubLayout();
                    }

                    @Override
                    public void onFbClicked() {
                        onIntersClicked();
                    }

                    @Override
                    public void onAdmobOpened() {
                        onIntersClicked();
                    }

                    @Override
                    public void onAdmobBannerOpened() {
                        onIntersClicked();
                    }

                    @Override
                    public void onMpClicked() {
                        onIntersClicked();
                    }
                },
                true,
                true,
                0,
                false);

        // Ownership moves from interstitialAd to cachedAd, and the previous shown ad is released.
        // Clearing interstitialAd makes the next loadNativeAd load afresh. recycleShowingCacheAd
        // releases the one now held.
        if (cachedAd != null) {
            cachedAd.finitAd();
        }

        cachedAd = interstitialAd;
        interstitialAd = null;

        Logger.error("IntersAdv", "showNative Success!");
        try {
            CommonUtils.flurry(ApplicationEx.getInstance(), "InterMain-Show");
        } catch (Exception e) {
        }

        // Counted like a main interstitial show, with the same analytics event, show statistics
        // update and score reset.
        recordShow();
        resetPoint();

        return true;
    }

    /**
     * 尝试预加载主插屏
     *
     * @param context
     */
    public void tryLoadMainAd(Context context, boolean skipChecking) {
        Logger.debug("IntersAdv", "tryLoadMainAd");

        // checkCondition is evaluated even when skipChecking is true, so its in-memory count
        // resets still happen. skipChecking only decides whether the load proceeds despite a
        // failed check.
        if (checkCondition() || skipChecking) {
            Logger.debug("IntersAdv", "LoadMainAd");
            if (nativeIntersEnabled || !clicked) {
                loadNativeAd(context);
            } else {
                InterstitialAdManager.getInstance().loadAll(context);
            }
        }
    }

    /**
     * 尝试显示主插屏
     *
     * @param activity
     */
    public void tryShowMainAd(final Activity activity, boolean skipChecking) {
        Logger.debug("IntersAdv", "tryShowMainAd");

        if (checkCondition() || skipChecking) {
            // Removing any pending message first keeps at most one request, for the latest
            // activity. The message holds that activity until the handler runs.
            handler.removeMessages(1);
            android.os.Message msg = new android.os.Message();
            msg.what = 1;
            msg.obj = activity;
            handler.sendMessage(msg);
        }
    }
}
