/*
 * The app's main screen, which hosts three tab fragments (online, library and me) in one content
 * container, plus a side drawer and a play bar. onCreate runs a fixed chain: it registers for
 * events, binds views, builds the play bar and handler, wires listeners, then builds the
 * fragments. After that it starts background work: recommendation fetches, the daily stats upload
 * and a delayed interstitial load. Tabs are switched by hiding and showing fragments rather than
 * replacing them, so each tab keeps its state while hidden. EventBus subscribers refresh the
 * fragments, toggle the red tip on the me tab and decide when to show the rate dialog.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.RadioGroup;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.ads.NativeInterstitialManager;
import cloud.renbevo.free.music.player.app.config.DailyRecommendManager;
import cloud.renbevo.free.music.player.app.config.DlInterstitialManager;
import cloud.renbevo.free.music.player.app.config.FirstUsageStats;
import cloud.renbevo.free.music.player.app.config.ShortcutHelper;
import cloud.renbevo.free.music.player.app.data.DownloadRepository;
import cloud.renbevo.free.music.player.app.data.RecentPlayRepo;
import cloud.renbevo.free.music.player.app.dialog.RateUsDialog;
import cloud.renbevo.free.music.player.app.event.AlbumArt;
import cloud.renbevo.free.music.player.app.event.PlaybackQueue;
import cloud.renbevo.free.music.player.app.event.SearchResult;
import cloud.renbevo.free.music.player.app.event.ShowToggle;
import cloud.renbevo.free.music.player.app.fragment.BaseFragment;
import cloud.renbevo.free.music.player.app.fragment.MeFragment;
import cloud.renbevo.free.music.player.app.fragment.MyLibraryFragment;
import cloud.renbevo.free.music.player.app.fragment.OnlineFragment;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.DateUtils;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.network.OnlineApi;
import cloud.renbevo.free.music.player.app.network.StatisticManager;
import cloud.renbevo.free.music.player.app.share.ShareHelper;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.view.PlayBarView;
import cloud.renbevo.free.music.player.app.view.RedTipFontIconView;
import cloud.renbevo.free.music.player.app.view.RedTipRadioButton;

import com.flurry.android.FlurryAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		PlayBarView.PlayBarCallback {

	private DrawerLayout drawerLayout;
	private View leftDrawer;


	/**
	 * The fragment now visible. switchFragment compares against it to skip switching to the tab
	 * already shown, and hides it when another tab comes up.
	 */
	private BaseFragment currentFragment;
	/**
	 * Only onlineFragment and libraryFragment are created in onCreate. mineFragment stays null
	 * until the me tab is first selected, so code that touches it checks for null.
	 */
	private BaseFragment onlineFragment;
	private BaseFragment libraryFragment;
	private BaseFragment mineFragment;

	private View searchView;
	private View bottomTitleLine;

	private PlayBarView playBar;

	private Handler handler;

	/**
	 * Set before the upload thread starts and only ever set to true here, so one activity instance
	 * starts at most one upload thread, however often onResume runs.
	 */
	private boolean statsUploading = false;

	private boolean playBarClicked = false;

	private RedTipFontIconView playShowIcon;

	private RedTipRadioButton tabMyButton;

	/**
	 * Does nothing when toFragment is null or is already shown. Otherwise it sends onBackground to
	 * the old fragment and onForeground to the new one. It adds the new fragment to the container
	 * only the first time, hides the old one and shows the new one, all in one transaction.
	 */
	private void switchFragment(BaseFragment toFragment, boolean animEnable) {
		if (toFragment != null && currentFragment != toFragment) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (currentFragment != null) {
				currentFragment.onBackground();
				if (animEnable) {
					// The slide direction follows the tab positions. Going from library (1) to
					// online (0) gives 0 < 1, so the content slides right. Going from online to me
					// (2) slides left.
					if (toFragment.getPosition() < currentFragment.getPosition()) {
						transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
					} else {
						transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
					}
				}
			}
			toFragment.onForeground();
			if (!toFragment.isAdded()) {
				transaction.add(R.id.flt_main_activity_content, toFragment);
			}
			if (currentFragment != null) {
				transaction.hide(currentFragment);
			}
			transaction.show(toFragment);
			currentFragment = toFragment;
			// Unlike commit(), this does not throw once the activity state has been saved. Any
			// fragment change made after that point may be lost on restore.
			transaction.commitAllowingStateLoss();
		}
	}

	private void startDailyRecommendIfDue() {
		// Runs at most once per calendar day, judged against the time of the last daily recommend
		// request stored in preferences.
		if (!CommonUtils.isSameDay(SettingsPrefs.getInstance(this).getLastRequestDailyRecommendTime())) {
			Logger.d("recommendlist", "start recommend");
			DailyRecommendManager.getInstance().startRecomend();
		}
	}

	private void uploadDailyStats() {
		// Compares the stored day number with today's day-of-year in GMT+8. A new day, and no
		// upload already started by this instance, triggers the upload.
		if (SettingsPrefs.getInstance(this).getStatisticUsedDay() != DateUtils.getTodayDayInYearGMT8() && !statsUploading) {
			statsUploading = true;
			// The uploads run on a plain background thread so that their work stays off the main
			// thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					StatisticManager.sendMainData(MainActivity.this);
					StatisticManager.uploadNotification(MainActivity.this);
				}
			}).start();
		}
	}

	private void scheduleDlInterstitialLoad() {
		// Needs handler, which initPlayBarAndHandler creates. The load starts 3 seconds after
		// creation.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				DlInterstitialManager.getInstance(MainActivity.this).tryLoad(MainActivity.this);
			}
		}, 3000);
	}

	/**
	 * Only binds views and builds the play bar. initPlayBarAndHandler and bindListeners read these
	 * fields, so this must run first.
	 */
	private void findViews() {
		drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
		leftDrawer = findViewById(R.id.left_drawer);

		searchView = findViewById(R.id.search_sound_cloud);

		bottomTitleLine = findViewById(R.id.line_title_bottom);


		playBar = new PlayBarView();

		tabMyButton = (RedTipRadioButton) findViewById(R.id.rbtn_main_tab_my);
		playShowIcon = (RedTipFontIconView) findViewById(R.id.to_play_show);
	}

	private void initPlayBarAndHandler() {
		// Needs playBar from findViews, and the play bar layout must already be inflated by
		// setContentView.
		playBar.onCreate(this, findViewById(R.id.play_bar_layout));

		// Must exist before scheduleDlInterstitialLoad and closeDrawer post to it.
		handler = new Handler();
		createShortcut();

		tabMyButton.showRedTip(SettingsPrefs.getInstance(this).isShowedMeRedpoint());

		// refresh the recommended playlist window at most once a day
		long lastRecommendTime = SettingsPrefs.getInstance(this).getLastGetRecommendPlaylistWindowJsonTime();
		long now = System.currentTimeMillis();
		// 24 * 3600 * 1000 = 86,400,000 ms, which fits in an int. A stored time of 0 (never
		// fetched) always passes, so the first launch fetches.
		if (now - lastRecommendTime > 24 * 3600 * 1000) {
			OnlineApi.getRecommendWindowPlaylistFromServer(this);
		}
	}

	private void bindListeners() {
		playBar.setPlayBarCallBack(this);

		searchView.setOnClickListener(this);

		findViewById(R.id.more).setOnClickListener(this);
		findViewById(R.id.setting).setOnClickListener(this);
		findViewById(R.id.theme).setOnClickListener(this);
		findViewById(R.id.play_show).setOnClickListener(this);
		findViewById(R.id.rate_us).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.scan).setOnClickListener(this);

		playShowIcon.setOnClickListener(this);
	}

	private void createShortcut() {
        ShortcutHelper.createAppMainShortCut(this);
	}

	@Override
	public void finish() {
		// Records first-usage info, passing true, each time this screen finishes, before the
		// normal finish runs.
		FirstUsageStats.updateFirstUserUsageInfo(this, true);
		super.finish();
	}

	@Override
	protected boolean isCheckSplashOnCreate() {
		return true;
	}

	private void loadRecommendList() {
		OnlineApi.getRecommendList(this, new OnlineApi.ResultCallback() {
			@Override
			public void onBack(String result) {

			}

			@Override
			public void onError() {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the library fragment. initFragments always creates it during
		// onCreate, so it is non-null here.
		libraryFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer. Otherwise the activity finishes only when the
		// interstitial manager is not ready to try showing. When it is ready, this press does
		// nothing.
		if (drawerLayout.isDrawerOpen(leftDrawer)) {
			drawerLayout.closeDrawer(leftDrawer);
		} else if (!NativeInterstitialManager.getInstance().isReady2TryShow()) {
			finish();
		}
	}

	// shows the rate dialog at most every 3 days, once enough downloads or plays have accumulated
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCheckGpRate(AlbumArt holder) {
		// Skipped for good once the user has gone to the store from the rate flow. 3 * 24 * 3600 *
		// 1000 = 259,200,000 ms still fits in an int.
		if (!SettingsPrefs.getInstance(this).isGotoGpFromRate() && System.currentTimeMillis() -
				SettingsPrefs.getInstance(this).getKeyLastShowRateTime() >= 3 * 24 * 3600 * 1000) {
			int lastRateMusicCount = SettingsPrefs.getInstance(this).getLastShowGprateMusicPlayedCount();
			int lastRateDownloadCount = SettingsPrefs.getInstance(this).getLastShowGpRateDownloadCount();
			long historyCount = RecentPlayRepo.getMusicCount(this);
			// -1 from either count makes the method return without saving a new baseline or
			// showing the dialog.
			if (historyCount == -1) {
				return;
			}
			long downloadCount = DownloadRepository.getDownloadMusicCount(this);
			if (downloadCount == -1) {
				return;
			}
			// Shows only after at least 3 new downloads or 8 new plays. With a baseline of 5
			// downloads and 20 plays, reaching 7 downloads and 27 plays returns here. Reaching 8
			// downloads shows the dialog.
			if (downloadCount - lastRateDownloadCount < 3 && historyCount - lastRateMusicCount < 8) {
				return;
			}
			// The current counts become the new baseline, so the next dialog needs fresh growth on
			// top of them.
			SettingsPrefs.getInstance(this).setLastShowGpRateDownloadCount((int) downloadCount);
			SettingsPrefs.getInstance(this).setLastShowGprateMusicPlayedCount((int) historyCount);
			RateUsDialog rateUsDialog = new RateUsDialog(this);
			rateUsDialog.show();
			SettingsPrefs.getInstance(this).setKeyLastShowRateTime(System.currentTimeMillis());
			FlurryAgent.logEvent("GP评分-显示");
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab creates its fragment on first use and sets its position (0, 1, 2), which
		// switchFragment uses for slide direction. Every tab passes false, so no animation plays.
		switch (checkedId) {
			case R.id.rbtn_main_tab_online:
				FlurryAgent.logEvent("主页-切换到ONLINE");
				if (onlineFragment == null) {
					onlineFragment = new OnlineFragment();
					onlineFragment.setPosition(0);
				}
				bottomTitleLine.setVisibility(View.GONE);
				switchFragment(onlineFragment, false);
				break;
			case R.id.rbtn_main_tab_library:
				FlurryAgent.logEvent("主页-切换到LIBRARY");
				if (libraryFragment == null) {
					libraryFragment = new MyLibraryFragment();
					libraryFragment.setPosition(1);
				}
				bottomTitleLine.setVisibility(View.GONE);
				switchFragment(libraryFragment, false);
				break;
			case R.id.rbtn_main_tab_my:
				FlurryAgent.logEvent("主页-切换到ME");
				if (mineFragment == null) {
					mineFragment = new MeFragment();
					mineFragment.setPosition(2);
				}
				bottomTitleLine.setVisibility(View.GONE);
				switchFragment(mineFragment, false);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// The drawer items close the drawer through the delayed closeDrawer. Share, rate and scan
		// leave it open.
		switch (v.getId()) {
			case R.id.search_sound_cloud:
				FlurryAgent.logEvent("主页-点击搜索");
				ActivityNavigator.toSearchActivity(this, "");
				break;
			case R.id.more:
				FlurryAgent.logEvent("主页-点击汉堡");
				if (drawerLayout.isDrawerOpen(leftDrawer)) {
					closeDrawer();
				} else {
					drawerLayout.openDrawer(leftDrawer);
				}
				break;

			case R.id.theme:
				FlurryAgent.logEvent("主页-侧边栏-点击主题");
				ActivityNavigator.toThemeActivity(this);
				closeDrawer();
				break;
			case R.id.play_show:
				FlurryAgent.logEvent("主页-侧边栏-点击播放秀");
				ActivityNavigator.toPlayShowActivity(this);
				closeDrawer();
				break;

			case R.id.setting:
				FlurryAgent.logEvent("主页-侧边栏-点击设置");
				ActivityNavigator.toSettingActivity(this);
				closeDrawer();
				break;

			case R.id.to_play_show:
				FlurryAgent.logEvent("主页-点击播放秀");
				ActivityNavigator.toPlayShowActivity(this);
				break;
			case R.id.share:
				FlurryAgent.logEvent("设置-点击SHARE");
				ShareHelper.shareApk(this);
				break;

			case R.id.rate_us:
				FlurryAgent.logEvent("设置-点击RATE");
				CommonUtils.rateUsOnGP();
				break;
			case R.id.scan:
				FlurryAgent.logEvent("设置-点击SCAN");
				ActivityNavigator.toMusicScanActivity(this);
				break;
		}
	}

	private void closeDrawer() {
		// Posts to handler, so initPlayBarAndHandler must have run. The drawer closes one second
		// after the click instead of at once.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				drawerLayout.closeDrawer(leftDrawer);
			}
		}, 1000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.translucentStatusBar(this, true);
		setContentView(R.layout.activity_main);

		// Events are registered before anything is posted, so this activity's own subscribers are
		// in place for what follows.
		registerEvent();
		EventBus.getDefault().post(new SearchResult());

		// The order matters: findViews sets the fields that initPlayBarAndHandler and
		// bindListeners read, and handler must exist before scheduleDlInterstitialLoad posts to
		// it.
		findViews();
		initPlayBarAndHandler();

		bindListeners();
		initFragments();

		loadRecommendList();

		startDailyRecommendIfDue();
		scheduleDlInterstitialLoad();

		// The intent can ask for the main ad on launch, and a second extra is passed through to
		// tryShowMainAd.
		if (getIntent().getBooleanExtra("launch_inters", false)) {
			boolean showMInters = getIntent().getBooleanExtra("is_fcshow_minter", false);
			NativeInterstitialManager.getInstance().tryShowMainAd(this, showMInters);
		}
	}

	private void initFragments() {
		onlineFragment = new OnlineFragment();
		onlineFragment.setPosition(0);
		libraryFragment = new MyLibraryFragment();
		libraryFragment.setPosition(1);

		addFragments();
		// The tab listener is set only after the first switch, so showing the online tab at start
		// does not go through onCheckedChanged or log a tab event.
		switchFragment(onlineFragment, false);
		((RadioGroup) findViewById(R.id.rgroup_main_tab)).setOnCheckedChangeListener(this);
	}

	/**
	 * Builds one transaction with an add for each fragment that exists and is not yet added.
	 * During onCreate mineFragment is still null, so it is skipped.
	 */
	private void addFragments() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (mineFragment != null && !mineFragment.isAdded()) {
			transaction.add(R.id.flt_main_activity_content, mineFragment);
		}
		if (libraryFragment != null && !libraryFragment.isAdded()) {
			transaction.add(R.id.flt_main_activity_content, libraryFragment);
		}
		if (onlineFragment != null && !onlineFragment.isAdded()) {
			transaction.add(R.id.flt_main_activity_content, onlineFragment);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The play bar and event registration are released here, pairing with onCreate.
		playBar.onDestroy();
		unregisterEvent();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PlaybackQueue holder) {
		if (onlineFragment != null) {
			onlineFragment.notifyDataSetChangedAll();
		}
		if (mineFragment != null) {
			mineFragment.notifyDataSetChangedAll();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ShowToggle toggle) {
		if (tabMyButton != null) {
			tabMyButton.showRedTip(toggle.isShow());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The red tip on the play-show icon is refreshed from preferences on each resume, so a
		// change made on another screen shows on return.
		playShowIcon.showRedTip(SettingsPrefs.getInstance(this).getPlayShowShowWave());

		FlurryAgent.logEvent("显示主窗体", FirstUsageStats.getResumeParams(MainActivity.this));

		// Called on every resume, but uploadDailyStats uploads only when the stored day differs
		// from today.
		uploadDailyStats();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void playBarActionClick() {
		playBarClicked = true;
	}

	@Override
	public void playBarHeightChange(int height) {

	}

	@Override
	public void recreate() {
		try {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

			if (onlineFragment != null) {
				transaction.remove(onlineFragment);
			}
			if (libraryFragment != null) {
				transaction.remove(libraryFragment);
			}
			if (mineFragment != null) {
				transaction.remove(mineFragment);
			}
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
		}
		super.recreate();
	}
}
