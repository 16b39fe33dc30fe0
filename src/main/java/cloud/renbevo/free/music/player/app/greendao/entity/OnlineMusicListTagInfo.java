/*
 * Holds one tag record of id, playlistId and tag_name, with a getter and setter each; the one
 * filled constructor takes the id first. Since each instance has a single tag_name, a playlist
 * with several tags needs one instance per tag, all with the same playlistId.
 */
package cloud.renbevo.free.music.player.app.greendao.entity;

/**
 * A tag of a saved online playlist.
 */
public class OnlineMusicListTagInfo {

    private Long id = null;
    private String playlistId;
    private String tag_name;

    public OnlineMusicListTagInfo() {
    }

    public OnlineMusicListTagInfo(Long id, String playlistId, String tag_name) {
        this.id = id;
        this.playlistId = playlistId;
        this.tag_name = tag_name;
    }

    public Long get_id() {
        return id;
    }

    public void set_id(Long id) {
        this.id = id;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }
}
