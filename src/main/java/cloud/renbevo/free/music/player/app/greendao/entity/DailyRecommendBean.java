/*
 * Holds one recommended track as eight fields: a nullable Long id, six strings and a primitive
 * duration. Each field is read and written through a plain getter and setter, with no checks or
 * conversion. The no-argument constructor leaves every field at its default, and the full
 * constructor sets all eight.
 */
package cloud.renbevo.free.music.player.app.greendao.entity;

/**
 * One track of the daily recommendation, with its original and Last.fm names.
 */
public class DailyRecommendBean {

    /**
     * Null until the full constructor or set_id gives it a value. The boxed type lets a missing id
     * be told apart from 0, which a primitive long could not.
     */
    private Long id = null;
    private String track_id;
    private String orig_title;
    private String user_name;
    private String song_name_lastfm;
    private String artist_name_lastfm;
    private String img;
    /**
     * Primitive, so it reads 0 when never set rather than null. This class does not fix its unit.
     */
    private long duration;

    public DailyRecommendBean() {
    }

    /**
     * Takes its arguments in the same order as the fields are declared, so positional callers must
     * keep that order. No argument is checked, and a null string is stored as is.
     */
    public DailyRecommendBean(Long id, String track_id, String orig_title, String user_name,
                              String song_name_lastfm, String artist_name_lastfm, String img,
                              long duration) {
        this.id = id;
        this.track_id = track_id;
        this.orig_title = orig_title;
        this.user_name = user_name;
        this.song_name_lastfm = song_name_lastfm;
        this.artist_name_lastfm = artist_name_lastfm;
        this.img = img;
        this.duration = duration;
    }

    /**
     * May return null. Unboxing it straight into a long without a check throws
     * NullPointerException.
     */
    public Long get_id() {
        return id;
    }

    public void set_id(Long id) {
        this.id = id;
    }

    public String getTrack_id() {
        return track_id;
    }

    public void setTrack_id(String track_id) {
        this.track_id = track_id;
    }

    public String getOrig_title() {
        return orig_title;
    }

    public void setOrig_title(String orig_title) {
        this.orig_title = orig_title;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getSong_name_lastfm() {
        return song_name_lastfm;
    }

    public void setSong_name_lastfm(String song_name_lastfm) {
        this.song_name_lastfm = song_name_lastfm;
    }

    public String getArtist_name_lastfm() {
        return artist_name_lastfm;
    }

    public void setArtist_name_lastfm(String artist_name_lastfm) {
        this.artist_name_lastfm = artist_name_lastfm;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
