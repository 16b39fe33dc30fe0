/*
 * Runs a lock-screen player screen. It shows the current song's title, cover, progress and a
 * clock, sends play, previous and next commands to MusicPlayService, and flips the cover card to
 * reveal a native ad. onCreateView inflates the layout, finds the views, registers this fragment
 * as the service's player and duration listener, wires the clicks, builds the ad manager and asks
 * for an ad. Service callbacks then update the UI, while a Handler drives the minute clock and the
 * ad timing. The ad flip needs three flags together (ad loaded, not yet shown, wait over) plus the
 * resumed flag, which onResume, onPause and onStop keep up to date.
 */
package cloud.renbevo.free.music.player.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.ads.AdUnitIds;
import cloud.renbevo.free.music.player.app.ads.NativeAdManager;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.beans.PlayState;
import cloud.renbevo.free.music.player.app.callback.DurationListener;
import cloud.renbevo.free.music.player.app.callback.MusicStateListener;
import cloud.renbevo.free.music.player.app.event.NotificationConfig;
import cloud.renbevo.free.music.player.app.music.MusicPlayerManager;
import cloud.renbevo.free.music.player.app.music.utils.PlayStatusUtil;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.DateUtils;
import cloud.renbevo.free.music.player.app.network.ImageLoader;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.network.MiscUtils;
import cloud.renbevo.free.music.player.app.network.PaletteUtils;
import cloud.renbevo.free.music.player.app.network.Pair;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.service.MusicPlayService;
import cloud.renbevo.free.music.player.app.ui.FlipCardHelper;
import cloud.renbevo.free.music.player.app.view.CustomTextView;
import cloud.renbevo.free.music.player.app.view.FontIconView;
import cloud.renbevo.free.music.player.app.view.LoadingButton;
import cloud.renbevo.free.music.player.app.view.MusicProgressBar;
import cloud.renbevo.free.music.player.app.view.PlayShowPlayer;

import com.flurry.android.FlurryAgent;
import com.jakewharton.rxbinding2.view.RxView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Acts as click handler, duration listener and music-state listener itself. It registers with the
 * service in initPlayService and onEvent, and removes both listeners in onDestroy.
 */
public class PlayLockFragment extends BaseFragment implements View.OnClickListener, DurationListener, MusicStateListener {

    FontIconView preButton;

    FontIconView nextButton;
    FontIconView playButton;
    ImageView coverImage;

    TextView titleText;
    TextView currentTimeText;
    TextView totalTimeText;
    MusicProgressBar progressBar;
    CustomTextView timeText;
    CustomTextView dateText;
    /**
     * Drop-down offsets for the settings popup, in pixels. They are set once, when the popup is
     * first built.
     */
    int popupXOffset;
    int popupYOffset;
    /**
     * Song last read from the play state. onBitmapLoaded applies the glass background only while
     * this is non-null.
     */
    MusicInfo currentSong;
    NativeAdManager adManager;
    View rootView;
    FlipCardHelper coverCard;
    private MusicPlayService playService;
    private MusicPlayerManager musicManager;
    /**
     * Kept in a field because Picasso holds targets only weakly, so a local target could be
     * collected before the bitmap arrives.
     */
    private Target imageTarget;
    private View moreButton;
    private View toPlayShowButton;
    private LoadingButton loadingButton;
    private PlayShowPlayer playShowPlayer;
    private ImageView bgImage;
    private float lastAlpha = 0;
    /**
     * Created with the constructing thread's looper. The clock, resume, ad-wait and cover-flip
     * runnables all run on it.
     */
    private Handler uiHandler = new Handler();
    /**
     * True between onResume and onPause. resumeRunnable, tryRunAdsAnim and resetAdsAnimOnSongInit
     * check it, so late callbacks do nothing while the screen is paused.
     */
    boolean resumed = false;

    /**
     * Makes the background video visible and starts it. Nothing happens if the view was never
     * found.
     */
    private void showPlayer(){
        if(playShowPlayer!=null){
            playShowPlayer.setVisibility(View.VISIBLE);
            playShowPlayer.start();

        }

    }

    /**
     * Configures the native ad manager for the big-image layouts of each network. Every load
     * callback funnels into onAdReady, and every click or open callback closes the hosting
     * activity.
     */
    private void initAds(Context context) {

        adManager = new NativeAdManager();
        adManager.context = context;
        adManager.showBigImage = true;
        // The ad unit ids are chosen by the "PLK" key passed to AdUnitIds.
        AdUnitIds.setAdId(adManager, "PLK", context);
        adManager.bigImageRatio = 4.0f;


        adManager.fbLayoutId = R.layout.facebook_big_pic;
        adManager.contentAdLayoutId = R.layout.admob_big_pic_content;
        adManager.appInstallLayoutId = R.layout.admob_big_pic_install;
        adManager.mopubLayoutId = R.layout.mp_big_pic;

        // This container also serves as the back face of the cover flip card in initCoverAnim, so
        // it must be set before that call.
        adManager.rootView = rootView.findViewById(R.id.ll_ad_root);



        adManager.setCallback(new NativeAdManager.AdCallback() {
            @Override
            public void onFbLoaded() {
                onAdReady();



            }

            @Override
            public void onFbClicked() {
                finishActivity();

            }

            @Override
            public void onAdmobLoaded() {
                onAdReady();


            }

            @Override
            public void onAdmobOpened() {

                finishActivity();


            }

            @Override
            public void onAdmobBannerLoaded() {
                onAdReady();




            }

            @Override
            public void onAdmobBannerOpened() {

                finishActivity();
            }

            @Override
            public void onMpLoaded() {

                onAdReady();


            }

            @Override
            public void onMpClicked() {
                finishActivity();

            }

            @Override
            public void onMpBannerLoaded() {
                onAdReady();



            }

            @Override
            public void onMpBannerClicked() {



                finishActivity();

            }


        });

        adManager.initAd();
        initCoverAnim(context);

    }

    /**
     * Built lazily on the first tap of the more button and reused afterwards, so the offsets and
     * the click listener are set up only once.
     */
    PopupWindow settingPopup = null;

    private void showSettingWindow(View anchor) {
        if (settingPopup == null) {
            final Context context = getContext();
            View root = LayoutInflater.from(context).inflate(R.layout.layout_lock_setting_window, null);

            root.findViewById(R.id.tv_disable).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("PlayLock-点击设置");

                    // Opens settings in a new task and finishes the lock activity, so the lock
                    // screen does not stay behind it.
                    Intent intent = ActivityNavigator.getToSettingActivityIntent(getActivity());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivity().startActivity(intent);
                    getActivity().finish();

                }
            });

            // The fourth argument makes the popup focusable, so it takes key and touch focus while
            // shown.
            settingPopup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            settingPopup.setTouchable(true);
            settingPopup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {


                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });
            // The transparent background is set together with outside-touchable, so a tap outside
            // the popup dismisses it.
            settingPopup.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
            settingPopup.setOutsideTouchable(true);
            // Shifts the popup 4 dp right of the anchor and 16 dp up, overlapping the more button.
            popupXOffset = CommonUtils.dp2Px(4);
            popupYOffset = -CommonUtils.dp2Px(16);
        }
        // Skips showing when the popup is already visible, so a second tap does not stack another
        // drop-down.
        if (!settingPopup.isShowing()) {

            settingPopup.showAsDropDown(anchor, popupXOffset, popupYOffset);
        }
    }


    /**
     * Refreshes the title, progress, times, cover and play button from the given song. A null song
     * skips the song fields, but the play button still follows the current play status.
     */
    private void updateSongUi(MusicInfo info) {

        if (info != null) {
            int current = (int) MusicPlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayProgress();
            progressBar.setCurrentProgress(current);
            int max = (int) info.getDuration();
            // A duration of 0 leaves the previous maximum on the bar, while the total-time text
            // still shows the formatted 0.
            if (max > 0) {
                progressBar.setMaxProgress(max);
            }
            titleText.setText(info.getTitle());
            currentTimeText.setText(DateUtils.parseMusicTimeToString(current));
            totalTimeText.setText(DateUtils.parseMusicTimeToString(max));
            // The cover loads only when the song has an album URL. Otherwise imageTarget is not
            // called and the previous cover stays.
            if (!TextUtils.isEmpty(info.getAlbumUrl())) {
                Picasso.with(getActivity())
                        .load(MiscUtils.getLargePicUrl(info.getAlbumUrl()))
                        .placeholder(R.mipmap.ic_launcher)
                        .into(imageTarget);
            }
        }


        if (info != null) {
            if (!TextUtils.isEmpty(info.getAlbumUrl())) {


                ImageLoader.loadImage(getActivity(), info, R.mipmap.ic_launcher, imageTarget);

            }

        }


        // Status 0 shows the pause icon and status 3 shows the loading spinner. Any other value
        // shows the play icon.
        if (PlayStatusUtil.getMusicPlayStatus() == 0)
            playButton.setText(getString(R.string.icon_pause_large));
        else if (PlayStatusUtil.getMusicPlayStatus() == 3) {
            showLoading();
        } else
            playButton.setText(R.string.icon_play_large);
    }


    /**
     * Requests a new ad only after the previous one has been shown. It clears adShown and
     * adLoaded, so the next onAdReady can trigger a flip again.
     */
    private void refreshAds(boolean force) {
        if (adManager != null && adShown) {
            adShown = false;
            adLoaded = false;
            // With force set, the manager's last-refresh time is reset before refreshing.
            if (force)
                adManager.resetLastRefreshTime();

            adManager.refreshAd();
            Logger.error("RedTube", "PlayLock refreshAds");


        }
    }
    /**
     * Pauses the background video if the view exists. The music itself is not touched.
     */
    private void pausePlayer(){
        if(playShowPlayer!=null){
            playShowPlayer.pause();
        }
    }
    
    

    /**
     * Needs adManager.rootView, which is why initAds calls it last. The server config values replace
     * the 3000 and 7000 ms defaults.
     */
    private void initCoverAnim(Context context) {
        coverCard = new FlipCardHelper(context, coverImage, adManager.rootView);
        adWaitTime = ServerConfig.getInstance(context).getPlkAdWaitTime();
        adShowTime = ServerConfig.getInstance(context).getPlkAdShowTime();
    }



    /**
     * Looks up every view from rootView. It must run before any method that touches these fields.
     */
    private void findViews() {
        preButton = (FontIconView) rootView.findViewById(R.id.lockplay_pre);
        nextButton = (FontIconView) rootView.findViewById(R.id.lockplay_next);
        playButton = (FontIconView) rootView.findViewById(R.id.lockplay_play);
        playShowPlayer = (PlayShowPlayer) rootView.findViewById(R.id.play_show_player);
        coverImage = (ImageView) rootView.findViewById(R.id.lock_play_round_image_view);

        titleText = (TextView) rootView.findViewById(R.id.lockplay_title);
        moreButton = rootView.findViewById(R.id.lockplay_more);
        toPlayShowButton = rootView.findViewById(R.id.to_play_show);
        timeText = (CustomTextView) rootView.findViewById(R.id.lock_time_tv);
        dateText = (CustomTextView) rootView.findViewById(R.id.lock_date_tv);

        currentTimeText = (TextView) rootView.findViewById(R.id.lockplay_current_time_tv);
        totalTimeText = (TextView) rootView.findViewById(R.id.lockplay_remain_time_tv);
        progressBar = (MusicProgressBar) rootView.findViewById(R.id.lockplay_seek);
        // The bar is for display only, so the user cannot seek from the lock screen.
        progressBar.setSeekAble(false);
        bgImage = (ImageView) rootView.findViewById(R.id.play_lock_img_bg);
        loadingButton = (LoadingButton) rootView.findViewById(R.id.loading_button);


    }


    /**
     * imageTarget is created before loadCurrentMusic because updateSongUi hands it to Picasso and
     * ImageLoader. The clock is drawn once right away, then scheduled to tick on minute
     * boundaries.
     */
    private void initPlayService() {
        musicManager = MusicPlayerManager.getInstance();
        playService = MusicPlayerManager.getInstance().getMusicPlayerServer();
        if (playService != null) {
            playService.setOnPlayerServerListener(this, this);
            playService.setPlayerDurationListener(this, this);
        }
        createImageTarget();
        loadCurrentMusic();
        updateClock();
        scheduleClockTick();
        initVideoPlayer();

    }

    /**
     * Loads the native player libraries and ignores any failure. The video view gets a listener
     * and a source only when a stored file path is non-empty.
     */
    private void initVideoPlayer(){
        try {
            // init player
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (Exception e){

        }
        String currentFilePath = SettingsPrefs.getInstance(getActivity()).getPlayShowCurrentFilePath();
        if(!TextUtils.isEmpty(currentFilePath)){
            playShowPlayer = (PlayShowPlayer) rootView.findViewById(R.id.play_show_player);
            playShowPlayer.setListener(new PlayShowPlayer.PlayShowListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // Starts the video on prepare only while music is playing. Otherwise it waits
                    // for showPlayer from a later state change or from onResume.
                    if(PlayStatusUtil.isMusicPlaying()){
                        playShowPlayer.start();
                    }
                }

                @Override
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {

                }

                @Override
                public void onCompletion(IMediaPlayer mp) {

                }

                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    return false;
                }

                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    return false;
                }

                @Override
                public void onSeekComplete(IMediaPlayer mp) {

                }

                @Override
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {

                }
            });
            playShowPlayer.setVideoPath(currentFilePath);
        }


    }




    /**
     * Aligns the first tick to the next full minute. At 10:15:42, second is 42 and diff is 18, so
     * the first update is posted 18000 ms later, at 10:16:00, and clockRunnable then repeats every
     * 60000 ms.
     */
    private void scheduleClockTick() {
        long offset = 0;
        long now = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        int second = cal.get(Calendar.SECOND);
        int diff = 60 - second;
        offset = diff * 1000;
        if (offset <= 0) {
            offset = 0;
        }
        uiHandler.postDelayed(clockRunnable, offset);
    }

    /**
     * Reposts itself after each update. Only onDestroy removes it.
     */
    Runnable clockRunnable = new Runnable() {
        @Override
        public void run() {
            updateClock();
            uiHandler.postDelayed(this, 60000);
        }
    };

    /**
     * Shows the first value of the pair in the date view and the second in the time view.
     */
    private void updateClock() {
        Pair<String, String> pair = CommonUtils.getCurrentDate();
        dateText.setText(pair.first);
        timeText.setText(pair.second);
    }

    /**
     * The cover click tries the ad flip. The title and time texts fall to onClick's default
     * branch, so their taps are taken with no action.
     */
    private void bindClickListeners() {
        playButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        titleText.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        toPlayShowButton.setOnClickListener(this);
        currentTimeText.setOnClickListener(this);
        totalTimeText.setOnClickListener(this);
        bindPrevNextClicks();
    }

    /**
     * throttleFirst passes the first click of each 300 ms window and drops the rest. Two taps 100
     * ms apart send a single command.
     */
    private void bindPrevNextClicks() {
        RxView.clicks(preButton)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FlurryAgent.logEvent("PlayLock-点击上一首/下一首");
                        // Sends service command 6 for the previous button and command 7 for the
                        // next button, both tagged with the same screen-lock source string.
                        MusicPlayService.startCommand(getActivity(), 6, "switch_song_type_screen_lock");

                    }
                });

        RxView.clicks(nextButton)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FlurryAgent.logEvent("PlayLock-点击上一首/下一首");
                        MusicPlayService.startCommand(getActivity(), 7, "switch_song_type_screen_lock");


                    }
                });


    }

    /**
     * Swaps visibility by alpha only. Both views stay in the layout, so the spinner sits where the
     * play button was.
     */
    private void showLoading() {
        loadingButton.startLoading();
        loadingButton.setAlpha(1f);
        playButton.setAlpha(0f);

    }

    private void hideLoading() {
        loadingButton.endLoading();
        loadingButton.setAlpha(0f);
        playButton.setAlpha(1f);
    }

    private void createImageTarget() {

        imageTarget = new Target() {
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                // Each new load first resets to the default background and cover, so the old
                // song's art does not linger while the bitmap loads.
                Logger.debug("picassolog", " pre loaded");
                showDefaultBackground();

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try {
                    Logger.debug("picassolog", "loaded");
                    coverImage.setImageBitmap(bitmap);
                    // Tints the background with the most populous palette color, if one is found.
                    // Any exception during decoding or palette work is swallowed, leaving the
                    // previous look.
                    Palette.Swatch swatch = PaletteUtils.getMostPopulousSwatch(Palette.from(bitmap).generate());
                    if (swatch != null) {
                        int color = swatch.getRgb();
                        bgImage.setBackgroundColor(color);
                    }
                    if (currentSong != null) {
                        bgImage.setImageBitmap(ImageLoader.getGlassBmpNoCache(bitmap));
                    }

                } catch (Exception e) {

                }
            }

        };
    }

    /**
     * Reads the current song from the manager and redraws. A null play state leaves currentSong
     * and the UI as they are.
     */
    private void loadCurrentMusic() {
        PlayState state = musicManager.getMusicPlayMessage();
        if (state != null) {
            currentSong = state.getCurrentPlayMusicInfo();
            updateSongUi(currentSong);

        }

    }


    /**
     * Clears any palette tint and glass bitmap, then applies the skin's default background and the
     * default cover. Failures, for example a detached fragment, are ignored.
     */
    private void showDefaultBackground() {
        try {
            int defaultColor = getResources().getColor(R.color.playing_default_background);
            bgImage.setBackgroundResource(R.color.transparent);
            bgImage.setBackground(skin.support.content.res.SkinCompatResources.getDrawable(getActivity(), R.drawable.play_lock_default_bg));
            bgImage.setImageBitmap(null);
            coverImage.setImageResource(R.drawable.lock_music_bg);
        } catch (Exception ex) {
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lock_play_round_image_view:
                tryRunAdsAnimByClick();
                break;
            case R.id.lockplay_play:
                FlurryAgent.logEvent("PlayLock-点击播放/暂停");
                // Service command 1 is sent for the play/pause button, and the service decides
                // which of the two applies.
                MusicPlayService.startCommand(getActivity(), 1);
                break;

            case R.id.lockplay_more:
                showSettingWindow(moreButton);
                break;

            case R.id.to_play_show:
                // The play-show screen opens in a new task with true as its flag, and the lock
                // activity is then finished.
                Intent intent = ActivityNavigator.getToPlayShowActivityIntent(getActivity(),true);
                FlurryAgent.logEvent("PlayLock-点击播放秀");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivity().startActivity(intent);
                getActivity().finish();
                break;

            default:
                break;
        }
    }


    /**
     * Order matters here. Views must be found before the service callbacks and UI updates use
     * them. initAds needs rootView and coverImage. refreshAds must run after adManager exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the root layout params from XML are not applied against a
        // container.
        rootView = inflater.inflate(R.layout.fragment_play_lock, null);
        findViews();
        initPlayService();
        bindClickListeners();
        initAds(getActivity());
        refreshAds(false);
        registerEvent();
        return rootView;
    }

    /**
     * The value passed here is the current playback position. It moves the bar and the
     * elapsed-time text, and is cast to int milliseconds.
     */
    @Override
    public void onCurrentDuration(long duration) {
        Logger.debug("TAG_STATE_SOP", "duration:" + duration);
        progressBar.setCurrentProgress((int) duration);
        currentTimeText.setText(DateUtils.parseMusicTimeToString(duration));
    }

    /**
     * Stops the clock loop, unregisters from the event bus and detaches both service listeners
     * from whatever service the manager holds now.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacks(clockRunnable);
        unregisterEvent();
        MusicPlayService server = MusicPlayerManager.getInstance().getMusicPlayerServer();
        if (server != null) {
            server.removeOnPlayerServerListener(this);
            server.removePlayerDurationListener(this);
        }
    }

    @Override
    public void onDuration(long duration) {
        // Non-positive durations are ignored, so an unknown length keeps the previous maximum and
        // total text.
        if (duration > 0) {
            progressBar.setMaxProgress((int) duration);
            totalTimeText.setText(DateUtils.parseMusicTimeToString(duration));
        }
    }

    /**
     * Registers with the service the manager currently holds. This covers the case where no
     * service existed when onCreateView ran.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationConfig event) {
        MusicPlayService server = MusicPlayerManager.getInstance().getMusicPlayerServer();
        if (server != null) {
            server.setOnPlayerServerListener(this, this);
            server.setPlayerDurationListener(this, this);
        }
    }


    /**
     * A new song restarts progress at 0, puts the cover back to its front and restarts the ad
     * wait, then shows the video.
     */
    @Override
    public void onMusicInit(MusicInfo musicInfo) {
        Logger.debug("lock_music", "init");
        updateSongUi(musicInfo);
        progressBar.setCurrentProgress(0);
        resetAdsAnimOnSongInit();
        showPlayer();
    }

    /**
     * State 0 ends with the pause icon, the video playing and the spinner hidden. State 1 redraws
     * from the play state and pauses the video. State 2 zeroes progress, pauses the video and
     * shows the play icon. State 3 shows the spinner and the video. Other values are ignored.
     */
    @Override
    public void onMusicPlayStateChange(int state) {
        switch (state) {
            case 0:
                playButton.setText(R.string.icon_pause_large);
                showPlayer();
                showLoading();
                hideLoading();
                break;
            case 1:
                loadCurrentMusic();
                hideLoading();
                pausePlayer();
                break;
            case 2:
                Logger.debug("TAG_STATE_SOP", "stop");
                progressBar.setCurrentProgress(0);
                currentTimeText.setText(DateUtils.parseMusicTimeToString(0l));
                hideLoading();
                pausePlayer();
                playButton.setText(R.string.icon_play_large);
                break;
            case 3:
                showLoading();
                showPlayer();
                break;
            default:
                break;
        }
    }

    /**
     * Clearing resumed here makes a pending resumeRunnable or ad flip do nothing until the next
     * onResume.
     */
    @Override
    public void onPause() {
        pausePlayer();
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(PlayStatusUtil.isMusicPlaying()){
            showPlayer();
        }
        resumed = true;


        // Removes any queued copy first, so quick repeated resumes leave only one pending
        // resumeRunnable.
        uiHandler.removeCallbacks(resumeRunnable);
        uiHandler.post(resumeRunnable);

    }

    /**
     * Cancels the ad timers and puts the cover card back to its front. If an ad was loaded and
     * shown, the refresh time is also reset, as refreshAds(true) does.
     */
    @Override
    public void onStop() {
        super.onStop();
        resetAdsAnim();

        if (adManager != null && adLoaded && adShown) {
            adManager.resetLastRefreshTime();
        }
    }

    private boolean adLoaded = false;
    /**
     * Starts true so that the first refreshAds call passes its guard and requests an ad.
     */
    private boolean adShown = true;

    private long adWaitTime = 3000;
    private long adShowTime = 7000;

    /**
     * Set by adWaitRunnable after adWaitTime and cleared by resetAdsAnim. Without it, neither the
     * automatic flip nor the click flip runs.
     */
    private boolean adWaitOver = false;
    /**
     * Posted rather than run inline from onResume, and rechecks resumed at run time. It refreshes
     * the ad, tries the flip, then starts the adWaitTime countdown.
     */
    Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (resumed) {
                Logger.error("RedTube", "PlayLock real onResume");
                refreshAds(false);
                tryRunAdsAnim();
                uiHandler.postDelayed(adWaitRunnable, adWaitTime);
            }
        }
    };


    /**
     * Marks the wait as over and retries the flip. If the ad has already loaded, the cover turns
     * at this moment.
     */
    private Runnable adWaitRunnable = new Runnable() {
        @Override
        public void run() {
            adWaitOver = true;
            Logger.error("RedTube", "PlayLock adsWaitRunnable ATTACH");

            tryRunAdsAnim();
        }
    };

    /**
     * Finishes the hosting activity only if it still exists and is not already finishing, so a
     * late ad click is harmless.
     */
    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Marks the ad as loaded and retries the flip. The flip still waits for adWaitOver and
     * resumed.
     */
    private void onAdReady() {
        adLoaded = true;
        Logger.error("RedTube", "PlayLock onAdLoaded");
        tryRunAdsAnim();
    }

    /**
     * Turns the card back to the cover after adShowTime, once the ad has been on show.
     */
    private Runnable coverAnimRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.error("RedTube", "PlayLock coverAnimRunnable ATTACH");
            hideCoverBack();
        }
    };

    /**
     * Cancels the pending wait and flip-back timers. Used before any rescheduling so two of them
     * never overlap.
     */
    private void cancelAdCallbacks() {
        uiHandler.removeCallbacks(adWaitRunnable);
        uiHandler.removeCallbacks(coverAnimRunnable);
    }

    /**
     * Returns to the initial ad state: the wait is not over, no timers are pending and the card is
     * on its front.
     */
    private void resetAdsAnim() {
        Logger.error("RedTube", "PlayLock resetAdsAnim");
        adWaitOver = false;
        cancelAdCallbacks();
        if (coverCard != null) {
            coverCard.reset();
        }
    }

    /**
     * Puts the cover back to its front and restarts the wait timer while resumed. adWaitOver is
     * not cleared here, so a flip can still happen before that timer fires.
     */
    private void resetAdsAnimOnSongInit() {
        Logger.error("RedTube", "PlayLock resetAdsAnimBySongsInit");
        cancelAdCallbacks();
        if (resumed) {
            hideCoverBack();
            uiHandler.postDelayed(adWaitRunnable, adWaitTime);
        }
    }

    /**
     * Flips to the ad once per loaded ad. With the default times, the ad appears about 3000 ms
     * after resume, or on load if later, and flips back 7000 ms after appearing.
     */
    private void tryRunAdsAnim() {

        if (coverCard != null) {
            Logger.debug("RedTube", "PlayLock tryRunAdsAnim, isAdLoaded:" + adLoaded + ", isAdShown:" + adShown + ", isWaitOver:" + adWaitOver+", onResume:"+resumed);
            if (adLoaded && !adShown && adWaitOver) {


                if (resumed) {
                    Logger.error("RedTube", "PlayLock tryRunAdsAnim");
                    // Set even when the back is already showing, so this ad does not trigger
                    // another flip until refreshAds clears it.
                    adShown = true;
                    if (!coverCard.isShowBack()) {
                        coverCard.flipCard();
                        uiHandler.postDelayed(coverAnimRunnable, adShowTime);
                    }

                }
            }
        }
    }


    /**
     * Lets a cover tap show the ad early. It needs the wait to be over, no flip running, the front
     * showing and the ad views visible. Unlike the automatic path, it does not check adLoaded or
     * adShown, and it replaces any pending timers with a fresh flip-back.
     */
    private void tryRunAdsAnimByClick() {
        Logger.debug("RedTube", "PlayLock tryRunAdsAnimByClick");
        if (coverCard != null) {


            if (!adWaitOver) {
                Logger.error("RedTube", "PlayLock tryRunAdsAnimByClick FAIL, CAUSE isWait NOT Over");

            } else if (coverCard.isFlipping()) {
                Logger.error("RedTube", "PlayLock tryRunAdsAnimByClick FAIL, CAUSE isFlipping");

            } else if (coverCard.isShowBack()) {
                Logger.error("RedTube", "PlayLock tryRunAdsAnimByClick FAIL, CAUSE isShowBack");

            } else  if(!adManager.isAdsVisible()){
                Logger.error("RedTube", "PlayLock tryRunAdsAnimByClick FAIL, CAUSE AdsGone");
            } else {
                Logger.error("RedTube", "PlayLock RunAdsAnimByClick");
                coverCard.flipCard();
                cancelAdCallbacks();
                uiHandler.postDelayed(coverAnimRunnable, adShowTime);
            }
        }

    }

    /**
     * Flips only when the back is showing, so calling it while the front is up changes nothing.
     */
    private void hideCoverBack() {
        if (coverCard != null && coverCard.isShowBack()) {
            coverCard.flipCard();
        }
    }
}
