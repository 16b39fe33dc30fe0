/*
 * Shows one track's download page: its cover, title and artist, and a progress button whose label
 * and fill follow the download task's state. onCreate binds the views, reads the MusicInfo extra
 * and loads any existing task from MusicDownloadManager with this activity as its
 * DownloadListener, so updateProgress, onSuccess, onCancel and onFailed repaint the button.
 * Clicking the button starts a download, plays a finished track, or offers to cancel a running
 * one. Around this it arranges ads: an interstitial when the "show_vg" extra is set, otherwise a
 * pop ad if one is cached, plus a native ad in ad_layout when the server config allows. The
 * resumed flag keeps pop ads from appearing while the page is not in the foreground.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.ads.NativeInterstitialManager;
import cloud.renbevo.free.music.player.app.ads.NativeAdManager;
import cloud.renbevo.free.music.player.app.ads.AdUnitIds;
import cloud.renbevo.free.music.player.app.ads.PopAdManager;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.dialog.AlertDialog2;
import cloud.renbevo.free.music.player.app.callback.DialogCallback;
import cloud.renbevo.free.music.player.app.config.DialogHelper;
import cloud.renbevo.free.music.player.app.config.DlInterstitialManager;
import cloud.renbevo.free.music.player.app.config.MusicDownloadManager;
import cloud.renbevo.free.music.player.app.config.FirstUsageStats;
import cloud.renbevo.free.music.player.app.event.AlbumArt;
import cloud.renbevo.free.music.player.app.event.PlayTypeHolder;
import cloud.renbevo.free.music.player.app.music.PlayerController;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.DateUtils;
import cloud.renbevo.free.music.player.app.network.ToastUtils;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.view.ProgressButton;

import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下载进度页面
 */

public class DownloadActivity extends BaseActivity implements View.OnClickListener, PopAdManager.PopAdListener, MusicDownloadManager.DownloadListener {

    /**
     * The views below are bound in findViews, which must run before initData
     * writes into them.
     */
    private ProgressButton progressButton;
    private TextView titleView, musicNameView, describeView, progressTextView;
    private RoundedImageView coverImage;
    /**
     * Stays null until MusicDownloadManager hands back a task; onClick treats null as a request to
     * start a first download, and refreshDownloadState does nothing while it is null.
     */
    private MusicDownloadManager.DownloadTask downloadTask;
    private NativeAdManager adHelper;
    private Handler uiHandler;
    /**
     * Kept so that onSuccess and onFailed can dismiss the cancel dialog if the download ends while
     * it is open.
     */
    private AlertDialog2 deleteDialog;
    private MusicInfo musicInfo;
    private View adLayout;
    /**
     * This is decided once in initData. It gates both initDownloadAd and the refresh in
     * onResume.
     */
    private boolean showDownloadAd = false;
    /**
     * True between onResume and onPause. showPopAd and the PlayTypeHolder handler check it, so a
     * pop ad is shown or reloaded only while the page is in the foreground.
     */
    private boolean resumed = false;
    /**
     * Set only in tryShowPopAd when the server enables pop ads. While it is null, onResume and
     * onPause skip the callback registration and showPopAd does nothing.
     */
    private PopAdManager popAdManager = null;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected String getStatisticStayName() {
        return "下载页";
    }

    private void findViews() {
        coverImage = (RoundedImageView) findViewById(R.id.cover_img);
        titleView = (TextView) findViewById(R.id.title);
        musicNameView = (TextView) findViewById(R.id.music_name);
        describeView = (TextView) findViewById(R.id.describe);
        progressButton = (ProgressButton) findViewById(R.id.progress_button);
        adLayout = findViewById(R.id.ad_layout);
        progressTextView = (TextView) findViewById(R.id.progress_text);
    }

    /**
     * The task is loaded with this activity as its listener, so progress callbacks can arrive from
     * this point on. The cover falls back to the default image when there is no album URL.
     */
    private void initData() {
        /**
         * 是否展示下载页广告
         */
        showDownloadAd = isDownloadAdEnabled();
        uiHandler = new Handler();
        musicInfo = (MusicInfo) getIntent().getSerializableExtra("music_info");
        downloadTask = MusicDownloadManager.getInstance(getApplication()).loadProgress(musicInfo, this);

        musicNameView.setText(musicInfo.getTitle());
        titleView.setText(R.string.download_page_title);
        describeView.setText(musicInfo.getArtistName());
        if (musicInfo != null && !TextUtils.isEmpty(musicInfo.getAlbumUrl())) {
            Picasso.with(this).load(musicInfo.getAlbumUrl()).placeholder(R.drawable.music_default).into(coverImage);
        } else {
            coverImage.setImageResource(R.drawable.music_default);
        }
    }

    private void bindListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        progressButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The back button in onClick is routed through here, so both ways of leaving post AlbumArt
        // before finishing.
        EventBus.getDefault().post(new AlbumArt());
        finish();
    }

    /**
     * Maps the task state to the button label. Only DOWNLOADING also moves the bar, so STOP and
     * DOWNLOADED keep whatever fill the button last had; this is why onFailed resets the bar
     * before calling this.
     */
    private void refreshDownloadState() {
        if (downloadTask != null) {
            switch (downloadTask.getDownloadState()) {
                case STOP:
                    progressTextView.setText(R.string.download_download);
                    break;
                case DOWNLOADED:
                    progressTextView.setText(R.string.play);
                    break;
                case DOWNLOADING:
                    // The percent fills the string's format placeholder; for example, 42 gives the
                    // downloading text with 42 and sets the bar to 42.
                    progressTextView.setText(String.format(getResources().getString(R.string.download_downloading), downloadTask.getPercent()));
                    progressButton.setProgress(downloadTask.getPercent());
                    break;
            }
        }
    }

    /**
     * When ApplicationEx reports net type 8192 and mobile-data downloading is not yet allowed, a
     * hint dialog asks first. Continuing saves the permission, so later downloads skip the prompt.
     * Cancelling or tapping outside starts nothing.
     */
    private void requestDownload() {
        if (ApplicationEx.getInstance().getNetType() == 8192
                && !SettingsPrefs.getInstance(DownloadActivity.this).isMobileDataDownload()) {
            DialogHelper.showMobileDataDownloadHintDialog(this, new DialogCallback() {
                @Override
                public void cancel() {
                }

                @Override
                public void continueHandle() {
                    SettingsPrefs.getInstance(DownloadActivity.this).setMobileDataDownload(true);
                    startDownload();
                }

                @Override
                public void outSideClick() {
                }
            });
        } else {
            startDownload();
        }
    }

    private void startDownload() {
        // Replaces downloadTask with the task returned for the new download, then refreshes at
        // once so the label changes before the first progress callback arrives.
        downloadTask = MusicDownloadManager.getInstance(getApplication()).downloadMusic(musicInfo, this);
        refreshDownloadState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.progress_button:
                // STOP restarts through requestDownload, DOWNLOADED plays the track and closes the
                // page, and DOWNLOADING opens a dialog whose delete action cancels the download
                // and closes the page.
                if (downloadTask != null) {
                    switch (downloadTask.getDownloadState()) {
                        case STOP:

                            requestDownload();

                            break;
                        case DOWNLOADED:
                            FlurryAgent.logEvent("下载页-点击play");
                            PlayerController.getInstance().play(DownloadActivity.this, musicInfo);
                            finish();
                            break;
                        case DOWNLOADING:
                            deleteDialog = DialogHelper.stopDownloadDialog(this);
                            deleteDialog.setOnClickListener(R.id.action_delete, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MusicDownloadManager.getInstance(getApplication()).cancelDownload(musicInfo);
                                    deleteDialog.dismiss();
                                    finish();
                                }
                            });
                            deleteDialog.show();
                            break;
                    }
                } else {

                    requestDownload();

                    // Only the branch with no task records point 2 with the pop and native
                    // interstitial managers; restarting a stopped task does not record it.
                    PopAdManager.getInstance().recordPoint(2);
                    NativeInterstitialManager.getInstance().recordPoint(2);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.translucentStatusBar(this);
        setContentView(R.layout.activity_download);
        findViews();
        initData();
        bindListeners();
        registerEvent();
        // Any exception from recording the entry count is swallowed, so it cannot abort onCreate.
        try {
            SettingsPrefs.getInstance(this).recordDLEnterCount();
        } catch (Exception e) {
        }
        // With "show_vg" set, the download interstitial is shown directly and the native ad starts
        // when enabled. Otherwise the interstitial is only preloaded, and the native ad starts
        // only when tryShowPopAd did not schedule a cached pop ad. This keeps both from starting
        // together on entry.
        if (getIntent().getBooleanExtra("show_vg", false)) {
            DlInterstitialManager.getInstance(this).tryShow();
            if (showDownloadAd) {
                initDownloadAd();
            }
        } else {
            DlInterstitialManager.getInstance(this).tryLoad(this);
            if (!tryShowPopAd()) {
                if (showDownloadAd) {
                    initDownloadAd();
                }
            }
        }
    }

    /**
     * 判断是否展示下载页广告
     *
     * @return 不在安装限制期内且下载页广告开启时返回 true
     */
    private boolean isDownloadAdEnabled() {
        boolean result = !DateUtils.isInInstallLimitedRemote(this, ServerConfig.getInstance(this).getDlAdLimit())
                && ServerConfig.getInstance(DownloadActivity.this).enableDlAd();
        return result;
    }

    /**
     * 初始化下载页广告
     */
    private void initDownloadAd() {
        // Configures the NativeAdManager with ad unit "RD", one big-image layout per ad source and
        // adLayout as its host view before initAd, so findViews must already have run. Every click
        // callback resets the last refresh time through onAdClicked; the load callbacks do
        // nothing.
        adHelper = new NativeAdManager();
        adHelper.context = this;
        adHelper.showBigImage = true;
        AdUnitIds.setAdId(adHelper, "RD", this);
        adHelper.fbLayoutId = R.layout.facebook_dowanload;
        adHelper.contentAdLayoutId = R.layout.admob_big_pic_content;
        adHelper.appInstallLayoutId = R.layout.admob_big_pic_install;
        adHelper.mopubLayoutId = R.layout.mp_big_pic;
        adHelper.rootView = adLayout;
        adHelper.setCallback(new NativeAdManager.AdCallback() {
            @Override
            public void onFbLoaded() {

            }

            @Override
            public void onFbClicked() {
                onAdClicked();
            }

            @Override
            public void onAdmobLoaded() {

            }

            @Override
            public void onAdmobOpened() {
                onAdClicked();
            }

            @Override
            public void onAdmobBannerLoaded() {

            }

            @Override
            public void onAdmobBannerOpened() {
                onAdClicked();
            }

            @Override
            public void onMpLoaded() {

            }

            @Override
            public void onMpClicked() {
                onAdClicked();
            }

            @Override
            public void onMpBannerLoaded() {

            }

            @Override
            public void onMpBannerClicked() {
                onAdClicked();
            }
        });
        adHelper.initAd();
    }

    private void onAdClicked() {
        // Reached only from adHelper's own callbacks, so adHelper is set here.
        adHelper.resetLastRefreshTime();
    }

    /**
     * 释放下载页广告
     */
    private void releaseAd() {
        if (adHelper != null) {
            adHelper.finitAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseAd checks for null because the native ad is created only when showDownloadAd was
        // true.
        releaseAd();
        unregisterEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayTypeHolder holder) {
        if (holder != null) { // 页面可见时重新加载弹窗广告
            if (resumed && !isFinishing() && popAdManager != null) {
                // Reloads the pop ad only for type 2, and only while the page is in the foreground
                // and pop ads were enabled in tryShowPopAd.
                if (holder.type == 2) {
                    popAdManager.tryLoad(getApplicationContext());
                }
            }
        }
    }

    @Override
    public void updateProgress(final int progress) {
        // Uses the callback value directly instead of reading downloadTask; a progress of 42 sets
        // both the label and the bar to 42.
        progressTextView.setText(String.format(getResources().getString(R.string.download_downloading), progress));
        progressButton.setProgress(progress);
    }

    @Override
    public void onSuccess() {
        // A finished download has nothing left to cancel, so the dialog is closed before the
        // refresh switches the label to Play.
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        refreshDownloadState();
    }

    @Override
    public void onCancel() {
        refreshDownloadState();
    }

    @Override
    public void onFailed() {
        ToastUtils.showToast(this, R.string.download_download_failed);
        // The bar is cleared before the refresh because refreshDownloadState leaves the bar
        // untouched outside DOWNLOADING.
        progressButton.setProgress(0.0F);
        refreshDownloadState();
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
    }

    /**
     * Returns true only when pop ads are enabled and a cached ad is valid. In that case showing is
     * delayed 1000 ms through uiHandler, which initData created earlier. When there is no valid
     * cache, it starts a load and returns false; the ad later arrives through onAdLoaded once
     * onResume has set this activity as the callback.
     */
    private boolean tryShowPopAd() {
        if (ServerConfig.getInstance(this).enablePopAd()) {
            popAdManager = PopAdManager.getInstance();
            if (popAdManager.isCachedAdValid()) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // showPopAd checks resumed again when the delay ends, so leaving the page
                        // within that second suppresses the ad.
                        showPopAd();

                    }
                }, 1000);
                return true;
            } else {
                popAdManager.tryLoad(getApplicationContext());
            }
        }
        return false;
    }

    private void showPopAd() {
        if (resumed && !isFinishing() && popAdManager != null) {
            popAdManager.tryShow(this, "enter_dl");
        }
    }

    @Override
    public void onAdLoaded() {
        // Goes through showPopAd, so an ad that finishes loading after the page left the
        // foreground is not shown.
        showPopAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FirstUsageStats.recordFirstUsageInfo(this, 13);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (popAdManager != null) {
            // The "DL" callback is set only while the page is resumed; onPause clears it with
            // null, so the manager does not call back into a paused page.
            popAdManager.setCallback(this, "DL");
        }
        if (adHelper != null && showDownloadAd) {
            // Refreshes the native ad each time the page comes back to the foreground, but only if
            // it was created.
            adHelper.refreshAd();
        }
        FlurryAgent.logEvent("下载页-展示", FirstUsageStats.getResumeParams(this));

    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (popAdManager != null) {
            popAdManager.setCallback(null, "DL");
        }
    }
}
