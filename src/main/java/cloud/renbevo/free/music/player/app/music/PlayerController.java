/*
 * Gives the app one shared object for playback commands, each mapped to a PlayTask action code: 0
 * play, 1 toggle, 2 pause, 3 stop, 4 next, 5 previous, 6 shuffle play, 7 stopNone. startTask runs
 * a new anonymous PlayTask for the command, whose only working hook opens the play detail screen
 * when playOnStart is set. seekTo alone calls the service directly.
 */
package cloud.renbevo.free.music.player.app.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.data.LocalMusicQuery;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.service.MusicPlayService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlayerController {

    private static PlayerController instance;
    private MusicPlayerManager playbackManager;
    private Context appContext;


    private PlayerController() {
        playbackManager = MusicPlayerManager.getInstance();
        appContext = ApplicationEx.getInstance().getApplicationContext();
    }


    /**
     * Uses the application context both to run the task and to open the detail screen.
     */
    private void dispatchAction(int mode, final List<MusicInfo> musicInfoList,
                                final int startIndex, final String sourceType, boolean playOnStart) {
        startTask(appContext, mode, musicInfoList, startIndex, sourceType, playOnStart);
    }

    private void dispatchAction(Context activity, int mode, final List<MusicInfo> musicInfoList,
                                final int startIndex, final String sourceType, boolean playOnStart) {


        startTask(activity, mode, musicInfoList, startIndex, sourceType, playOnStart);
    }

    /**
     * The task always gets appContext; activity is used only to start the detail screen, and a
     * null one drops the command.
     */
    private void startTask(final Context activity, int mode, final List<MusicInfo> musicInfoList,
                           final int startIndex, final String sourceType, boolean playOnStart) {
        if (activity != null) {
            new PlayTask(appContext, mode, musicInfoList, startIndex, sourceType,
                playOnStart) {

                @Override
                public void onPrepare() {

                }

                @Override
                public void onExecuteFail(Exception e) {

                }

                @Override
                public void initMusicInfoSuccess(boolean playOnStart, MusicInfo musicInfo) {
                    if (playOnStart) {
                        ActivityNavigator.toMusicPlayDetailActivity(activity, musicInfo);
                    }
                }

            }.execute();
        }
    }


    public static PlayerController getInstance() {
        if (instance == null) {
            synchronized (PlayerController.class) {
                instance = new PlayerController();
            }
        }
        return instance;
    }

    public void next() {
        dispatchAction(4, null, -1, null, false);
    }

    public void pause() {
        dispatchAction(2, null, -1, null, false);
    }

    /**
     * Uses the source type already playing, so PlayTask keeps the queue and plays the song in
     * place, or inserts it after the current one.
     */
    public void play(Context context, final MusicInfo musicInfo) {
        dispatchAction(context, 0, new ArrayList<MusicInfo>() {
            {
                add(musicInfo);
            }
        }, 0, SettingsPrefs.getInstance(appContext).getCurrentPlayingListSourceType(), true);
    }

    /**
     * A source type other than the playing one makes PlayTask rebuild the queue from
     * musicInfoList, starting at startIndex.
     */
    public void play(Context context, final List<MusicInfo> musicInfoList,
                     final int startIndex, final String sourceType) {


        if (context != null) {
            dispatchAction(context, 0, musicInfoList,
                startIndex, sourceType, true);
        }

    }

    public void play(final MusicInfo musicInfo) {
        dispatchAction(0, new ArrayList<MusicInfo>() {
            {
                add(musicInfo);
            }
        }, 0, SettingsPrefs.getInstance(appContext).getCurrentPlayingListSourceType(), true);
    }

    /**
     * With playOnStart false the song plays without opening the detail screen.
     */
    public void play(final MusicInfo musicInfo, boolean playOnStart) {
        dispatchAction(0, new ArrayList<MusicInfo>() {
            {
                add(musicInfo);
            }
        }, 0, SettingsPrefs.getInstance(appContext).getCurrentPlayingListSourceType(), playOnStart);
    }

    public void playOrPause() {
        playOrPause(false);
    }

    /**
     * With nullQueue set and an empty queue there is nothing to toggle. So all local songs are
     * loaded on an io thread and played from index 0 under source "local_music_-1", without the
     * detail screen. Otherwise this toggles play and pause.
     */
    @SuppressLint("CheckResult")
    public void playOrPause(boolean nullQueue) {
        if (nullQueue && playbackManager.getQueueSize() <= 0) {
            LocalMusicQuery.getAllMusic(appContext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> musicInfos) throws Exception {
                        dispatchAction(0, musicInfos, 0, "local_music_-1", false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("PlayerController", "Loading local music failed", throwable);
                    }
                });
        } else {
            dispatchAction(1, null, -1, null, false);
        }

    }

    public void pre() {
        dispatchAction(5, null, -1, null, false);
    }

    /**
     * Nothing happens while getMusicPlayerServer returns null.
     */
    public void seekTo(long progress) {
        MusicPlayService musicPlayerServer = playbackManager.getMusicPlayerServer();
        if (musicPlayerServer != null) {
            musicPlayerServer.seekTo(progress);
        }
    }

    /**
     * Shuffle is turned on before dispatch so createNewQueue shuffles around the random start
     * song. Action 6 makes PlayTask rebuild even for the current source. allMusic must hold at
     * least one song, since Random.nextInt(0) throws IllegalArgumentException.
     */
    public void shufflePlay(Context context, List<MusicInfo> allMusic, String sourceType) {
        if (context != null) {
            SettingsPrefs.getInstance(appContext).setIsShufflePlaylist(true);
            dispatchAction(context, 6, allMusic,
                new Random().nextInt(allMusic.size()), sourceType, true);
        }

    }

    public void stop() {
        dispatchAction(3, null, -1, null, false);
    }

    public void stopNone() {
        dispatchAction(7,
            null, -1, null, false);
    }

}
