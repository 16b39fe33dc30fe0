/*
 * Holds one album row of id, artistName, albumName, imgUrl and albumId, each behind a plain getter
 * and setter. The artist is linked only by its name string, with no LocalArtist id. Renaming an
 * artist's name elsewhere leaves existing album rows holding the old name.
 */
package cloud.renbevo.free.music.player.app.greendao.entity;

/**
 * An album of a bundled artist, found by the artist name.
 */
public class LocalArtistAlbum {

    private Long id = null;
    private String artistName;
    private String albumName;
    private String imgUrl;
    /**
     * Held as text, like LocalArtist.topTracksId. No format is checked.
     */
    private String albumId;    // the id of the album playlist

    public LocalArtistAlbum() {
    }

    /**
     * Leaves id null.
     */
    public LocalArtistAlbum(String artistName, String albumName, String imgUrl, String albumId) {
        this.artistName = artistName;
        this.albumName = albumName;
        this.imgUrl = imgUrl;
        this.albumId = albumId;
    }

    /**
     * Same as the four-argument form plus a leading id; arguments are stored unchanged.
     */
    public LocalArtistAlbum(Long id, String artistName, String albumName, String imgUrl,
                            String albumId) {
        this.id = id;
        this.artistName = artistName;
        this.albumName = albumName;
        this.imgUrl = imgUrl;
        this.albumId = albumId;
    }

    public Long get_id() {
        return id;
    }

    public void set_id(Long id) {
        this.id = id;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }
}
