/*
 * Holds two listening counters for one title, plus an id, with plain getters and setters. There is
 * no increment method, so a caller raises a count by reading, adding and writing back. For
 * example, getListenFinishTimes() returning 4 is followed by setListenFinishTimes(5).
 */
package cloud.renbevo.free.music.player.app.greendao.entity;

/**
 * Listening counters for one song title.
 */
public class MusicTitleAnalyzeData {

    private Long id = null;
    private String title;
    private long listenFinishTimes;    // 听完次数
    /**
     * The two counters are independent. Nothing here keeps listenFinishTimes at most
     * listenMoreThanTenSTimes, or either at or above zero.
     */
    private long listenMoreThanTenSTimes;    // 听10秒以上次数

    public MusicTitleAnalyzeData() {
    }

    /**
     * Leaves id null.
     */
    public MusicTitleAnalyzeData(String title, long listenFinishTimes, long listenMoreThanTenSTimes) {
        this.title = title;
        this.listenFinishTimes = listenFinishTimes;
        this.listenMoreThanTenSTimes = listenMoreThanTenSTimes;
    }

    public MusicTitleAnalyzeData(Long id, String title, long listenFinishTimes,
                                 long listenMoreThanTenSTimes) {
        this.id = id;
        this.title = title;
        this.listenFinishTimes = listenFinishTimes;
        this.listenMoreThanTenSTimes = listenMoreThanTenSTimes;
    }

    public Long get_id() {
        return id;
    }

    public void set_id(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getListenFinishTimes() {
        return listenFinishTimes;
    }

    public void setListenFinishTimes(long listenFinishTimes) {
        this.listenFinishTimes = listenFinishTimes;
    }

    public long getListenMoreThanTenSTimes() {
        return listenMoreThanTenSTimes;
    }

    public void setListenMoreThanTenSTimes(long listenMoreThanTenSTimes) {
        this.listenMoreThanTenSTimes = listenMoreThanTenSTimes;
    }
}
