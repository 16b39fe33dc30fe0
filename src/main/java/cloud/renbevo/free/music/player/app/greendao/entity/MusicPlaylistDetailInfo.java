/*
 * Records one song's entry in a user playlist as musicId, playlistId and data, plus an id. The
 * three-argument constructor builds an entry before it has an id; the four-argument one also takes
 * the id.
 */
package cloud.renbevo.free.music.player.app.greendao.entity;

/**
 * A song of a user playlist, by its data path or url.
 */
public class MusicPlaylistDetailInfo {

    private Long id = null;
    private long musicId;    // -1 for an online song
    /**
     * A long, unlike the String playlistId of the online playlist classes. Nothing here prevents
     * two entries with the same playlistId and data.
     */
    private long playlistId;
    private String data;

    public MusicPlaylistDetailInfo() {
    }

    /**
     * Leaves id null.
     */
    public MusicPlaylistDetailInfo(long musicId, long playlistId, String data) {
        this.musicId = musicId;
        this.playlistId = playlistId;
        this.data = data;
    }

    public MusicPlaylistDetailInfo(Long id, long musicId, long playlistId, String data) {
        this.id = id;
        this.musicId = musicId;
        this.playlistId = playlistId;
        this.data = data;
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

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
