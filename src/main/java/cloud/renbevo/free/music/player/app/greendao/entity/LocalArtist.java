/*
 * Holds one artist row with a getter and setter per field: id, display name, lowercased name,
 * image url and topTracksId. Neither constructor nor setArtistName derives or updates the
 * lowercased name. A caller that changes artistName must also set lowerCaseName to keep the two
 * matching.
 */
package cloud.renbevo.free.music.player.app.greendao.entity;

/**
 * An artist from the bundled artist list, with a lowercased copy of its name and the id of its top
 * tracks playlist.
 */
public class LocalArtist {

    private Long id = null;
    private String artistName;
    /**
     * Not checked to be the lowercase form of artistName. Any string, including null or mixed
     * case, is stored as given.
     */
    private String lowerCaseName;
    private String imgUrl;
    private String topTracksId;

    public LocalArtist() {
    }

    /**
     * Leaves id null.
     */
    public LocalArtist(String artistName, String lowerCaseName, String imgUrl, String topTracksId) {
        this.artistName = artistName;
        this.lowerCaseName = lowerCaseName;
        this.imgUrl = imgUrl;
        this.topTracksId = topTracksId;
    }

    /**
     * Same as the four-argument form plus a leading id. All values are stored without checks.
     */
    public LocalArtist(Long id, String artistName, String lowerCaseName, String imgUrl,
                       String topTracksId) {
        this.id = id;
        this.artistName = artistName;
        this.lowerCaseName = lowerCaseName;
        this.imgUrl = imgUrl;
        this.topTracksId = topTracksId;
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

    public String getLowerCaseName() {
        return lowerCaseName;
    }

    public void setLowerCaseName(String lowerCaseName) {
        this.lowerCaseName = lowerCaseName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTopTracksId() {
        return topTracksId;
    }

    public void setTopTracksId(String topTracksId) {
        this.topTracksId = topTracksId;
    }
}
