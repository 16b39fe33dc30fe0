/*
 * Carries one download record of twelve fields through plain getters and setters: song and album
 * text, the online url and local path, timing and ids. The eleven-argument constructor builds a
 * record before it has an id, and the twelve-argument one also takes the id. compareTo reads only
 * downloadTime, so sorting a list of these with Collections.sort puts the largest downloadTime
 * first. No other field affects the order.
 */
package cloud.renbevo.free.music.player.app.greendao.entity;

/**
 * A downloaded or downloading song: the online url it plays from and the local file it is saved to.
 * Instances sort by download time, newest first.
 */
public class DownloadMusicInfo implements Comparable<DownloadMusicInfo> {

    /**
     * Stays null after the no-argument or eleven-argument constructor; only the twelve-argument
     * constructor or set_id gives it a value.
     */
    private Long id = null;
    private String musicName;
    private String artistName;
    private String albumName;
    private String albumPicUrl;
    private String onlineUrl;
    private String localPath;
    private long duration;
    private long downloadId;
    /**
     * No check keeps it within 0 to 2; both constructors and setDownloadType store any int
     * unchanged.
     */
    private int downloadType;    // 0 downloading, 1 finished, 2 failed
    private long musicId;
    /**
     * The only field compareTo reads. Two records with equal downloadTime compare as 0 even when
     * every other field differs. Since equals is left as Object identity, the ordering is not
     * consistent with equals.
     */
    private long downloadTime;

    public DownloadMusicInfo() {
    }

    /**
     * Leaves id null.
     */
    public DownloadMusicInfo(String musicName, String artistName, String albumName,
                             String albumPicUrl, String onlineUrl, String localPath, long duration,
                             long downloadId, int downloadType, long musicId, long downloadTime) {
        this.musicName = musicName;
        this.artistName = artistName;
        this.albumName = albumName;
        this.albumPicUrl = albumPicUrl;
        this.onlineUrl = onlineUrl;
        this.localPath = localPath;
        this.duration = duration;
        this.downloadId = downloadId;
        this.downloadType = downloadType;
        this.musicId = musicId;
        this.downloadTime = downloadTime;
    }

    /**
     * Differs from the eleven-argument form only by the leading id. Every argument is stored
     * unchanged, with no null or range checks.
     */
    public DownloadMusicInfo(Long id, String musicName, String artistName, String albumName,
                             String albumPicUrl, String onlineUrl, String localPath, long duration,
                             long downloadId, int downloadType, long musicId, long downloadTime) {
        this.id = id;
        this.musicName = musicName;
        this.artistName = artistName;
        this.albumName = albumName;
        this.albumPicUrl = albumPicUrl;
        this.onlineUrl = onlineUrl;
        this.localPath = localPath;
        this.duration = duration;
        this.downloadId = downloadId;
        this.downloadType = downloadType;
        this.musicId = musicId;
        this.downloadTime = downloadTime;
    }

    public Long get_id() {
        return id;
    }

    public void set_id(Long id) {
        this.id = id;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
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

    public String getAlbumPicUrl() {
        return albumPicUrl;
    }

    public void setAlbumPicUrl(String albumPicUrl) {
        this.albumPicUrl = albumPicUrl;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public long getMusicId() {
        return musicId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    /**
     * Orders by downloadTime, the newest first.
     */
    @Override
    public int compareTo(DownloadMusicInfo o) {
        // The operands are swapped, o first, to reverse ascending order. With this.downloadTime =
        // 100 and o.downloadTime = 200, Long.compare(200, 100) is positive, so this sorts after o
        // and 200 comes first. Long.compare also avoids the overflow that subtracting and casting
        // to int could give. A null argument throws NullPointerException when o.downloadTime is
        // read.
        return Long.compare(o.downloadTime, downloadTime);
    }
}
