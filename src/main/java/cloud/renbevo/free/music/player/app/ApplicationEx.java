package cloud.renbevo.free.music.player.app;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.beans.ScheduledPlaylist;
import cloud.renbevo.free.music.player.app.config.ClientIdManager;
import cloud.renbevo.free.music.player.app.config.EasySwipeManager;
import cloud.renbevo.free.music.player.app.config.RecommendKeywordLoader;
import cloud.renbevo.free.music.player.app.config.ServerConfigLoader;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.network.ApiClient;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.InstallTimeTracker;
import cloud.renbevo.free.music.player.app.network.LocaleManager;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.network.MiscUtils;
import cloud.renbevo.free.music.player.app.network.OnlineApi;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.service.MainService;
import cloud.renbevo.free.music.player.app.service.MyJobService;
import cloud.renbevo.free.music.player.app.skin.SkinManager;
import cloud.renbevo.free.music.player.app.skin.SkinPathProvider;
import cloud.renbevo.free.music.player.app.storage.PlaylistManager;

import com.danikula.videocache.HttpProxyCacheServer;
import com.flurry.android.FlurryAgent;
import com.sync.store.core.FirstSyncTimeStore;

import skin.support.SkinCompatManager;

/**
 * Application input class
 */
public class ApplicationEx extends MultiDexApplication {

    /**
     * Set in onCreate only after the music database is created, so getInstance returns null to
     * anything that runs earlier.
     */
    static ApplicationEx instance;

    public int playCount = 0;
    public HttpProxyCacheServer cache;

    private int netType;
    private Intent lockIntent;

    SettingsPrefs settings;

    private boolean resetPlayProcess = true;

    /**
     * One receiver serves both registered actions and branches on the action string. A pending
     * lock intent is consumed on the first unlock after it is set.
     */
    private BroadcastReceiver systemEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                LocaleManager manager = LocaleManager.getInstance(getApplicationContext());
                manager.reloadDefaultLocale();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (lockIntent != null) {
                    final boolean isIntentOfWn = lockIntent.getBooleanExtra("is_intent_of_wn", false);
                    if (isIntentOfWn) {
                        final ScheduledPlaylist playlistBean =
                                (ScheduledPlaylist) lockIntent.getSerializableExtra("playlist_youtube_reminder_bean");
                        // The recommend window opens 500 ms after the unlock broadcast, posted to
                        // the main thread's looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ActivityNavigator.toRecommendWindow(getInstance(), playlistBean);
                            }
                        }, 500);
                    } else {
                        startActivity(lockIntent);
                    }
                    // Cleared in both branches, so one unlock replays the intent at most once and
                    // hasLockIntent turns false.
                    lockIntent = null;
                }
            }
        }
    };

     //Create the music cache object

    private HttpProxyCacheServer createCache() {
        // 1024 * 1024 * 1024 = 1,073,741,824 bytes, which still fits in an int; doubling it would
        // overflow.
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024 * 1024 * 1024)       //Maximum cache size 1G
                .maxCacheFilesCount(50)                 //Maximum number of cache files 50
                .build();
    }

     //Get the name of the current process

    private String getProcessName(Context context) {
        // Returns an empty string when no running process matches this pid or the lookup throws.
        // The empty string never equals the package name, so the main-process setup in onCreate is
        // then skipped.
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void initAnalytics() {
        // Any failure here is swallowed so startup continues without the analytics setup.
        try {
            FirstSyncTimeStore store = FirstSyncTimeStore.getInstance(this);
            store.setFirstLaunch(settings.getFirstLaunchTime());
            store.setChannel(ApiClient.getChannel(this));
            store.setSubChannel(ApiClient.getSubChannel(this));
            InstallTimeTracker tracker = InstallTimeTracker.getInstance();
            store.setFirstSynServerConfigTime(tracker.getInstallTime());
            //Request ad priority data
            store.getAdPriorityData();
        } catch (Exception e) {
        }
    }

    private void scheduleServerConfigFetch() {
        // Only fetch once until the flag is reset.
        if (!settings.isServParamInited()) {
            // The flag is written before the delayed fetch, so another onCreate within the 3000 ms
            // delay does not post a second fetch.
            settings.setServParamInited(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // get server config
                    ServerConfigLoader.tryGetServerConfig(ApplicationEx.this, "INIT");
                }
            }, 3 * 1000);
        }
    }


    private void refreshLanguage() {
        LocaleManager manager = LocaleManager.getInstance(getApplicationContext());
        if (manager != null) {
            manager.refreshLanguage();
        }
    }

    private void registerSystemReceivers() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(systemEventReceiver, intentFilter);

        intentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        registerReceiver(systemEventReceiver, intentFilter);
    }

    private void scheduleSyncJob() {
        // JobScheduler only exists from API 21 (Lollipop); older devices get no sync job.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        try {
            ComponentName cn = new ComponentName(getPackageName(), MyJobService.class.getName());
            // Scheduling again with the same job id (1) replaces the pending job, so running this
            // on every main-process start keeps a single job. Any scheduling failure is ignored.
            JobInfo jobInfo = new JobInfo.Builder(1, cn)
                    .setPeriodic(5 * 1000)
                    .setPersisted(true)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build();
            JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(jobInfo);
        } catch (Exception ex) {
        }
    }


    private void initSkin() {
        SkinCompatManager loader = SkinCompatManager.withoutActivity(this);

        SkinManager.getInstance().init();

        // The inflaters and the path strategy are registered before loadSkin, which applies the
        // skin with whatever has been added by then.
        loader.addInflater(new skin.support.design.a.a_2())
                .addInflater(new skin.support.constraint.a.a_2())
                .addInflater(new skin.support.b.b_2())
                .setSkinStatusBarColorEnable(false)
                .setSkinWindowBackgroundEnable(true)
                .addStrategy(new SkinPathProvider())
                .loadSkin();
    }


     //Global class instance

    public static ApplicationEx getInstance() {
        return instance;
    }

     //Network type

    public int getNetType() {
        return netType;
    }


    public boolean hasLockIntent() {
        return lockIntent != null;
    }

     //DB initialization

    public void initMusicDB() {
        DaoSessionFactory.createDaoSession(this, true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        initMusicDB();
        // Assigned after initMusicDB, so code reached during database creation still sees a null
        // instance.
        instance = this;
        cache = cache == null ? createCache() : cache;
        // settings must be assigned before any later step that reads it, including the
        // first-launch checks and initAnalytics.
        this.settings = SettingsPrefs.getInstanceFromApplication(this);
        registerSystemReceivers();
        refreshLanguage();
        String flurryKey = getString(R.string.flurry_key);
        new FlurryAgent.Builder().withLogEnabled(false).build(this, flurryKey);
        EasySwipeManager.getInstance().refreshState();

        //Whether it is the first startup application
        long firstLaunchTime = settings.getFirstLaunchTime();

        // Runs once. On an existing install it clears the server-param flag and the config request
        // time, so scheduleServerConfigFetch fetches again later in this same onCreate. It must
        // stay before that call.
        if (!settings.isDlSwitchChecked()) {
            ServerConfig.getInstance(this).setEnableSoundCloudDL(0);

            if (firstLaunchTime != 0) {
                settings.setServParamInited(false);
                settings.setAppServConfigRequestTime(0);
            }

            settings.setIsDlSwitchChecked(true);
        }
        int curVerCode = ApiClient.pkgVersion(this);
        // firstLaunchTime was read before this write, so 0 marks the first run. The init version
        // code and the default playlist are written only then.
        if (firstLaunchTime == 0) {
            settings.setFirstLaunchTime(System.currentTimeMillis());
            settings.setInitVercode(curVerCode);
            PlaylistManager playlistManager = new PlaylistManager();
            playlistManager.createDefaultPlaylist(this);
        }
        // The current version code is stored on every start, after the first-run init version
        // code.
        settings.setCurrentVersionCode(curVerCode);
        String processName = getProcessName(this);
        // Only the process named after the package runs analytics, the sync job and the config
        // fetch. Other processes and a failed name lookup skip them, while "app-start" is logged
        // for every process.
        if ("cloud.renbevo.free.music.player.app".equals(processName)) {
            // initAnalytics
            initAnalytics();
            // scheduleSyncJob
            scheduleSyncJob();
            // scheduleServerConfigFetch
            scheduleServerConfigFetch();

            CommonUtils.flurry(this, "app-start-main");
        }

        CommonUtils.flurry(this, "app-start");

        Logger.error("RedTube", "chinfo, fid:" + flurryKey + ", pkg:cloud.renbevo.free.music.player.app, curPkg:" + processName);
        // A failed service start is ignored so the rest of startup still runs.
        try {
            Intent intent = new Intent(this, MainService.class);
            startService(intent);
        } catch (Exception e) {

        }
        //Get the client ID from the server
        ClientIdManager.getInstance().getClientIdFromServer(this, true);
        RecommendKeywordLoader.getKeywordFromServer(this, new RecommendKeywordLoader.KeywordCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed() {
            }
        });

        // The bundled asset seeds the blacklist only while nothing is stored. A server copy saved
        // by the callback below is therefore never replaced by it.
        if (TextUtils.isEmpty(SettingsPrefs.getInstance(this).getBlackMusicKeysJson())) {
            SettingsPrefs.getInstance(this).setBlackMusicKeysJson(MiscUtils.getFromAssets(this, "black_music_keys.json"));
        }

        OnlineApi.getBlackMusicList(this, new OnlineApi.ResultCallback() {
            @Override
            public void onBack(String jsonResult) {
                // A successful response records the fetch time and replaces the stored blacklist.
                // On error the previous value stays.
                SettingsPrefs.getInstance(ApplicationEx.this).setKeyLastGetBlackKeysTime(System.currentTimeMillis());
                SettingsPrefs.getInstance(ApplicationEx.this).setBlackMusicKeysJson(jsonResult);
            }

            @Override
            public void onError() {

            }
        });
        initSkin();
    }

    /**
     * The intent is held until the next ACTION_USER_PRESENT. A later call replaces one not yet
     * shown.
     */
    public void setLockIntent(Intent lockIntent) {
        this.lockIntent = lockIntent;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setResetPlayProcess(boolean reset) {
        resetPlayProcess = reset;
    }
}
