/*
 * Carries out one playback command, chosen by an integer action code, against the service held by
 * MusicPlayerManager. execute checks the inputs, then dispatches. Play (0) and shuffle play (6)
 * set up the queue on an io thread and start the song on the main thread. Next (4) and previous
 * (5) take the neighbouring song from PlayQueueManager, and 1, 2, 3 and 7 forward toggle, pause,
 * stop and stopNone. Subclasses supply the MusicInfoCallback hooks: onExecuteFail for bad input,
 * and onPrepare and initMusicInfoSuccess just before the queue work.
 */
package cloud.renbevo.free.music.player.app.music;

import android.annotation.SuppressLint;
import android.content.Context;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.callback.MusicInfoCallback;
import cloud.renbevo.free.music.player.app.music.utils.PlayStatusUtil;
import cloud.renbevo.free.music.player.app.network.ToastUtils;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.service.MusicPlayService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public abstract class PlayTask implements MusicInfoCallback {

    /**
     * Song the command acts on: validateStart sets it for play actions and distributeTheWork for
     * next and previous. While it is null, continueWith does nothing.
     */
    private MusicInfo mMusicInfo;
    private int startPosition = -1;
    private int action = 0;
    private boolean playOnStart = true;
    private Context context;
    private List<MusicInfo> musicInfoList;
    private String sourceType;
    /**
     * Assigned in validateStart, so every action method depends on execute having run that check
     * first.
     */
    private MusicPlayerManager musicPlayerManager;
    private PlayQueueManager playQueueManager;

    protected PlayTask(Context context, int action, List<MusicInfo> musicInfoList,
                       int startPosition, String sourceType, boolean playOnStart) {
        this.context = context;
        this.action = action;
        this.musicInfoList = musicInfoList;
        this.startPosition = startPosition;
        this.sourceType = sourceType;
        this.playOnStart = playOnStart;
        playQueueManager = new PlayQueueManager();
    }

    private void continueWith(ContinueCallback callback) {
        if (mMusicInfo != null && callback != null) {

            callback.continueHandle();
        }
    }

    /**
     * Also fills musicPlayerManager and mMusicInfo. A play action fails on a null or empty list,
     * or when startPosition is -1 or past the end. Other actions pass with no inputs.
     */
    private boolean validateStart() {
        boolean valid = false;
        musicPlayerManager = MusicPlayerManager.getInstance();
        // Play (0) and shuffle play (6) need a valid start song
        if (action == 0 || action == 6) {
            if (musicInfoList != null && musicInfoList.size() > 0) {
                if (startPosition != -1 && musicInfoList.size() > startPosition) {
                    mMusicInfo = musicInfoList.get(startPosition);
                    valid = true;
                }
            }
        } else {
            valid = true;
        }
        return valid;
    }


    private void distributeTheWork() {

        switch (action) {
            case 0:
            case 6:

                continueWith(new ContinueCallback() {

                    @Override
                    public void continueHandle() {
                        startPlayback();
                    }
                });
                break;
            case 4:
                // autoPlay true makes repeat-one mode advance instead of replaying. The new
                // position is already in the play state when this returns.
                mMusicInfo = new PlayQueueManager()
                    .getNextMusicInfo(true, false);
                if (mMusicInfo == null) {
                    ToastUtils.showToast(context, R.string.toast_no_more_songs);
                }
                continueWith(new ContinueCallback() {

                    @Override
                    public void continueHandle() {
                        playNext();
                    }
                });
                break;

            case 5:
                mMusicInfo = new PlayQueueManager().getPreMusicInfo(true);
                if (mMusicInfo == null) {
                    ToastUtils.showToast(context, R.string.toast_no_more_songs);
                }
                continueWith(new ContinueCallback() {

                    @Override
                    public void continueHandle() {
                        playPrevious();
                    }
                });
                break;
            case 1:
                togglePlayPause();
                break;
            case 2:
                pausePlayback();
                break;
            case 3:
                stopPlayback();
                break;
            case 7:
                stopWithoutNotify();
                break;

            default:
                break;
        }

    }

    private void playNext() {
        MusicPlayService musicPlayService = musicPlayerManager.getMusicPlayerServer();
        if (musicPlayService != null) {
            musicPlayService.next(mMusicInfo, "switch_song_type_app_inside");
        }
    }

    private void playPrevious() {
        MusicPlayService musicPlayService = musicPlayerManager.getMusicPlayerServer();
        if (musicPlayService != null) {
            musicPlayService.pre(mMusicInfo, "switch_song_type_app_inside");
        }

    }

    private void togglePlayPause() {
        MusicPlayService musicPlayService = musicPlayerManager.getMusicPlayerServer();
        if (musicPlayService != null) {
            musicPlayService.playOrPause();
        }
    }

    private void pausePlayback() {
        MusicPlayService musicPlayService = musicPlayerManager.getMusicPlayerServer();
        if (musicPlayService != null) {
            musicPlayService.pause();
        }
    }

    private void stopPlayback() {
        MusicPlayService musicPlayService = musicPlayerManager.getMusicPlayerServer();
        if (musicPlayService != null) {
            musicPlayService.stop();
        }
    }

    private void stopWithoutNotify() {
        MusicPlayService musicPlayService = musicPlayerManager.getMusicPlayerServer();
        if (musicPlayService != null) {
            musicPlayService.stopNone();
        }

    }

    /**
     * Runs the hooks on the calling thread, then sets up the queue on an io thread and plays on
     * the main thread. Both the success and the error consumer call play, so the song still starts
     * if the queue work throws.
     */
    @SuppressLint("CheckResult")
    private void startPlayback() {
        try {
            if (mMusicInfo != null) {
                onPrepare();
                initMusicInfoSuccess(playOnStart, mMusicInfo);
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                        // Rebuilt when the list comes from a different source than the one
                        // playing, and always for shuffle play.
                        boolean rebuildQueue = true;
                        if (sourceType.equals(SettingsPrefs.getInstance(context).getCurrentPlayingListSourceType())
                            && action != 6) {
                            rebuildQueue = false;
                        }
                        // Same source and the song is already current: returning without emitting
                        // means neither consumer runs, so playback is not restarted.
                        if (!rebuildQueue) {
                            MusicInfo preMusicInfo = musicPlayerManager.getMusicPlayMessage().getCurrentPlayMusicInfo();
                            if (preMusicInfo != null && mMusicInfo.getData().equals(preMusicInfo.getData())) {
                                return;
                            }
                        }
                        if (PlayStatusUtil.isMusicPlaying()) {
                            musicPlayerManager.getMusicPlayerServer().pause();
                        }
                        int skipPos = 0;
                        if (rebuildQueue) {
                            SettingsPrefs.getInstance(context).setCurrentPlayingListSourceType(sourceType);
                            // createNewQueue returns startPosition, or 0 when it shuffled the
                            // start song to the front.
                            skipPos = playQueueManager
                                .createNewQueue(musicInfoList, startPosition);
                        } else {
                            skipPos = PlayQueueManager.calcPlayPosition(mMusicInfo);
                            // A song missing from the queue is inserted right after the playing
                            // one, and addMusicToQueue returns that index.
                            if (skipPos == -1) {
                                skipPos = playQueueManager.addMusicToQueue(new
                                    ArrayList<MusicInfo>() {
                                        {
                                            add(mMusicInfo);
                                        }
                                    }, 2, 0);
                            }
                        }

                        // Set again because createNewQueue and addMusicToQueue leave other
                        // positions, such as the old song's index.
                        musicPlayerManager.getMusicPlayMessage().setPlayPosition(skipPos);
                        e.onNext(true);
                        e.onComplete();

                    }
                })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean canStartPlay) throws Exception {
                            musicPlayerManager.getMusicPlayerServer().play(mMusicInfo);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            musicPlayerManager.getMusicPlayerServer().play(mMusicInfo);
                        }
                    });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bad input goes to onExecuteFail and no action runs.
     */
    public void execute() {
        if (validateStart()) {
            distributeTheWork();
        } else {
            onExecuteFail(new Exception("data exception"));
        }
    }

    private interface ContinueCallback {
        public void continueHandle();
    }

}
