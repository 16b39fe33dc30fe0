/*
 * Shows a recommended playlist as an overlay: title, description, cover with a blurred background,
 * a song list, buttons and a native ad. The song list is parsed from a JSON string kept in
 * SettingsPrefs. initView builds and fills the views, wires the listeners, reads the block rules
 * and sets up the ad. onShow starts a Flurry session, sets the static isShowing flag and refreshes
 * the ad, and onClose undoes these steps. Every button, item click, ad click or CacheKey event
 * closes the window through removeView. When the overlay cannot be shown, onError opens an
 * Activity with the same playlist instead.
 */
package cloud.renbevo.free.music.player.app.config;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.activity.RecommendWindowActivity;
import cloud.renbevo.free.music.player.app.adapter.RecommendMusicAdapter;
import cloud.renbevo.free.music.player.app.ads.AdUnitIds;
import cloud.renbevo.free.music.player.app.ads.NativeAdManager;
import cloud.renbevo.free.music.player.app.beans.BlockConfig;
import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.beans.ScheduledPlaylist;
import cloud.renbevo.free.music.player.app.event.CacheKey;
import cloud.renbevo.free.music.player.app.music.PlayerController;
import cloud.renbevo.free.music.player.app.music.utils.PlayStatusUtil;
import cloud.renbevo.free.music.player.app.music.utils.SourceTypeUtil;
import cloud.renbevo.free.music.player.app.network.BlurUtil;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.DateUtils;
import cloud.renbevo.free.music.player.app.network.InstallTimeTracker;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.network.StatisticManager;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendWindow extends BaseOverlayView {
    View rootView2;
    TextView titleView;
    TextView contentView;
    ImageView coverImage;
    ListView listView;
    View viewMoreButton;
    View playAllButton;
    View settingsButton;
    View closeButton;
    View blurBgView;
    RecommendMusicAdapter songAdapter;
    List<MusicInfo> musicInfos;
    private boolean enableBackBlock = false;
    private boolean enableHomeBlock = false;
    /**
     * May be null; populateViews and buildPlaylistInfo check for it, and musicInfos stays null
     * when it is.
     */
    ScheduledPlaylist playlist = null;
    boolean enableMFInfo = false;
    /**
     * Created with the window, so it posts to the looper of the constructing thread; the cover
     * target uses it to get back from its blur thread.
     */
    Handler mainHandler = new Handler();
    private NativeAdManager nativeAd;
    /**
     * Shared by all instances; true from onShow until onClose.
     */
    public static boolean isShowing = false;

    /** 是否上报过展示打点（只报一次） */
    private boolean hasReportedShow = false;
    /** 是否已发送过统计，避免多次 onShow 重复发 */
    private boolean statisticSent = false;

    /**
     * Only stores the playlist; views are found and filled later in initView.
     */
    public static RecommendWindow build(ScheduledPlaylist playlist) {
        RecommendWindow w = new RecommendWindow(playlist);
        return w;
    }

    private RecommendWindow(ScheduledPlaylist playlist) {
        this.playlist = playlist;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_window;
    }

    @Override
    protected void initView() {
        // bindViews must run first because the later steps use the view fields; loadBlockRules
        // sets the flags that onHomePress and onBackPressed read.
        bindViews();
        populateViews();
        setupListeners();
        loadBlockRules();
        setupNativeAd();
    }

    @Override
    protected void onShow() {
        FlurryAgent.onStartSession(context);
        Logger.d("RedTube", "ScreenWifiScanViewMgr - onShow");
        isShowing = true;
        NetworkMonitor.getInstance().onForeground();
        // The ad refreshes on every onShow, while the show event below is logged once per
        // instance.
        refreshNativeAd();
        if (!hasReportedShow) {
            hasReportedShow = true;
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("isPlaying", PlayStatusUtil.isMusicPlaying() ? "playing" : "no_play");
            dataMap.put("type", "wm");
            FlurryAgent.logEvent("推荐弹窗 — 展示", dataMap);
        }
        // Returns early unless loadBlockRules enabled statistics.
        reportUsedDay();
    }
    @Override
    protected void onHomePress() {
        // Home closes the window unless the matched rule blocks it; with no matching rule the flag
        // stays false.
        if (!enableHomeBlock) {
            closeWithReason("HomePress");
        }
    }
    @Override
    protected void onBackPressed(boolean canBack) {
        // canBack always closes; otherwise a matched back-block rule keeps the window open.
        if (canBack || !enableBackBlock) {
            closeWithReason("onBackPressed");
        }
    }
    @Override
    protected void onError(Throwable error) {
        // 浮窗无法显示时改用 Activity 展示
        Intent intent = new Intent(context, RecommendWindowActivity.class);
        // NEW_TASK lets the activity start from a context outside an activity task, and CLEAR_TOP
        // clears any activities above an existing instance in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("playlist_youtube_reminder_bean", playlist);
        context.startActivity(intent);
    }

    @Override
    protected void onClose() {
        isShowing = false;
        // Network monitoring moves to background only when AppStateTracker reports everything
        // stopped, so closing over a visible activity keeps it in foreground.
        if (AppStateTracker.isAllStopped()) {
            NetworkMonitor.getInstance().onBackground();
        }
        // Released before the session ends; the field is set to null, so a later refresh does
        // nothing.
        releaseNativeAd();
        FlurryAgent.onEndSession(context);
    }

    private void bindViews() {
        rootView2 = findViewById(R.id.layout_root);
        // Header
        titleView = (TextView) findViewById(R.id.playlist_title);
        contentView = (TextView) findViewById(R.id.playlist_content);
        coverImage = (ImageView) findViewById(R.id.playlist_img);

        // Song list
        listView = (ListView) findViewById(R.id.wm_listview);

        // Buttons
        viewMoreButton = findViewById(R.id.view_more);
        playAllButton = findViewById(R.id.play_all);
        settingsButton = findViewById(R.id.settings);
        closeButton = findViewById(R.id.close);
        blurBgView = findViewById(R.id.blur_bg);
    }

    private void populateViews() {
        // Read before getMusicInfos, which picks the title, artist and image fields from it.
        enableMFInfo = ServerConfig.getInstance(context).enableLastMFInfo();
        if (playlist != null) {
            titleView.setText(playlist.getPlaylistTitle());
            contentView.setText(playlist.getDescription());
            if (!TextUtils.isEmpty(playlist.getImgUrl())) {
                // Picasso holds Target objects weakly, so the target is kept in a field to keep it
                // alive until the bitmap arrives.
                Picasso.with(context).load(playlist.getImgUrl()).placeholder(R.drawable.music_playing_default)
                        .into(coverLoadTarget);
            }
            musicInfos = getMusicInfos();
            songAdapter = new RecommendMusicAdapter(context, musicInfos);
            listView.setAdapter(songAdapter);
        }
    }

    /**
     * Expects an object with a "data" array. The JSONException is caught outside the loop, so a
     * bad item stops parsing and the items before it are still returned.
     */
    public List<MusicInfo> getMusicInfos() {
        List<MusicInfo> musicInfos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(SettingsPrefs.getInstance(context).getRecommendPlaylistDetailWindowJson());
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                MusicInfo musicInfo = new MusicInfo();
                JSONObject item = jsonArray.getJSONObject(i);
                String songName = item.getString("song_name");
                // song_name must exist because getString throws on a missing key, but it is used
                // only when non-empty and enableMFInfo is on; otherwise orig_title is used.
                if (!TextUtils.isEmpty(songName) && enableMFInfo) {
                    musicInfo.setTitle(songName);
                } else {
                    musicInfo.setTitle(item.getString("orig_title"));
                }
                String artistName = item.getString("artist_name");
                if (!TextUtils.isEmpty(artistName) && enableMFInfo) {
                    musicInfo.setArtistName(artistName);
                } else {
                    musicInfo.setArtistName(item.getString("user_name"));
                }
                // The album name repeats the title.
                musicInfo.setAlbumName(musicInfo.getTitle());
                musicInfo.setMusicSource(6);
                musicInfo.setData(item.getString("track_id"));
                musicInfo.setDuration(item.getInt("duration"));
                // img_big is optional: a missing key leaves "", which falls back to img; img is
                // required.
                String imgBig = "";
                try {
                    imgBig = item.getString("img_big");
                }catch (JSONException je){
                }
                String img = item.getString("img");
                if (enableMFInfo && !TextUtils.isEmpty(imgBig)) {
                    musicInfo.setAlbumUrl(imgBig);
                } else {
                    musicInfo.setAlbumUrl(img);
                }
                // Every item gets the same type, source and id values, plus the playlist's id and
                // title.
                musicInfo.setType(2);
                musicInfo.setId(-1L);
                musicInfo.setPlaylistId(playlist.getId());
                musicInfo.setPlaylistName(playlist.getPlaylistTitle());
                musicInfo.setOnlinePlaylist(true);
                musicInfos.add(musicInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return musicInfos;
    }

    private void setupListeners() {
        // List item click -> play from this item
        listView.setOnItemClickListener((parent, view, position, id) -> {
            FlurryAgent.logEvent("推荐弹窗 — 点击item");
            playSong(position);
            closeWithReason("item");
        });

        // Buttons
        viewMoreButton.setOnClickListener(v -> {
            // <----- 这里记个active
            if (!CommonUtils.isSameDay(SettingsPrefs.getInstance(context).getFlurryLastRecordActive())) {
                Logger.d("activelog", "recommendlist");
                Map<String, String> dataMap = new HashMap<>();
                dataMap.put("active", "recommendlist");
                FlurryAgent.logEvent("useractive", dataMap);
                SettingsPrefs.getInstance(context).setFlurryLastRecordActive(System.currentTimeMillis());
            }
            // 埋点，记录点击viewmore
            FlurryAgent.logEvent("推荐弹窗 — 点击viewmore");
            // Passing 1 gives playlist source 6, while playSong passes 2 and records source 4.
            Intent i = ActivityNavigator.getOnlineMusicListDetailActivityIntent(
                    context,
                    buildPlaylistInfo(1),
                    true
            );
            i.putExtra("NOTIFICATION_FLAG", "click_lock_recommend");
            context.startActivity(i);
            closeWithReason("view_more");
        });

        playAllButton.setOnClickListener(v -> {
            FlurryAgent.logEvent("推荐弹窗 — playall");
            playSong(0);
            closeWithReason("play all");
        });

        settingsButton.setOnClickListener(v -> {
            FlurryAgent.logEvent("推荐弹窗 — 点击settings");
            ActivityNavigator.toSettingMoreItem(context, true, 1);
            closeWithReason("settings");
        });

        closeButton.setOnClickListener(v -> {
            FlurryAgent.logEvent("推荐弹窗 — 点击close");
            closeWithReason("close");
        });
    }
    private void loadBlockRules() {
        enableStatistic = ServerConfig.getInstance(context).enableRcmdWMStatistic();
        // Each rule key and value builds a BlockConfig. The first one whose limit contains the
        // time since install sets both block flags and ends the loop. A parse error skips that
        // rule only.
        JSONObject rules = ServerConfig.getInstance(context).getRcmdWMRules();
        if(rules != null) {
            Iterator<String> ruleKeys = rules.keys();
            if (ruleKeys != null) {
                // The absolute value turns a negative time difference into a positive one before
                // rules are matched.
                long timeAfterInstall = Math.abs(InstallTimeTracker.getInstance().timeAfterInstall());
                while(ruleKeys.hasNext()) {
                    String ruleStr = ruleKeys.next().toString();
                    try {
                        BlockConfig bc = new BlockConfig(ruleStr, rules.getString(ruleStr));
                        if (bc.isInLimit(timeAfterInstall)) {
                            enableHomeBlock = bc.enableHomeBlock();
                            enableBackBlock = bc.enableBackBlock();
                            break;
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }
        Logger.e("RedTube", "enableStatistic:" + enableStatistic + ", bHomeBlock:" + enableHomeBlock + ", bBackBlock:" + enableBackBlock);
    }

    private void playSong(int index) {
        // Example: play all on an empty list passes index 0 with size 0 and returns. The playlist
        // check comes first, so a null musicInfos is never read.
        if (playlist == null || musicInfos.size() <= index) {
            return;
        }
        if(!CommonUtils.isSameDay(SettingsPrefs.getInstance(context).getFlurryLastRecordActive())) {
            Logger.d("activelog", "recommendplay");
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("active", "recommendplay");
            FlurryAgent.logEvent("useractive", dataMap);
            SettingsPrefs.getInstance(context).setFlurryLastRecordActive(System.currentTimeMillis());
        }
        // The source type is derived from the playlist id and passed to the player along with the
        // start index.
        String type = SourceTypeUtil.getOnlineIdSourceType(playlist.getId());
        RecentPlaylistStore.deleteByPlaylistId(context, playlist.getId());
        RecentPlaylistStore.insert(context, buildPlaylistInfo(2));
        PlayerController.getInstance().play(context, musicInfos, index, type);
    }

    private void closeWithReason(String reason) {
        // Every close path ends here, whatever the reason.
        removeView();
    }

    /**
     * Delivered on the main thread through EventBus; any CacheKey event closes the window.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CacheKey cacheKey) {
        closeWithReason("onCalling");
    }

    Target coverLoadTarget = new Target() {
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The blur runs on a new thread, and both images are set together once it finishes,
            // posted back because views must be changed on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap blurBitmap = BlurUtil.doBlur(bitmap);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            coverImage.setImageBitmap(bitmap);
                            blurBgView.setBackground(new BitmapDrawable(context.getResources(), blurBitmap));
                        }
                    });
                }
            }).start();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

    };
    /**
     * Layouts, root view and padding must be set before initAd at the end of this method.
     */
    private void setupNativeAd() {
        nativeAd = new NativeAdManager();
        nativeAd.context = context;
        nativeAd.showBigImage = true;
        AdUnitIds.setAdId(nativeAd, "RWM", context);
        nativeAd.fbLayoutId = R.layout.facebook_dowanload;
        nativeAd.contentAdLayoutId = R.layout.admob_pop_bottom_content;
        nativeAd.appInstallLayoutId = R.layout.admob_pop_bottom_install;
        nativeAd.mopubLayoutId = R.layout.mp_big_pic;
        nativeAd.rootView = findViewById(R.id.ll_ad_root);
        nativeAd.horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.dp16);
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Example: a 1080x1920 screen gives 2.1 × 1080 / 1920 × 3 ≈ 3.54, which stays inside
            // the 2.5 to 4.0 clamp; a zero height gives infinity, which is clamped to 4.0.
            float ratio = 2.1F * dm.widthPixels / dm.heightPixels * 3.0F;
            if (ratio > 4.0F) ratio = 4.0F;
            if (ratio < 2.5F) ratio = 2.5F;
            nativeAd.bigImageRatio = ratio;
        } catch (Exception e) {
            nativeAd.bigImageRatio = 3.0F;
        }
        // Every click-type callback closes the window.
        nativeAd.setCallback(new NativeAdManager.AdCallback() {
            @Override
            public void onFbClicked() {
                onAdClick();
            }

            @Override
            public void onAdmobOpened() {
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

            @Override
            public void onMpClicked() {
                onAdClick();
            }
        });
        nativeAd.initAd();
    }

    private void refreshNativeAd() {
        if (nativeAd != null) {
            nativeAd.refreshAd();
        }
    }

    private void releaseNativeAd() {
        if (nativeAd != null) {
            // Setting the field to null makes later refresh and release calls do nothing.
            nativeAd.finitAd();
            nativeAd = null;
        }
    }

    /** 广告点击处理，关闭弹窗 */
    public void onAdClick() {
        closeWithReason("AdClick");
    }

    private boolean enableStatistic = false;
    /**
     * Sends base data at most once per instance, and only when the stored day differs from today's
     * GMT+8 day of the year; for example, stored 45 and today 46 sends.
     */
    private void reportUsedDay() {
        if(!enableStatistic) {
            return;
        }
        int todayBase = DateUtils.getTodayDayInYearGMT8();
        if(SettingsPrefs.getInstance(context).getStatisticUsedDayBase() != todayBase && !statisticSent) {
            statisticSent = true;
            StatisticManager.sendBaseData(context);
        }
    }
    /**
     * With a null playlist, an empty bean is returned. Type 1 maps to source 6 and any other value
     * to 4, and the cover URL fills both image sizes.
     */
    private HomeBean buildPlaylistInfo(int playlistSourceType){
        HomeBean bean = new HomeBean();
        if(playlist != null) {
            bean.setTitle(playlist.getPlaylistTitle());
            bean.setPlaylistId(playlist.getId());
            bean.setSub(playlist.getDescription());
            if (playlistSourceType == 1) {
                bean.setPlaylistSource(6);
            } else {
                bean.setPlaylistSource(4);
            }
            ArrayList<HomeBean.HomeBeanImage> images = new ArrayList<>();
            HomeBean.HomeBeanImage image = new HomeBean.HomeBeanImage();
            image.setSrc_big(playlist.getImgUrl());
            image.setSrc_small(playlist.getImgUrl());
            images.add(image);
            bean.setSrc(images);
        }
        return bean;
    }
}
