/*
 * Plays the current MusicInfo through a PlayerController and turns the controller's player events
 * into state codes and progress reports for the BasePlayer callback. play() picks a source: for
 * type 2 tracks, a downloaded file or an asynchronously resolved URL; for other types, the data
 * path as a file. onStartPrepare resets per-track flags and arms a 10-second timeout, and
 * onPrepared cancels that timeout and starts or resumes playback. onPlay then starts a progress
 * loop that chooses between buffering and playing by comparing play and buffer positions. Both
 * runnables run on a private HandlerThread, and codes go out through dispatchPlayState: 0 playing,
 * 1 from onPause, 2 from onStop, 3 buffering, 4 from stopNone.
 */
package cloud.renbevo.free.music.player.app.music.playback;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.storage.DownloadMusicHelper;
import cloud.renbevo.free.music.player.app.config.WakeLockManager;
import cloud.renbevo.free.music.player.app.event.BooleanHolder;
import cloud.renbevo.free.music.player.app.event.PlayerHolder;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.DownloadUtils;
import cloud.renbevo.free.music.player.app.network.FileUtils;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.player.PlayerCallback;
import cloud.renbevo.free.music.player.app.player.PlayerController;
import cloud.renbevo.free.music.player.app.music.AudioFocusHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AudioPlayer extends BasePlayer implements Handler.Callback, PlayerCallback {
    /**
     * Player当前是否有错误
     */
    private boolean hasError = false;
    /**
     * Bound to a private HandlerThread's looper and used only to post progressRunnable and
     * timeoutRunnable, so both run off the main thread.
     */
    private Handler handler;

    /**
     * PlayerController
     */
    private PlayerController playerWrapper;

    /**
     * 是否首次启动
     */
    private boolean firstPlay = true;
    /**
     * True after the progress loop last sent state 0; only then does it report the play position.
     */
    private boolean bufferPaused = false;
    /**
     * True means the next buffering detection must send 3, either because state 0 was last sent or
     * because onStartPrepare primed it; false means 3 was last sent.
     */
    private boolean pauseBuffering = false;
    /**
     * Set by onPlay so the next progress tick resends whichever state applies, even if it matches
     * the last one sent.
     */
    private boolean resumePending = true;
    /**
     * True between startSeekTo and onSeekComplete; while set, position reports are held back.
     */
    private boolean seeking = false;
    private WakeLockManager wakeLockManager;
    private AudioFocusHelper audioFocusHelper;
    /**
     * Last value from setIsScreenOn, passed to the wake lock when an online track starts
     * preparing.
     */
    private boolean screenOn;

    public AudioPlayer(Context context) {
        super(context);
        initPlayer();
        initHandlerThread();
    }

    /**
     * Registers this object as the controller's event listener and with EventBus, and onDestroy
     * undoes both. dataSet starts false, so the first playOrPause loads the track through play().
     */
    private void initPlayer() {
        playerWrapper = new PlayerController();
        playerWrapper.addCallBack(this);
        wakeLockManager = WakeLockManager.getInstance();

        audioFocusHelper = new AudioFocusHelper(context, new AudioFocusHelper.PlayerControl() {

            @Override
            public boolean isPlay() {
                return AudioPlayer.this.isPlay();
            }

            @Override
            public boolean pause() {
                // Pauses only if playback was active and returns whether it was, so the caller
                // learns if anything was interrupted.
                boolean currentIsPlay = AudioPlayer.this.isPlay();
                if (currentIsPlay) {
                    AudioPlayer.this.pause();
                }
                return currentIsPlay;
            }

            @Override
            public void play() {
                // Resumes the source that is already loaded; AudioPlayer.play() would instead load
                // the track again.
                playerWrapper.start();
            }

            @Override
            public void setVolume(float volume) {
                playerWrapper.setVolume(volume);
            }
        });

        dataSet = false;
        EventBus.getDefault().register(this);
    }

    /**
     * The visualizer screen opened (true): it gets the media player, to capture its session.
     */
    @Subscribe
    public void onEvent(BooleanHolder holder) {
        // With a false flag or no media player, nothing is posted.
        if (holder.flag && playerWrapper != null && playerWrapper.getMediaPlayer() != null) {
            PlayerHolder playerHolder = new PlayerHolder();
            playerHolder.mediaPlayer = playerWrapper.getMediaPlayer();
            EventBus.getDefault().post(playerHolder);
        }
    }


    /**
     * Forwards a state code to the callback set through setOnPlayCallBack unless notifyStateChange
     * is off. When ignoreNextState is set, exactly one code is swallowed and the flag is cleared.
     */
    private void dispatchPlayState(int state){
        if (notifyStateChange) {
            if (ignoreNextState) {
                ignoreNextState = false;
            } else {
                if (callback != null) {
                    callback.onPlayStateChange(state);
                }
            }
        }
    }

    /**
     * The thread itself is not kept; onDestroy stops it by quitting the handler's looper.
     */
    private void initHandlerThread() {
        HandlerThread handlerThread = new HandlerThread(getClass().getName());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
    }


    /**
     * Only runnables are posted to this handler, so there are no messages to handle here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Converts a buffer percent into a buffer position using this.duration; the duration argument
     * is used only when the percent is 0. For example, this.duration 200000 and a percent of 40
     * give 80000. A percent of 99 counts as fully buffered: it becomes 100, the position becomes
     * the whole duration, and the Wi-Fi lock is released. The fraction is sent to the callback
     * only for tracks whose type isn't 0.
     */
    @Override
    public void onBuffering(long duration, int percent) {
        bufferPercent = percent;
        if (bufferPercent == 0) {
            bufferPosition = duration;
        } else {
            bufferPosition = (long) (bufferPercent / 100. * this.duration);
            if (bufferPercent == 99) {
                bufferPercent = 100;
                bufferPosition = this.duration;
                if (wakeLockManager != null) {
                    wakeLockManager.releaseWifiLock();
                }
            }

            if (playingMusic != null && playingMusic.getType() != 0) {
                if (callback != null) {
                    callback.onBufferDuration(bufferPercent / 100f);
                }
            }
        }
    }

    @Override
    public void onCompletion() {
        if (callback != null) {
            callback.onCompletion();
        }
    }

    /**
     * Tears down in this order: wake lock, audio focus, pending runnables and the looper, then the
     * controller. The controller is nulled so later null checks skip it, and last the EventBus
     * registration made in initPlayer is removed.
     */
    @Override
    public void onDestroy() {
        if (wakeLockManager != null) {
            wakeLockManager.releaseWakeLock();
        }
        if (audioFocusHelper != null) {
            audioFocusHelper.abandonAudioFocus();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
        }
        if (playerWrapper != null) {
            playerWrapper.releasePlayer();
            playerWrapper = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Type 0 is a player failure, 1 the prepare timeout and 2 a failed URL lookup in play(); each
     * records an event first. Setting hasError makes the next playOrPause reload through play(),
     * and both loops are cancelled before the callback gets the failing track's data string.
     */
    @Override
    public void onError(int type) {
        if (type == 0) {
            if (playingMusic != null) {
                if (2 == playingMusic.getType()) {
                    CommonUtils.flurry(context, "正在播发-在线音乐播放失败");
                } else if (playingMusic.getType() == 0) {
                    CommonUtils.flurry(context, "正在播发-本地音乐播放");
                }
            }
        } else if (type == 2) {
            CommonUtils.flurry(context, "播放错误--获取真实链接时错误");
        } else if (type == 1) {
            CommonUtils.flurry(context, "播放错误--超时错误");
        }
        hasError = true;
        handler.removeCallbacks(timeoutRunnable);
        handler.removeCallbacks(progressRunnable);
        if (callback != null && playingMusic != null) {
            callback.onError(playingMusic.getData());
        }
    }

    /**
     * Ends the progress loop and reports state 1.
     */
    @Override
    public void onPause() {
        handler.removeCallbacks(progressRunnable);
        dispatchPlayState(1);
    }

    /**
     * Does nothing unless audio focus is granted. The first onPlay after onStartPrepare only clears
     * firstPlay; the progress loop sends the state instead.
     */
    @Override
    public void onPlay() {
        if (audioFocusHelper.requestAudioFocus()) {
            resumePending = true;
            handler.removeCallbacks(progressRunnable);
            // The first progress tick comes after 100 ms; after that the loop reschedules itself
            // every second.
            handler.postDelayed(progressRunnable, 100);
            if (callback != null && !firstPlay) {
                dispatchPlayState(0);
            } else {
                firstPlay = false;
            }
        }
    }

    /**
     * Cancels the timeout and clears the retry count. duration keeps the track's own value set in
     * onStartPrepare and takes the player's value only if that was 0. If playback is wanted, the
     * player seeks to the saved progress, where onSeekComplete starts it, or starts from the
     * beginning; otherwise it stays paused. For example, a saved progress of 30000 seeks there
     * instead of starting at 0.
     */
    @Override
    public void onPrepared(long duration) {
        if (2 == playingMusic.getType()) {
            // A retryCount above 0 means this prepare followed a timeout retry.
            if (retryCount > 0) {
                CommonUtils.flurry(context, "正在播发-重连播放成功");
            }
            CommonUtils.flurry(context, "正在播发-在线音乐初始化成功");
        } else if (playingMusic.getType() == 0) {
            CommonUtils.flurry(context, "正在播发-本地音乐初始化成功");
        }
        prepared = true;
        retryCount = 0;
        handler.removeCallbacks(timeoutRunnable);

        if (this.duration == 0) {
            this.duration = duration;
        }
        if (callback != null) {
            callback.onDuration(this.duration);
        }

        if (isPlay() || playerWrapper == null) {
            long nowDuration = getCurrentPlayDuration();
            if (nowDuration > 0) {
                seekTo(nowDuration);
            } else {
                if (playerWrapper != null) {
                    playerWrapper.start();
                }
            }
        } else {
            playerWrapper.pause();
        }
    }

    /**
     * A seek made while playing or buffering resumes playback; a paused player stays paused.
     */
    @Override
    public void onSeekComplete() {
        seeking = false;
        if (isPlay()) {
            if (playerWrapper != null) {
                playerWrapper.start();
            }
        }
    }

    /**
     * Ends the progress loop and reports state 2.
     */
    @Override
    public void onStop() {
        handler.removeCallbacks(progressRunnable);
        dispatchPlayState(2);
    }

    @Override
    public void pause() {
        if (playerWrapper != null) {
            playerWrapper.pause();
        }
    }

    /**
     * Loads the current track and reports it through onInit; the outcome arrives later as player
     * events or onError. With no track set, the player is stopped instead.
     */
    @Override
    public void play() {
        if (playingMusic == null) {
            stop();
        } else {
            if (callback != null) {
                callback.onInit(playingMusic);
            }

            dataSet = true;

            // 下载的歌曲的本地状态
            if (playingMusic.getType() == 2) {
                // A downloaded copy of an online track is played as a local file if one exists.
                String localMusicPath = DownloadMusicHelper.getLocalPlayPath(context, playingMusic.getData());
                if (!TextUtils.isEmpty(localMusicPath) && FileUtils.isFileExists(localMusicPath)) {
                    if (playerWrapper != null) {
                        playerWrapper.play(localMusicPath, 0);
                    }
                }
                // 没有下载的歌曲的本地状态
                else {
                    // The URL lookup is asynchronous, and its answer is dropped unless its track
                    // is still the current one, so a late reply for an earlier track is ignored.
                    DownloadUtils.getRealUrl(playingMusic.getMusicSource(), playingMusic.getData(), new DownloadUtils.UrlCallback() {

                        @Override
                        public void onBack(String url, String thisUrl) {
                            if (isCurrentPlayUrl(thisUrl)) {
                                if (!TextUtils.isEmpty(url)) {
                                    if (playerWrapper != null) {
                                        playerWrapper.play(url, 2);
                                    }
                                } else {
                                    Logger.d("TAG_ONERROR", "get real url error--" + thisUrl);
                                    // An empty URL is reported as error type 2.
                                    AudioPlayer.this.onError(2);
                                }
                            }
                        }
                    });
                }
            }
            // 本地类型
            else {
                // Any type other than 2 is treated as a file path.
                if (FileUtils.isFileExists(playingMusic.getData())) {
                    if (playerWrapper != null) {
                        playerWrapper.play(playingMusic.getData(), 0);
                    }
                } else {
                    if (callback != null) {
                        // When the file is missing, a toast is shown and the callback is told the
                        // file is gone.
                        callback.showToast(R.string.folder_removed);
                        callback.localAudioRemoved();
                    }
                }
            }

        }
    }

    /**
     * Before a source is set (dataSet false), it reports buffering, loads through play() and shows
     * the tools bar. After that it toggles: it pauses when playing or buffering, reloads after an
     * error, and otherwise resumes the loaded source.
     */
    @Override
    public void playOrPause() {
        if (playerWrapper == null) {
            return;
        }

        // 设置过歌曲源播放
        if (dataSet) {
            if (isPlay() && playerWrapper != null) {
                playerWrapper.pause();
            }
            //出错的情况下:重新播放
            else if (hasError) {
                dispatchPlayState(3);
                play();
            } else {
                if (playerWrapper != null) {
                    playerWrapper.start();
                }
            }
        }
        // SET DATA 播放
        else {
            dispatchPlayState(3);
            play();
            if (callback != null) {
                callback.showToolsBar(playingMusic);
            }
        }
    }

    @Override
    public void seekTo(long msec) {
        if (playerWrapper != null) {
            playerWrapper.seekTo(msec);
        }
    }

    /**
     * A wake lock is held only while the screen is off.
     */
    @Override
    public void setIsScreenOn(boolean isScreenOn) {
        this.screenOn = isScreenOn;
        if (wakeLockManager == null) {
            return;
        }
        if (isScreenOn) {
            wakeLockManager.releaseWakeLock();
        } else {
            wakeLockManager.acquireWakeLock(false, false);
        }
    }

    /**
     * Handles the start of preparation, where a play type of 2 means online and online tracks take
     * a wake lock with the current screen flag. If playback is wanted, it reports buffering,
     * resets the per-track flags and restarts the 10-second timeout; otherwise the player is
     * paused. firstPlay keeps the next onPlay silent, and pauseBuffering makes the first buffering
     * tick send 3.
     */
    @Override
    public void onStartPrepare(int playType) {
        if (2 == playType) {
            CommonUtils.flurry(context, "正在播发-在线音乐准备开始播放");
        } else if (playType == 0) {
            CommonUtils.flurry(context, "正在播发-本地音乐准备开始播放");
        }
        if (2 == playType && wakeLockManager != null) {
            wakeLockManager.acquireWakeLock(screenOn, true);
        }
        if (isPlay() || playerWrapper == null) {
            dispatchPlayState(3);

            // Starts from the track's stored duration; onPrepared replaces it only when it is 0.
            duration = playingMusic.getDuration();
            prepared = false;
            seeking = false;
            pauseBuffering = true;
            bufferPosition = 0;
            hasError = false;
            firstPlay = true;
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, 10000);
        } else {
            playerWrapper.pause();
        }
    }

    /**
     * Only marks that a seek is in progress; the seek itself goes through seekTo.
     */
    @Override
    public void startSeekTo(long begin) {
        seeking = true;
    }

    @Override
    public void stop() {
        if (playerWrapper != null) {
            playerWrapper.stop();
        }
    }

    /**
     * Stops the underlying media player directly instead of going through the controller, then
     * reports state 4.
     */
    @Override
    public void stopNone() {
        playerWrapper.getMediaPlayer().stop();
        dispatchPlayState(4);
    }

    /**
     * Self-rescheduling loop that ends once the controller is gone or the state is neither playing
     * nor buffering; onPlay restarts it, and onPause, onStop and onError cancel it.
     */
    private Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            if (playerWrapper == null || !isPlay()) {
                return;
            }
            long playPosition = playerWrapper.getPlayPosition();
            // A -1 for either position skips the state check, but the loop still reschedules.
            if (playPosition != -1 && bufferPosition != -1) {
                // 播放位置追上缓冲位置时进入缓冲状态,否则为播放状态
                if (playPosition >= bufferPosition && duration != playPosition) {
                    // Sends 3 only when the last code sent was 0 or when onPlay asked for a
                    // resend.
                    if (pauseBuffering || resumePending) {
                        Logger.d("TAG_TEST_SERVER", "发送缓冲--" + pauseBuffering + "--" + resumePending);
                        pauseBuffering = false;
                        resumePending = false;
                        dispatchPlayState(3);
                        bufferPaused = false;
                    }
                } else {
                    if (!pauseBuffering || resumePending) {
                        Logger.d("TAG_TEST_SERVER", "发送暂停缓冲--" + pauseBuffering + "--" + resumePending);
                        pauseBuffering = true;
                        resumePending = false;
                        dispatchPlayState(0);
                        bufferPaused = true;
                    }
                }
                // The position is reported only after state 0 was sent, while the state is playing
                // and no seek is in progress.
                if (bufferPaused) {
                    boolean canCallback = isPlaying();
                    canCallback &= !seeking;
                    if (canCallback) {
                        if (callback != null) {
                            callback.onCurrentDuration(playPosition);
                        }
                    }
                }
            }
            handler.postDelayed(progressRunnable, 1000);
        }
    };

    /**
     * Runs 10 s after onStartPrepare unless onPrepared or onError cancelled it. The first timeout
     * retries once through play(); a second one resets the count and reports error type 1.
     */
    private Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            if (!prepared) {
                if (playerWrapper != null) {
                    // The stalled preparation is stopped before retrying or failing.
                    playerWrapper.getMediaPlayer().stop();
                }
                if (retryCount < 1) {
                    retryCount += 1;
                    play();
                    CommonUtils.flurry(context, "播放错误--超时重新连接");
                } else {
                    // The count is reset so that the next track gets its own retry.
                    retryCount = 0;
                    onError(1);
                }
            }
        }
    };
}
