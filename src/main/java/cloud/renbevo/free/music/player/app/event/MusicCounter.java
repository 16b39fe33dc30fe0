/*
 * Carries a long count fixed at construction and read through getMusicCount.
 */
package cloud.renbevo.free.music.player.app.event;

public class MusicCounter {
    private long musicCount;

    public MusicCounter(long musicCount) {
        this.musicCount = musicCount;
    }

    public long getMusicCount() {
        return musicCount;
    }
}
