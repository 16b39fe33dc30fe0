/*
 * Stores the display details of one online song next to its data string and musicId, each with a
 * getter and setter: title, duration, artist, album, cover url and a source number. The
 * seven-argument constructor covers everything but id and source. The nine-argument one sets every
 * field.
 */
package cloud.renbevo.free.music.player.app.greendao.entity;

/**
 * The details of an online song, keyed by its url in data, so that playlists holding only the url
 * can show it.
 */
public class OnlineMusicInfo {

    private Long id = null;
    private long musicId;
    /**
     * Nothing in this class keeps data unique; two instances may carry the same value.
     */
    private String data;
    private String title;
    private long duration;
    private String artistName;
    private String albumName;
    private String albumPicUrl;
    /**
     * An int with no named values. 0 is both the default and what the seven-argument constructor
     * leaves. A record built that way cannot be told apart from one explicitly given source 0.
     */
    private int source;

    public OnlineMusicInfo() {
    }

    /**
     * Leaves id null and source 0.
     */
    public OnlineMusicInfo(long musicId, String data, String title, long duration,
                           String artistName, String albumName, String albumPicUrl) {
        this.musicId = musicId;
        this.data = data;
        this.title = title;
        this.duration = duration;
        this.artistName = artistName;
        this.albumName = albumName;
        this.albumPicUrl = albumPicUrl;
    }

    /**
     * Needed when source must differ from 0 or when the id is already known. Every argument is
     * stored unchanged.
     */
    public OnlineMusicInfo(Long id, long musicId, String data, String title, long duration,
                           String artistName, String albumName, String albumPicUrl, int source) {
        this.id = id;
        this.musicId = musicId;
        this.data = data;
        this.title = title;
        this.duration = duration;
        this.artistName = artistName;
        this.albumName = albumName;
        this.albumPicUrl = albumPicUrl;
        this.source = source;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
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

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
