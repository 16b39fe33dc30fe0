/*
 * Records the current song, its queue position and its playback progress, using -1 as the
 * no-position marker.
 */
package cloud.renbevo.free.music.player.app.beans;

import java.io.Serializable;

public class PlayState implements Serializable {
    private int playPosition = -1;
    private MusicInfo currentPlayMusicInfo;
    private long currentPlayProgress;

    /**
     * Clears everything back to the initial state: no song, position -1, progress 0.
     */
    public void cleanMessageData(){
        setCurrentPlayMusicInfo(null);
        setPlayPosition(-1);
        setCurrentPlayProgress(0);
    }

    public MusicInfo getCurrentPlayMusicInfo() {
        return currentPlayMusicInfo;
    }

    public long getCurrentPlayProgress() {
        return currentPlayProgress;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    /**
     * Zeroes only the progress and keeps the current song and position.
     */
    public void resetPlayDurationData() {
        setCurrentPlayProgress(0);
    }

    public void setCurrentPlayMusicInfo(MusicInfo currentPlayMusicInfo) {
        this.currentPlayMusicInfo = currentPlayMusicInfo;
    }

    public void setCurrentPlayProgress(long currentPlayProgress) {
        this.currentPlayProgress = currentPlayProgress;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }
}
