/*
 * Holds one cover record of id, playlistId and a big and a small image address, each with a getter
 * and setter. The one filled constructor takes the id first, so a new record passes null for it.
 * The String playlistId is the only field it shares with the two online playlist classes.
 */
package cloud.renbevo.free.music.player.app.greendao.entity;

/**
 * A cover image of a saved online playlist.
 */
public class OnlineMusicListSrcInfo {

    private Long id = null;
    private String playlistId;
    private String src_big;
    private String src_small;

    public OnlineMusicListSrcInfo() {
    }

    public OnlineMusicListSrcInfo(Long id, String playlistId, String src_big, String src_small) {
        this.id = id;
        this.playlistId = playlistId;
        this.src_big = src_big;
        this.src_small = src_small;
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

    public String getSrc_big() {
        return src_big;
    }

    public void setSrc_big(String src_big) {
        this.src_big = src_big;
    }

    public String getSrc_small() {
        return src_small;
    }

    public void setSrc_small(String src_small) {
        this.src_small = src_small;
    }
}
