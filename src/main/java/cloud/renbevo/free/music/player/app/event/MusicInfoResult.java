/*
 * Carries a MusicInfo list together with an add flag. The no-argument constructor leaves the list
 * null and add false, while the other sets both and keeps the caller's list reference.
 */
package cloud.renbevo.free.music.player.app.event;

import cloud.renbevo.free.music.player.app.beans.MusicInfo;

import java.util.List;

public class MusicInfoResult {
    private boolean add = false;
    private List<MusicInfo> musicInfoList;

    public MusicInfoResult() {
    }

    public MusicInfoResult(boolean add, List<MusicInfo> musicInfoList) {
        this.add = add;
        this.musicInfoList = musicInfoList;
    }

    public List<MusicInfo> getMusicInfoList() {
        return musicInfoList;
    }

    public boolean isAdd() {
        return add;
    }
}
