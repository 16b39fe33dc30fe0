/*
 * Holds one song's running score as a plain mutable record, filled either through the no-argument
 * constructor and setters or all at once through the full constructor, and read back through the
 * getters. The id is a boxed Long that starts null, so "no id yet" can be told apart from any
 * numeric id. No field is checked, so any value, null strings included, is kept as given.
 */
package cloud.renbevo.free.music.player.app.greendao.entity;

/**
 * The running score of one song.
 */
public class SongDNAChart {

    private Long id = null;
    private String mixName;    // title and artist, see DnaChartHelper.createMixName
    private String track;
    private String song;
    private String artist;
    private boolean isStandardSong;
    private int score;
    /**
     * Stored as a plain long; only the full constructor or setLastUpdateTime changes it.
     */
    private long lastUpdateTime;

    public SongDNAChart() {
    }

    /**
     * Copies each argument straight into its field with no validation; a null id stays null.
     */
    public SongDNAChart(Long id, String mixName, String track, String song, String artist,
                        boolean isStandardSong, int score, long lastUpdateTime) {
        this.id = id;
        this.mixName = mixName;
        this.track = track;
        this.song = song;
        this.artist = artist;
        this.isStandardSong = isStandardSong;
        this.score = score;
        this.lastUpdateTime = lastUpdateTime;
    }

    public Long get_id() {
        return id;
    }

    public void set_id(Long id) {
        this.id = id;
    }

    public String getMixName() {
        return mixName;
    }

    public void setMixName(String mixName) {
        this.mixName = mixName;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public boolean getIsStandardSong() {
        return isStandardSong;
    }

    public void setIsStandardSong(boolean isStandardSong) {
        this.isStandardSong = isStandardSong;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
