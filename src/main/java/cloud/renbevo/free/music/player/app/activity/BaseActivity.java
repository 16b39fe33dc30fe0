/*
 * Shared base for the app's activities: on create it starts the three app services, applies
 * resource scale and language, initializes the Facebook SDK, may redirect to the splash screen,
 * and registers with AppStateTracker so the tracker can tell when activities are stopped,
 * backgrounded or destroyed. The lifecycle callbacks keep the stopped and userLeft flags that
 * PlayerStateProvider exposes, and use the tracker to decide whether a returning user sees a
 * splash ad. Statistics go to Flurry and Facebook app events, and slower reporting runs on a
 * lazily created single-thread executor. Subclasses change this behavior by overriding the
 * protected boolean hooks.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.event.PlaylistEntry;
import cloud.renbevo.free.music.player.app.event.SearchResult;
import cloud.renbevo.free.music.player.app.config.SplashCache;
import cloud.renbevo.free.music.player.app.config.NetworkMonitor;
import cloud.renbevo.free.music.player.app.config.AppStateTracker;
import cloud.renbevo.free.music.player.app.interstitial.BaseInterstitialAd;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.network.StatisticManager;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.DateUtils;
import cloud.renbevo.free.music.player.app.network.LocaleManager;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.network.BadgeUtils;
import cloud.renbevo.free.music.player.app.callback.PlayerStateProvider;
import cloud.renbevo.free.music.player.app.service.MainService;
import cloud.renbevo.free.music.player.app.service.MusicDataService;
import cloud.renbevo.free.music.player.app.service.MusicPlayService;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity implements PlayerStateProvider {
	/**
	 * Created by the first queueExecute and shut down in onDestroy; its one thread runs queued
	 * statistic tasks one at a time in the order they were submitted.
	 */
	private ExecutorService executor;
	/**
	 * Per-instance guard, so sendBaseDataOnce queues at most one base-data send for this
	 * activity's life, however many times it resumes.
	 */
	private boolean baseDataSent = false;

	/**
	 * Both flags start true and stay true until the first onResume; onUserLeaveHint sets userLeft
	 * again, onStop sets stopped again, and isOnUserLeaved and isOnStopped report them.
	 */
	protected boolean userLeft = true;
	protected boolean stopped = true;
	/**
	 * Time in milliseconds at which onStop found every activity in background.
	 */
	private long lastStopTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every create; Android keeps one instance of each service, so repeated calls only
		// deliver new start requests.
		startService(new Intent(this, MainService.class));
		startService(new Intent(this, MusicPlayService.class));
		startService(new Intent(this, MusicDataService.class));
		CommonUtils.switchResourcesScale(getResources());
		applyLanguage();

		FacebookSdk.sdkInitialize(this.getApplicationContext());

		redirectToSplashOnCreate();

		AppStateTracker.addInterface(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with addInterface in onCreate; shutdown lets already queued tasks finish but
		// accepts no new ones.
		AppStateTracker.removeInterface(this);
		if (executor != null) {
			executor.shutdown();
		}
	}

	/**
	 * Preloads a splash ad only when isInInstallLimitedRemote reports false and the remote
	 * through-time limit is positive, so a limit of zero or less turns splash ads off.
	 */
	private void tryLoadSplashAd() {
		boolean isOverFlow = DateUtils.isInInstallLimitedRemote(this,
				ServerConfig.getInstance(this).getSplashNoanLimit());
		if (!isOverFlow && ServerConfig.getInstance(this).getSplashThroughTimeLimit() > 0) {
			SplashCache.getInstance().tryLoad(BaseActivity.this);
		}
	}

	/**
	 * Three checks in order: a valid cached ad, the install-limit check returning false, and the
	 * time since the last shown splash exceeding the limit. Example: with a limit of 60000 ms and
	 * the last splash stored 90000 ms ago, 90000 > 60000, so the time is stored and the splash
	 * opens; stored 30000 ms ago, nothing happens.
	 */
	private void showSplashAfterTimeout() {
		boolean isAdLoadedSuccess = SplashCache.getInstance().isCachedAdValid();
		if (!isAdLoadedSuccess) {
			return;
		}

		boolean isOverFlow = DateUtils.isInInstallLimitedRemote(this,
				ServerConfig.getInstance(this).getSplashNoanLimit());
		if (isOverFlow) {
			return;
		}

		long through = ServerConfig.getInstance(this).getSplashThroughTimeLimit();
		if (through > 0 && System.currentTimeMillis()
				- SettingsPrefs.getInstance(BaseActivity.this).getShowSplashTime() > through) {
			// Stored before navigating, so a second quick resume measures from now and does not
			// open another splash.
			SettingsPrefs.getInstance(BaseActivity.this).setShowSplashTime(System.currentTimeMillis());
			ActivityNavigator.toSplash(this, true);
			overridePendingTransition(R.anim.anim_empty, R.anim.anim_empty);
		}
	}

	private void redirectToSplashOnCreate() {
		// Runs before AppStateTracker.addInterface(this) in onCreate, so this activity is not yet
		// registered when isAllDestroyed is asked. It redirects only for subclasses that opt in
		// through isCheckSplashOnCreate and only when the intent lacks from_inapp.
		if (isCheckSplashOnCreate() && !isFromInApp() && AppStateTracker.isAllDestroyed()) {
			Logger.e("RedTube", "checkSplashOnCreate, toSplash!(" + this.getClass().getSimpleName() + ")");
			SettingsPrefs.getInstance(BaseActivity.this).setShowSplashTime(System.currentTimeMillis());
			ActivityNavigator.toSplash(this, true);
		}
	}

	private void applyLanguage() {
		LocaleManager.getInstance(this).refreshLanguage();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		userLeft = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			AppEventsLogger.deactivateApp(this);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeping the latest intent lets handleNotificationIntent, isFromInApp and the
		// enter_tools_bar check read the extras of this launch instead of the first one.
		setIntent(intent);
	}

	/**
	 * Zero means the activity never resumed; logStayTime skips logging in that case.
	 */
	long resumeTime = 0;

	@Override
	protected void onResume() {
		super.onResume();
		NetworkMonitor.getInstance().onForeground();

		// Checked before the flags are cleared: the splash is tried only when the tracker still
		// reports every activity in background and at least 120000 ms have passed since an
		// interstitial was dismissed.
		if (isPassSplash() && AppStateTracker.isAllBackground()
				&& System.currentTimeMillis() - BaseInterstitialAd.lastDismissTime > 120000) {
			showSplashAfterTimeout();
		}

		userLeft = false;
		stopped = false;
		resumeTime = System.currentTimeMillis();

		try {
			AppEventsLogger.activateApp(this);
		} catch (Exception e) {
		}
		FlurryAgent.onPageView();
		handleNotificationIntent();
		// Launches flagged enter_tools_bar log no page-level active event.
		if (!getIntent().getBooleanExtra("enter_tools_bar", false)) {
			logActiveEvent("onResume", true);
		}
		sendBaseDataOnce();
		BadgeUtils.resetBadgeCount(this);
		if (enableUseAppActive()) {
			// Subclasses return false from enableUseAppActive to keep their resumes from updating
			// the last-use time.
			SettingsPrefs.getInstance(this).setKeyLastUseAppTime(System.currentTimeMillis());
		}
	}

	protected boolean enableUseAppActive(){
		return true;
	}

	@Override
	protected void onStart() {
		// The session starts before super.onStart and ends after super.onStop, wrapping the whole
		// visible period.
		FlurryAgent.onStartSession(this);
		super.onStart();
	}

	protected boolean enableStatistics() {
		return true;
	}

	@Override
	protected void onStop() {
		// Logged before the flag flips, using the resumeTime stored by the latest onResume.
		logStayTime();
		stopped = true;

		// When every activity is in background the monitor is told, the time is stored, and a
		// splash ad is preloaded for the next return; when they are only all stopped, just the
		// monitor is told.
		if (AppStateTracker.isAllBackground()) {
			NetworkMonitor.getInstance().onBackground();
			lastStopTime = System.currentTimeMillis();

			if (BaseActivity.this.isPassSplash()) {
				tryLoadSplashAd();
			}
		} else if (AppStateTracker.isAllStopped()) {
			NetworkMonitor.getInstance().onBackground();
		}

		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/*************************************************** Event Callback **************************************************/

	protected boolean isPassSplash() {
		// Subclasses return false to skip both the splash preload in onStop and the splash check
		// in onResume.
		return true;
	};

	protected boolean isCheckSplashOnCreate() {
		// Subclasses return true to be sent to the splash when they are created while no other
		// activity of the app exists.
		return false;
	};

	protected boolean isFromInApp() {
		return getIntent().getBooleanExtra("from_inapp", false);
	}

	/**
	 * Empty by default; subclasses override it to handle search results once registerEvent has
	 * registered them.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SearchResult result) {
	}

	/**
	 * 停止。
	 */
	@Override
	public boolean isOnStopped() {
		return stopped;
	}

	/**
	 * 离开。
	 */
	@Override
	public boolean isOnUserLeaved() {
		return userLeft;
	}

	/********************************************* Notification Callback **************************************************/

	protected boolean isAdMobOpen(Intent intent) {
		// Returns true when any extra key contains either marker. A null intent gives false, and
		// an intent without extras makes getExtras null, whose exception is swallowed, so the
		// result is false too.
		if (intent != null) {
			try {
				Bundle bundle = intent.getExtras();
				Iterator<String> it = bundle.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					if (!TextUtils.isEmpty(key)) {
						if (key.contains("shouldCallOnOverlayOpened")) {
							return true;
						} else if (key.contains("com.google.android.gms.ads"))
							return true;
					}
				}
			} catch (Exception ignore) {
			}
		}
		return false;
	}

	/**
	 * True when the component class is the named ad activity, or else when the intent has any
	 * non-empty action. An intent with no component throws inside the try, which leaves isOpen
	 * false before the action check.
	 */
	protected boolean isAdFBOpen(Intent intent) {
		boolean isOpen = false;
		if (intent != null) {
			try {
				String name = intent.getComponent().getClassName();
				isOpen = (name != null && name.equals("com.facebook.ads.AudienceNetworkActivity"));
			}catch (Exception ignore){}

			if(!isOpen && !TextUtils.isEmpty(intent.getAction())) {
				isOpen = true;
			}
		}
		return isOpen;
	}

	/**
	 * handle the intent extras, the intent including the information for the user click the notification.
	 */
	private void handleNotificationIntent() {
		// Null means the launch came from no notification; an empty string means the flag was
		// already handled.
		final String flag = getIntent().getStringExtra("NOTIFICATION_FLAG");
		if (flag != null) {
			if (flag.equals("click_notification_favorite")) {
				FlurryAgent.logEvent("消息通知进入--favorite list");
			} else if (flag.equals("click_notification_recently_played")) {
				FlurryAgent.logEvent("消息通知进入--recently played");
			} else if (flag.equals("click_notification_hot_keyword")) {
				FlurryAgent.logEvent("消息通知进入--hot key word");
			} else if (flag.equals("click_notification_download_music")) {
				FlurryAgent.logEvent("消息通知进入--download list");
			} else if (flag.equals("click_notification_listen_music")) {
				FlurryAgent.logEvent("消息通知进入--main");
			} else if(flag.equals("click_notification_goodmorning")){
				FlurryAgent.logEvent("消息通知进入-goodmorning");
			} else if(flag.equals("click_notification_recommend")){
				FlurryAgent.logEvent("消息通知进入-recommend");
			} else if(flag.equals("click_notification_head_set")){
				// Besides logging, the headset click posts a PlaylistEntry event to EventBus
				// subscribers.
				EventBus.getDefault().post(new PlaylistEntry());
				FlurryAgent.logEvent("消息通知进入-headset");
			} else if(flag.equals("click_notification_wifi_not_available")){
				FlurryAgent.logEvent("消息通知进入-wifiNotAvailable");
				SettingsPrefs.getInstance(BaseActivity.this).setLastClickNotifNoWifiTime(System.currentTimeMillis());
			}
			
			// Empty, lock-recommend and tools-bar flags are not reported; every other flag,
			// including ones matched by no branch above, is sent to StatisticManager on the
			// executor.
			if(flag.isEmpty() || flag.equals("click_lock_recommend") || flag.equals("click_tools_bar")){
				
			} else {
				queueExecute(new Runnable() {
					@Override
					public void run() {
						StatisticManager.statisticsNotificationClick(flag, BaseActivity.this);
					};
				});
			}

			// Logged as a bare active event, with no page suffix.
			if (!flag.isEmpty()) {
				logActiveEvent(flag, false);
			}

			// clear the flag so the click is handled only once
			getIntent().putExtra("NOTIFICATION_FLAG", "");
		}
	}

	/************************************************* Statistics *********************************************************/

	private void logActiveEvent(String active, boolean page) {
		// Logs at most once a day: Flurry and statistics hooks must be true, the install must be
		// at least a day old, and the last stored record must not be from today; the record time
		// is stored after logging. With page true, a suffix by activity type is added, so onResume
		// from MainActivity becomes onResume-main; other activities keep the bare name.
		if (isFlurryActive() && enableStatistics() && CommonUtils.getInstallDurationDay(this) > 0
				&& !CommonUtils.isSameDay(SettingsPrefs.getInstance(this).getFlurryLastRecordActive())) {
			if (page) {
				if (this instanceof SplashActivity) {
					active = active + "-splash";
				} else if (this instanceof MainActivity) {
					active = active + "-main";
				} else if (this instanceof MusicPlayDetailActivity) {
					active = active + "-play";
				} else if (this instanceof PlayLockActivity) {
					active = active + "-playlock";
				} else if (this instanceof SoundCloudActivity) {
					active = active + "-search";
				} else if (this instanceof YoutubeSearchResultActivity) {
					active = active + "-search_ytb";
				} else if (this instanceof DownloadActivity) {
					active = active + "-dl_page";
				} else if (this instanceof DownloadManagerActivity) {
					active = active + "-dl_mgr";
				} else if (this instanceof LocalMusicActivity) {
					active = active + "-localLib";
				} else if (this instanceof OnlineMusicListDetailActivity) {
					active = active + "-onlineList";
				}
			}
			Logger.d("activelog", active);
			Map<String, String> params = new HashMap<String, String>();
			params.put("active", active);
			FlurryAgent.logEvent("useractive", params);
			SettingsPrefs.getInstance(this).setFlurryLastRecordActive(System.currentTimeMillis());
		}
	}

	protected String getStatisticStayName() {
		return null;
	}

	protected boolean isFlurryActive(){
		return true;
	}

	private void logStayTime() {
		if (getStatisticStayName() != null) {
			// Example: resumed at 10000 and stopped at 14500 gives 4500 ms, so 4 seconds, logged
			// as 3~5s; stays under one second log nothing.
			long time = System.currentTimeMillis() - resumeTime;
			long seconds = time / 1000;

			if (resumeTime != 0 && seconds > 0) {
				logStayRange(getStatisticStayName(), seconds);
			}
		}
	}

	/**
	 * Logs a page's stay under its name, in whole-second ranges; activities and fragments share it.
	 */
	public static void logStayRange(String name, long seconds) {
		String rangeTime = "";
		// Upper bounds are inclusive: 3 seconds lands in 1~3s, 4 and 5 in 3~5s, and 301 or more in
		// 5min~.
		if (seconds <= 3) {
			rangeTime = "1~3s";
		} else if (seconds <= 5) {
			rangeTime = "3~5s";
		} else if (seconds <= 10) {
			rangeTime = "5~10s";
		} else if (seconds <= 30) {
			rangeTime = "10~30s";
		} else if (seconds <= 60) {
			rangeTime = "30s~1min";
		} else if (seconds <= 180) {
			rangeTime = "1~3min";
		} else if (seconds <= 300) {
			rangeTime = "3~5min";
		} else {
			rangeTime = "5min~";
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("stayTime", rangeTime);
		FlurryAgent.logEvent("页面停留-" + name, params);
	}/************************************************* Executor ************************************************************/

	private void sendBaseDataOnce() {
		// Compares the stored day with today's day of year in GMT+8; this method never writes that
		// stored day, it only queues the send.
		if (enableStatistics() && SettingsPrefs.getInstance(this).getStatisticUsedDayBase() != DateUtils
				.getTodayDayInYearGMT8()) {
			if (!baseDataSent) {
				baseDataSent = true;
				queueExecute(new Runnable() {
					@Override
					public void run() {
						StatisticManager.sendBaseData(BaseActivity.this);
					}
				});
			}
		}
	}

	protected void queueExecute(Runnable runnable) {
		// Created on first use, so activities that never queue work start no thread.
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(runnable);
	}

	/************************************************* EventBus Event ************************************************************/

	protected void unregisterEvent() {
		// Both checks make registerEvent and unregisterEvent safe to call repeatedly, because
		// EventBus rejects registering the same subscriber twice.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	protected void registerEvent() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	protected boolean isEnterToolsbar(){
		return getIntent().getBooleanExtra("enter_tools_bar", false);
	}
}
