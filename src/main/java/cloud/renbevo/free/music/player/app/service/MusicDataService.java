/*
 * Runs a started Android service that moves music-library, play-queue and listening-score work off
 * the caller's thread. Static helpers build an Intent whose action names the command. They put any
 * large payload into the shared pendingPayloads map under its message code and call startService.
 * onStartCommand turns the action into a Message for one of two HandlerThreads. Queue restore,
 * save, shuffle and clear run on the "_play" thread. Library scans, deletes, downloads, URI
 * playback, artist import and score updates run on the other thread, so work of each kind stays in
 * send order. Results leave as EventBus events, several of them sticky ListState posts that later
 * subscribers still receive.
 */
package cloud.renbevo.free.music.player.app.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.beans.PlayState;
import cloud.renbevo.free.music.player.app.config.DataUpgradeManager;
import cloud.renbevo.free.music.player.app.config.ListenScoreHelper;
import cloud.renbevo.free.music.player.app.config.ScoreReporter;
import cloud.renbevo.free.music.player.app.data.LocalMusicQuery;
import cloud.renbevo.free.music.player.app.data.LocalMusicUpdater;
import cloud.renbevo.free.music.player.app.event.ChannelInfo;
import cloud.renbevo.free.music.player.app.event.ListState;
import cloud.renbevo.free.music.player.app.event.MusicInfoResult;
import cloud.renbevo.free.music.player.app.event.ShuffleState;
import cloud.renbevo.free.music.player.app.event.TrackMeta;
import cloud.renbevo.free.music.player.app.greendao.entity.LocalArtist;
import cloud.renbevo.free.music.player.app.greendao.entity.LocalArtistAlbum;
import cloud.renbevo.free.music.player.app.greendao.entity.LocalMusicInfo;
import cloud.renbevo.free.music.player.app.gsonadapter.AlbumsBean;
import cloud.renbevo.free.music.player.app.gsonadapter.LocalArtistParse;
import cloud.renbevo.free.music.player.app.music.MusicPlayerManager;
import cloud.renbevo.free.music.player.app.music.PlayQueueManager;
import cloud.renbevo.free.music.player.app.music.PlayerController;
import cloud.renbevo.free.music.player.app.music.queue.PlayQueue;
import cloud.renbevo.free.music.player.app.music.utils.PlayStatusUtil;
import cloud.renbevo.free.music.player.app.network.FileUtils;
import cloud.renbevo.free.music.player.app.network.Pair;
import cloud.renbevo.free.music.player.app.network.Quadruple;
import cloud.renbevo.free.music.player.app.network.ToastUtils;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.storage.LocalArtistStore;
import cloud.renbevo.free.music.player.app.storage.MusicFileDeleter;
import cloud.renbevo.free.music.player.app.storage.PlaylistManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Offers no binder and lives through startService calls. It implements UpgradeListener so that
 * checkUpgrade in init can call back onUpgrade with this service as listener.
 */
public class MusicDataService extends BaseEventService implements DataUpgradeManager.UpgradeListener {

    /**
     * Public actions for play-queue and online-info commands. The shuffle action string is also
     * the key of its boolean extra.
     */
    public static final String INTENT_PLAY_COMMAND_SAVE_PLAY_QUEUE = "command_save_play_queue";
    public static final String INTENT_PLAY_COMMAND_SAVE_ONLINE_MUSIC_INFO = "command_save_online_music_info";
    public static final String INTENT_PLAY_COMMAND_SHUFFLE_PLAY_QUEUE = "command_shuffle_play_queue";
    public static final String INTENT_PLAY_COMMAND_CLEAR_PLAY_QUEUE = "command_clear_play_queue";

    /**
     * Private actions used by the static helpers. For the add, collection and score commands,
     * handleCommand reads getSerializableExtra(action), so the action string doubles as the extra
     * key holding the MusicInfo or list.
     */
    private static final String INTENT_COMMAND_DELETE_LOCAL_MUSIC = "command_delete_local_music";
    private static final String INTENT_COMMAND_ADD_LOCAL_MUSIC = "command_add_local_music";
    private static final String INTENT_COMMAND_DOWNLOAD_ADD_SCORE = "command_downloaded_add_score";
    private static final String INTENT_COMMAND_COLLECTION_ADD_SCORE = "command_collection_add_score";
    private static final String INTENT_COMMAND_PLAY_FINISH = "command_play_finish";
    private static final String INTENT_COMMAND_PLAY_MORE_THAN_TENS = "command_play_more_than_tens";
    private static final String INTENT_COMMAND_PASS_LESS_THAN_FOUR = "command_pass_less_than_four_molecule";
    private static final String INTENT_COMMAND_PASS_MORE_THAN_FOUR = "command_pass_more_than_four_molecule";
    private static final String INTENT_COMMAND_INIT_SCORE_DB = "command_init_score_db";
    private static final String INTENT_COMMAND_PLAY_BY_URI = "command_play_by_uri";
    private static final String INTENT_COMMAND_RECENT_PLAY = "command_recent_play";
    /**
     * This is an extra key for the cover path of a recent-play command, not an action of its own;
     * handleCommand has no case for it.
     */
    private static final String INTENT_COMMAND_RECENT_PLAY_COVER = "command_recent_play_COVER";
    private static final String INTENT_COMMAND_UPDATE_LOCAL_MUSIC = "command_update_local_music";
    private static final String INTENT_COMMAND_REMOVE_INVALID_SONG = "command_remove_invalid_song";

    /**
     * Message codes handled by commandHandler. None of them equals the play-thread codes 1 to 4.
     * That matters because pendingPayloads is keyed by these same numbers across both threads, so
     * each code owns one slot.
     */
    private static final int MESSAGE_SAVE_ONLINE_MUSIC_INFO = 0;
    private static final int MESSAGE_DELETE_LOCAL_MUSIC = 5;
    private static final int MESSAGE_ADD_LOCAL_MUSIC = 6;
    private static final int MESSAGE_COLLECTION_ADD_SCORE = 7;
    private static final int MESSAGE_PLAY_FINISH = 8;
    private static final int MESSAGE_DOWNLOAD_ADD_SCORE = 9;
    private static final int MESSAGE_PLAY_MORE_THAN_TENS = 10;
    private static final int MESSAGE_PASS_CUR_MUSIC = 11;
    private static final int MESSAGE_PLAY_CUR_MUSIC = 12;
    private static final int MESSAGE_INIT_SCORE_DB = 13;
    private static final int MESSAGE_PLAY_BY_URI = 14;
    private static final int MESSAGE_CALCULATE_PLAY_LIST = 15;
    private static final int MESSAGE_UPDATE_LOCAL_MUSIC = 16;
    private static final int MESSAGE_REMOVE_INVALID_SONG = 17;

    /**
     * Message codes handled by PlayerMessageHandler on the play thread; the restore code is sent
     * from init when the service is created.
     */
    public static final int MESSAGE_SHUFFLE_PLAY_QUEUE = 2;
    public static final int MESSAGE_SAVE_PLAY_QUEUE = 3;
    public static final int MESSAGE_CLEAR_PLAY_QUEUE = 4;
    public static final int MESSAGE_RESTORE_PLAY_STATE = 1;

    /**
     * Sent from onUpgrade to rebuild the artist data on the command thread.
     */
    public static final int MESSAGE_ARTIST_DATA_RENEW = 18;

    // Payloads handed over to the handler threads, keyed by message code.
    public static Map<Integer, Object> pendingPayloads = Collections.synchronizedMap(new HashMap<>());
    /**
     * Its looper comes from a started HandlerThread, so UiMessageHandler code runs on that
     * background thread, not on the main thread.
     */
    private Handler commandHandler;
    /**
     * Separate "_play" thread, so queue saves, shuffles and clears are not queued behind a library
     * scan or delete on commandHandler.
     */
    private PlayerMessageHandler playHandler;


    private Handler uiHandler = new Handler();


    /**
     * Set in init and used there to start the upgrade check.
     */
    private DataUpgradeManager upgradeManager;

    /**
     * Forwards a URI to the service as a string extra; an empty string sends nothing. The command
     * thread later parses the string back into a Uri and tries to play it.
     */
    public static void playByUri(final Uri uri) {

        String uriStr = uri.toString();
        if (!TextUtils.isEmpty(uriStr)) {
            Context context = ApplicationEx.getInstance().getApplicationContext();
            Intent intent = getCommandIntent(context, INTENT_COMMAND_PLAY_BY_URI);
            intent.putExtra(INTENT_COMMAND_PLAY_BY_URI, uriStr);
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // init runs after super.onCreate, so both handlers exist before the first onStartCommand
        // hands in an intent.
        init();
    }

    private void init() {
        // Handlers must exist before the restore message is sent and before checkUpgrade can call
        // onUpgrade, which posts to commandHandler.
        initHandlers();
        upgradeManager = DataUpgradeManager.getInstance();
        // Restore is the first message on the play thread, so any queue save, shuffle or clear
        // sent later is handled after the saved queue has been loaded.
        playHandler.sendEmptyMessage(MESSAGE_RESTORE_PLAY_STATE);

        upgradeManager.checkUpgrade(this);
    }

    private void initHandlers() {
        // Each HandlerThread is started before getLooper, which waits until the thread has
        // prepared its looper.
        HandlerThread commandThread = new HandlerThread(MusicDataService.class.getSimpleName());
        commandThread.start();
        commandHandler = new UiMessageHandler(commandThread.getLooper());

        HandlerThread playThread = new HandlerThread(MusicDataService.class.getSimpleName() + "_play");
        playThread.start();
        playHandler = new PlayerMessageHandler(playThread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleCommand(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleCommand(Intent intent) {

        // An intent that is null or has an empty action is ignored, and no message is sent.
        if (intent != null) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            Message message;
            switch (action) {
                // The list itself travels through pendingPayloads, so only the message code is
                // sent here.
                case INTENT_PLAY_COMMAND_SAVE_ONLINE_MUSIC_INFO:
                    message = commandHandler.obtainMessage();
                    message.what = MESSAGE_SAVE_ONLINE_MUSIC_INFO;
                    commandHandler.sendMessage(message);
                    break;
                case INTENT_PLAY_COMMAND_SHUFFLE_PLAY_QUEUE:
                    // The boolean is autoboxed into msg.obj and unboxed again in
                    // PlayerMessageHandler; a missing extra gives false.
                    boolean shuffle = intent.getBooleanExtra(INTENT_PLAY_COMMAND_SHUFFLE_PLAY_QUEUE, false);
                    message = playHandler.obtainMessage();
                    message.obj = shuffle;
                    message.what = MESSAGE_SHUFFLE_PLAY_QUEUE;
                    playHandler.sendMessage(message);
                    break;
                case INTENT_PLAY_COMMAND_SAVE_PLAY_QUEUE:
                    // saveCurrentPlayQueue stores the queue snapshot in pendingPayloads before
                    // this action arrives, so no obj is needed.
                    playHandler.sendEmptyMessage(MESSAGE_SAVE_PLAY_QUEUE);
                    break;
                case INTENT_PLAY_COMMAND_CLEAR_PLAY_QUEUE:
                    playHandler.sendEmptyMessage(MESSAGE_CLEAR_PLAY_QUEUE);
                    break;
                // The file list is taken from pendingPayloads by the handler; see
                // deleteLocalMusic.
                case INTENT_COMMAND_DELETE_LOCAL_MUSIC:
                    message = commandHandler.obtainMessage();
                    message.what = MESSAGE_DELETE_LOCAL_MUSIC;
                    commandHandler.sendMessage(message);
                    break;
                case INTENT_COMMAND_ADD_LOCAL_MUSIC:
                    // If the extra is missing the MusicInfo is null, and saveDownloadedMusic then
                    // does nothing.
                    MusicInfo saveDownloadedInfo = (MusicInfo) intent.getSerializableExtra(action);
                    message = commandHandler.obtainMessage();
                    message.what = MESSAGE_ADD_LOCAL_MUSIC;
                    message.obj = saveDownloadedInfo;
                    commandHandler.sendMessage(message);
                    break;
                case INTENT_COMMAND_COLLECTION_ADD_SCORE:
                    // This is an unchecked cast of the Serializable extra to a list; a null list
                    // is skipped by the handler.
                    List<MusicInfo> musicInfos = (List<MusicInfo>) intent.getSerializableExtra(action);
                    message = commandHandler.obtainMessage();
                    message.obj = musicInfos;
                    message.what = MESSAGE_COLLECTION_ADD_SCORE;
                    commandHandler.sendMessage(message);
                    break;
                // These five commands share postSerializableCommand. The less-than-four action
                // maps to the pass handler, and the more-than-four action maps to the listened
                // handler.
                case INTENT_COMMAND_PLAY_FINISH:
                    postSerializableCommand(intent, action, MESSAGE_PLAY_FINISH);
                    break;
                case INTENT_COMMAND_DOWNLOAD_ADD_SCORE:
                    postSerializableCommand(intent, action, MESSAGE_DOWNLOAD_ADD_SCORE);
                    break;
                case INTENT_COMMAND_PLAY_MORE_THAN_TENS:
                    postSerializableCommand(intent, action, MESSAGE_PLAY_MORE_THAN_TENS);
                    break;
                case INTENT_COMMAND_PASS_LESS_THAN_FOUR:
                    postSerializableCommand(intent, action, MESSAGE_PASS_CUR_MUSIC);
                    break;
                case INTENT_COMMAND_PASS_MORE_THAN_FOUR:
                    postSerializableCommand(intent, action, MESSAGE_PLAY_CUR_MUSIC);
                    break;
                // The handler takes its list from pendingPayloads under this code and does nothing
                // when no entry is there.
                case INTENT_COMMAND_INIT_SCORE_DB:
                    message = commandHandler.obtainMessage();
                    message.what = MESSAGE_INIT_SCORE_DB;
                    commandHandler.sendMessage(message);
                    break;
                case INTENT_COMMAND_PLAY_BY_URI:

                    // Parsing happens here so that an empty string, or any Exception or Error
                    // thrown on the way, falls back to opening the main screen instead of failing
                    // the command.
                    try {
                        String uriStr = intent.getStringExtra(INTENT_COMMAND_PLAY_BY_URI);
                        if (!TextUtils.isEmpty(uriStr)) {
                            Uri uri = Uri.parse(uriStr);
                            message = commandHandler.obtainMessage();
                            message.obj = uri;
                            message.what = MESSAGE_PLAY_BY_URI;
                            commandHandler.sendMessage(message);
                        } else {
                            ActivityNavigator.toMain(this, false);
                        }
                    } catch (Exception | Error e) {
                        ActivityNavigator.toMain(this, false);
                    }
                    break;
                case INTENT_COMMAND_RECENT_PLAY:
                    message = commandHandler.obtainMessage();
                    // The cover path goes into the message Bundle while the play list goes through
                    // pendingPayloads; the handler needs both to be non-null.
                    Bundle bundle = message.getData();
                    bundle.putString("cover", intent.getStringExtra(INTENT_COMMAND_RECENT_PLAY_COVER));
                    message.setData(bundle);
                    message.what = MESSAGE_CALCULATE_PLAY_LIST;
                    commandHandler.sendMessage(message);
                    break;
                case INTENT_COMMAND_UPDATE_LOCAL_MUSIC:
                    commandHandler.sendEmptyMessage(MESSAGE_UPDATE_LOCAL_MUSIC);
                    break;
                case INTENT_COMMAND_REMOVE_INVALID_SONG:
                    commandHandler.sendEmptyMessage(MESSAGE_REMOVE_INVALID_SONG);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Reads the MusicInfo stored under the action key and posts it to commandHandler with the
     * given code. A missing extra gives a null obj, and each handler that uses this path checks
     * for null and skips.
     */
    private void postSerializableCommand(Intent intent, String action, int what) {
        MusicInfo musicInfo = (MusicInfo) intent.getSerializableExtra(action);
        Message message = commandHandler.obtainMessage();
        message.obj = musicInfo;
        message.what = what;
        commandHandler.sendMessage(message);
    }

    /**
     * Asks the command thread to rescan local music through loadLocalMusic.
     */
    public static void updateLocalMusicByService() {
        Context context = ApplicationEx.getInstance().getApplicationContext();
        startCommand(context, INTENT_COMMAND_UPDATE_LOCAL_MUSIC);
    }

    /**
     * The path is stored with put and later read with get. It therefore stays in pendingPayloads
     * until a later call replaces it or onDestroy clears the map.
     */
    public static void removeInvalidSong(String path) {
        pendingPayloads.put(MESSAGE_REMOVE_INVALID_SONG, path);
        Context context = ApplicationEx.getInstance().getApplicationContext();
        startCommand(context, INTENT_COMMAND_REMOVE_INVALID_SONG);
    }

    @SuppressLint("CheckResult")
    private void updateLocalMusicFromUri(Uri uri) {
        // The trampoline scheduler runs the lookup right away on the calling command thread; only
        // the result moves to the main thread for toast, playback or navigation. A first value of
        // -1 shows the not-supported-format toast. A non-null MusicInfo is played, and anything
        // else, including an error, opens the main screen.
        LocalMusicUpdater.updateLocalMusicByUri(MusicDataService.this, uri)
                .subscribeOn(io.reactivex.schedulers.Schedulers.trampoline())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<Integer, MusicInfo>>() {
                    @Override
                    public void accept(Pair<Integer, MusicInfo> pair) throws Exception {
                        if (pair.first == -1) {
                            ToastUtils.showToast(MusicDataService.this, R.string.toast_not_support_format);
                        } else if (pair.second != null) {
                            PlayerController.getInstance().play(pair.second);
                        } else {
                            ActivityNavigator.toMain(MusicDataService.this, false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ActivityNavigator.toMain(MusicDataService.this, false);
                    }
                });
    }

    /**
     * A downloadId of -1 is ignored. The MusicInfo saved in prefs under the id's decimal string,
     * for example "42", is read and that key removed before the service is started. downloadScore
     * is reported here on the caller's thread, not on the command thread.
     */
    public static void addLocalMusic(long downloadId) {
        Context context = ApplicationEx.getInstance().getApplicationContext();

        if (downloadId != -1) {
            MusicInfo saveDownloadedInfo = SettingsPrefs.getInstance(context).getDownloadMusicInfo(String.valueOf(downloadId));
            SettingsPrefs.getInstance(context).removeKey(String.valueOf(downloadId));

            Intent intent = getCommandIntent(context, INTENT_COMMAND_ADD_LOCAL_MUSIC);
            intent.putExtra(INTENT_COMMAND_ADD_LOCAL_MUSIC, saveDownloadedInfo);
            context.startService(intent);
            ScoreReporter.downloadScore(saveDownloadedInfo);
        }
    }

    @SuppressLint("CheckResult")
    private void saveDownloadedMusic(MusicInfo musicInfo) {
        // Does nothing for null. On success, category id 2 is updated with a count argument of 1,
        // and a sticky ListState(1) carries an empty first list and the new song as its only
        // second-list entry. On error both lists are empty, so listeners still receive a
        // ListState.
        if (musicInfo != null) {
            synchronized (this) {
                LocalMusicUpdater.updateLocalMusicByDownload(musicInfo)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.trampoline())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<LocalMusicInfo>() {
                            @Override
                            public void accept(LocalMusicInfo info) throws Exception {
                                PlaylistManager.updatePlaylistCategoryMusicCount(
                                        MusicDataService.this, 2L,
                                        1, null, true, true);
                                EventBus.getDefault().postSticky(new ListState(
                                        1,
                                        new Pair<List<LocalMusicInfo>, List<LocalMusicInfo>>(
                                                new ArrayList<>(), new ArrayList<LocalMusicInfo>() {{
                                            add(info);
                                        }})));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Pair<List<LocalMusicInfo>, List<LocalMusicInfo>> pair = new Pair<>(new ArrayList<>(), new ArrayList<>());
                                EventBus.getDefault().postSticky(new ListState(
                                        1, pair));
                            }
                        });
            }
        }
    }


    @SuppressLint("CheckResult")
    private void deleteMusicFiles(final List<String> musicFiles) {

        // Subscribed with trampoline, so the whole delete runs synchronously on the command thread
        // while holding this lock. Only the ListState post moves to the main thread.
        synchronized (this) {

            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    // For a null or empty list nothing is emitted and onComplete is never called,
                    // so no ListState is posted at all.
                    if (musicFiles != null && musicFiles.size() > 0) {
                        // The database and counts are updated only when deleteMusic reports
                        // success. In either case true is emitted and listeners get ListState(1).
                        if (MusicFileDeleter.deleteMusic(MusicDataService.this, musicFiles)) {

                            LocalMusicUpdater.updateLocalMusicByDelete(MusicDataService.this, musicFiles);

                            // If the song being played was deleted, move on to the next one or stop.
                            MusicInfo curPlay = MusicPlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo();
                            if (curPlay != null) {
                                String curPlayPath = curPlay.getData();
                                // Paths are compared with exact string equality, and break stops
                                // after the first match because the current song has one path.
                                for (String deletePath : musicFiles) {
                                    if (curPlayPath.equals(deletePath)) {
                                        // removeCurrentPlay gives a queue position or -1. For
                                        // example, an order of 1 fetches position 1 from the queue
                                        // and plays it with false as the second argument, while -1
                                        // stops playback.
                                        int order = new PlayQueueManager().removeCurrentPlay();
                                        if (order != -1) {
                                            curPlay = MusicPlayerManager.getInstance().getQueue().getMusicInfoByPosition(order);
                                            PlayerController.getInstance().play(curPlay, false);
                                        } else {
                                            PlayerController.getInstance().stop();
                                        }
                                        break;
                                    }
                                }
                            }


                            // The category count is read again from the database after the delete
                            // rather than decremented, so it reflects what remains.
                            long count = LocalMusicQuery.getMusicCount(MusicDataService.this);

                            PlaylistManager.updatePlaylistCategoryMusicCount(
                                    MusicDataService.this, 2L, count,
                                    null, false, true);


                        }

                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.trampoline())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean isSucc) throws Exception {
                            EventBus.getDefault().postSticky(new ListState(1));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            EventBus.getDefault().postSticky(new ListState(1));
                        }
                    });
        }
    }

    private void restorePlayState() {


        // Sets play status 2 before anything is loaded. The saved PlayState is then restored with
        // its progress set to 0, the queue after it, then the library scan and the recent-played
        // count.
        PlayStatusUtil.setMusicPlayStatus(2);

        MusicPlayerManager musicPlayerManager = MusicPlayerManager.getInstance();
        PlayState playState = SettingsPrefs.getInstance(this).getCurrentMusicPlayMessage();
        // With no saved state the player's current play message is left as it is.
        if (playState != null) {
            playState.setCurrentPlayProgress(0);
            musicPlayerManager.setMusicPlayMessage(playState);
        }

        PlayQueueManager.restoreCurrentPlayQueue();


        // loadLocalMusic returns once subscribed, because the scan continues on an io thread; the
        // recent count update below does not wait for it.
        loadLocalMusic();

        updateRecentPlayedCount();
    }

    private void updateRecentPlayedCount() {
        // Exceptions are only printed, so a failure here does not stop the rest of the restore
        // message.
        try {
            new PlaylistManager().updateRecentPlayedListCount(MusicDataService.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteLocalMusic(ArrayList<String> musicFiles) {
        // Each message code holds only its newest payload. If two deletes are queued before the
        // handler runs, the map keeps just the second list. The first message takes it with
        // remove, and the second message then finds null and does nothing.
        pendingPayloads.put(MESSAGE_DELETE_LOCAL_MUSIC, musicFiles);
        Context context = ApplicationEx.getInstance().getApplicationContext();
        context.startService(getCommandIntent(context, INTENT_COMMAND_DELETE_LOCAL_MUSIC));
    }

    public static void startCommand(Context context, String action) {
        // Starts the service with an explicit intent carrying only the action, for commands that
        // need no payload.
        context.startService(getCommandIntent(context, action));
    }

    public static Intent getCommandIntent(Context context, String command) {
        // Explicit intent to this service; the action is the only routing key that handleCommand
        // looks at.
        Intent intent = new Intent(context, MusicDataService.class);
        intent.setAction(command);
        return intent;
    }

    @SuppressLint("CheckResult")
    private void loadLocalMusic() {
        // The lock covers only the subscribe call, since the scan runs on Schedulers.io and the
        // result arrives on a new thread. Results are used only when the first value is 1, and any
        // other value posts nothing. For example, a scan returning 120 songs in the second list
        // updates category 2 with 120 and posts both lists.
        synchronized (this) {
            LocalMusicUpdater.updateLocalMusic(MusicDataService.this)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .subscribe(new Consumer<Quadruple<Integer, List<LocalMusicInfo>, List<LocalMusicInfo>, List<Pair<String, String>>>>() {
                        @Override
                        public void accept(Quadruple<Integer, List<LocalMusicInfo>, List<LocalMusicInfo>, List<Pair<String, String>>> quadruple) throws Exception {
                            if (quadruple.first == 1) {

                                PlaylistManager.updatePlaylistCategoryMusicCount(
                                        MusicDataService.this,
                                        2L,
                                        quadruple.second.size(),
                                        null,
                                        false,
                                        true);

                                Pair<List<LocalMusicInfo>, List<LocalMusicInfo>> pair = new Pair<>(quadruple.second, quadruple.third);
                                EventBus.getDefault().postSticky(new ListState(1, pair));

                                // The fourth list of string pairs is handed on to seed the score
                                // database.
                                ScoreReporter.initScoreDb(quadruple.fourth);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On error, empty lists are posted so that waiting listeners still get
                            // a sticky ListState(1).
                            Pair<List<LocalMusicInfo>, List<LocalMusicInfo>> pair = new Pair<>(new ArrayList<>(), new ArrayList<>());
                            EventBus.getDefault().postSticky(new ListState(1, pair));
                        }
                    });
        }
    }


    public static void recordRecentPlay(String coverPath, List<Pair<Long, String>> playLists) {
        // The list is copied with new ArrayList before being placed in pendingPayloads, so later
        // changes to the caller's list do not alter the stored one. playLists must not be null,
        // since the copy constructor rejects null.
        List<Pair<Long, String>> tempPlayLists = new ArrayList<>(playLists);
        Context context = ApplicationEx.getInstance().getApplicationContext();
        Intent intent = getCommandIntent(context, INTENT_COMMAND_RECENT_PLAY);
        pendingPayloads.put(MESSAGE_CALCULATE_PLAY_LIST, tempPlayLists);
        intent.putExtra(INTENT_COMMAND_RECENT_PLAY_COVER, coverPath);
        context.startService(intent);
    }

    public static void saveOnlineMusicInfo(List<MusicInfo> musicInfos) {
        Context context = ApplicationEx.getInstance().getApplicationContext();
        Intent intent = getCommandIntent(context, INTENT_PLAY_COMMAND_SAVE_ONLINE_MUSIC_INFO);
        // The list is stored by reference, and the command handler takes it out with remove when
        // it runs.
        pendingPayloads.put(MESSAGE_SAVE_ONLINE_MUSIC_INFO, musicInfos);
        context.startService(intent);
    }

    public static void saveCurrentPlayQueue() {
        Context context = ApplicationEx.getInstance().getApplicationContext();
        Intent intent = getCommandIntent(context, INTENT_PLAY_COMMAND_SAVE_PLAY_QUEUE);
        // A new PlayQueue is filled from the live queue's list on the caller's thread. The play
        // thread then saves this separate object instead of reading the player's queue object
        // later.
        PlayQueue originalQueue = MusicPlayerManager.getInstance().getQueue();
        PlayQueue newQueue = new PlayQueue();
        newQueue.addToQueue(originalQueue.getQueueList());
        pendingPayloads.put(MESSAGE_SAVE_PLAY_QUEUE, newQueue);
        context.startService(intent);
    }

    public static void shufflePlayQueue(boolean shuffle) {
        Context context = ApplicationEx.getInstance().getApplicationContext();
        Intent intent = getCommandIntent(context, INTENT_PLAY_COMMAND_SHUFFLE_PLAY_QUEUE);
        // The flag travels as an intent extra rather than through pendingPayloads.
        intent.putExtra(INTENT_PLAY_COMMAND_SHUFFLE_PLAY_QUEUE, shuffle);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binder is offered, so this service is used only through startService.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing pendingPayloads drops the payloads of commands still queued. Each handler's
        // messages are then removed and its looper quit, which ends both HandlerThreads.
        pendingPayloads.clear();
        if (commandHandler != null) {
            commandHandler.removeCallbacksAndMessages(null);
            commandHandler.getLooper().quit();
        }
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
            playHandler.getLooper().quit();
        }
    }

    /**
     * Parses artist_list.json with Gson. Each artist with a non-empty name becomes a LocalArtist
     * that also stores the lower-cased name, and each of its albums becomes a LocalArtistAlbum
     * tagged with the artist name. For example, artist "Foo" with two albums yields one
     * LocalArtist (Foo, foo) and two album rows. Artists with empty names are skipped together
     * with their albums. A null file string does nothing; otherwise both lists are saved and
     * TrackMeta is posted, even when they are empty.
     */
    private void loadArtistsFromJson() {
        Gson gson = new Gson();
        String jsonString = FileUtils.getFileString(this, "artist_list.json");
        if (jsonString != null) {
            List<LocalArtistParse> localArtistParseList = gson.fromJson(jsonString,
                    new TypeToken<List<LocalArtistParse>>() {
                    }.getType());
            List<LocalArtist> artistList = new ArrayList<>();
            List<LocalArtistAlbum> albumList = new ArrayList<>();

            for (LocalArtistParse localArtistParse : localArtistParseList) {
                String artistName = localArtistParse.getArtist_name();
                if (!TextUtils.isEmpty(artistName)) {
                    String artistImg = localArtistParse.getArtist_img();
                    String topPlaylistId = localArtistParse.getTop_tracks_playlist_id();
                    artistList.add(new LocalArtist(artistName, artistName.toLowerCase(), artistImg, topPlaylistId));

                    List<AlbumsBean> albums = localArtistParse.getAlbums();
                    for (AlbumsBean albumsBean : albums) {
                        albumList.add(new LocalArtistAlbum(artistName, albumsBean.getAlbum_name(), albumsBean.getImg_url(), albumsBean.getPlaylist_id()));
                    }
                }
            }
            LocalArtistStore.saveArtistInfo(this, artistList, albumList);
            EventBus.getDefault().post(new TrackMeta());
        }
    }

    /**
     * Delivered on the main thread by EventBus. Only an event with a non-null list and isAdd true
     * reports collection score.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicInfoResult event) {
        if (event.getMusicInfoList() != null) {
            if (event.isAdd()) {
                ScoreReporter.collectionAddScore(event.getMusicInfoList());
            }
        }
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion) {
        // Only a start version below 1 queues the artist import. For example, 0 to 1 sends
        // MESSAGE_ARTIST_DATA_RENEW, while 1 to 2 does nothing.
        if (oldVersion < 1) {
            commandHandler.sendEmptyMessage(MESSAGE_ARTIST_DATA_RENEW);
        }
    }

    /**
     * Runs on the "_play" thread and handles queue messages one at a time in the order they were
     * sent.
     */
    class PlayerMessageHandler extends Handler {

        public PlayerMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_RESTORE_PLAY_STATE:
                    restorePlayState();
                    break;
                case MESSAGE_SAVE_PLAY_QUEUE: {
                    // Read with get, so the snapshot stays in the map until it is replaced or
                    // cleared in onDestroy. The no-argument save runs only when no snapshot has
                    // been stored.
                    PlayQueue queue = (PlayQueue) pendingPayloads.get(MESSAGE_SAVE_PLAY_QUEUE);
                    if (queue != null) {
                        PlayQueueManager.saveQueueToFile((PlayQueue) queue);
                    } else {
                        PlayQueueManager.saveQueueToFile();
                    }
                    EventBus.getDefault().post(new ChannelInfo());
                    break;
                }
                case MESSAGE_SHUFFLE_PLAY_QUEUE:
                    // orderPlayList receives -1 as its second argument; ShuffleState and then
                    // ChannelInfo are posted from the play thread.
                    boolean shuffle = (boolean) msg.obj;
                    PlayQueueManager.orderPlayList(shuffle, -1);
                    EventBus.getDefault().post(new ShuffleState(shuffle));
                    EventBus.getDefault().post(new ChannelInfo());
                    break;
                case MESSAGE_CLEAR_PLAY_QUEUE:
                    // After clearing, ChannelInfo is posted so that listeners can refresh.
                    new PlayQueueManager().clearPlayQueue();
                    EventBus.getDefault().post(new ChannelInfo());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the command thread, where library changes, URI playback, artist import and score
     * updates run one after another.
     */
    class UiMessageHandler extends Handler {

        public UiMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ARTIST_DATA_RENEW:
                    loadArtistsFromJson();
                    break;
                case MESSAGE_SAVE_ONLINE_MUSIC_INFO: {
                    PlayQueueManager queue = new PlayQueueManager();
                    // Taken with remove, so each stored list is saved at most once.
                    List<MusicInfo> musicInfos = (List<MusicInfo>) pendingPayloads.remove(MESSAGE_SAVE_ONLINE_MUSIC_INFO);
                    if (musicInfos != null) {
                        queue.saveOnlineMusicInfo(musicInfos);
                    }
                }
                break;
                case MESSAGE_DELETE_LOCAL_MUSIC:
                    List<String> files = (List<String>) pendingPayloads.remove(MESSAGE_DELETE_LOCAL_MUSIC);
                    if (files != null) {
                        deleteMusicFiles(files);
                    }
                    break;
                case MESSAGE_ADD_LOCAL_MUSIC:
                    saveDownloadedMusic((MusicInfo) msg.obj);
                    break;
                case MESSAGE_COLLECTION_ADD_SCORE:
                    // Each song yields two flags. The first is true when type is 2 or id is -2,
                    // and the second is true when type is 0. For example, type 0 with id 5 gives
                    // false, true, and type 2 gives true, false.
                    List<MusicInfo> musicInfos = (List<MusicInfo>) msg.obj;
                    if (musicInfos != null) {
                        for (MusicInfo musicInfo : musicInfos) {
                            new ListenScoreHelper().operationFavorite(
                                    musicInfo.getType() == 2
                                            || musicInfo.getId() == -2,
                                    musicInfo.getType() == 0,
                                    musicInfo.getTitle(),
                                    musicInfo.getArtistName());
                        }
                    }
                    break;
                case MESSAGE_PLAY_FINISH:
                    // A finished song both records finish data and counts as listened, using the
                    // same two flags as the collection case.
                    MusicInfo musicInfo = (MusicInfo) msg.obj;
                    if (musicInfo != null) {
                        ScoreReporter.recordMusicListenFinishData(MusicDataService.this, musicInfo);
                        new ListenScoreHelper().operationListened(
                                musicInfo.getType() == 2 || musicInfo.getId() == -2,
                                musicInfo.getType() == 0,
                                musicInfo.getTitle(), musicInfo.getArtistName());
                    }
                    break;
                case MESSAGE_DOWNLOAD_ADD_SCORE:
                    musicInfo = (MusicInfo) msg.obj;
                    if (musicInfo != null) {

                        new ListenScoreHelper().operationDownloadMusic(
                                musicInfo.getType() == 2
                                        || musicInfo.getId() == -2,
                                musicInfo.getType() == 0,
                                musicInfo.getTitle(), musicInfo.getArtistName());
                    }

                    break;
                case MESSAGE_PLAY_MORE_THAN_TENS:
                    // Only the record call runs here; no ListenScoreHelper operation is made for
                    // this code.
                    musicInfo = (MusicInfo) msg.obj;
                    if (musicInfo != null) {

                        ScoreReporter.recordMusicListenTensData(MusicDataService.this, musicInfo);
                    }

                    break;
                case MESSAGE_PASS_CUR_MUSIC:
                    musicInfo = (MusicInfo) msg.obj;
                    if (musicInfo != null) {

                        new ListenScoreHelper().operationPassMusic(
                                musicInfo.getType() == 2
                                        || musicInfo.getId() == -2,
                                musicInfo.getType() == 0,
                                musicInfo.getTitle(), musicInfo.getArtistName());
                    }

                    break;
                case MESSAGE_PLAY_CUR_MUSIC:
                    musicInfo = (MusicInfo) msg.obj;
                    if (musicInfo != null) {

                        new ListenScoreHelper().operationListened(
                                musicInfo.getType() == 2
                                        || musicInfo.getId() == -2,
                                musicInfo.getType() == 0,
                                musicInfo.getTitle(), musicInfo.getArtistName());
                    }

                    break;
                case MESSAGE_INIT_SCORE_DB:
                    // Taken with remove, so the list is used once; with no entry nothing happens.
                    List<Pair<String, String>> list = (List<Pair<String, String>>) pendingPayloads.remove(MESSAGE_INIT_SCORE_DB);
                    if (list != null) {
                        new ListenScoreHelper().initMusic(list);
                    }
                    break;
                case MESSAGE_PLAY_BY_URI:
                    // The Uri was parsed in handleCommand; updateLocalMusicFromUri then runs its
                    // lookup on this thread.
                    Uri uri = (Uri) msg.obj;
                    if (uri != null) {
                        updateLocalMusicFromUri(uri);
                    }
                    break;
                case MESSAGE_CALCULATE_PLAY_LIST: {
                    // Taken with remove, so a second message with the same code finds null and is
                    // skipped. The cover from the Bundle must also be non-null before the
                    // recent-played playlist is updated.
                    List<Pair<Long, String>> recentPlays = (List<Pair<Long, String>>) pendingPayloads.remove(MESSAGE_CALCULATE_PLAY_LIST);
                    String coverPath = msg.getData().getString("cover");
                    if (recentPlays != null && coverPath != null) {
                        new PlaylistManager().updateMusicToRecentPlayedPlaylist(
                                MusicDataService.this, coverPath, recentPlays);
                    }
                    break;
                }
                case MESSAGE_UPDATE_LOCAL_MUSIC:
                    loadLocalMusic();
                    break;
                case MESSAGE_REMOVE_INVALID_SONG:
                    // Read with get, so the path stays in pendingPayloads. ListState(1) is posted
                    // with a plain post, not sticky, even when no path was stored.
                    String data = (String) pendingPayloads.get(MESSAGE_REMOVE_INVALID_SONG);
                    if (data != null) {
                        LocalMusicUpdater.updateLocalMusicByDelete(MusicDataService.this, new ArrayList<String>() {{
                            add(data);
                        }});
                    }
                    EventBus.getDefault().post(new ListState(1));
                    break;
                default:
                    break;

            }
        }
    }
}
