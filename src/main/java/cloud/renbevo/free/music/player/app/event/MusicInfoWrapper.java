/*
 * Wraps one MusicInfo in a public field that callers may reassign.
 */
package cloud.renbevo.free.music.player.app.event;

import cloud.renbevo.free.music.player.app.beans.MusicInfo;

public class MusicInfoWrapper {
    public MusicInfo musicInfo;

    public MusicInfoWrapper(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }
}
