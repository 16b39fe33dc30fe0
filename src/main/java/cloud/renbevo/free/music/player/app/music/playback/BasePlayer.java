/*
 * Holds the state that player implementations share: the current track taken from
 * MusicPlayerManager at construction, buffer and duration values, the retry count and the play
 * state code. The code changes only through setCurrentState, which also mirrors it to
 * PlayStatusUtil. isPlaying means code 0, isBuffering means code 3, and isPlay means either one.
 * Subclasses implement the playback commands and report to the nested PlayerCallback set through
 * setOnPlayCallBack.
 */
package cloud.renbevo.free.music.player.app.music.playback;

import android.content.Context;

import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.music.MusicPlayerManager;
import cloud.renbevo.free.music.player.app.music.utils.PlayStatusUtil;

public abstract class BasePlayer {
    /**
     * Gate for every state code sent to the callback; this class never changes it.
     */
    protected boolean notifyStateChange = true;
    /**
     * Makes the next state code be swallowed; set through setIgnoreThisTimeState.
     */
    protected boolean ignoreNextState = false;
    protected Context context;
    protected PlayerCallback callback;
    protected int bufferPercent = 0;
    /**
     * Buffered position in the same unit as duration, compared against the play position to detect
     * buffering.
     */
    protected long bufferPosition = 0;
    protected long duration = 0;
    protected boolean prepared = false;
    /**
     * Number of timeout retries made for the current track.
     */
    protected int retryCount;
    /**
     * True once a source has been loaded through play(); while false, playOrPause starts a fresh
     * load.
     */
    protected boolean dataSet = false;


    /**
     * 当前播放的歌曲
     */
    protected MusicInfo playingMusic;

    protected MusicPlayerManager playerManager;
    /**
     * 当前的播放状态
     */
    private int state;

    protected BasePlayer(Context context) {
        this.context = context;
        playerManager = MusicPlayerManager.getInstance();
        retryCount = 0;
        playingMusic = playerManager.getMusicPlayMessage().getCurrentPlayMusicInfo();
    }

    /**
     * 获取当前的播放进度
     */
    public long getCurrentPlayDuration() {
        // Reads the stored progress from MusicPlayerManager, not from the live player, so a
        // reloaded track can resume from it.
        return MusicPlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayProgress();
    }

    public int getCurrentState() {
        return state;
    }

    /**
     * Besides storing the code, it mirrors it to PlayStatusUtil.
     */
    public synchronized void setCurrentState(int state) {
        this.state = state;

        PlayStatusUtil.setMusicPlayStatus(state);
    }

    public synchronized MusicInfo getPlayingMusic() {
        return playingMusic;
    }

    public synchronized void setPlayingMusic(MusicInfo info) {
        playingMusic = info;
    }

    public boolean isBuffering() {
        return state == 3;
    }

    /**
     * Matches by the track's data string, which is also the key used for URL lookups.
     */
    public boolean isCurrentPlayUrl(String url) {
        return playingMusic != null && playingMusic.getData().equals(url);
    }

    public boolean isPlay() {
        return isPlaying() || isBuffering();
    }

    public boolean isPlaying() {
        return state == 0;
    }

    public abstract void onDestroy();

    public abstract void pause();

    public abstract void play();

    public abstract void playOrPause();

    public abstract void seekTo(long position);

    public void setIgnoreThisTimeState(boolean ignoreThisTimeState) {
        this.ignoreNextState = ignoreThisTimeState;
    }

    /**
     * By default, screen changes are ignored.
     */
    public void setIsScreenOn(boolean isScreenOn) {
    }
    public void setOnPlayCallBack(PlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * Lets outside code mark the source as loaded or not, which changes what the next playOrPause
     * does.
     */
    public void setSetDataPlay(boolean played) {
        dataSet = played;
    }

    public abstract void stop();

    public abstract void stopNone();

    public interface PlayerCallback {
        void localAudioRemoved();

        void onBufferDuration(float percent);

        void onCompletion();

        void onCurrentDuration(long duration);

        void onDuration(long duration);

        void onError(String url);

        void onInit(MusicInfo music);

        void onPlayStateChange(int state);

        void showToast(int msg);

        void showToolsBar(MusicInfo music);
    }
}
