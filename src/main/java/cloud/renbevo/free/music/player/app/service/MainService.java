/*
 * Keeps a long-lived background service that schedules two hourly alarms aimed back at itself. It
 * also registers connectivity, screen and headset receivers, and sets up the tools bar,
 * notification helper, lock screen and ad components. Each alarm comes back through onStartCommand
 * as an action string: the REPEATING action refreshes server config, daily analytics and remote
 * recommendation data, and the recommend action runs the evening, morning and download
 * notification checks. Those checks and the EventBus subscribers share SettingsPrefs timestamps
 * and in-memory counters to throttle prompts. They try to lift the tools bar through
 * updateToolsbar before posting a notification event, and onDestroy cancels the alarms and
 * unregisters what onCreate registered.
 */
package cloud.renbevo.free.music.player.app.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;

import cloud.renbevo.free.music.player.app.config.NotificationHelper;
import cloud.renbevo.free.music.player.app.config.AppStateTracker;
import cloud.renbevo.free.music.player.app.config.DailyRecommendManager;
import cloud.renbevo.free.music.player.app.config.ExternalAdManager;
import cloud.renbevo.free.music.player.app.config.FirstUsageStats;
import cloud.renbevo.free.music.player.app.config.LockScreenManager;
import cloud.renbevo.free.music.player.app.config.OnlineThemeRepository;
import cloud.renbevo.free.music.player.app.config.PushToolsBar;
import cloud.renbevo.free.music.player.app.config.ServerConfigLoader;
import cloud.renbevo.free.music.player.app.config.ThemeManager;
import cloud.renbevo.free.music.player.app.config.ToolsBarNotification;
import cloud.renbevo.free.music.player.app.data.DownloadRepository;
import cloud.renbevo.free.music.player.app.data.FavouriteRepository;
import cloud.renbevo.free.music.player.app.data.RecentPlayRepo;
import cloud.renbevo.free.music.player.app.event.AvailabilityFlag;
import cloud.renbevo.free.music.player.app.event.ConnectionState;
import cloud.renbevo.free.music.player.app.event.InfoWrapper;
import cloud.renbevo.free.music.player.app.event.PlaylistEntry;
import cloud.renbevo.free.music.player.app.event.PositionHolder;
import cloud.renbevo.free.music.player.app.event.RepeatMode;
import cloud.renbevo.free.music.player.app.event.SelectionHolder;
import cloud.renbevo.free.music.player.app.event.VolumeState;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.music.utils.PlayStatusUtil;
import cloud.renbevo.free.music.player.app.network.ApiClient;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.DateUtils;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.network.OnlineApi;
import cloud.renbevo.free.music.player.app.window.HeadSetWindow;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.youtube.YoutubeApi;
import cloud.renbevo.free.music.player.app.receiver.HeadSetReceiver;
import cloud.renbevo.free.music.player.app.receiver.MainReceiver;
import cloud.renbevo.free.music.player.app.beans.HomeBean;

import com.mopub.test.manager.TestManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainService extends BaseEventService {
    private AlarmManager repeatingAlarm;
    private AlarmManager recommendAlarm;
    private PendingIntent repeatingIntent;
    private PendingIntent recommendIntent;
    private LockScreenManager lockScreenManager;
    private MainReceiver mainReceiver;
    private HeadSetReceiver headSetReceiver;
    /**
     * Counts evening checks that passed the time and idle gates; only every second such pass (when
     * it reaches 2) goes on to pick a notification, and then it resets to 0. It lives only in
     * memory, so it starts at 0 again whenever the service is recreated.
     */
    int dailyCounter = 0;
    /**
     * This counter, like downloadCounter, is incremented and then compared with 1, so it meets its
     * threshold on every call and is reset to 0 at once.
     */
    int goodMorningCounter = 0;

    int downloadCounter = 0;
    public static int SERVICE_ID = 6324;

    /**
     * Runs a theme update at most once per installed version code. It returns early when the
     * current theme id is "0" or when the stored auto-update version already equals versionCode.
     * Any exception, including a failed package lookup, is swallowed.
     */
    private void updateThemeIfNeeded() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            final int versionCode = info.versionCode;
            if ("0".equals(SettingsPrefs.getInstance(this).getCurrentThemeId())) {
                return;
            }
            if (versionCode == SettingsPrefs.getInstance(this).getAutoUpdateThemeVersion()) {
                return;
            }

            // The Handler binds to the looper of the calling thread, which is the main thread when
            // this is called from onCreate. The version is stored only after the delayed update
            // runs, so if the service dies within the 10 seconds, the next start tries again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ThemeManager.getInstance(getApplication()).updateTheme();
                    SettingsPrefs.getInstance(MainService.this).setAutoUpdateThemeVersion(versionCode);
                }
            }, 10 * 1000);
        } catch (Exception e) {
        }
    }

    /**
     * Acts only between 17:00 and 20:59 local time and when at least 18 hours have passed since
     * the app was last used. Example: last use at 16:00 yesterday and now 18:30 gives 26.5 hours,
     * so the check proceeds.
     */
    private void checkEveningNotification() {
        long time = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        boolean intervalReachMin = time - prefs.getKeyLastUseAppTime() >= 18 * 60 * 60 * 1000L;
        if (hour >= 17 && hour < 21 && intervalReachMin) {
            Logger.debug("RedTube", "toolsbar come");
            // An existing tools bar is asked to lift with flag 0; when the server's block flag is
            // on, that lift replaces the notification for this pass, even if updateToolsbar's own
            // gaps kept it from lifting.
            if (ToolsBarNotification.isToolsbarExist(this)) {
                Logger.debug("RedTube", "toolsbar replace");
                updateToolsbar(0);
                if (ServerConfig.getInstance(this).enableToolbarBlockNtf()) {
                    return;
                }
            }

            dailyCounter++;
            // With the hourly recommend alarm, this is reached on every second qualifying hour
            // inside the evening window.
            if (dailyCounter >= 2) {
                dailyCounter = 0;
                int selectionType = 0;
                boolean isSameDay = CommonUtils.isSameDay(prefs.getLastShowDailyNotificationTime());
                // After more than 3 days since first launch, only one daily notification per day
                // is allowed; within the first 3 days a second one on the same day can still go
                // out.
                if (isSameDay && DateUtils.diffDays(prefs.getFirstLaunchTime(), System.currentTimeMillis()) > 3) {
                    return;
                }
                // The time is recorded before the content is chosen, so the pass counts as shown
                // even when the cached JSON turns out to be empty or unusable.
                prefs.setLastShowDailyNotificationTime(System.currentTimeMillis());
                boolean hasRecommendData = false;
                String recommendData = "";
                try {
                    // The cached recommend playlist JSON is read; when it is empty or fails to
                    // parse, a fetch is started whose callbacks ignore the outcome, so this pass
                    // falls through to local sources.
                    String json = SettingsPrefs.getInstance(this).getRecommendPlaylistJson();
                    JSONArray jsonArray = new JSONArray(json);
                    if (jsonArray.length() == 0) {
                        OnlineApi.getRecommendList(this, new OnlineApi.ResultCallback() {
                            @Override
                            public void onBack(String result) {
                            }

                            @Override
                            public void onError() {
                            }
                        });
                    } else {
                        recommendData = jsonArray.get(0).toString();
                        hasRecommendData = true;
                    }
                } catch (Exception e) {
                    OnlineApi.getRecommendList(this, new OnlineApi.ResultCallback() {
                        @Override
                        public void onBack(String result) {
                        }

                        @Override
                        public void onError() {
                        }
                    });
                }
                // Chooses the selection type in order: the first cached recommended playlist (-1,
                // sent as an InfoWrapper), then favourites with at least 3 songs (0), recent plays
                // with at least 3 (1), stored recommend keywords (2), else 3. The -1 branch also
                // requires API level 15 or higher.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && hasRecommendData) {
                    try {
                        HomeBean bean = OnlineApi.objectToRecommendHomeBean(new JSONObject(recommendData));
                        Logger.debug("toolsbarTag", "发送通知");
                        EventBus.getDefault().post(new InfoWrapper(bean));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // -1 is set even when building the HomeBean threw and no InfoWrapper was
                    // posted; the SelectionHolder below is still posted in every branch.
                    selectionType = -1;
                } else if (FavouriteRepository.getMusicCountByCategory(this) >= 3) {
                    selectionType = 0;
                } else if (RecentPlayRepo.getMusicCountByCategory(this) >= 3) {
                    selectionType = 1;
                } else {
                    // A null DaoSession is treated like an empty keyword table, which gives type
                    // 3.
                    DaoSession daoSession = DaoSessionFactory.createDaoSession(this, true);
                    boolean hasKeyword = (daoSession != null && daoSession.getRecommendKeywordInfoDao().loadAll().size() != 0);
                    selectionType = 3;
                    if (hasKeyword) {
                        selectionType = 2;
                    }
                }
                EventBus.getDefault().post(new SelectionHolder(selectionType));
            }
        }

    }

    /**
     * Between 07:00 and 08:59, when the app has not been used today and CommonUtils reports at
     * least 3 days since the last good-morning notification, it lifts the tools bar with flag 3 or
     * posts SelectionHolder(5).
     */
    private void checkMorningNotification() {
        goodMorningCounter++;
        if (goodMorningCounter >= 1) {
            goodMorningCounter = 0;
            long time = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour >= 7 && hour < 9) {
                long lastUseAppTime = prefs.getKeyLastUseAppTime();
                boolean isSameDay = CommonUtils.isSameDay(lastUseAppTime);
                int drtDays = CommonUtils.getDurationDay(prefs.getLastShowGoodmorningNotificationTime());
                if (!isSameDay && drtDays >= 3) {
                    if (ToolsBarNotification.isToolsbarExist(this)) {
                        Logger.debug("RedTube", "toolsbar goodmorning");
                        updateToolsbar(3);
                        // When the block flag returns here, the good-morning time is not saved, so
                        // the next hourly alarm inside the window tries again; updateToolsbar's
                        // own gap then limits repeated lifts.
                        if (ServerConfig.getInstance(this).enableToolbarBlockNtf()) {
                            return;
                        }
                    }

                    prefs.setLastShowGoodmorningNotificationTime(time);
                    EventBus.getDefault().post(new SelectionHolder(5));
                }
            }
        }
    }

    private void checkDownloadNotification() {
        downloadCounter++;
        if (downloadCounter >= 1) {
            downloadCounter = 0;
            // The daily recommendation refresh runs on every recommend alarm, before and
            // independent of the download notification gates below.
            if (DailyRecommendManager.isRequestNewDailyData(this)) {
                DailyRecommendManager.getInstance().startRecomend();
            }
            long time = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int todayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(prefs.getKeyLastShowDownloadTime());
            int showDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            // Shows at most once per calendar day (compared by day of year), between 17:00 and
            // 20:59, and at least 2 hours after last use. Example: last shown on day 100, today is
            // day 101 at 18:00, last use at 15:00, which is 3 hours, so it proceeds.
            if (todayOfYear != showDayOfYear && hour >= 17 && hour < 21 && time - prefs.getKeyLastUseAppTime() >= 2 * 60 * 60 * 1000L) {
                int downloadCount = (int) DownloadRepository.getTodayDownloadMusicCount(this);
                if (downloadCount > 0) {
                    if (ToolsBarNotification.isToolsbarExist(this)) {
                        Logger.debug("RedTube", "toolsbar download");
                        updateToolsbar(2);
                        if (ServerConfig.getInstance(this).enableToolbarBlockNtf()) {
                            return;
                        }
                    }

                    // The show time is saved only when the notification event is actually posted;
                    // PositionHolder carries today's download count.
                    prefs.setKeyLastShowDownloadTime(time);
                    EventBus.getDefault().post(new PositionHolder(downloadCount));
                }
            }
        }
    }


    /**
     * A single MainReceiver handles connectivity, wifi state and screen on/off, and is reused if
     * one exists; a new HeadSetReceiver is created on each call. Both must be unregistered in
     * onDestroy, or the service leaks registered receivers.
     */
    private void registerReceivers() {
        if (mainReceiver == null) {
            mainReceiver = new MainReceiver();

        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mainReceiver, filter);


        headSetReceiver = new HeadSetReceiver();
        IntentFilter headsetFilter = new IntentFilter();
        headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headSetReceiver, headsetFilter);
    }

    /**
     * Only mainReceiver is released here; the headset receiver is unregistered separately in
     * onDestroy.
     */
    private void unregisterReceivers() {
        if (mainReceiver != null) {
            unregisterReceiver(mainReceiver);
        }
    }

    /**
     * Both PendingIntents use request code 0 but different actions, so the system keeps them
     * distinct. They fire immediately and then hourly on elapsed time without waking the device;
     * FLAG_UPDATE_CURRENT reuses an existing PendingIntent on later calls.
     */
    private void startAlarms() {
        Intent intent = new Intent("cloud.renbevo.free.music.player.app.action.REPEATING");
        intent.setClass(getApplicationContext(), MainService.class);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // onStartCommand synchronizes on repeatingIntent and recommendIntent, so these fields must
        // be set in onCreate before any alarm intent is delivered.
        repeatingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final long interval = AlarmManager.INTERVAL_HOUR;
        repeatingAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        repeatingAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), interval, repeatingIntent);


        Intent intentRecommendRepeating = new Intent("action_recommend_notification_repeating");
        intentRecommendRepeating.setClass(getApplicationContext(), MainService.class);
        intentRecommendRepeating.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        recommendIntent = PendingIntent.getService(this, 0, intentRecommendRepeating, PendingIntent.FLAG_UPDATE_CURRENT);
        recommendAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        recommendAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), interval, recommendIntent);
    }

    /**
     * Initializes the TestManager singleton, then passes it the channel and sub-channel from
     * ApiClient along with two endpoint URLs.
     */
    private void initAdManager() {
        TestManager mTestManager = TestManager.getInstance(getApplicationContext());
        mTestManager.init();
        String channel = ApiClient.getChannel(this);
        String sub_channel = ApiClient.getSubChannel(this);
        mTestManager.updateData(channel, sub_channel, "http://info.service.example", "http://parameter.service.example");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * Created in onCreate and told of onDestroy, so its lifetime mirrors this service's.
     */
    private PushToolsBar pushToolsBar;

    private NotificationHelper notificationManager;

    /**
     * Assigned first in onCreate, because the alarm handlers and check methods read it.
     */
    private SettingsPrefs prefs;

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.error("RedTube", "MainService - onCreate");
        prefs = SettingsPrefs.getInstance(this);
        startAlarms();
        initAdManager();
        lockScreenManager = LockScreenManager.initInstance(this);
        registerReceivers();
        pushToolsBar = new PushToolsBar();
        pushToolsBar.onCreate(this);
        notificationManager = new NotificationHelper();
        notificationManager.onCreate(this);
        updateThemeIfNeeded();
        OnlineThemeRepository.getInstance(getApplication()).getAllPlayShowList(null);
        ExternalAdManager.getInstance().init();
        CommonUtils.flurry(this, "service-start");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.error("RedTube", "MainService - onDestroy");
        if (repeatingAlarm != null) {
            repeatingAlarm.cancel(repeatingIntent);
        }
        if (recommendAlarm != null) {
            recommendAlarm.cancel(recommendIntent);
        }
        if (lockScreenManager != null)
            lockScreenManager.unregister();
        unregisterReceivers();
        // pushToolsBar is always created in onCreate, so it is called without a null check.
        pushToolsBar.onDestroy();
        if (headSetReceiver != null) {
            unregisterReceiver(headSetReceiver);
        }
        if (notificationManager != null) {
            notificationManager.onDestroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCloseHeadSetWindow(PlaylistEntry opt) {
        HeadSetWindow.getInstance().dismiss();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHeadSet(ConnectionState b) {
        if (b.isConnected()) {
            CommonUtils.flurry(this, "耳机插入");

            if (!PlayStatusUtil.isMusicPlaying()
                    && AppStateTracker.isAllBackground() &&
                    prefs.getSettingHeadSet()
                    && notificationManager.showHeadSetNotification()) {
                HeadSetWindow.getInstance().addDismissListener(new HeadSetWindow.DismissListener() {
                    @Override
                    public void onDismiss() {
                        if (notificationManager != null) {
                            notificationManager.cancelNotificationById(7);
                        }
                    }
                }).show();
            }

        } else {
            Logger.debug("TAG_ACTIVE_TOOLSBAR", "耳机拔出消除");
            HeadSetWindow.getInstance().dismiss();
            notificationManager.cancelNotificationById(7);
        }
    }

    /**
     * In-memory time of the last no-wifi handling; it starts at 0 with each new service instance.
     */
    private long lastNoWifiNotifTime;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWiFiAvaiable(AvailabilityFlag e) {
        if (e.isAvaiable()) {
            return;
        }
        CommonUtils.flurry(this, "网络不可用");
        if (DateUtils.isLimited(lastNoWifiNotifTime, 1000)) {
            return;
        }
        if (!SettingsPrefs.getInstance(this).getNotification()) {
            Logger.debug("TAG_ACTIVE_TOOLSBAR", "wifi--总开关限制");
            return;
        }
        lastNoWifiNotifTime = System.currentTimeMillis();
        if (AppStateTracker.isAllBackground()
                && !PlayStatusUtil.isMusicPlaying()
                && !DateUtils.isSameToady(prefs.getLastClickNotifNoWifiTime())) {
            notificationManager.showWifiDisableNotification();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWifiConnected(VolumeState state) {
        Logger.debug("RedTube", "wifi connected");
        if (ToolsBarNotification.isToolsbarExist(this)) {

            updateToolsbar(1);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            //service restart
            return super.onStartCommand(intent, flags, startId);
        }

        String action = intent.getAction();
        if (action == null) {
            return super.onStartCommand(intent, START_STICKY, startId);
        }
        Logger.error("RedTube", "MainService - onStartCommand with " + action);
        switch (action) {
            case "cloud.renbevo.free.music.player.app.action.REPEATING": {
                // Holding repeatingIntent's monitor serializes concurrent deliveries of this
                // action with each other; the field is non-null because startAlarms runs in
                // onCreate.
                synchronized (repeatingIntent) {
                    ServerConfigLoader.tryGetServerConfig(this, "SERVICE");
                    final long lastSendFlurryTime = SettingsPrefs.getInstance(this).getServerSendFlurryTime();
                    // Sends the daily analytics event once per day, with channel info and overlay
                    // permission. Settings.canDrawOverlays exists only from API 23, so older
                    // devices are reported as able to draw overlays.
                    if (!DateUtils.isSameToady(lastSendFlurryTime)) {
                        SettingsPrefs.getInstance(this).setServerSendFlurryTime(System.currentTimeMillis());
                        Map<String, String> map = new HashMap<>();
                        map.put("type", FirstUsageStats.getChInfoStr(this));
                        boolean canDrawOverlays = true;
                        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this)) {
                            canDrawOverlays = true;
                        } else {
                            canDrawOverlays = false;
                        }
                        map.put("canOverDraw", canDrawOverlays ? "true" : "false");
                        CommonUtils.flurry(MainService.this, "MainServer", map);

                        if (!prefs.isNewUserPosted()) {
                            // The new-user event is posted once, and only for installs whose
                            // initial version code is 23.
                            if (prefs.getInitVercode() == 23) {
                                CommonUtils.flurry(MainService.this, "MainServer-New", map);
                                prefs.setNewUserPosted(true);
                            }
                        }
                    }
                    FirstUsageStats.updateFirstUserUsageInfo(this, false);

                    long lastGetWindowJsonTime = SettingsPrefs.getInstance(this).getLastGetRecommendPlaylistWindowJsonTime();
                    // Refetches the recommend window playlists once more than 24 hours (86,400,000
                    // ms) have passed since the last fetch.
                    if (System.currentTimeMillis() - lastGetWindowJsonTime > 24 * 60 * 60 * 1000) {
                        OnlineApi.getRecommendWindowPlaylistFromServer(this);
                    }

                    YoutubeApi.getKeyFromNetwork();
                }
                break;
            }

            case "action_recommend_notification_repeating":
                synchronized (recommendIntent) {
                    LockScreenManager.requestWindowJson(this);
                    // The lock screen window JSON is requested even when the global notification
                    // switch is off; in that case none of the three checks runs.
                    if (!SettingsPrefs.getInstance(this).getNotification()) {
                        return super.onStartCommand(intent, flags, startId);
                    }
                    // Evening runs first, so any tools bar lift it triggers sets the shared
                    // last-update time that gates the morning and download lifts within the same
                    // gap.
                    checkEveningNotification();
                    checkMorningNotification();
                    checkDownloadNotification();
                }
                break;
        }
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * Lifts the tools bar only when two server-set gaps have passed: minutes since the user closed
     * it, and minutes since the last lift. Example: a 60-minute gap and a lift 45 minutes ago
     * gives 2,700,000 ms, which is not above 3,600,000, so nothing happens. After a lift it
     * records the time and posts RepeatMode.
     */
    public void updateToolsbar(int flag) {
        long time = System.currentTimeMillis();
        //1.点击关闭后，在服务器配置的间隔内不再显示
        if (System.currentTimeMillis() - SettingsPrefs.getInstance(this).getLastCloseToolsbarTime() > ServerConfig.getInstance(MainService.this).getToolbarCloseNtfGapMinute() * 60 * 1000
                //2.通知中的限制
                && time - SettingsPrefs.getInstance(MainService.this).getLastUpdateToolsbarTime() > ServerConfig.getInstance(MainService.this).getToolbarGapMinute() * 60 * 1000) {

            //系统通知替换
            boolean toConnect = false;
            // Flag 0 lifts once per day, flag 1 only inside the server time window and under its
            // daily count, and flags 2 and 3 always. Any other flag leaves toConnect false.
            switch (flag) {
                case 0://通知
                    if (!CommonUtils.isSameDay(SettingsPrefs.getInstance(MainService.this).getLastReplaceNotificationByToolsbarTime())) {
                        SettingsPrefs.getInstance(MainService.this).setLastReplaceNotificationByToolsbarTime(System.currentTimeMillis());
                        CommonUtils.flurry(MainService.this, "工具栏上提-wifi");
                        toConnect = true;
                    }
                    break;
                case 1://wifi连接
                    boolean enable = false;
                    if (ServerConfig.getInstance(MainService.this).getToolbarWfUpTimeWindow().isInTime(System.currentTimeMillis())) {
                        // The counter restarts when the last lift of any flag was on an earlier
                        // day. Example: stored 2, maxUpdate 2, last lift yesterday, so it resets
                        // to 0 and becomes 1, which is allowed and stored.
                        int counter = SettingsPrefs.getInstance(MainService.this).getUpdateToolsbarCount();
                        //在服务器限制的时间允许范围内
                        long lastUpdateToolTime = SettingsPrefs.getInstance(MainService.this).getLastUpdateToolsbarTime();
                        boolean isPassDay = !CommonUtils.isSameDay(lastUpdateToolTime);
                        if (isPassDay) {
                            counter = 0;
                        }
                        counter++;
                        int maxUpdate = ServerConfig.getInstance(MainService.this).getToolbarWfUpCount();
                        // A negative maxUpdate means no limit. The counter is saved only when the
                        // lift is allowed, so a denied attempt does not raise it.
                        if (counter <= maxUpdate || maxUpdate < 0) {
                            //合法通知次数
                            SettingsPrefs.getInstance(MainService.this).setUpdateToolsbarCount(counter);
                            enable = true;
                            Logger.debug("RedTube", "toolsbar update");
                        }

                    }
                    if (enable) {
                        CommonUtils.flurry(MainService.this, "工具栏上提-wifi");
                        toConnect = true;
                    }
                    break;
                case 2://下载
                    CommonUtils.flurry(MainService.this, "工具栏上提-通知");
                    toConnect = true;
                    break;
                case 3:
                    CommonUtils.flurry(MainService.this, "工具栏上提-通知");
                    toConnect = true;
                    break;
            }
            if (toConnect) {
                // This shared timestamp feeds both the gap gate above and the flag-1 day reset.
                prefs.setLastUpdateToolsbarTime(System.currentTimeMillis());
                EventBus.getDefault().post(new RepeatMode());
            }
        }
    }
}
