/*
 * Holds an online playlist's artist, name, id, URL and artist image URL, together with a score and
 * two time values, as plain fields with getters and setters. Every string except artist starts
 * empty and every long starts at 0. So an object made with the no-argument constructor returns
 * empty strings rather than null from those getters, while getArtist returns null.
 */
package cloud.renbevo.free.music.player.app.greendao.entity;

public class OnlinePlaylist {
    /**
     * The only field without an initializer, so it is null until a constructor or setArtist sets
     * it.
     */
    private String  artist;
    /**
     * Stored as given; the class does not check its range.
     */
    private long    score           = 0L;
    private long    lastUpdateTime  = 0L;
    private String  playlistid      = "";
    private String  playlistName    = "";
    private String  playlistUrl     = "";
    private long    playlistGetTime = 0L;
    private String  artistImgUrl    = "";

    public OnlinePlaylist() {
    }


    /**
     * Overwrites every default, so null arguments here replace the empty strings.
     */
    public OnlinePlaylist(String artist, long score, long lastUpdateTime,
            String playlistid, String playlistName, String playlistUrl,
            long playlistGetTime, String artistImgUrl) {
        this.artist = artist;
        this.score = score;
        this.lastUpdateTime = lastUpdateTime;
        this.playlistid = playlistid;
        this.playlistName = playlistName;
        this.playlistUrl = playlistUrl;
        this.playlistGetTime = playlistGetTime;
        this.artistImgUrl = artistImgUrl;
    }


    public String getArtist() {
        return this.artist;
    }


    public void setArtist(String artist) {
        this.artist = artist;
    }


    public long getScore() {
        return this.score;
    }


    public void setScore(long score) {
        this.score = score;
    }


    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }


    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }


    public String getPlaylistid() {
        return this.playlistid;
    }


    public void setPlaylistid(String playlistid) {
        this.playlistid = playlistid;
    }


    public String getPlaylistName() {
        return this.playlistName;
    }


    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }


    public String getPlaylistUrl() {
        return this.playlistUrl;
    }


    public void setPlaylistUrl(String playlistUrl) {
        this.playlistUrl = playlistUrl;
    }


    public long getPlaylistGetTime() {
        return this.playlistGetTime;
    }


    public void setPlaylistGetTime(long playlistGetTime) {
        this.playlistGetTime = playlistGetTime;
    }


    public String getArtistImgUrl() {
        return this.artistImgUrl;
    }


    public void setArtistImgUrl(String artistImgUrl) {
        this.artistImgUrl = artistImgUrl;
    }
}
