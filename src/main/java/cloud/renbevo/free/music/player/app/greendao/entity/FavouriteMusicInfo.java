/*
 * Holds one favourite entry as an id, a musicId, a data string and a favouriteTime, with plain
 * getters and setters. The three-argument constructor is for an entry with no id yet; the
 * four-argument one also sets the id.
 */
package cloud.renbevo.free.music.player.app.greendao.entity;

/**
 * A song in the favourites list, by its data path or url.
 */
public class FavouriteMusicInfo {

    private Long id = null;
    /**
     * Nothing here enforces the -1 convention. A caller must set it, since a no-argument instance
     * holds 0.
     */
    private long musicId;    // -1 for an online song
    private String data;
    private long favouriteTime;

    public FavouriteMusicInfo() {
    }

    /**
     * Leaves id null.
     */
    public FavouriteMusicInfo(long musicId, String data, long favouriteTime) {
        this.musicId = musicId;
        this.data = data;
        this.favouriteTime = favouriteTime;
    }

    public FavouriteMusicInfo(Long id, long musicId, String data, long favouriteTime) {
        this.id = id;
        this.musicId = musicId;
        this.data = data;
        this.favouriteTime = favouriteTime;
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

    public long getFavouriteTime() {
        return favouriteTime;
    }

    public void setFavouriteTime(long favouriteTime) {
        this.favouriteTime = favouriteTime;
    }
}
