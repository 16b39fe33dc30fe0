/*
 * Holds the ordered list of tracks to play. Adding, clearing, lookup, removal and replacement are
 * synchronized on the instance, while getQueueList hands out the list itself without locking.
 */
package cloud.renbevo.free.music.player.app.music.queue;

import cloud.renbevo.free.music.player.app.beans.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayQueue {

    private List<MusicInfo> queue = new ArrayList<>();

    public synchronized void addToQueue(List<MusicInfo> musicInfoList) {
        queue.addAll(musicInfoList);
    }

    public synchronized void addToQueue(List<MusicInfo> musicInfoList, int pos) {
        // ArrayList.addAll throws IndexOutOfBoundsException when pos is negative or greater than
        // the size; a pos equal to the size appends.
        queue.addAll(pos, musicInfoList);
    }

    public synchronized void clearQueue() {
        queue.clear();
    }

    /**
     * 播放列表
     */
    public List<MusicInfo> getQueueList() {
        return queue;
    }

    /**
     * 根据在播放列表中的位置获取歌曲
     */
    public synchronized MusicInfo getMusicInfoByPosition(int position) {
        int size = queue.size();
        // Only -1 and indexes at or past the end give null; any other negative value reaches get.
        if (position == -1 || size <= position) {
            return null;
        }
        return queue.get(position);
    }


    /**
     * 从播放列表移除
     */
    public synchronized void removeAtQueue(int position) {
        int size = queue.size();
        if (position == -1 || size <= position) {
            return;
        }

        queue.remove(position);
    }

    public synchronized void setQueue(List<MusicInfo> musicInfoList) {
        // Stores the given list itself, not a copy.
        this.queue = musicInfoList;
    }

}
