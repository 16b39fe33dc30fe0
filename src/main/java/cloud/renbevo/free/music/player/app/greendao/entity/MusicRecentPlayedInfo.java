/*
 * Keeps one play-history entry of musicId, data and playedTime. Its id is filled only by the
 * four-argument constructor or set_id. This class neither assigns ids nor orders entries.
 */
package cloud.renbevo.free.music.player.app.greendao.entity;

/**
 * A recently played song, by its data path or url. Newer rows have higher ids.
 */
public class MusicRecentPlayedInfo {

    private Long id = null;
    private long musicId;    // -1 for an online song
    private String data;
    /**
     * Stored as given; nothing here compares or sorts by it, and it is independent of the id.
     */
    private long playedTime;

    public MusicRecentPlayedInfo() {
    }

    /**
     * Leaves id null.
     */
    public MusicRecentPlayedInfo(long musicId, String data, long playedTime) {
        this.musicId = musicId;
        this.data = data;
        this.playedTime = playedTime;
    }

    public MusicRecentPlayedInfo(Long id, long musicId, String data, long playedTime) {
        this.id = id;
        this.musicId = musicId;
        this.data = data;
        this.playedTime = playedTime;
    }

    public Long get_id() {
        return id;
    }

    public void set_id(Long id) {
        this.id = id;
    }

    public long getMusicId() {
        return musicId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getPlayedTime() {
        return playedTime;
    }

    public void setPlayedTime(long playedTime) {
        this.playedTime = playedTime;
    }
}
