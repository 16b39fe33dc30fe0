/*
 * Runs audio playback as a started service. Public methods and intent commands enqueue numbered
 * messages on a private worker thread, where handleMessage drives the BasePlayer and the play
 * queue. The player reports back through the PlayerCallback methods, which update the shared play
 * message held by MusicPlayerManager, post EventBus events, and forward progress and state to
 * registered listeners through mainHandler. A new track goes through play(), which resets the
 * per-track counters and schedules the real start 300 ms later, so rapid switches collapse into
 * one start. Score reports come from progress and totalDuration when a track ends or is switched.
 */
package cloud.renbevo.free.music.player.app.service;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.ads.PopAdManager;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.beans.PlayState;
import cloud.renbevo.free.music.player.app.callback.DurationListener;
import cloud.renbevo.free.music.player.app.callback.MusicStateListener;
import cloud.renbevo.free.music.player.app.config.ListenScoreHelper;
import cloud.renbevo.free.music.player.app.config.ScoreReporter;
import cloud.renbevo.free.music.player.app.config.ToolsBarNotification;
import cloud.renbevo.free.music.player.app.event.DataHolder;
import cloud.renbevo.free.music.player.app.event.InitState;
import cloud.renbevo.free.music.player.app.event.MusicInfoWrapper;
import cloud.renbevo.free.music.player.app.event.NotificationConfig;
import cloud.renbevo.free.music.player.app.event.RepeatMode;
import cloud.renbevo.free.music.player.app.event.ScreenState;
import cloud.renbevo.free.music.player.app.music.MediaSessionManager;
import cloud.renbevo.free.music.player.app.music.MusicPlayerManager;
import cloud.renbevo.free.music.player.app.music.PlayQueueManager;
import cloud.renbevo.free.music.player.app.music.playback.AudioPlayer;
import cloud.renbevo.free.music.player.app.music.playback.BasePlayer;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.network.Pair;
import cloud.renbevo.free.music.player.app.network.ToastUtils;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicPlayService extends BaseEventService implements Handler.Callback,
        BasePlayer.PlayerCallback {
    /**
     * Created in initPlayer; handleMessage makes its play, pause, stop and seek calls on the
     * worker thread.
     */
    private BasePlayer musicPlayer;

    /**
     * The track that message 1 will start; each play() call replaces it, and the score reports and
     * retryAfterError also read it.
     */
    private MusicInfo currentMusic;
    /**
     * The URL from the last onError; retryAfterError compares it with the current track and clears
     * it before skipping.
     */
    private String errorUrl;
    /**
     * Bound to the HandlerThread from startWorkThread; it is null until onCreate runs. Its looper
     * is quit in onDestroy, which drops any queued messages.
     */
    private Handler workHandler;

    private MediaSessionManager mediaSession;
    private MusicPlayerManager playerManager;
    private ToolsBarNotification toolsBar;

    /**
     * Keyed by objects the caller chooses; this map and serverListeners are iterated only inside
     * runnables posted to mainHandler.
     */
    private Map<Object, DurationListener> durationListeners = new HashMap<>();
    private Map<Object, MusicStateListener> serverListeners = new HashMap<>();

    /**
     * Stays true until the first progress tick at or past 10,000 ms of the current track;
     * resetPlayState sets it back, so each track is reported at most once.
     */
    private boolean pendingTensReport = true;
    /**
     * The last value from onDuration, zeroed by resetPlayState; recordPlayStatistics uses a
     * quarter of it as its threshold.
     */
    private long totalDuration = 0L;
    /**
     * (id, data) pairs that play() collects and message 1 flushes to MusicDataService, so tracks
     * skipped inside the 300 ms window are still recorded.
     */
    private List<Pair<Long, String>> recentPlayRecords = new ArrayList<>();
    /**
     * Created by the thread that builds the service, the main thread, and used for listener
     * callbacks, toasts and toolbar work.
     */
    private final Handler mainHandler = new Handler();
    /**
     * onInit writes the current play message to this store, and initPlayer restores it when the
     * service starts.
     */
    private SettingsPrefs playMessageStore;

    public class LocalBinder extends Binder {
    }

    /**
     * Returns a new empty LocalBinder for each bind, in place of the null from BaseEventService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onBufferDuration(float duration) {
        // 暂时没用
    }

    /**
     * Reports the finished track, then queues an automatic skip; the "switch_song_type_auto" type
     * makes playNextSong skip the statistics and ask the queue for a non-manual next track.
     */
    @Override
    public void onCompletion() {
        ScoreReporter.playFinish(currentMusic);
        next(null, "switch_song_type_auto");
    }

    @Override
    public void onCreate() {
        // super registers the service on EventBus; the worker thread starts before initPlayer, so
        // workHandler is set before the player and its callback are wired up.
        super.onCreate();
        startWorkThread();
        initPlayer();

        EventBus.getDefault().post(new NotificationConfig());
    }

    @Override
    public void onCurrentDuration(final long currentDuration) {
        // This runs before the new progress is stored; for example, ticks at 9,500 ms and then
        // 10,200 ms fire the ten-second report only on the second tick.
        reportPlayedTens(currentDuration);

        // The stored progress feeds recordPlayStatistics and the replay check in
        // onEvent(MusicInfoWrapper).
        playerManager.getMusicPlayMessage()
                .setCurrentPlayProgress(currentDuration);
        // Listeners are called on the main thread with the value captured for this tick.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<Map.Entry<Object, DurationListener>> iterator = durationListeners.entrySet()
                        .iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Object, DurationListener> entry = iterator.next();
                    entry.getValue().onCurrentDuration(currentDuration);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // super unregisters from EventBus before the listeners and handlers are cleared.
        super.onDestroy();
        serverListeners.clear();
        durationListeners.clear();
        // Drops pending listener, toast and toolbar runnables; quitting the worker looper then
        // discards queued commands such as a pending start.
        mainHandler.removeCallbacksAndMessages(null);
        workHandler.getLooper().quit();
        releaseMediaSession();

        // The callback is cleared after the player's onDestroy, and the state is set to 2
        // directly, so onPlayStateChange and its broadcasts are not called.
        if (musicPlayer != null) {
            musicPlayer.onDestroy();
            musicPlayer.setOnPlayCallBack(null);
            musicPlayer.setCurrentState(2);
        }

        if (playerManager != null) {
            playerManager.getMusicPlayMessage().resetPlayDurationData();
        }

        // 自我启动方案
        startService(new Intent(this, MusicPlayService.class));
    }

    @Override
    public void onDuration(final long duration) {
        // Kept in a field because the listener runnable and recordPlayStatistics read it later.
        totalDuration = duration;

        MusicInfo musicInfo = playerManager.getMusicPlayMessage().getCurrentPlayMusicInfo();
        // Only a positive duration is written to the track, so a zero or negative report keeps the
        // earlier value.
        if (musicInfo != null && duration > 0) {
            musicInfo.setDuration(duration);
        }
        // The runnable reads the totalDuration field when it runs, not the captured parameter.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<Map.Entry<Object, DurationListener>> iterator = durationListeners.entrySet()
                        .iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Object, DurationListener> entry = iterator.next();
                    entry.getValue().onDuration(totalDuration);
                }
            }
        });
    }

    @Override
    public void onError(String url) {
        // Each error restarts the 4,000 ms wait for message 10, so a burst of errors leads to one
        // retryAfterError call, 4 s after the last error.
        errorUrl = url;
        workHandler.removeMessages(10);
        workHandler.sendEmptyMessageDelayed(10, 4000);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RepeatMode event) {
        // The null check covers events that arrive after super.onCreate has registered the service
        // but before initPlayer has created the toolbar.
        if (toolsBar != null) {
            toolsBar.liftUpToolsBar();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicInfoWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        try {
            MusicInfo musicInfo = wrapper.musicInfo;
            // Replays only when the wrapper names the URL the player already holds, no progress
            // has been stored yet, and a current track exists; the replay is queued on the worker
            // like other player calls.
            if (musicInfo != null && musicPlayer != null &&
                    musicPlayer.isCurrentPlayUrl(musicInfo.getData()) && playerManager != null &&
                    playerManager.getMusicPlayMessage()
                            .getCurrentPlayProgress() <= 0 && currentMusic != null) {

                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        play(currentMusic);
                    }
                });
            }
        } catch (Exception e) {
            // An exception from these checks or from the post is printed and the event is dropped.
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventScreenLock(ScreenState state) {
        if (musicPlayer != null) {
            musicPlayer.setIsScreenOn(state.isScreenOn());
        }
    }

    @Override
    public void onInit(MusicInfo musicInfo) {
        ListenScoreHelper.dealWithListenMusicDays(this);
        // The track is stored in the shared play message before InitState(true) goes out, and the
        // message is then saved to the store.
        playerManager.getMusicPlayMessage().setCurrentPlayMusicInfo(musicInfo);
        EventBus.getDefault()
                .post(new InitState(true));
        playMessageStore.setCurrentMusicPlayMessage(
                playerManager.getMusicPlayMessage());
    }

    @Override
    public void onPlayStateChange(final int state) {
        if (musicPlayer != null) {
            // A report of the player's current state is dropped, so listeners and EventBus see
            // each change once; with no player, every report goes through.
            if (musicPlayer.getCurrentState() == state) {
                return;
            }
            musicPlayer.setCurrentState(state);
        }

        // State 2 also clears the stored play duration data.
        if (state == 2) {
            resetPlayDuration();
        }
        // Posted on EventBus from the calling thread, while the registered listeners get the state
        // later on the main thread.
        EventBus.getDefault()
                .post(new InitState(state));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<Map.Entry<Object, MusicStateListener>> iterator = serverListeners.entrySet()
                        .iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Object, MusicStateListener> entry = iterator.next();
                    entry.getValue().onMusicPlayStateChange(state);
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any command carried by the intent is applied before the default return value is passed
        // on.
        handleCommand(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    public void pause() {
        // pause, stop, stopNone, playOrPause, seekTo, next and pre only enqueue messages;
        // handleMessage applies them on the worker in the order they arrive.
        workHandler.sendEmptyMessage(2);
    }

    public void play(final MusicInfo musicInfo) {
        // The previous track is paused at once, on the calling thread, before the new one is
        // scheduled.
        if (musicPlayer != null) {
            musicPlayer.setIgnoreThisTimeState(true);
            musicPlayer.pause();
        }
        // Records a PopAdManager point for each play() call, automatic skips included.
        PopAdManager.getInstance()
                .recordPoint(1);
        currentMusic = musicInfo;
        // musicInfo must not be null, because its id and data are read here.
        recentPlayRecords.add(new Pair<Long, String>(currentMusic.getId(), currentMusic.getData()));
        // Clears totalDuration, the ten-second flag and the stored duration data, so the new
        // track's reports start from zero.
        resetPlayState();

        // 在主线程通知监听器并绑定工具栏
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<Map.Entry<Object, MusicStateListener>> iterator = serverListeners.entrySet()
                        .iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Object, MusicStateListener> entry = iterator.next();
                    entry.getValue().onMusicInit(musicInfo);
                }
                bindToolsBar(musicInfo);
            }
        });

        // Announces state 3 at once, before message 1 actually starts the player.
        onPlayStateChange(3);
        // A pending start is cancelled before the new one is queued: play(A) then play(B) within
        // 300 ms starts only B, while both pairs stay in recentPlayRecords.
        if (workHandler.hasMessages(1)) {
            workHandler.removeMessages(1);
        }
        workHandler.sendEmptyMessageDelayed(1, 300);
    }

    public void playOrPause() {
        workHandler.sendEmptyMessage(6);
    }

    public void pre(MusicInfo musicInfo, String type) {
        // The message comes from mainHandler's pool, but sendMessage on workHandler retargets it,
        // so handleMessage runs it on the worker as message 9.
        Message message = mainHandler.obtainMessage();
        message.obj = new Pair<>(musicInfo, type);
        message.what = 9;
        workHandler.sendMessage(message);
    }

    public void removeOnPlayerServerListener(Object key) {
        // Removing an unknown key does nothing.
        if (serverListeners.containsKey(key)) {
            serverListeners.remove(key);
        }
    }

    public void removePlayerDurationListener(Object key) {
        if (durationListeners.containsKey(key)) {
            durationListeners.remove(key);
        }
    }

    public void seekTo(long position) {
        Message message = mainHandler.obtainMessage();
        message.obj = position;
        message.what = 7;
        workHandler.sendMessage(message);
    }

    public void setOnPlayerServerListener(Object key, MusicStateListener listener) {
        // The first registration for a key wins; a later listener under the same key is ignored
        // until removeOnPlayerServerListener drops the old one.
        if (!serverListeners.containsKey(key)) {
            serverListeners.put(key, listener);
        }
    }

    public void setPlayerDurationListener(Object key, DurationListener listener) {
        if (!durationListeners.containsKey(key)) {
            durationListeners.put(key, listener);
        }
    }

    @Override
    public void showToast(final int stringId) {
        // The toast is shown from the main thread, whichever thread the player calls from.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(MusicPlayService.this, stringId);
            }
        });
    }

    @Override
    public void showToolsBar(final MusicInfo info) {
        // A null track is ignored; it does not clear the toolbar.
        if (info == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                bindToolsBar(info);
            }
        });
    }

    public void stop() {
        workHandler.sendEmptyMessage(3);
    }

    public void stopNone() {
        // The queue is cleared at once on the calling thread, while the player's stopNone waits
        // for message 12.
        PlayQueueManager.clearPlayQueueByServer();
        workHandler.sendEmptyMessage(12);
    }

    private void bindToolsBar(MusicInfo musicInfo) {
        // Reached only from runnables running on mainHandler.
        toolsBar.setIsHandlerMusicCallback(true);
        toolsBar.disPlayMusicToolsBar(musicInfo, this);
        Logger.d("TAG_TOOLS_BAR_I", "绑定工具栏");
    }

    public void cancelToolsBar() {
        workHandler.sendEmptyMessage(11);
    }

    private void handleCommand(Intent intent) {
        // An intent without a "command" extra, or a null intent, is ignored.
        if (intent == null || !intent.hasExtra("command")) {
            return;
        }

        int command = intent.getIntExtra("command", -1);
        // Command codes are separate from the handler's message codes: command 7 means next here,
        // while message 7 is a seek. Codes not listed, and the -1 default, do nothing.
        if (7 == command) {
            // A missing "switch_song_type" extra gives null, which playNextSong treats as a manual
            // switch.
            next(null, intent.getStringExtra("switch_song_type"));
        } else if (6 == command) {
            pre(null, intent.getStringExtra("switch_song_type"));
        } else if (1 == command || 4 == command) {
            playOrPause();
        } else if (3 == command || 2 == command) {
            pause();
        } else if (8 == command) {
            cancelToolsBar();
        }
    }

    public void next(MusicInfo musicInfo, String switchType) {
        Message message = mainHandler.obtainMessage();
        // Uses the same pool-and-retarget pattern as pre; a non-null musicInfo is played directly
        // instead of asking the queue.
        message.obj = new Pair<>(musicInfo, switchType);
        message.what = 8;
        workHandler.sendMessage(message);
    }

    private void playNextSong(MusicInfo musicInfo, String type) {
        // 这里因为后台的列表删除当前播放，需要手动获取下一首
        if (musicInfo == null) {
            // For example, the type "switch_song_type_error" gives manually=false and
            // showErrorToast=true and records no statistics; a user switch or a null type gives
            // manually=true and records statistics first.
            boolean showErrorToast = false;
            boolean manually = true;
            if ("switch_song_type_auto".equals(type) || "switch_song_type_error".equals(type)) {
                manually = false;
            } else {
                recordPlayStatistics();
            }

            if ("switch_song_type_error".equals(type)) {
                showErrorToast = true;
            }

            // Runs on the worker thread, like everything reached from handleMessage.
            musicInfo = new PlayQueueManager().getNextMusicInfo(manually, showErrorToast);
        } else {
            recordPlayStatistics();
        }
        // If neither the caller nor the queue supplies a track, playback stops through message 3.
        if (musicInfo == null) {
            stop();
        } else {
            play(musicInfo);
        }
    }

    private void playPreviousSong(MusicInfo musicInfo, String type) {
        if (musicInfo == null) {

            boolean manually = true;
            // Unlike playNextSong, only the automatic type counts as non-manual here; an error
            // type is treated as a manual switch and records statistics.
            if ("switch_song_type_auto".equals(type)) {
                manually = false;
            } else {
                recordPlayStatistics();
            }

            PlayQueueManager queueManager = new PlayQueueManager();
            musicInfo = queueManager.getPreMusicInfo(manually);
        } else {
            recordPlayStatistics();
        }
        // 简单播放
        if (musicInfo == null) {
            stop();
        } else {
            play(musicInfo);
        }
    }

    private void initMediaSession() {
        mediaSession = MediaSessionManager.getInstance();
        mediaSession.initMediaSession(this);
    }

    private void initPlayer() {
        playerManager = MusicPlayerManager.getInstance();
        playMessageStore = SettingsPrefs.getInstance(this);
        playerManager.setMusicPlayerServer(this);
        // The restored message has its progress set to zero, so the replay check and
        // recordPlayStatistics do not use the previous session's position.
        PlayState message = SettingsPrefs.getInstance(this)
                .getCurrentMusicPlayMessage();
        if (message != null) {
            // 获取缓存音乐进度信息
            message.setCurrentPlayProgress(0);
            playerManager.setMusicPlayMessage(message);
        }
        musicPlayer = new AudioPlayer(this);
        // From here on the player's callbacks go to this service; currentMusic starts as whatever
        // the new player reports as playing.
        musicPlayer.setOnPlayCallBack(this);
        currentMusic = musicPlayer.getPlayingMusic();

        toolsBar = new ToolsBarNotification();
        toolsBar.onCreate(this);
        initMediaSession();
    }

    private void releaseMediaSession() {
        if (mediaSession != null) {
            mediaSession.onDestroy();
        }
    }

    private void startWorkThread() {
        // The thread is named after the service class; handleMessage receives every message
        // because this service is the Handler.Callback.
        HandlerThread thread = new HandlerThread(getClass().getName());
        thread.start();
        workHandler = new Handler(thread.getLooper(), this);
    }

    private void reportPlayedTens(long duration) {
        if (pendingTensReport && duration >= 10000) {
            pendingTensReport = false;
            ScoreReporter.playMoreThanTens(currentMusic);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message codes: 1 starts currentMusic, 2 pauses, 3 stops, 12 calls stopNone, 8 goes to
        // the next track, 9 to the previous one, 6 toggles play and pause, 7 seeks, 10 retries
        // after an error and 11 dismisses the toolbar; any other code does nothing.
        switch (msg.what) {
            case 1:
                if (musicPlayer != null) {
                    // Plays whatever currentMusic holds when the delayed message runs, which is
                    // the last track passed to play().
                    musicPlayer.setPlayingMusic(currentMusic);
                    musicPlayer.play();
                }
                // Every track queued since the last start is recorded at once, and then the list
                // is emptied.
                MusicDataService.recordRecentPlay(currentMusic.getAlbumUrl(), recentPlayRecords);
                recentPlayRecords.clear();
                break;
            case 2:
                if (musicPlayer != null) {
                    musicPlayer.pause();
                }
                break;
            case 3:
                if (musicPlayer != null) {
                    musicPlayer.stop();
                }
                break;
            case 12:
                if (musicPlayer != null) {
                    musicPlayer.stopNone();
                }
                break;
            case 8:
                // next() puts a Pair<MusicInfo, String> in obj for code 8, and pre() does the same
                // for code 9.
                Pair<MusicInfo, String> pair = (Pair<MusicInfo, String>) msg.obj;
                playNextSong(pair.first, pair.second);
                break;
            case 9:
                pair = (Pair<MusicInfo, String>) msg.obj;
                playPreviousSong(pair.first, pair.second);
                break;
            case 6:
                if (musicPlayer != null) {
                    musicPlayer.playOrPause();
                }
                break;
            case 7:
                if (musicPlayer != null) {
                    // seekTo boxes the long position into obj, and it is unboxed here.
                    musicPlayer.seekTo((long) msg.obj);
                }
                break;
            case 10:
                retryAfterError();
                break;
            case 11:
                if (toolsBar != null) {
                    toolsBar.setIsHandlerMusicCallback(false);
                }
                // Removes the foreground notification; stop() then queues message 3, which runs
                // after this message finishes.
                stopForeground(true);
                // 当清除工具栏时，我们这里也清除所有播放
                stop();
                if (musicPlayer != null) {
                    musicPlayer.setSetDataPlay(false);
                }
                break;
        }
        return false;
    }

    @Override
    public void localAudioRemoved() {
        if (currentMusic != null) {
            // If removeCurrentPlay returns -1, playback stops; any other position is saved, and
            // the queue entry at that position is played.
            int position = new PlayQueueManager().removeCurrentPlay();
            // The data is taken before play() replaces currentMusic, so DataHolder names the
            // removed track.
            String removedData = currentMusic.getData();
            MusicDataService.removeInvalidSong(currentMusic.getData());
            if (position != -1) {
                playerManager.getMusicPlayMessage().setPlayPosition(position);
                play(playerManager.getQueue()
                        .getMusicInfoByPosition(position));
            } else {
                stop();
            }
            EventBus.getDefault()
                    .post(new DataHolder(removedData));
        } else {
            stop();
        }
    }

    private void recordPlayStatistics() {
        long length = playerManager.getMusicPlayMessage()
                .getCurrentPlayProgress();
        // Worked case: with totalDuration 200,000 the threshold is 50,000. A progress of 30,000
        // gives the under-a-quarter report, 60,000 gives the over-a-quarter report, and 8,000
        // gives neither. While totalDuration is still 0, any positive progress gives the over
        // report.
        if (length != 0) {
            long spaceLength = totalDuration / 4;
            if (length > 10000 && spaceLength > length) {
                ScoreReporter.playPassLessThanFourMolecules(currentMusic);
            }
            if (length >= spaceLength) {
                ScoreReporter.playPassMoreThanFourMolecules(currentMusic);
            }
        }
    }

    private void retryAfterError() {
        // Gives up when another track is now current or when the player is not playing.
        if ((currentMusic != null && !currentMusic.getData()
                .equals(errorUrl)) || (musicPlayer != null && !musicPlayer.isPlay())) {
            return;
        }

        showToast(R.string.play_error_and_play_next);
        // After one more second, the skip happens only if the failing URL is still current or no
        // track is set; errorUrl is cleared before the error-type skip.
        workHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentMusic == null || currentMusic.getData()
                        .equals(errorUrl)) {
                    errorUrl = null;
                    next(null, "switch_song_type_error");
                }
            }
        }, 1000);
    }

    private void resetPlayDuration() {
        // Clears only the stored duration data, while resetPlayState also resets this service's
        // counters.
        playerManager.getMusicPlayMessage()
                .resetPlayDurationData();
    }

    private void resetPlayState() {
        totalDuration = 0;
        pendingTensReport = true;
        playerManager.getMusicPlayMessage()
                .resetPlayDurationData();
    }

    public static void startCommand(Context context, int command) {
        // Builds the intent that handleCommand reads; without a type, the next and previous
        // commands count as manual switches.
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.putExtra("command", command);
        context.startService(intent);
    }

    public static void startCommand(Context context, int command, String type) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.putExtra("command", command);
        intent.putExtra("switch_song_type", type);
        context.startService(intent);
    }
}
