package cloud.renbevo.free.music.player.app.beans;

/**
 * The picture URLs of one artist from the Last.fm lookup, in the order the lookup lists its
 * sizes: small, medium, large and extra large.
 */
public class ArtistPicInfo {
    private String smallUrl;
    private String mediumUrl;
    private String largeUrl;
    private String extraLargeUrl;

    public ArtistPicInfo(String smallUrl, String mediumUrl, String largeUrl, String extraLargeUrl) {
        this.smallUrl = smallUrl;
        this.mediumUrl = mediumUrl;
        this.largeUrl = largeUrl;
        this.extraLargeUrl = extraLargeUrl;
    }
}
