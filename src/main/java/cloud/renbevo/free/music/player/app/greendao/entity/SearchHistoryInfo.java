/*
 * Stores one search term with its count and last time, plus an id, using plain getters and
 * setters. The three-argument constructor is for a term with no id yet, and the four-argument one
 * also sets the id.
 */
package cloud.renbevo.free.music.player.app.greendao.entity;

/**
 * A past search, with how often and when it was last made.
 */
public class SearchHistoryInfo {

    private Long id = null;
    private String searchName;
    /**
     * This class updates neither this count nor the time itself. On a repeat search the caller
     * moves getSearchCount() from 2 to setSearchCount(3) and calls setLastSearchTime with the new
     * time.
     */
    private long searchCount;
    private long lastSearchTime;

    public SearchHistoryInfo() {
    }

    /**
     * Leaves id null.
     */
    public SearchHistoryInfo(String searchName, long searchCount, long lastSearchTime) {
        this.searchName = searchName;
        this.searchCount = searchCount;
        this.lastSearchTime = lastSearchTime;
    }

    public SearchHistoryInfo(Long id, String searchName, long searchCount, long lastSearchTime) {
        this.id = id;
        this.searchName = searchName;
        this.searchCount = searchCount;
        this.lastSearchTime = lastSearchTime;
    }

    public Long get_id() {
        return id;
    }

    public void set_id(Long id) {
        this.id = id;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public long getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(long searchCount) {
        this.searchCount = searchCount;
    }

    public long getLastSearchTime() {
        return lastSearchTime;
    }

    public void setLastSearchTime(long lastSearchTime) {
        this.lastSearchTime = lastSearchTime;
    }
}
