/*
 * Shows a popup for a scheduled playlist passed in the intent, lists its tracks parsed from a JSON
 * string kept in SettingsPrefs, and lets the user play one track, play from the start, open the
 * full playlist, open settings or close. onCreate registers for events and calls setUpWindow,
 * which finds views, binds the playlist, wires click handlers, reads server rules that may block
 * the back key, and configures the native ad. Each button and item click, each ad click and each
 * SyncRecord event finishes the activity. The cover loads through Picasso, is blurred on a worker
 * thread, and both bitmaps are applied on the main thread through the shared handler.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.RecommendMusicAdapter;
import cloud.renbevo.free.music.player.app.ads.AdUnitIds;
import cloud.renbevo.free.music.player.app.ads.NativeAdManager;
import cloud.renbevo.free.music.player.app.beans.BlockConfig;
import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.beans.ScheduledPlaylist;
import cloud.renbevo.free.music.player.app.event.SyncRecord;
import cloud.renbevo.free.music.player.app.music.PlayerController;
import cloud.renbevo.free.music.player.app.music.utils.PlayStatusUtil;
import cloud.renbevo.free.music.player.app.music.utils.SourceTypeUtil;
import cloud.renbevo.free.music.player.app.network.BlurUtil;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.InstallTimeTracker;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.storage.RecentPlaylistStore;

import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendWindowActivity extends BaseActivity {



	View rootLayout;
	TextView titleView;
	TextView contentView;
	ImageView coverView;
	ListView listView;
	View viewMoreButton;
	View playAllButton;
	View settingsButton;
	View closeButton;
	View blurBackground;
	/**
	 * When true, onBackPressed swallows the back key; only readWindowConfig sets it.
	 */
	private boolean backBlocked = false;
	private NativeAdManager helper;
	/**
	 * Returned by enableStatistics; stays false until readWindowConfig replaces it with the server
	 * value.
	 */
	private boolean enableStatistic = false;

	/**
	 * The action label is not used; every caller just ends the activity.
	 */
	private void finishWithAction(String  action)
	{
		finish();
	}
	@Override
	protected boolean enableStatistics() {
		return enableStatistic;
	}
	@Override
	protected boolean enableUseAppActive()
	{
		return false;
	}
	/**
	 * Stays null when the intent lacks the extra; then no list is bound and playFromPosition plays
	 * nothing.
	 */
	ScheduledPlaylist playlistBean = null;
	List<MusicInfo> musicInfos;
	RecommendMusicAdapter adapter ;
	boolean lastFmEnabled = false;
	/**
	 * Type 1 (view more) gives playlist source 6 and any other value gives 4, so the play path's 2
	 * gives 4. The one image URL fills both big and small slots; with no playlistBean an empty
	 * bean is returned.
	 */
	private HomeBean buildPlaylistInfo(int type)
	{
		HomeBean bean = new HomeBean();
		if(playlistBean != null)
		{
			bean.setTitle(playlistBean.getPlaylistTitle());
			bean.setPlaylistId(playlistBean.getId());
			bean.setSub(playlistBean.getDescription());
			if(type == 1) {
				bean.setPlaylistSource(6);
			}else {
				bean.setPlaylistSource(4);
			}
			ArrayList<HomeBean.HomeBeanImage> srcs = new ArrayList<HomeBean.HomeBeanImage>();
			HomeBean.HomeBeanImage img = new HomeBean.HomeBeanImage();
			img.setSrc_big(playlistBean.getImgUrl());
			img.setSrc_small(playlistBean.getImgUrl());
			srcs.add(img);
			bean.setSrc(srcs);
		}
		return bean;
	}
	/**
	 * findViews must run first because every later step dereferences the view fields, and initAd
	 * needs ll_ad_root to be present in the inflated layout.
	 */
	private void setUpWindow()
	{
		findViews();
		bindPlaylist();
		bindListeners();
		readWindowConfig();
		initAd();
	}

	private void findViews()
	{
		rootLayout = findViewById(R.id.layout_root);
		titleView = (TextView) findViewById(R.id.playlist_title);
		contentView = (TextView) findViewById(R.id.playlist_content);
		coverView = (ImageView) findViewById(R.id.playlist_img);
		listView = (ListView) findViewById(R.id.wm_listview);
		viewMoreButton = findViewById(R.id.view_more);
		playAllButton = findViewById(R.id.play_all);
		settingsButton = findViewById(R.id.settings);
		closeButton = findViewById(R.id.close);
		blurBackground = findViewById(R.id.blur_bg);
	}



	@Override
	protected boolean isFlurryActive() {
		return false;
	}

	/**
	 * The size check also covers an empty list: playing position 0 needs size greater than 0, so
	 * nothing starts.
	 */
	private void playFromPosition(int position)
	{
		if (musicInfos != null && musicInfos.size() > position)
		{
			if(playlistBean != null) {
				// The useractive event is logged at most once per calendar day, shared with the
				// view-more handler through the stored timestamp.
				if(!CommonUtils.isSameDay(SettingsPrefs.getInstance(RecommendWindowActivity.this).getFlurryLastRecordActive()))
				{
					Logger.d("activelog", "recommendplay");
					Map<String,String> map = new HashMap<>();
					map.put("active", "recommendplay");
					FlurryAgent.logEvent("useractive",map);
					SettingsPrefs.getInstance(RecommendWindowActivity.this).setFlurryLastRecordActive(System.currentTimeMillis());
				}
				String onlinePlaySourceType  = SourceTypeUtil.getOnlineIdSourceType(playlistBean.getId());
				// Deleting before inserting keeps one recent entry per playlist id and refreshes
				// it.
				RecentPlaylistStore.deleteByPlaylistId(this, playlistBean.getId());
				RecentPlaylistStore.insert(this, buildPlaylistInfo(2));
				PlayerController.getInstance().play(this, musicInfos, position, onlinePlaySourceType);
			}
		}

	}
	private void bindPlaylist()
	{
		playlistBean = (ScheduledPlaylist) getIntent().getSerializableExtra("playlist_youtube_reminder_bean");
		lastFmEnabled = ServerConfig.getInstance(this).enableLastMFInfo();
		if(playlistBean != null)
		{
			titleView.setText(playlistBean.getPlaylistTitle());
			contentView.setText(playlistBean.getDescription());
			if(!TextUtils.isEmpty(playlistBean.getImgUrl()))
			{
				// Picasso keeps only a weak reference to a Target, so the callback lives in a
				// field to stay reachable until the load ends.
				Picasso.with(this).load(playlistBean.getImgUrl()).placeholder(R.drawable.music_playing_default).into(coverCallback);
			}
	        // Must run after lastFmEnabled is read above, since getMusicInfos chooses fields
	        // by that flag.
	        musicInfos = getMusicInfos();
	        adapter = new RecommendMusicAdapter(this, musicInfos);
	        listView.setAdapter(adapter);
		}
	}
	private void bindListeners()
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The track starts before the window closes, so playback is already requested by
				// the time finish runs.
				FlurryAgent.logEvent("推荐弹窗 — 点击item");
				playFromPosition(position);
				finishWithAction("item");
			}
	    });
		viewMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same daily gate as in playFromPosition, tagged recommendlist; whichever action
				// comes first on a given day is the only one logged.
				if(!CommonUtils.isSameDay(SettingsPrefs.getInstance(RecommendWindowActivity.this).getFlurryLastRecordActive()))
				{
					Logger.d("activelog", "recommendlist");
					Map<String,String> map = new HashMap<>();
					map.put("active", "recommendlist");
					FlurryAgent.logEvent("useractive",map);
					SettingsPrefs.getInstance(RecommendWindowActivity.this).setFlurryLastRecordActive(System.currentTimeMillis());
				}
				FlurryAgent.logEvent("推荐弹窗 — 点击viewmore");
				Intent intent = ActivityNavigator.getOnlineMusicListDetailActivityIntent(
						RecommendWindowActivity.this,
						buildPlaylistInfo(1),
						true);
				// Tags the launch so the detail screen can tell it came from this popup.
				intent.putExtra("NOTIFICATION_FLAG", "click_lock_recommend");
				startActivity(intent);
				finishWithAction("view_more");
			}
		});
		playAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("推荐弹窗 — playall");
				// With an empty list nothing plays, but the window still closes.
				playFromPosition(0);
				finishWithAction("play all");
			}
		});
		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("推荐弹窗 — 点击settings");
				ActivityNavigator.toSettingMoreItem(RecommendWindowActivity.this, true, 1);
				finishWithAction("settings");
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("推荐弹窗 — 点击close");
				finishWithAction("close");
			}
		});
	}
	/**
	 * Created during field initialisation on the main thread, so posted runnables run there and
	 * may touch views.
	 */
	Handler handler = new Handler();
	Target coverCallback = new Target(){
		@Override
		public void onBitmapLoaded(final Bitmap loadedBitmap, Picasso.LoadedFrom from) {
			// Blurring runs off the main thread; the cover and the blurred background are set
			// together in one posted runnable so they appear at the same time.
			new Thread(new Runnable(){

				@Override
				public void run() {
					final Bitmap bitmap = BlurUtil.doBlur(loadedBitmap);
					handler.post(new Runnable() {
						@Override
						public void run() {
							coverView.setImageBitmap(loadedBitmap);
							blurBackground.setBackground(new BitmapDrawable(getResources(), bitmap));
						}
					});
				}
			}).start();
			
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}
	};
	private void readWindowConfig()
	{
		enableStatistic = ServerConfig.getInstance(this).enableRcmdWMStatistic();
		JSONObject rules = ServerConfig.getInstance(this).getRcmdWMRules();
		if(rules != null)
		{
			// Only the first block whose limit contains the time since install sets backBlocked. If
			// none matches, back stays enabled.
			Iterator<String> blocks =  rules.keys();
			
			if(blocks != null)
			{
				long afterInstall = InstallTimeTracker.getInstance().timeAfterInstall();
				// A negative elapsed time is treated as its magnitude, so -5000 is matched as
				// 5000.
				if(afterInstall < 0)
				{
					afterInstall = Math.abs(afterInstall);
				}
				while(blocks.hasNext())
				{
					String blockStr = blocks.next();
					try {
						// A JSONException while reading or parsing one block skips only that block
						// and the loop moves to the next key.
						BlockConfig config = new BlockConfig(blockStr,  rules.getString(blockStr));
						if(config.isInLimit(afterInstall))
						{
							backBlocked = config.enableBackBlock();
							break;
						}
					} catch (JSONException e) {
					}
				}
			}
		}
		Logger.e("RedTube", "enableStatistic:"+enableStatistic + ", bBackBlock:"+backBlocked);
		
	}
	@Override
	public void onBackPressed() {
		// With back blocked the window can still be left through its buttons, an ad click or a
		// SyncRecord event.
		if(!backBlocked)
		{
			super.onBackPressed();
		}
	}
	private void initAd()
	{
		helper = new NativeAdManager();
		helper.context = this;
		helper.showBigImage = true;
		AdUnitIds.setAdId(helper, "RWM", this);
		helper.fbLayoutId = R.layout.facebook_dowanload;
		helper.contentAdLayoutId = R.layout.admob_pop_bottom_content;
		helper.appInstallLayoutId = R.layout.admob_pop_bottom_install;
		helper.mopubLayoutId = R.layout.mp_big_pic;
		helper.rootView = findViewById(R.id.ll_ad_root);
		helper.horizontalPadding = getResources().getDimensionPixelSize(R.dimen.dp16);


		try {


			DisplayMetrics dm = getResources().getDisplayMetrics();
			// Example 1080x1920: 1080*2.1/1920 = 1.18, times 3 = 3.54, inside the clamp. 1080x2340
			// gives 2.91. A zero height yields Infinity rather than an exception and is clamped to
			// 4; results stay within 2.5 to 4.
			float heightRatio = (dm.widthPixels * 2.1f) / dm.heightPixels;
			heightRatio *= 3f;
			if (heightRatio > 4 ) {
				heightRatio = 4;
			}
			if (heightRatio < 2.5f) {
				heightRatio = 2.5f;
			}
			helper.bigImageRatio = heightRatio;
		} catch (Exception e) {
			helper.bigImageRatio = 3;
		}
		// Each ad click callback closes the popup through onAdClick.
		helper.setCallback(new NativeAdManager.AdCallback() {
			@Override
			public void onAdmobOpened() {
				onAdClick();
			}

			@Override
			public void onMpClicked() {
				onAdClick();
			}

			@Override
			public void onFbClicked() {
				onAdClick();
			}

			@Override
			public void onAdmobBannerOpened() {
				onAdClick();
			}

			@Override
			public void onMpBannerClicked() {
				onAdClick();
			}
		});
		helper.initAd();
	}

	/**
	 * Ends the window after any ad click reported by the ad callback.
	 */
	public void onAdClick() {
		finish();
	}

	private void refreshAd() {
		if (helper != null)
			helper.refreshAd();
	}

	private void releaseAd() {
		if (helper != null) {
			helper.finitAd();
			helper = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recommend_window);
		// Registered before setUpWindow so a SyncRecord arriving during setup already closes the
		// window; unregistered in onDestroy.
		registerEvent();
		setUpWindow();
	}

	@Override
	protected void onDestroy() {
		// releaseAd nulls helper, so a later refreshAd call does nothing.
		super.onDestroy();
		unregisterEvent();
		releaseAd();
	}
	/**
	 * Any SyncRecord event closes the popup regardless of its content.
	 */
	public void onEvent(SyncRecord event) {
		finish();
	}

	/**
	 * A JSONException anywhere aborts the loop and returns the tracks parsed so far; a missing
	 * data array or an unparsable string returns an empty list. song_name and artist_name are read
	 * before the flag is checked, so a track lacking either key also ends parsing.
	 */
	public List<MusicInfo> getMusicInfos() {
		List<MusicInfo> musicInfos = new ArrayList<>();
		try {
			JSONObject object = new JSONObject(SettingsPrefs.getInstance(this)
					.getRecommendPlaylistDetailWindowJson());
			JSONArray array = object.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				MusicInfo info = new MusicInfo();
				JSONObject obj = array.getJSONObject(i);
				String title = obj.getString("song_name");
				// With lastFmEnabled false the title always comes from orig_title; with it true,
				// song_name is used unless empty.
				if(TextUtils.isEmpty(title) || !lastFmEnabled)
					title = obj.getString("orig_title");

				info.setTitle(title);
				String artist = obj.getString("artist_name");
				if(TextUtils.isEmpty(artist) || !lastFmEnabled)
				 artist = obj.getString("user_name");
				info.setArtistName(artist);
				// The album name is the track title; no separate album field is read.
				info.setAlbumName(info.getTitle());
				info.setMusicSource(6);
				info.setData(obj.getString("track_id"));
				info.setDuration(obj.getInt("duration"));
				String bigImageUrl =null;
				// img_big is optional: a missing key leaves bigImageUrl null, so img is used
				// instead.
				try{
					bigImageUrl = obj.getString("img_big");
				}catch(JSONException je){
					bigImageUrl =null;
				}
				String album = obj.getString("img");
				// The big image is used only when lastFmEnabled is true and img_big is non-empty;
				// otherwise img, which is required, is used.
				if(lastFmEnabled && !TextUtils.isEmpty(bigImageUrl))
				{
					info.setAlbumUrl(bigImageUrl);
				}else
				{
					info.setAlbumUrl(album);
				}
				info.setType(2);
				info.setId(-1L);
				// getMusicInfos is only reached from bindPlaylist after its null check
				// on playlistBean.
				info.setPlaylistId(playlistBean.getId());
				info.setPlaylistName(playlistBean.getPlaylistTitle());
				info.setOnlinePlaylist(true);

				musicInfos.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return musicInfos;
	}

	@Override
	protected boolean isPassSplash() {
		return false;
	}

	/**
	 * Makes the display event fire once per activity instance, while refreshAd runs on every
	 * resume.
	 */
	private boolean activeLogged = false;
	@Override
	protected void onResume() {
		super.onResume();
		if (!activeLogged){

			activeLogged = true;
			Map<String, String> map = new HashMap<>();
			// Records whether music was already playing when the popup became visible.
			map.put("isPlaying", PlayStatusUtil.isMusicPlaying() ? "playing" : "no_play");
			map.put("type", "activity");
			FlurryAgent.logEvent("推荐弹窗 — 展示", map);
		}
		refreshAd();
	}
}
