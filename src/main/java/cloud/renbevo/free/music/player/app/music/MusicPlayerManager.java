/*
 * Process-wide holder through which components share the bound playback service, the play queue
 * and the current play state. It starts with an empty PlayQueue and a new PlayState, and the
 * service stays null until it is set. The setters swap in whole objects, so a caller holding the
 * old queue or state does not see the replacement.
 */
package cloud.renbevo.free.music.player.app.music;

import cloud.renbevo.free.music.player.app.beans.PlayState;
import cloud.renbevo.free.music.player.app.music.queue.PlayQueue;
import cloud.renbevo.free.music.player.app.service.MusicPlayService;

public class MusicPlayerManager {

    private static MusicPlayerManager instance;
    /**
     * Null until setMusicPlayerServer is called.
     */
    private MusicPlayService musicPlayService;
    private PlayQueue queue = new PlayQueue();
    private PlayState playMessage = new PlayState();

    private MusicPlayerManager() {
    }

    public static MusicPlayerManager getInstance() {
        if (instance == null) {
            synchronized (MusicPlayerManager.class) {
                instance = new MusicPlayerManager();
            }
        }
        return instance;
    }

    public PlayState getMusicPlayMessage() {
        return playMessage;
    }

    public MusicPlayService getMusicPlayerServer() {
        return musicPlayService;
    }

    public PlayQueue getQueue() {
        return queue;
    }

    public int getQueueSize() {
        // Counts the current queue object, so after setQueue it reflects the new queue.
        return queue.getQueueList().size();
    }

    public void setMusicPlayMessage(PlayState playMessage) {
        this.playMessage = playMessage;
    }

    public void setMusicPlayerServer(MusicPlayService musicPlayService) {
        this.musicPlayService = musicPlayService;
    }

    public void setQueue(PlayQueue queue) {
        this.queue = queue;
    }
}
