/*
 * Receives play-state changes as an int code and the MusicInfo that was initialized.
 */
package cloud.renbevo.free.music.player.app.callback;

import cloud.renbevo.free.music.player.app.beans.MusicInfo;

/**
 * 音乐状态监听
 */
public interface MusicStateListener {

    void onMusicPlayStateChange(int state);

    void onMusicInit(MusicInfo item);

}
