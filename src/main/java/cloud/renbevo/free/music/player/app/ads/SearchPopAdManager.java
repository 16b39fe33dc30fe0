/*
 * Controls a second pop ad with its own rule list chosen by time since install. The single
 * instance reads a style, a minimum time after first launch, a close-button size and per-period
 * AdSwitchConfig rules from ServerConfig. tryLoad fetches an ad into adLoader once checkShowRule
 * passes, and tryShow displays it after a 200 ms delay in one of two dialog classes chosen by
 * style. checkShowRule also waits out gaps since the last PopAdManager and
 * NativeInterstitialManager shows, and PopAdManager reads this class's last show time in turn.
 */
package cloud.renbevo.free.music.player.app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.beans.AdSwitchConfig;
import cloud.renbevo.free.music.player.app.dialog.AdDialog;
import cloud.renbevo.free.music.player.app.dialog.AdDialog2;
import cloud.renbevo.free.music.player.app.dialog.BaseAdDialog;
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

import org.json.JSONObject;

/**
 * Search Post-Pop广告控制器（搜索结果广告）
 * Pop广告两次显示间隔，以及插屏广告两次显示间隔，被Schpop广告参考
 */
public class SearchPopAdManager {

    private static SearchPopAdManager instance;

    private final SettingsPrefs config;
    private final Handler handler;

    private long lastLoadTime = 0;
    private AdManager adLoader;
    /**
     * Restored from and saved through the SearchPopAdClicked setting; recordShow sets it on the
     * first show, and while it is false tryLoad uses "PINE_APPLE_F".
     */
    private boolean shownBefore = false;
    private BaseAdDialog dialog = null;
    private long lastShowTime = 0;    // 上次显示时间

    private final List<AdSwitchConfig> rules = new ArrayList<>();
    /**
     * 0 selects AdDialog2 and an adChoicesPlacement of 0 on the loader; any other value selects
     * AdDialog.
     */
    private int style = 0;
    /**
     * Configured in minutes, stored in milliseconds: a setting of 30 gives 1,800,000 ms, and no
     * pop is allowed until that long after firstLaunchTime; 0 turns the check off.
     */
    private long minGapMs = 0;
    private long firstLaunchTime = 0;
    private int closeSize = 0;

    private SearchPopAdManager(Context context) {
        config = SettingsPrefs.getInstance(context);
        handler = new Handler(Looper.getMainLooper());
        shownBefore = config.isSearchPopAdClicked();
        restoreLastShowTime(); // 恢复显示时间数据
        loadConfig(context);
    }

    private void restoreLastShowTime() {
        lastShowTime = config.getSearchPopAdLastShowTime();
    }

    private void loadConfig(Context context) {

        ServerConfig serverConfig = ServerConfig.getInstance(context);

        // 读取style信息
        style = serverConfig.getSearchPopStyle();

        // 读取全局首次启动后间隔时间
        minGapMs = serverConfig.getSearchPopLimitMinLocal() * 60000L;

        // 读取关闭按钮大小配置
        closeSize = serverConfig.getSearchPopCloseSize();

        firstLaunchTime = SettingsPrefs.getInstance(context).getFirstLaunchTime();
        synchronized (rules) {
            // As in PopAdManager, clearing first means missing JSON leaves no rules and every
            // check fails with "no Rule"; unreadable entries are skipped one by one.
            rules.clear();
            JSONObject jsonObject = serverConfig.getSearchPopRules();

            if (jsonObject != null) {
                Iterator<String> iterator = jsonObject.keys();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        try {
                            AdSwitchConfig rule = new AdSwitchConfig(key, jsonObject.getString(key));
                            rules.add(rule);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    private boolean checkShowRule(AdSwitchConfig rule) {

        // This wait is checked before the rule, so it applies even when no rule matches; with a
        // 30-minute minimum and a first launch 10 minutes ago it returns false.
        if (minGapMs > 0 && System.currentTimeMillis() - firstLaunchTime < minGapMs) {
            return false;
        }
        /*
        match rule
         */
        if (rule == null) {
            Logger.d("RedTube_Pop_SCH", "check Fail! Cause no Rule.");
            return false;
        }

        // The gap checks below are skipped when a gap is 0 or negative and use the absolute
        // difference, so a last show time in the future also counts as recent.
        if (!rule.isEnable()) {
            Logger.d("RedTube_Pop_SCH", "check Fail! Cause Disabled.");
            return false;
        }

        /*
        1.  SearchPop show gap
         */
        if (rule.getShowGap() > 0
                && Math.abs(System.currentTimeMillis() - lastShowTime) < rule.getShowGap()) {
            Logger.e("RedTube_Pop_SCH", "check Fail! Cause in show gap.");
            return false;
        }

        /*
        2. Main_Pop show gap
         */
        if (rule.getShowGapMainPop() > 0
                && Math.abs(System.currentTimeMillis() - PopAdManager.getInstance().getLastShowTime()) < rule.getShowGapMainPop()) {
            Logger.e("RedTube_Pop_SCH", "check Fail! Cause in pop_show gap.");
            return false;
        }

        /*
        3. Main_Inters gap
        */
        if (rule.getShowGapMainInters() > 0
                && Math.abs(System.currentTimeMillis() - NativeInterstitialManager.getInstance().getLastShowTime()) < rule.getShowGapMainInters()) {
            Logger.e("RedTube_Pop_SCH", "check Fail! Cause in inters_show gap.");
            return false;
        }

        return true;
    }

    /**
     * 标记已展示
     */
    private void recordShow() {
        // Saved at once so the gap survives a restart; the first call also sets shownBefore for
        // good, switching later loads from "PINE_APPLE_F" to "PINE_APPLE".
        lastShowTime = System.currentTimeMillis();
        config.setSearchPopAdLastShowTime(lastShowTime);
        if (!shownBefore) {
            shownBefore = true;
            config.setSearchPopAdClicked(true);
        }
    }

    /**
     * 直接找目前时段中，可用的规则
     */
    private AdSwitchConfig findMatchingRule() {
        // Same lookup as PopAdManager: the first rule, in JSON key order, whose isInLimit accepts
        // the absolute time since install.
        long time = Math.abs(InstallTimeTracker.getInstance().timeAfterInstall());
        synchronized (rules) {
            for (AdSwitchConfig rule : rules) {
                if (rule.isInLimit(time)) {
                    return rule;
                }
            }
        }
        return null;
    }

    public static SearchPopAdManager getInstance() {
        synchronized (SearchPopAdManager.class) {
            if (instance == null) {
                instance = new SearchPopAdManager(ApplicationEx.getInstance());
            }
        }
        return instance;
    }

    public static void reloadParams(Context context) {
        // Reloads style, minimum gap, close size and rules, but keeps lastShowTime and
        // shownBefore.
        if (instance != null) {
            instance.loadConfig(context);
        }
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public boolean isCachedAdValid() {
        boolean result = false;
        // Dropping a loaded ad whose time validity expired lets the next tryLoad replace it.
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

    /**
     * 尝试加载广告
     */
    public void tryLoad(Context context) {

        // Same order as PopAdManager.tryLoad: keep a valid cache, keep a load younger than 120000
        // ms, then check the rule; an older pending load is replaced.
        if (isCachedAdValid()) {
            Logger.d("RedTube_Pop_SCH", "tryLoad, cache is valid");
            return;
        }
        if (adLoader != null && adLoader.isLoading() && Math.abs(System.currentTimeMillis() - lastLoadTime) < 120000) {
            Logger.d("RedTube_Pop_SCH", "tryLoad, cache is loading");
            return;
        }

        if (!checkShowRule(findMatchingRule())) {
            return;
        }

        Logger.e("RedTube_Pop_SCH", "tryLoad, do load");
        adLoader = new AdManager();
        if (style == 0) {
            adLoader.adChoicesPlacement = 0;
        }

        if (shownBefore) {
            adLoader.initAd(context, "PINE_APPLE");
        } else {
            adLoader.initAd(context, "PINE_APPLE_F");
        }
        // No callback is passed, so nothing is notified when this ad loads; tryShow finds it only
        // through isCachedAdValid.
        adLoader.loadAd(context, null);
        lastLoadTime = System.currentTimeMillis();
    }

    /**
     * 尝试显示广告
     */
    public void tryShow(Activity activity, String where, String action) {
        if (isCachedAdValid()) {
            // The rule is matched and checked now, and this captured rule also supplies the cancel
            // settings inside the delayed task.
            final AdSwitchConfig rule = findMatchingRule();
            if (checkShowRule(rule)) {
                // Shown 200 ms later on the main looper; when it runs, only the presence of the
                // cached ad is checked again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adLoader == null) {
                            return;
                        }
                        Logger.d("RedTube_Pop_SCH", "do show.");
                        //显示广告
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }

                        Map<String, String> eventArgs = new HashMap<>();
                        eventArgs.put("where", where);
                        eventArgs.put("action", action);
                        FlurryAgent.logEvent("SchPopCacheShow", eventArgs);

                        BaseAdDialog ad;
                        if (style == 0) {
                            ad = new AdDialog2(activity);
                        } else {
                            ad = new AdDialog(activity);
                        }
                        ad.showAd(adLoader);

                        // The first-show placement "PINE_APPLE_F" makes the dialog not cancellable
                        // by back press or outside touch; otherwise the configured close size and
                        // the rule's flags apply.
                        if ("PINE_APPLE_F".equals(adLoader.placementName)) {
                            ad.setCancelable(false);
                            ad.setCanceledOnTouchOutside(false);
                        } else {
                            ad.setCloseSize(closeSize);
                            ad.setCancelable(rule.isBackClickable());
                            ad.setCanceledOnTouchOutside(rule.isBlankClickable());
                        }

                        ad.show();
                        dialog = ad;
                        // Clearing the loader means each cached ad is shown once; a second tryShow
                        // queued within the same 200 ms then returns at the null check.
                        adLoader = null;

                        recordShow();
                    }
                }, 200);
            }
        } else {
            Logger.d("RedTube_Pop_SCH", "tryShow Fail! Cause no cache.");
        }
    }
}
