/*
 * Holds an artist's name and two listening counters, plus a Long id that stays null unless the
 * four-argument constructor or set_id sets it; every field is a plain value with a matching getter
 * and setter.
 */
package cloud.renbevo.free.music.player.app.greendao.entity;

public class ArtistInfo {

    private Long id = null;
    private String artistName;
    private long listenFinishTimes;          // 听完次数
    private long listenMoreThanTenSTimes;    // 听10秒以上次数

    public ArtistInfo() {
    }

    /**
     * Sets every field, including id, which may be passed as null.
     */
    public ArtistInfo(Long id, String artistName, long listenFinishTimes, long listenMoreThanTenSTimes) {
        this.id = id;
        this.artistName = artistName;
        this.listenFinishTimes = listenFinishTimes;
        this.listenMoreThanTenSTimes = listenMoreThanTenSTimes;
    }

    /**
     * Leaves id null and stores both counters as passed, with no check for negative values.
     */
    public ArtistInfo(String artistName, long listenFinishTimes, long listenMoreThanTenSTimes) {
        this.artistName = artistName;
        this.listenFinishTimes = listenFinishTimes;
        this.listenMoreThanTenSTimes = listenMoreThanTenSTimes;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public long getListenFinishTimes() {
        return listenFinishTimes;
    }

    public long getListenMoreThanTenSTimes() {
        return listenMoreThanTenSTimes;
    }

    public void setListenFinishTimes(long listenFinishTimes) {
        this.listenFinishTimes = listenFinishTimes;
    }

    public void setListenMoreThanTenSTimes(long listenMoreThanTenSTimes) {
        this.listenMoreThanTenSTimes = listenMoreThanTenSTimes;
    }

    public Long get_id() {
        return id;
    }

    public void set_id(Long id) {
        this.id = id;
    }
}
