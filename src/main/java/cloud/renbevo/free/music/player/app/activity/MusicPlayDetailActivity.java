/*
 * Runs the full-screen now-playing screen. It mirrors the player service's current track, progress
 * and play state, and turns button taps, pager swipes, seek-bar drags and phone shakes into calls
 * on PlayerController. The service pushes updates through the MusicStateListener and
 * DurationListener callbacks and through EventBus events, and bindMusicInfo and
 * onEvent(ChannelInfo) redraw the track details and the swipeable queue pager from them. Shared
 * flags such as userPageChange, progressUpdateEnabled and durationPending stop pager moves made by
 * code and stale progress reports from feeding back into playback. onCreate sets things up in a
 * fixed order: views, player, listeners, pop ad, then events, while ads, the play-show video and
 * the shake sensor follow the start, resume, pause and destroy callbacks.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.MusicPlayPagerAdapter;
import cloud.renbevo.free.music.player.app.ads.AdManager;
import cloud.renbevo.free.music.player.app.ads.NativeInterstitialManager;
import cloud.renbevo.free.music.player.app.ads.PopAdManager;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.callback.DurationListener;
import cloud.renbevo.free.music.player.app.callback.MusicStateListener;
import cloud.renbevo.free.music.player.app.config.AdLoopManager;
import cloud.renbevo.free.music.player.app.config.AppStateTracker;
import cloud.renbevo.free.music.player.app.config.DialogHelper;
import cloud.renbevo.free.music.player.app.config.DlInterstitialManager;
import cloud.renbevo.free.music.player.app.config.FirstUsageStats;
import cloud.renbevo.free.music.player.app.data.DownloadRepository;
import cloud.renbevo.free.music.player.app.dialog.AdDialog;
import cloud.renbevo.free.music.player.app.dialog.EnterDownloadHintDialog;
import cloud.renbevo.free.music.player.app.event.AlbumArt;
import cloud.renbevo.free.music.player.app.event.ChannelInfo;
import cloud.renbevo.free.music.player.app.event.FavouriteData;
import cloud.renbevo.free.music.player.app.event.NotificationConfig;
import cloud.renbevo.free.music.player.app.event.PlayTypeHolder;
import cloud.renbevo.free.music.player.app.event.ProgressState;
import cloud.renbevo.free.music.player.app.event.SettingsItem;
import cloud.renbevo.free.music.player.app.event.ShuffleState;
import cloud.renbevo.free.music.player.app.event.SleepTimer;
import cloud.renbevo.free.music.player.app.fragment.musicmenu.PlayingListDialog;
import cloud.renbevo.free.music.player.app.greendao.entity.DownloadMusicInfo;
import cloud.renbevo.free.music.player.app.music.MusicPlayerManager;
import cloud.renbevo.free.music.player.app.music.PlayQueueManager;
import cloud.renbevo.free.music.player.app.music.PlayerController;
import cloud.renbevo.free.music.player.app.music.utils.MusicMenuUtil;
import cloud.renbevo.free.music.player.app.music.utils.PlayModelUtil;
import cloud.renbevo.free.music.player.app.music.utils.PlayStatusUtil;
import cloud.renbevo.free.music.player.app.network.BlurUtil;
import cloud.renbevo.free.music.player.app.network.DateUtils;
import cloud.renbevo.free.music.player.app.network.DownloadUtils;
import cloud.renbevo.free.music.player.app.network.ImageLoader;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.network.ToastUtils;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.service.MusicDataService;
import cloud.renbevo.free.music.player.app.service.MusicPlayService;
import cloud.renbevo.free.music.player.app.storage.PlaylistManager;
import cloud.renbevo.free.music.player.app.view.FixedDurationScroller;
import cloud.renbevo.free.music.player.app.view.InfiniteSlideViewPager;
import cloud.renbevo.free.music.player.app.view.LoadingButton;
import cloud.renbevo.free.music.player.app.view.MusicProgressBar;
import cloud.renbevo.free.music.player.app.view.PlayShowPlayer;
import cloud.renbevo.free.music.player.app.view.WaveView;

import com.flurry.android.FlurryAgent;
import com.jakewharton.rxbinding2.view.RxView;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Acts as the click listener for the plain buttons, as the pop-ad listener so that a finished load
 * can show its ad (onAdLoaded), as the duration and state listener registered on the play service,
 * and as the cache-ad listener that receives banner ads from AdLoopManager.
 */
public class MusicPlayDetailActivity extends BaseActivity implements View.OnClickListener, PopAdManager.PopAdListener, DurationListener, MusicStateListener, AdLoopManager.CacheAdListener {

    private ImageView backgroundImage;
    private TextView playlistButton;
    private WaveView waveView;
    /**
     * Set to true by the previous and next buttons just before they ask the controller to change
     * track, so the pager movement that follows is not taken as a swipe. onPageScrolled clears it
     * each time the pager settles.
     */
    private boolean userPageChange = false;
    /**
     * Sets whether the next pager jump is animated. The next button sets it to true and the
     * previous button sets it to false, and onMusicInit and onEvent(ChannelInfo) read it when they
     * move the pager.
     */
    private boolean smoothScroll = false;

    private PlayShowPlayer playShowPlayer;
    /**
     * The track shown on screen. It is null after resetPlayerUi, and the favourite and menu clicks
     * check for that before acting.
     */
    private MusicInfo currentMusic;

    private InfiniteSlideViewPager changeSongPager;
    /**
     * Local copy of the play queue that backs the pager adapter. onEvent(ChannelInfo) clears and
     * refills this same list, and pager positions are mapped onto it modulo its size.
     */
    private List<MusicInfo> playList;

    private TextView previousButton;
    private TextView playButton;
    private TextView nextButton;

    private MusicProgressBar progressBar;
    private TextView playedTimeText;
    private TextView totalTimeText;

    private MusicPlayPagerAdapter pagerAdapter;
    private TextView shuffleButton;
    private TextView modeButton;
    private TextView addToPlaylist;
    private TextView favouriteButton;
    private View soundCloudFlag;

    private View downloadStateView;
    private TextView downloadButton;
    private View downloadLayout;
    private View playShowButton;
    private LoadingButton loadingButton;
    private TextView titleText;
    private TextView artistText;
    private TextView backButton;

    private boolean shuffle;
    /**
     * Cleared while the user drags the seek bar, so that progress reports from the service do not
     * move the thumb under the finger. onCurrentDuration sets it again after the seek.
     */
    private boolean progressUpdateEnabled = true;

    /**
     * The position passed to seekTo when a drag ends. Later progress reports are compared against
     * it in onCurrentDuration.
     */
    private long seekTargetProgress = 0;
    /**
     * Stays true until onDuration receives a positive duration, or until reloadCurrentMusic finds
     * no track in the intent. While it is true, onCurrentDuration draws no progress.
     */
    private boolean durationPending = true;
    /**
     * True between onResume and onPause. showPopAd and the PlayTypeHolder handler only act while
     * it holds.
     */
    private boolean resumed = false;

    private MusicPlayerManager musicManager;
    private Handler handler;
    private Vibrator vibrator;
    /**
     * Static, so the time of the last shake-triggered skip carries over to later instances of this
     * screen. It enforces the one-second gap between skips and lowers the shake threshold as time
     * passes.
     */
    private static long lastShakeTime;
    /**
     * Time of the first strong reading in a shake. A skip needs a second strong reading within 200
     * ms of it.
     */
    private long firstShakeTime;
    private SensorManager sensorManager;
    private ShakeListener shakeListener;
    private AdDialog adDialog;
    /**
     * Set when the user releases the seek bar and cleared when a drag starts. Only while it is set
     * can onCurrentDuration turn progress updates back on.
     */
    private boolean seekCompleted;
    private PopAdManager popAdManager = null;
    /**
     * Set by loadPopAd when a pop ad may be shown, and cleared by showPopAd. Its value is passed
     * to NativeInterstitialManager in onCreate and onBackPressed, and to ActivityNavigator.toMain.
     */
    private boolean mainAdReady = false;
    /**
     * Set when loadPopAd takes the branch that shows or loads a pop ad right away. isPassSplash
     * returns its negation.
     */
    private boolean popAdRequested = false;
    /**
     * Chooses the placement name that onAdLoaded passes to showPopAd. It is true when the load
     * started on entering the screen and false when a PlayTypeHolder event started it.
     */
    private boolean popAdFromEnter = false;
    /**
     * Read once from ServerConfig in initPlayer. While it is false, updateDownloadState keeps the
     * download area hidden.
     */
    private boolean canDownload = false;
    /**
     * Created in onCreate only when ServerConfig enables the play-detail ad. Every ad call in the
     * lifecycle methods checks it for null first.
     */
    private AdLoopManager adRootManager;
    /**
     * Holds the ad handed over by onCacheAdShow. The previous ad is released with finitAd before
     * it is replaced, and releaseAds frees the last one.
     */
    AdManager cachedAd = null;
    private View adRootView;

    /**
     * Keeps Picasso Target objects strongly reachable. Picasso holds targets only weakly, so a
     * target with no other reference could be collected before its bitmap arrives.
     */
    List<Target> pictureTargets = new ArrayList<>();

    /**
     * 歌曲播放状态改变
     */
    @Override
    public void onMusicPlayStateChange(int playState) {
        // Maps service play states onto the UI. State 2 first zeroes the played time and the
        // progress bar, then falls through into state 1, so both states end with the play button
        // updated, the spinner hidden and the play-show video paused. State 3 shows the spinner,
        // and state 4 clears the whole screen through resetPlayerUi.
        switch (playState) {
            case 0:
                updatePlayButton();
                resumePlayShow();
                hideLoading();
                break;
            // 暂停和完成相关
            case 2:
                playedTimeText.setText(DateUtils.parseMusicTimeToString(0L));
                progressBar.setCurrentProgress(0);
            case 1:
                updatePlayButton();
                hideLoading();
                pausePlayShow();
                break;
            case 3:
                showLoading();
                resumePlayShow();
                break;
            case 4:
                resetPlayerUi();
                pausePlayShow();
                break;
            default:
                break;
        }
    }

    /**
     * Draws a track's details. It does nothing when the same instance is already shown unless
     * isForce is set. The comparison is by reference, so an equal but separate MusicInfo still
     * redraws. The played position comes from the player manager, not from the track. The bar's
     * maximum is only set when the duration is positive, so a track with duration 0 keeps the
     * previous maximum while its total label reads zero. A null track resets the screen.
     */
    private void bindMusicInfo(MusicInfo musicInfo, boolean isForce) {
        if (isForce || currentMusic != musicInfo) {
            currentMusic = musicInfo;
            if (null != currentMusic) {
                long currentProgress = MusicPlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayProgress();
                long duration = currentMusic.getDuration();
                if (duration > 0) progressBar.setMaxProgress((int) duration);
                progressBar.setCurrentProgress((int) currentProgress);
                playedTimeText.setText(DateUtils.parseMusicTimeToString((int) currentProgress));
                totalTimeText.setText(DateUtils.parseMusicTimeToString((int) (duration)));

                titleText.setText(currentMusic.getTitle());
                artistText.setText(currentMusic.getArtistName());

                // The heart icon and its colour are chosen from PlaylistManager's favourite lookup
                // on the track's data string. onMusicFavouriteEvent later keeps them in step.
                if(PlaylistManager.theMusicIsFavourite(this, currentMusic.getData())) {
                    favouriteButton.setTextColor(getResources().getColor(R.color.check_red));
                    favouriteButton.setText(R.string.icon_playlist_heart);
                } else {
                    favouriteButton.setTextColor(getResources().getColor(R.color.white));
                    favouriteButton.setText(R.string.icon_playlist_heart_empty);
                }

                // Tracks of type 2 show the extra flag view, and all other types hide it.
                if (currentMusic.getType() == 2) {
                    soundCloudFlag.setVisibility(View.VISIBLE);
                } else {
                    soundCloudFlag.setVisibility(View.GONE);
                }

                //设置背景图片的模糊效果
                if (!TextUtils.isEmpty(currentMusic.getAlbumUrl())) {
                    // A non-empty album URL first tries the local image through loadLocalAlbumArt,
                    // which falls back to loading the URL itself. With no URL, the default
                    // background is shown without any loading.
                    loadLocalAlbumArt();
                } else {
                    backgroundImage.setImageDrawable(skin.support.content.res.SkinCompatResources.getDrawable(this,
                            R.drawable.play_detail_bg));
                }
                // Refreshed on every redraw so that the download marker matches the new track.
                updateDownloadState();
            } else {
                resetPlayerUi();
            }
        }
    }

    /**
     * Only shows a pop ad while the screen is resumed and not finishing. The returned dialog is
     * kept so that the delayed wave start in onResume can hold off while it is showing.
     * mainAdReady is cleared after every attempt, whether or not an ad appeared.
     */
    private void showPopAd(String sourcePlace) {
        if (resumed && !isFinishing() && null != popAdManager) {
            adDialog = popAdManager.tryShow(this, sourcePlace);
            mainAdReady = false;
        }
    }

    /**
     * Colours the shuffle button, optionally shows a toast, and saves the choice in SettingsPrefs.
     * It does not reorder the queue; onClick does that separately through PlayQueueManager.
     */
    private void setShuffleMode(boolean isShuffle, boolean needToast) {
        if (isShuffle) {
            if (needToast) ToastUtils.showToast(this, getString(R.string.toast_shuffle_open));
            shuffleButton.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.theme_colorMainHighlight));
        } else {
            if (needToast) ToastUtils.showToast(this, getString(R.string.toast_shuffle_close));
            shuffleButton.setTextColor(getResources().getColor(R.color.white));
        }
        SettingsPrefs.getInstance(this).setIsShufflePlaylist(isShuffle);
    }

    /**
     * Does its blurring on the calling thread. showBlurredBackground calls it on the computation
     * scheduler so that the main thread is not held up.
     */
    private Drawable createBlurredDrawable(Bitmap bitmap) {
        Bitmap blurredImage = BlurUtil.doBlur(bitmap, 5, 8);
        return new BitmapDrawable(getResources(), blurredImage);
    }

    @SuppressLint("CheckResult")
    private void showBlurredBackground(Bitmap bitmap) {
        if (null != bitmap) {
            io.reactivex.Observable.just(bitmap).map(new io.reactivex.functions.Function<Bitmap, Drawable>() {
                @Override
                public Drawable apply(Bitmap bitmap) {
                    return createBlurredDrawable(bitmap);
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Drawable>() {
                @Override
                public void accept(Drawable drawable) {
                    // When an image is already shown, a TransitionDrawable crossfades from it to
                    // the blurred one over 500 ms. Otherwise the blurred image is set directly,
                    // since there is nothing to fade from.
                    if (null != backgroundImage.getDrawable()) {
                        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]
                                {backgroundImage.getDrawable(), drawable});
                        backgroundImage.setImageDrawable(transitionDrawable);
                        transitionDrawable.setCrossFadeEnabled(true);
                        transitionDrawable.startTransition(500);
                    } else {
                        backgroundImage.setImageDrawable(drawable);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    backgroundImage.setImageDrawable(skin.support.content.res.SkinCompatResources.getDrawable(MusicPlayDetailActivity.this, R.drawable.play_detail_bg));
                }
            });
        }
    }

    /**
     * A track passed in the intent extra takes priority, and the extra is removed afterwards, so
     * later calls such as the one in onResume fall back to the manager's current track.
     * resetDurationPending is true only when called from reloadCurrentMusic. In that case, with no
     * intent track, durationPending is cleared so that progress reports are drawn at once instead
     * of waiting for onDuration.
     */
    private void loadCurrentMusic(boolean resetDurationPending, boolean isForce) {
        currentMusic = (MusicInfo) getIntent().getSerializableExtra("data_music_info");
        if (null == currentMusic) {
            if (resetDurationPending) durationPending = false;
            currentMusic = MusicPlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo();
        } else {
            getIntent().removeExtra("data_music_info");
        }
        bindMusicInfo(currentMusic, isForce);
        updatePlayButton();
    }

    private void logToolsBarEntry() {
        // Logs the analytics event only when the screen was entered in the way isEnterToolsbar
        // reports.
        if (isEnterToolsbar()) FlurryAgent.logEvent("工具栏-点击进入播放页");
    }

    /**
     * Must run before initPlayer and setListeners, which both use these fields.
     */
    private void findViews() {
        downloadStateView = findViewById(R.id.download_button_state);
        downloadButton = (TextView) findViewById(R.id.download_button);
        downloadLayout = findViewById(R.id.download_layout);
        playShowButton = findViewById(R.id.animation_button);
        backgroundImage = (ImageView) findViewById(R.id.img_bg);
        previousButton = (TextView) findViewById(R.id.playing_pre);
        playButton = (TextView) findViewById(R.id.playing_play);
        nextButton = (TextView) findViewById(R.id.playing_next);
        progressBar = (MusicProgressBar) findViewById(R.id.play_seek);
        titleText = (TextView) findViewById(R.id.title);
        artistText = (TextView) findViewById(R.id.artist_name);
        backButton = (TextView) findViewById(R.id.back);
        playedTimeText = (TextView) findViewById(R.id.tv_music_duration_played);
        totalTimeText = (TextView) findViewById(R.id.tv_music_duration);
        playlistButton = (TextView) findViewById(R.id.playing_list);
        shuffleButton = (TextView) findViewById(R.id.shuffle_playing_list);
        modeButton = (TextView) findViewById(R.id.play_model);
        addToPlaylist = (TextView) findViewById(R.id.add_to_playlist);
        favouriteButton = (TextView) findViewById(R.id.add_to_favorite);
        soundCloudFlag = findViewById(R.id.sound_cloud_flag);
        loadingButton = (LoadingButton) findViewById(R.id.loading_button);
        changeSongPager = (InfiniteSlideViewPager) findViewById(R.id.change_song_view_pager);
        waveView = (WaveView) findViewById(R.id.play_show_wave_view);
        adRootView = findViewById(R.id.ll_banner_ads_root);

    }

    private void initPlayer() {
        // Registers this screen for state and duration callbacks when the service exists. If it
        // does not exist yet, onEvent(NotificationConfig) can register later.
        musicManager = MusicPlayerManager.getInstance();
        MusicPlayService musicPlayerServer = musicManager.getMusicPlayerServer();
        if (null != musicPlayerServer) {
            musicPlayerServer.setOnPlayerServerListener(this, this);
            musicPlayerServer.setPlayerDurationListener(this, this);

        }

        // Main-thread handler used by loadPopAd, onMusicInit, the wave start in onResume and the
        // delayed play-show pause.
        handler = new Handler();

        // for changeSongPager
        try {
            // Uses reflection to replace ViewPager's private mScroller with a
            // FixedDurationScroller, so that page changes animate over 800 ms. If the field lookup
            // or assignment fails, the exception is only printed and the default scroller stays.
            Class<?> aClass = Class.forName("android.support.v4.view.ViewPager");
            Field field = aClass.getDeclaredField("mScroller");
            FixedDurationScroller scroller = new FixedDurationScroller(this, new android.support.v4.view.animation.LinearOutSlowInInterpolator());
            scroller.setFixedDuration(800);
            field.setAccessible(true);
            field.set(changeSongPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is created here over an empty list. The direct onEvent(ChannelInfo) call
        // below fills playList and replaces the adapter.
        playList = new ArrayList<>();
        pagerAdapter = new MusicPlayPagerAdapter(getSupportFragmentManager(), this, playList);
        changeSongPager.setAdapter(pagerAdapter);

        canDownload = ServerConfig.isCanDownload(this);

        // Restores the saved shuffle state without a toast.
        shuffle = SettingsPrefs.getInstance(this).isShufflePlaylist();
        setShuffleMode(shuffle, false);
        // Mode 0 draws the list icon in white, mode 2 draws the list icon highlighted, and mode 3
        // draws the single-track icon highlighted. Any other value leaves the button as it was
        // laid out. switchPlayMode uses the same mapping, so the two must be changed together.
        switch (PlayModelUtil.getMusicPlayModel()) {
            case 0:
                modeButton.setText(R.string.icon_list_loop);
                modeButton.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                modeButton.setText(R.string.icon_list_loop);
                modeButton.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.theme_colorMainHighlight));
                break;
            case 3:
                modeButton.setText(R.string.icon_one_music);
                modeButton.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.theme_colorMainHighlight));
                break;
            default:
                break;
        }
        // Called directly rather than through EventBus, so the pager is filled before
        // reloadCurrentMusic binds the track. It relies on musicManager and pagerAdapter having
        // been set above.
        this.onEvent(new ChannelInfo());
        // Forces a redraw even if the same track instance is shown, and may clear durationPending.
        reloadCurrentMusic();
        playIntentUri();
        initPlayShowPlayer();
    }

    /**
     * Only creates the play-show view when a file path is stored. Otherwise playShowPlayer stays
     * null, and every caller checks for that.
     */
    private void initPlayShowPlayer() {
        String  playShowPath = SettingsPrefs.getInstance(this).getPlayShowCurrentFilePath();
        if (!TextUtils.isEmpty(playShowPath)) {
            playShowPlayer = (PlayShowPlayer) findViewById(R.id.play_show_player);
            playShowPlayer.setVisibility(View.VISIBLE);
            playShowPlayer.setListener(new PlayShowPlayer.PlayShowListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // Starts the video and seeks to its stored position. When music is not
                    // playing, the video is paused again 200 ms later, so it only keeps running
                    // alongside playback.
                    if (MusicPlayDetailActivity.this.playShowPlayer != null) {
                        MusicPlayDetailActivity.this.playShowPlayer.start();
                        MusicPlayDetailActivity.this.playShowPlayer.seekTo(MusicPlayDetailActivity.this.playShowPlayer.getPosition());
                        if (!PlayStatusUtil.isMusicPlaying()) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MusicPlayDetailActivity.this.playShowPlayer.pause();
                                }
                            }, 200);
                        }
                    }
                }

                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    return false;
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
                public void onSeekComplete(IMediaPlayer mp) {
                }

                @Override
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                               int sar_num, int sar_den) {

                }
            });

            playShowPlayer.setVideoPath(playShowPath);
        }
    }

    /**
     * When the intent carries a data Uri, plays it through MusicDataService. It is called from
     * initPlayer and from onNewIntent, so both a fresh launch and a reuse of this screen handle
     * it.
     */
    private void playIntentUri(){
        if (getIntent().getData() != null) {
            FlurryAgent.logEvent("正在播放-点击MP3文件");
            MusicDataService.playByUri(getIntent().getData());
        }
    }

    /**
     * Fallback used when no local image is found. A loaded bitmap is blurred into the background.
     * On failure, the error drawable is crossfaded in over 500 ms, or set directly when nothing is
     * shown yet.
     */
    private void loadAlbumArtFromUrl() {
        if (null != currentMusic){
            Target target = new Target() {
                @Override
                public void onPrepareLoad(Drawable drawable) {
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    showBlurredBackground(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                    if (null != backgroundImage.getDrawable()) {
                        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]
                                {backgroundImage.getDrawable(), drawable});
                        backgroundImage.setImageDrawable(transitionDrawable);
                        transitionDrawable.setCrossFadeEnabled(true);
                        transitionDrawable.startTransition(500);
                    } else {
                        backgroundImage.setImageDrawable(drawable);
                    }
                }
            };

            // Any request still pending on the first stored target is cancelled. The new target is
            // then added, and the load goes into the first target in the list.
            if (pictureTargets.size() > 0) {
                 Picasso.with(this).cancelRequest(pictureTargets.get(0));
            }
            pictureTargets.add(target);
           Picasso.with(this).load(currentMusic.getAlbumUrl())
                    .error(skin.support.content.res.SkinCompatResources.getInstance().getDrawable(R.drawable.play_detail_bg))
                    .placeholder(skin.support.content.res.SkinCompatResources.getInstance().getDrawable(R.drawable.play_detail_bg))
                    .into(pictureTargets.get(0));
        }
    }

    @SuppressLint("CheckResult")
    private void loadLocalAlbumArt() {
        ImageLoader.getLocalImg(currentMusic)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        if (null == bitmap) {
                            loadAlbumArtFromUrl();
                        } else {
                            showBlurredBackground(bitmap);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadAlbumArtFromUrl();
                    }
                });
    }

    private void setListeners() {
        downloadButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        addToPlaylist.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        playShowButton.setOnClickListener(this);

        // The previous, next and playlist buttons are not routed through onClick. They use the
        // throttled click streams set up here.
        bindClickStreams();

        changeSongPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Acts only once the pager has settled, which is when the offset is 0. Pages are
                // positions on an endless pager, so position modulo the queue size gives the
                // track: with 5 tracks, page 7 maps to index 2. If that index differs from the
                // playing one and the move did not come from the previous or next button, the play
                // position is updated and that track is played.
                if (playList.size() > 0) {
                    if (positionOffset == 0) {
                        if (!userPageChange && position % playList.size() != musicManager.getMusicPlayMessage().getPlayPosition()) {
                            MusicInfo musicInfo = playList.get(position % playList.size());
                            if (musicInfo != null) {
                                musicManager.getMusicPlayMessage().setPlayPosition(position % playList.size());
                                PlayerController.getInstance().play(MusicPlayDetailActivity.this, musicInfo);
                            }
                        }
                        // Cleared on every settled scroll, so the flag set by a button covers only
                        // the next settle.
                        userPageChange = false;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        progressBar.setOnSeekBarChangeListener(new MusicProgressBar.SeekBarListener() {
            @Override
            public void onProgressChanged(MusicProgressBar seekBar, float value, boolean fromUser) {
                // Only the played-time label is updated during a drag. The seek itself waits for
                // onStopTrackingTouch.
                playedTimeText.setText(DateUtils.parseMusicTimeToString((int) value));
            }

            @Override
            public void onStartTrackingTouch(MusicProgressBar seekBar) {
                // Stops service reports from moving the bar while the finger is down, and clears
                // seekCompleted so that onCurrentDuration cannot turn updates back on mid-drag.
                progressUpdateEnabled = false;
                seekCompleted = false;
            }

            @Override
            public void onStopTrackingTouch(MusicProgressBar seekBar) {
                // Records the target so that onCurrentDuration can compare later reports with it,
                // then seeks and marks the seek as sent.
                seekTargetProgress = (long) seekBar.getProgress();
                PlayerController.getInstance().seekTo(seekTargetProgress);
                seekCompleted = true;
            }
        });
    }

    @SuppressLint("CheckResult")
    private void bindClickStreams() {
        // throttleFirst passes the first click in each 300 ms window and drops the rest, so quick
        // repeated taps on previous, next or the playlist button act only once.
        RxView.clicks(previousButton).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // A move backwards jumps the pager without animation. userPageChange keeps
                        // the resulting page change from triggering a second play in
                        // onPageScrolled.
                        smoothScroll = false;
                        userPageChange = true;
                        FlurryAgent.logEvent("正在播放-点击上一首");
                        PlayerController.getInstance().pre();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

        RxView.clicks(nextButton).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // A move forwards animates the pager, which settles with userPageChange
                        // still set and so starts no extra play.
                        smoothScroll = true;
                        userPageChange = true;
                        FlurryAgent.logEvent("正在播放-点击下一首");
                        PlayerController.getInstance().next();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        RxView.clicks(playlistButton).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FlurryAgent.logEvent("正在播放-打开正在播放列表");
                        // Opens the current queue as a dialog on the platform fragment manager.
                        PlayingListDialog dialog = new PlayingListDialog();
                        dialog.show(getFragmentManager(), "playing_list");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Forced reload used at start-up. Unlike the calls in onResume and onNewIntent, it redraws
     * even the same instance and may clear durationPending.
     */
    private void reloadCurrentMusic() {
        loadCurrentMusic(true, true);
    }

    private void resumePlayShow() {
        // The play-show video only restarts while music is actually playing, so the state callback
        // for 3 and onResume leave it paused otherwise.
        if (null != playShowPlayer && PlayStatusUtil.isMusicPlaying()) {
            playShowPlayer.setVisibility(View.VISIBLE);
            playShowPlayer.start();
        }
    }

    private void pausePlayShow() {
        if (null != playShowPlayer) {
            playShowPlayer.pause();
        }
    }

    /**
     * With downloading enabled, a type 2 track always shows the download area, and the download
     * marker appears when the first stored record has download type 1. For other types, the area
     * is shown only when such a finished record exists. With downloading disabled or no track, the
     * area is hidden.
     */
    private void updateDownloadState() {
        if (canDownload && null != currentMusic) {
            List<DownloadMusicInfo> downloadMusicInfos = DownloadRepository.getDownloadMusicByDataAndType(this,
                    currentMusic.getData(), (currentMusic != null && currentMusic.getType() == 2));
            if (currentMusic.getType() == 2) {
                if (downloadMusicInfos.size() > 0 && downloadMusicInfos.get(0).getDownloadType() == 1) {
                    downloadStateView.setVisibility(View.VISIBLE);
                } else {
                    downloadStateView.setVisibility(View.GONE);
                }
                downloadLayout.setVisibility(View.VISIBLE);
            } else {
                if (downloadMusicInfos.size() > 0 && downloadMusicInfos.get(0).getDownloadType() == 1) {
                    downloadStateView.setVisibility(View.VISIBLE);
                    downloadLayout.setVisibility(View.VISIBLE);
                } else {
                    downloadLayout.setVisibility(View.GONE);
                }
            }
        } else {
            downloadLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Creates the sensor manager, listener and vibrator once, then registers the accelerometer at
     * the normal rate. onPause unregisters it, and onResume calls this again when the shake
     * setting is on.
     */
    private void registerShakeListener() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        }
        if (shakeListener == null) {
            shakeListener = new ShakeListener();
        }
        if (vibrator == null) {
            vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        }
        sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);

    }

    @Override
    public void onDuration(long duration) {
        // A non-positive duration is ignored, so the bar keeps its previous maximum and
        // durationPending stays as it was.
        if (duration > 0) {
            durationPending = false;
            progressBar.setMaxProgress((int) duration);
            totalTimeText.setText(DateUtils.parseMusicTimeToString((int) (duration)));
        }
    }

    @Override
    public void onCurrentDuration(long duration) {
        // Progress is drawn only while the user is not dragging and a duration is known. While
        // updates are off after a release, the first report at least 200 away from
        // seekTargetProgress turns them back on; for example, with a target of 30000, a report of
        // 30150 leaves them off and one of 30250 turns them on. That report itself is not drawn.
        if (progressUpdateEnabled && !durationPending) {
            progressBar.setCurrentProgress((int) duration);
            playedTimeText.setText(DateUtils.parseMusicTimeToString((int) (duration)));
        } else if (seekCompleted) {
            if (Math.abs(duration - seekTargetProgress) >= 200) {
                progressUpdateEnabled = true;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first, because loadCurrentMusic, logToolsBarEntry and
        // playIntentUri all read getIntent. The reload is not forced, so the same track instance
        // is not redrawn.
        setIntent(intent);
        loadCurrentMusic(false, false);
        logToolsBarEntry();
        playIntentUri();
    }

    /**
     * 摇一摇事件监听
     */
    public class ShakeListener implements SensorEventListener {

        // 速度阈值，当摇晃速度达到这值后产生作用
        private static final int SPEED_THRESHOLD = 15;
        private static final int MAX_SHAKE_MINUTES = 5;

        @Override
        public void onSensorChanged(SensorEvent event) {
            // A skip needs music to be playing, at least one second since the last skip, and two
            // readings above the threshold within 200 ms. The first strong reading only records
            // firstShakeTime.
            int sensorType = event.sensor.getType();
            float[] values = event.values;
            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                // Takes the squared length of the acceleration vector, subtracts 96 and keeps the
                // absolute value. Comparing this with the squared threshold avoids a square root.
                float shakeForce = Math.abs(values[0] * values[0] + values[1] * values[1] + values[2]
                        * values[2] - 96.0F);
                long timeDelta = System.currentTimeMillis() - lastShakeTime;
                // The threshold starts at 15 and drops by 1 for each whole minute since the last
                // skip, down to 10 after 5 minutes. With 2 minutes elapsed it is 13, so shakeForce
                // must exceed 169.
                int speedThreshold = SPEED_THRESHOLD
                        - ((timeDelta / 60000) <= MAX_SHAKE_MINUTES ? (int) (timeDelta / 60000)
                        : MAX_SHAKE_MINUTES);
                if (shakeForce > (speedThreshold * speedThreshold) && timeDelta > 1000) {
                    if (PlayStatusUtil.isMusicPlaying()) {
                        // When this strong reading follows the first one within 200 ms, the track
                        // is skipped, the skip time is stored in the static field and the phone
                        // vibrates for 100 ms. Otherwise this reading becomes the new first one.
                        if (System.currentTimeMillis() - firstShakeTime < 200) {
                            PlayerController.getInstance().next();
                            lastShakeTime = System.currentTimeMillis();
                            vibrator.vibrate(100);
                        } else {
                            firstShakeTime = System.currentTimeMillis();
                        }
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    @Override
    public void onClick(View v) {
        // Handles the buttons registered in setListeners. The previous, next and playlist buttons
        // are handled by the click streams in bindClickStreams.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.add_to_playlist:
                if (null != currentMusic) {
                    MusicMenuUtil.showPlayDetailMenu(getFragmentManager(), currentMusic);
                    FlurryAgent.logEvent("正在播放-右上角歌曲操作操作菜单");
                }
                break;
            case R.id.shuffle_playing_list:
                FlurryAgent.logEvent("正在播放-点击随机");
                // Flips the flag, updates the button with a toast, and has PlayQueueManager
                // reorder the queue for the new state.
                shuffle = !shuffle;
                setShuffleMode(shuffle, true);
                PlayQueueManager.orderPlayListByServer(shuffle);
                break;
            case R.id.play_model:
                FlurryAgent.logEvent("正在播放-点击循环模式");
                switchPlayMode();
                // Rebuilds the pager from the queue after the mode has changed.
                this.onEvent(new ChannelInfo());
                break;
            case R.id.download_button:
                FlurryAgent.logEvent("正在播放-点击下载");
                // With the download module enabled, the existing download record decides what
                // happens. With it disabled, the track is downloaded at once after a dialog is
                // shown.
                if (ServerConfig.getInstance(this).enableDlModule()) {
                    List<DownloadMusicInfo> downloadMusicInfos = DownloadRepository.getDownloadMusicByDataAndType(this,
                            currentMusic.getData(), (currentMusic != null && currentMusic.getType() == 2));
                    if (currentMusic != null && currentMusic.getType() == 2) {
                        // For type 2 tracks, a record with download type 1 only shows a toast, and
                        // a record with type 0 opens the download screen. With no record, a ready
                        // interstitial leads either to the hint dialog or to the video download
                        // path, depending on ServerConfig. Otherwise the plain download screen
                        // opens.
                        if (downloadMusicInfos.size() > 0 && downloadMusicInfos.get(0).getDownloadType() == 1) {
                            ToastUtils.showToast(this,
                                    String.format(getResources().getString(R.string.search_downloaded2), currentMusic.getTitle()));
                        } else if (downloadMusicInfos.size() > 0 && downloadMusicInfos.get(0).getDownloadType() == 0) {
                            ActivityNavigator.toDownloadActivity(this, currentMusic);
                        } else {
                            if (DlInterstitialManager.getInstance(this).isReady()) {
                                if (ServerConfig.getInstance(this).openDlVgHint()) {
                                    new EnterDownloadHintDialog(this, currentMusic).show();
                                } else {
                                    ActivityNavigator.toDownloadActivityWithVideo(this, currentMusic);
                                }
                            } else {
                                ActivityNavigator.toDownloadActivity(this, currentMusic);
                            }
                        }
                    } else {
                        // Non-type-2 tracks only get the toast that uses the downloaded-message
                        // format.
                        ToastUtils.showToast(this,
                                String.format(getResources().getString(R.string.search_downloaded2), currentMusic.getTitle()));
                    }
                } else {
                    FlurryAgent.logEvent("正在播放-执行下载");
                    DialogHelper.showDownloadDialog(this, currentMusic.getTitle(), R.string.search_download);
                    DownloadUtils.downloadMusic(this, currentMusic);
                }
                break;
            case R.id.animation_button:
                FlurryAgent.logEvent("正在播放-点击播放秀");
                ActivityNavigator.toPlayShowActivity(this);
                break;
            case R.id.playing_play:
                FlurryAgent.logEvent("正在播放-点击播放/暂停");
                PlayerController.getInstance().playOrPause(true);
                break;
            case R.id.add_to_favorite:
                if (null != currentMusic) {
                    Context context = this;
                    // Toggles the favourite state through PlaylistManager and confirms it with a
                    // toast. The heart icon is not changed here.
                    if (PlaylistManager.theMusicIsFavourite(context, currentMusic.getData())) {
                        FlurryAgent.logEvent("正在播放-favourite-remove");
                        PlaylistManager.removeMusicAtFavourite(context, currentMusic);
                        ToastUtils.showToast(context, R.string.toast_deleted_favorite);
                    } else {
                        FlurryAgent.logEvent("正在播放-favourite-add");
                        PlaylistManager.addMusicToFavourite(context, currentMusic);
                        ToastUtils.showToast(context, R.string.toast_add_to_favorite);
                    }
                }
            default:
                break;
        }
    }

    private void switchPlayMode() {
        // switchMusicPlayModel advances the mode and returns the new value. Each case shows a
        // toast and draws the same icon and colour used for that mode in initPlayer.
        switch (PlayModelUtil.switchMusicPlayModel()) {
            case 0:
                ToastUtils.showToast(this, getResources().getString(R.string.toast_play_list));
                modeButton.setTextColor(getResources().getColor(R.color.white));
                modeButton.setText(R.string.icon_list_loop);
                break;
            case 2:
                ToastUtils.showToast(this, getResources().getString(R.string.toast_play_list_continue));
                modeButton.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.theme_colorMainHighlight));
                modeButton.setText(R.string.icon_list_loop);
                break;
            case 3:
                ToastUtils.showToast(this, getResources().getString(R.string.toast_play_one));
                modeButton.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.theme_colorMainHighlight));
                modeButton.setText(R.string.icon_one_music);
                break;
            default:
                break;
        }
    }

    /**
     * 更新播放按钮的状态
     */
    private void updatePlayButton() {
        // Status 0 shows the pause icon and status 3 shows the spinner without touching the icon
        // text. Every other status shows the play icon.
        if (PlayStatusUtil.getMusicPlayStatus() == 0) {
            playButton.setText(R.string.icon_pause_large);
        } else if (PlayStatusUtil.getMusicPlayStatus() == 3) {
            showLoading();
        } else {
            playButton.setText(R.string.icon_play_large);
        }
    }

    private void resetPlayerUi() {
        // Returns every view to its empty look and drops currentMusic. After this, the next
        // bindMusicInfo call redraws even without force, because the comparison is against null.
        backgroundImage.setImageDrawable(skin.support.content.res.SkinCompatResources.getDrawable(this, R.drawable.play_detail_bg));
        playedTimeText.setText(DateUtils.parseMusicTimeToString(0L));
        progressBar.setCurrentProgress(0);
        totalTimeText.setText(DateUtils.parseMusicTimeToString(0L));
        titleText.setText(R.string.app_name);
        artistText.setText("");
        downloadLayout.setVisibility(View.GONE);
        favouriteButton.setText(R.string.icon_playlist_heart_empty);
        favouriteButton.setTextColor(getResources().getColor(R.color.white));
        playButton.setText(R.string.icon_play_large);
        currentMusic = null;
        hideLoading();
    }

    private void showLoading() {
        // The loading button and the play button share a spot, so their alphas are swapped rather
        // than their visibility.
        loadingButton.startLoading();
        loadingButton.setAlpha(1.f);
        playButton.setAlpha(0.f);
    }

    private void hideLoading() {
        // Mirrors showLoading: the spinner stops and fades out, and the play button becomes fully
        // visible.
        loadingButton.endLoading();
        loadingButton.setAlpha(0.f);
        playButton.setAlpha(1.f);
    }

    @Override
    protected String getStatisticStayName() {
        return "正在播放页";
    }

    @Override
    protected boolean isPassSplash() {
        // Reports that the splash can be skipped unless loadPopAd took the branch that shows or
        // loads a pop ad right away.
        return !popAdRequested;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later, the window draws behind a transparent status bar, and
        // fitsSystemWindows on the first content child keeps the layout clear of the bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //透明状态栏
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            ViewGroup contentView = (ViewGroup) this.findViewById(Window.ID_ANDROID_CONTENT);
            View childView = contentView.getChildAt(0);
            if (childView != null) {
                //注意不是设置 ContentView 的 FitsSystemWindows, 而是 ContentView 的第一个子 View . ．
                childView.setFitsSystemWindows(true);
            }
        }
        setContentView(R.layout.activity_play_detail);

        // Below Lollipop, the status bar is not made transparent, so the mask view is hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            View maskView = findViewById(R.id.mask_view);
            maskView.setVisibility(View.GONE);
        }
        findViews();
        initPlayer();

        setListeners();
        // Must run after initPlayer, which creates the handler it posts to. It must also run
        // before tryLoadMainAd below, which reads the mainAdReady it may set.
        loadPopAd();

        registerEvent();
        logToolsBarEntry();
        // 如果没有广告，就不创建广告管理器
        if (ServerConfig.getInstance(this).enablePlayDetailAd()) adRootManager = AdLoopManager.getInstance(this);
        NativeInterstitialManager.getInstance().recordPoint(3);
        // The mainAdReady passed here is the value loadPopAd has just set.
        NativeInterstitialManager.getInstance().tryLoadMainAd(this, mainAdReady);
    }

    private boolean loadPopAd() {
        // 全屏广告
        if (ServerConfig.getInstance(this).enablePopAd()) {
            popAdManager = PopAdManager.getInstance();
            if (shouldShowPopAd()) {
                if (popAdManager.checkCondition()) {
                    mainAdReady = true;
                    SettingsPrefs.getInstance(this).setLastPopOptTime(System.currentTimeMillis());
                    return false;
                }
            } else {
                popAdRequested = true;
                if (popAdManager.isCachedAdValid()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPopAd("enter-play");
                        }
                    }, 1000);
                    return true;
                } else {
                    popAdFromEnter = true;
                    popAdManager.tryLoad(getApplicationContext());
                }
            }
        }
        return false;
    }

    private boolean shouldShowPopAd() {
        // Requires both that the screen was entered in the way isEnterToolsbar reports and that
        // the optimise mode allows it.
        return isEnterToolsbar() && checkOptimizePopAd();
    }

    private boolean checkOptimizePopAd() {
        // Mode 1 allows this once per day by comparing the stored time with today, mode 2 always
        // allows it, and any other mode returns false.
        boolean result = false;
        switch (ServerConfig.getInstance(this).getPopOptimizeMode()) {
            case 1:
                result = !DateUtils.isSameToady(SettingsPrefs.getInstance(this).getLastPopOptTime());
                break;
            case 2:
                result = true;
                break;
        }
        return result;
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationConfig event) {
        // Registers this screen again with the current service instance, so a service that was
        // missing when initPlayer ran, or one that has since been replaced, still delivers
        // callbacks here.
        MusicPlayService musicPlayerServer = MusicPlayerManager.getInstance().getMusicPlayerServer();
        if (null != musicPlayerServer) {
            musicPlayerServer.setOnPlayerServerListener(this, this);
            musicPlayerServer.setPlayerDurationListener(this, this);
        }
    }

    @Override
    public void onBackPressed() {
        // When AppStateTracker.isLessOne holds, going back opens the main screen; otherwise the
        // main ad may be shown. In both cases an AlbumArt event is posted before the screen
        // finishes.
        if (AppStateTracker.isLessOne()) {
            ActivityNavigator.toMain(this, true, true, mainAdReady);
        } else {
            NativeInterstitialManager.getInstance().tryShowMainAd(this, mainAdReady);
        }
        EventBus.getDefault().post(new AlbumArt());
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes from events first, then releases the play-show player and detaches from the
        // service, so no callback reaches views that are being torn down. Ads are released after
        // super.onDestroy.
        unregisterEvent();
        if (null != playShowPlayer) {
            playShowPlayer.stop();
            playShowPlayer.release();
        }
        MusicPlayService musicPlayerServer = musicManager.getMusicPlayerServer();
        if (null != musicPlayerServer) {
            musicPlayerServer.removeOnPlayerServerListener(this);
            musicPlayerServer.removePlayerDurationListener(this);
        }
        IjkMediaPlayer.native_profileEnd();
        super.onDestroy();
        releaseAds();
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-down exit animation is only used when the screen was not opened with a data
        // Uri.
        if(getIntent().getData() == null) {
            overridePendingTransition(R.anim.anim_empty, R.anim.pop_down_out);
        }
    }

    private void releaseAds() {
        // Unbinds the banner root from the loop manager and frees the cached ad, leaving cachedAd
        // as null.
        if (null != adRootManager) adRootManager.unbindAdRoot(adRootView, "SC_DETAIL(destroy)");
        if (null != cachedAd) {
            cachedAd.finitAd();
            cachedAd = null;
        }
    }

    @Override
    protected void onPause() {
        // Clearing resumed first stops pop ads from showing. The pop-ad callback is also removed,
        // so onAdLoaded cannot reach a paused screen.
        resumed = false;
        if (null != popAdManager) {
            popAdManager.setCallback(null, "PLAY");
        }
        // Stops the play-show video and unregisters the shake sensor, once registerShakeListener
        // has created the sensor manager and listener.
        if (sensorManager != null && shakeListener != null) {
            pausePlayShow();
            if (sensorManager != null && shakeListener != null) {
                sensorManager.unregisterListener(shakeListener);
            }
        }
        super.onPause();
        if (null != adRootManager) adRootManager.pause("SC_DETAIL(pause)");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumed is set before anything that checks it. The pop-ad callback is reattached, the
        // banner loop restarts, and the shake sensor is registered again when the setting is on.
        resumed = true;
        if (null != popAdManager) {
            popAdManager.setCallback(this, "PLAY");
        }
        resumePlayShow();
        if (null != adRootManager) {
            adRootManager.play("SC_DETAIL(resume)", this);
        }
        FlurryAgent.logEvent("正在播放-展示", FirstUsageStats.getResumeParams(this));

        // 开启波浪效果
        if (SettingsPrefs.getInstance(this).getPlayShowShowWave()) {
            // The wave starts 2 s later, and only if no ad dialog is showing at that moment.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adDialog == null || !adDialog.isShowing()) {
                        waveView.startWave(1200, 2);
                    }
                }
            }, 2000);
        }
        if (SettingsPrefs.getInstance(this).isShakeSong()) registerShakeListener();
        // Not forced, so it only redraws when the manager's current track is a different instance,
        // or when an intent track is waiting.
        loadCurrentMusic(false, false);
    }

    @Override
    public void onAdLoaded() {
        // Shows the loaded ad under the placement that started the load: entry when loadPopAd
        // started it, switch when a PlayTypeHolder event did.
        showPopAd(popAdFromEnter ? "enter-play" : "play-switch");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attaches the banner root each time the screen starts, when the play-detail ad is
        // enabled.
        if (null != adRootManager) adRootManager.bindAdRoot(adRootView, "SC_DETAIL(init)");
    }

    @Override
    public void onCacheAdShow(AdManager ad) {
        // Only the newest ad is kept. The previous one is released before the reference is
        // replaced.
        if (null != cachedAd) {
            cachedAd.finitAd();
            cachedAd = null;
        }
        cachedAd = ad;
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayTypeHolder playType) {
        if (null == playType) {
            return;
        }
        // Ignored when the screen is not in the foreground or no pop-ad manager exists. For type
        // 1, a load starts and a show is tried at once, and a later onAdLoaded uses the switch
        // placement.
        if (!resumed || isFinishing() || null == popAdManager) {
            return;
        }
        if (playType.type == 1) {
            popAdFromEnter = false;
            popAdManager.tryLoad(getApplicationContext());
            adDialog = popAdManager.tryShow(this, "play-switch");
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressState progressState) {
        // Refreshes the download marker whenever download progress changes.
        updateDownloadState();
    }


    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChannelInfo channelInfo) {
        // Rebuilds the pager from the manager's queue. The list size is passed to the endless
        // pager before a fresh adapter is attached, and the pager then jumps to the playing index
        // only when that index lies within the queue.
        playList.clear();
        playList.addAll(MusicPlayerManager.getInstance().getQueue().getQueueList());
        changeSongPager.setListSize(playList.size());
        pagerAdapter = new MusicPlayPagerAdapter(getSupportFragmentManager(), this, playList);
        changeSongPager.setAdapter(pagerAdapter);
        if (musicManager.getMusicPlayMessage().getPlayPosition() < playList.size() && musicManager.getMusicPlayMessage().getPlayPosition() >= 0) {
            changeSongPager.setCurrentItem(musicManager.getMusicPlayMessage().getPlayPosition(), smoothScroll, false);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SettingsItem settingsItem) {
        // When the play-show path is set, an existing player switches to the new file and stays
        // paused if it was paused before; otherwise the player is created. When the path is empty,
        // the player is hidden, stopped, released and set to null.
        String  playShowPath = SettingsPrefs.getInstance(this).getPlayShowCurrentFilePath();
        if (!TextUtils.isEmpty(playShowPath)) {
            if (playShowPlayer != null) {
                boolean pause = playShowPlayer.isPause();
                playShowPlayer.setVideoPath(playShowPath);
                if (pause) {
                    playShowPlayer.pause();
                }
            } else {
                initPlayShowPlayer();
            }
        } else {
            if (playShowPlayer != null) {
                playShowPlayer.setVisibility(View.GONE);
                playShowPlayer.stop();
                playShowPlayer.release();
                playShowPlayer = null;
            }
        }
    }

    @Override
    public void onMusicInit(MusicInfo musicInfo) {
        // Service callback for a newly loaded track. It redraws the details without force,
        // refreshes the buttons and the video, then moves the pager to the play position when it
        // lies within the queue.
        Logger.d("TAG_TEST_SERVER", "onMusicInit" + Thread.currentThread().getName());
        bindMusicInfo(musicInfo, false);
        updatePlayButton();
        resumePlayShow();
        updateDownloadState();
        final int position = musicManager.getMusicPlayMessage().getPlayPosition();
        if (position < playList.size() && position >= 0) {
            // Posted to the handler rather than run at once, so the pager moves on a later pass of
            // the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    changeSongPager.setCurrentItem(position, smoothScroll, true);
                }
            });
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShuffleStateEvent(ShuffleState shuffleState) {
        shuffle = shuffleState.isShuffle();
        setShuffleMode(shuffle, false);
        this.onEvent(new ChannelInfo());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetMusicPlayModule(SleepTimer sleepTimer) {
        // A SleepTimer event clears the whole screen through resetPlayerUi.
        resetPlayerUi();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicFavouriteEvent(FavouriteData favouriteData) {
        // Only updates the heart when the event's data string matches the shown track's data.
        // Events with empty data are ignored.
        String data = favouriteData.getData();
        if (!TextUtils.isEmpty(data)) {
            if (null != currentMusic && currentMusic.getData().equals(data)) {
                if (favouriteData.isFavourite()) {
                    favouriteButton.setText(R.string.icon_playlist_heart);
                    favouriteButton.setTextColor(getResources().getColor(R.color.check_red));
                } else {
                    favouriteButton.setText(R.string.icon_playlist_heart_empty);
                    favouriteButton.setTextColor(getResources().getColor(R.color.white));
                }
            }
        }
    }
}
