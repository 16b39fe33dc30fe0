/*
 * Shows a preview of one play-show item taken from the launching intent, and lets the user
 * download its video or make it the current play show. onCreate sets up the window, then calls
 * findViews, bindTheme, bindListeners, initBannerAd and registerEvent, in that order. bindTheme
 * chooses one of three displays: the built-in default, an item already on disk, or an item still
 * to download. Download progress and completion arrive as LabelCount and FileEntry events, matched
 * on onlineTheme.url. These events move the button, the state and the preview player forward, so a
 * later click applies what was downloaded.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.ads.AdUnitIds;
import cloud.renbevo.free.music.player.app.ads.NativeAdManager;
import cloud.renbevo.free.music.player.app.config.OnlineThemeRepository;
import cloud.renbevo.free.music.player.app.dialog.SavingDialog;
import cloud.renbevo.free.music.player.app.event.FileEntry;
import cloud.renbevo.free.music.player.app.event.LabelCount;
import cloud.renbevo.free.music.player.app.event.SettingsItem;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.ImageLoader;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.view.PlayShowPlayer;
import cloud.renbevo.free.music.player.app.view.ProgressButton;

import com.flurry.android.FlurryAgent;
import com.remote.onlinethemes.api.ThemeDownloadApi;
import com.remote.onlinethemes.api.ThemeFileApi;
import com.remote.onlinethemes.theme.OnlineTheme;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Desc play show detail
 */
public class PlayShowDetailActivity extends BaseActivity implements
        View.OnClickListener {

    private PlayShowPlayer playShowPlayer;

    /**
     * The online theme bean item display here.
     */
    private OnlineTheme onlineTheme;
    /**
     * Item index from the "play_show_position" extra, 0 when absent. It is saved to SettingsPrefs
     * when the item is applied, and it is sent with every Flurry event.
     */
    private int playShowPosition;
    /**
     * Absolute path of the local video. It stays null until bindTheme finds the file on disk or
     * onEvent(FileEntry) reports it, and it is the path written to SettingsPrefs on apply.
     */
    private String videoPath;
    private TextView progressText;
    private ProgressButton progressButton;
    private NativeAdManager adBanner;
    private ImageView bgImageView;
    private ImageView bigImageView;
    /**
     * Picasso keeps only a weak reference to a Target, so this field holds the anonymous Target
     * alive until the bitmap arrives.
     */
    private Target bgTarget;

    /**
     * Parameters shared by every Flurry event on this screen. They are filled in bindTheme, which
     * runs in onCreate before onResume first uses them.
     */
    private Map<String, String> statsParams;

    /**
     * Looks up every view this screen uses. It must run before bindTheme and
     * bindListeners, which use these fields straight away.
     */
    private void findViews() {
        bgImageView = (ImageView) findViewById(R.id.img_bg);
        playShowPlayer = (PlayShowPlayer) findViewById(R.id.play_show_player);
        progressButton = (ProgressButton) findViewById(R.id.progress_button);
        progressText = (TextView) findViewById(R.id.progress_text);
        bigImageView = (ImageView) findViewById(R.id.big_img);
    }

    /**
     * Expects an OnlineTheme in the "play_show_bean" extra; every later step dereferences
     * onlineTheme.
     */
    private void bindTheme() {
        onlineTheme = (OnlineTheme) getIntent().getSerializableExtra("play_show_bean");
        playShowPosition = getIntent().getIntExtra("play_show_position", 0);

        statsParams = new HashMap<>();
        // Flurry parameters are strings, so the int is concatenated with "" (position 3 becomes
        // "3").
        statsParams.put("playShowPosition", playShowPosition + "");

        // The button starts full at 100. Only a download start or a LabelCount event lowers it.
        progressButton.setProgress(100);
        progressButton.setStyle(ProgressButton.Style.NORMAL);

        // The default item is drawn from bundled drawables and has no video, so the player is
        // hidden and the button offers "use" at once.
        if ("default_play_show_id".equals(onlineTheme.id)) {
            bgImageView.setImageResource(R.drawable.play_show_default);
            bigImageView.setImageResource(R.drawable.play_show_default_bg);
            playShowPlayer.setVisibility(View.GONE);
            progressText.setText(R.string.theme_use);
        } else {
            // On success the background gets the bitmap and the big image gets the copy returned
            // by ImageLoader.getGlassBmpNoCache. On failure both views stay empty.
            Picasso.with(this).load(onlineTheme.img_v).into(bgTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    bgImageView.setImageBitmap(bitmap);
                    bigImageView.setImageBitmap(ImageLoader.getGlassBmpNoCache(bitmap));
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
            // STATE_DOWNLOADED is the state onEvent(FileEntry) sets once a file arrives. Both it and
            // STATE_IN_USE are treated as "a local file exists for onlineTheme.url", so preview
            // starts right away.
            if (onlineTheme.getOnlineThemeState(this) == OnlineTheme.STATE_DOWNLOADED ||
                    onlineTheme.getOnlineThemeState(this) == OnlineTheme.STATE_IN_USE) {
                // ThemeFileApi maps the url to its local file, so the same url always finds the
                // same file.
                videoPath = ThemeFileApi.getFileByUrl(this, onlineTheme.url).getAbsolutePath();
                playShowPlayer.setVideoPath(videoPath);
                playShowPlayer.setVisibility(View.VISIBLE);
                progressText.setText(R.string.theme_use);
            } else {
                // The player stays hidden until onEvent(FileEntry) supplies a path.
                playShowPlayer.setVisibility(View.GONE);
                progressText.setText(R.string.download);
            }
        }
    }


    private void bindListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        progressButton.setOnClickListener(this);
    }

    /**
     * Progress and completion are tracked by the onEvent handlers below, which compare each
     * event's label or name with onlineTheme.url.
     */
    private void downloadTheme() {
        ThemeDownloadApi.downloadFile(ApplicationEx.getInstance(), onlineTheme.url, OnlineThemeRepository.getInstance(getApplication()));
    }

    /**
     * All fields of adBanner are set before initAd, and its views go inside R.id.ad_layout. Each
     * loaded callback goes to onAdLoaded and each opened or clicked callback goes to onAdClicked.
     */
    private void initBannerAd() {
        adBanner = new NativeAdManager();
        adBanner.context = this;
        adBanner.showBigImage = true;
        AdUnitIds.setAdId(adBanner, "PLSW", this);
        adBanner.fbLayoutId = R.layout.facebook_banner_play_show_ad;
        adBanner.contentAdLayoutId = R.layout.admob_banner_play_show_content;
        adBanner.appInstallLayoutId = R.layout.admob_banner_play_show_install;
        adBanner.mopubLayoutId = R.layout.mp_banner_play_show_ads;
        adBanner.rootView = findViewById(R.id.ad_layout);
        Resources res = getResources();
        adBanner.bigImageWidth = res.getDimensionPixelSize(R.dimen.show_detail_ad_img_width);
        // The ad height minus two dp4 margins. For example, a 100px ad with 8px margins leaves
        // 84px for the image.
        adBanner.maxBigImageHeight = res.getDimensionPixelSize(R.dimen.show_detail_ad_height) -
                res.getDimensionPixelSize(R.dimen.dp4) * 2;

        // The AdMob width is the screen width in dp less 3, with a height of 64. For example, a
        // width of 360 gives a 357x64 ad.
        int screenWidthDp = CommonUtils.px2Dp(getResources().getDisplayMetrics().widthPixels);
        adBanner.setAdmobAdSize(screenWidthDp - 3, 64);
        adBanner.showAdvertiser = false;

        adBanner.setCallback(new NativeAdManager.AdCallback() {
            @Override
            public void onAdmobLoaded() {
                onAdLoaded();
            }

            @Override
            public void onAdmobBannerLoaded() {
                onAdLoaded();
            }

            @Override
            public void onAdmobOpened() {
                onAdClicked();
            }

            @Override
            public void onAdmobBannerOpened() {
                onAdClicked();
            }

            @Override
            public void onFbLoaded() {
                onAdLoaded();
            }

            @Override
            public void onFbClicked() {
                onAdClicked();
            }

            @Override
            public void onMpLoaded() {
                onAdLoaded();
            }

            @Override
            public void onMpBannerLoaded() {
                onAdLoaded();
            }

            @Override
            public void onMpClicked() {
                onAdClicked();
            }

            @Override
            public void onMpBannerClicked() {
                onAdClicked();
            }
        });
        adBanner.initAd();
    }

    private void onAdLoaded() {
    }

    private void onAdClicked() {
        // Restarts adBanner's refresh timing after a click, which affects the refreshAd call made
        // in onResume.
        adBanner.resetLastRefreshTime();
    }

    @Override
    protected String getStatisticStayName() {
        return "播放秀预览";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.progress_button:
                // Applying the default item stores an empty file path with the position. The break
                // inside this block skips the download branch below.
                if ("default_play_show_id".equals(onlineTheme.id)) {
                    SettingsPrefs.getInstance(this).setPlayShowCurrentFilePath("");
                    SettingsPrefs.getInstance(this).setPlayShowCurrentPosition(playShowPosition);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SettingsItem());
                    new SavingDialog(this).show();
                    FlurryAgent.logEvent("播放秀预览页-点击设置", statsParams);
                    break;
                }
                // A local file exists, so its path and position are stored. The preview is paused
                // before SettingsItem is posted and the saving dialog is shown.
                if (onlineTheme.getOnlineThemeState(this) == OnlineTheme.STATE_DOWNLOADED ||
                        onlineTheme.getOnlineThemeState(this) == OnlineTheme.STATE_IN_USE) {
                    SettingsPrefs.getInstance(this).setPlayShowCurrentFilePath(videoPath);
                    SettingsPrefs.getInstance(this).setPlayShowCurrentPosition(playShowPosition);
                    playShowPlayer.pause();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SettingsItem());
                    new SavingDialog(this).show();
                    FlurryAgent.logEvent("播放秀预览页-点击设置", statsParams);

                } else if (onlineTheme.getOnlineThemeState(this) != OnlineTheme.STATE_DOWNLOADING) {
                    progressText.setText(String.format(getResources().getString(R.string.download_downloading), 0));
                    progressButton.setProgress(0);
                    downloadTheme();
                    FlurryAgent.logEvent("播放秀预览页-点击下载", statsParams);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // transparent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            if (rootView != null) {
                rootView.setFitsSystemWindows(true);
            }
        }
        setContentView(R.layout.activity_play_show_detail);
        // The mask view is only kept where the transparent status bar was set up, which is API 21
        // and up.
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.mask_view).setVisibility(View.GONE);
        }
        // findViews must come before bindTheme, because bindTheme writes into those views.
        // Listeners are attached only after onlineTheme is set, because onClick reads it.
        findViews();
        bindTheme();
        bindListeners();
        initBannerAd();
        registerEvent();
    }

    @Override
    protected void onDestroy() {
        if (adBanner != null) {
            adBanner.finitAd();
        }
        // The player is stopped and released on every destroy, including the default item, whose
        // player was only hidden.
        playShowPlayer.stop();
        playShowPlayer.release();
        unregisterEvent();
        super.onDestroy();
    }

    /**
     * Runs on the main thread, so views can be changed here. The count is used both as the shown
     * percentage and as the button progress; for example, 42 gives "42" and progress 42. The state
     * is then set to downloading, which makes onClick ignore taps.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LabelCount labelCount) {
        if (onlineTheme.url.equals(labelCount.label)) {
            progressText.setText(String.format(getResources().getString(R.string.download_downloading), labelCount.count));
            progressButton.setProgress(labelCount.count);
            onlineTheme.setOnlineThemeState(OnlineTheme.STATE_DOWNLOADING);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileEntry fe) {

        // The isFinishing check keeps a completion that arrives while the screen is closing from
        // loading the player. The state is set to downloaded so the next click applies the file.
        if (onlineTheme.url.equals(fe.name) && !isFinishing()) {
            videoPath = fe.file.getAbsolutePath();
            playShowPlayer.setVideoPath(videoPath);
            playShowPlayer.setVisibility(View.VISIBLE);
            progressText.setText(R.string.theme_use);
            onlineTheme.setOnlineThemeState(OnlineTheme.STATE_DOWNLOADED);
        }

    }

    /**
     * Makes the display event log only once per activity instance, although onResume runs on every
     * return to the screen.
     */
    private boolean statsSent = false;

    @Override
    protected void onResume() {
        if (!statsSent) {
            statsSent = true;
            FlurryAgent.logEvent("播放秀预览页-展示", statsParams);
        }
        if (adBanner != null) {
            adBanner.refreshAd();
        }
        super.onResume();
    }

}
