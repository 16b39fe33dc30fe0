package cloud.renbevo.free.music.player.app.greendao.entity;

/**
 * The playable url resolved for a video url, valid until expiryTime. There is one row per video
 * url: storing it again replaces the old row.
 */
public class YouTubeUrl {

    private Long id = null;
    private String videoUrl;
    private String playUrl;
    private long expiryTime;

    public YouTubeUrl() {
    }

    /**
     * Leaves id null.
     */
    public YouTubeUrl(String videoUrl, String playUrl, long expiryTime) {
        this.videoUrl = videoUrl;
        this.playUrl = playUrl;
        this.expiryTime = expiryTime;
    }

    public YouTubeUrl(Long id, String videoUrl, String playUrl, long expiryTime) {
        this.id = id;
        this.videoUrl = videoUrl;
        this.playUrl = playUrl;
        this.expiryTime = expiryTime;
    }

    public Long get_id() {
        return id;
    }

    public void set_id(Long id) {
        this.id = id;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }
}
