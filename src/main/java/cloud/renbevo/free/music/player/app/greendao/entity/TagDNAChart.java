/*
 * Holds one tag's running score and the long time of its last change as a mutable record, built
 * either empty and filled through setters or all at once through the full constructor. The id is a
 * boxed Long that starts null; score and lastUpdateTime are zero after the empty constructor.
 */
package cloud.renbevo.free.music.player.app.greendao.entity;

/**
 * The running score of one tag.
 */
public class TagDNAChart {

    private Long id = null;
    private String tag;
    private int score;
    private long lastUpdateTime;

    public TagDNAChart() {
    }

    public TagDNAChart(Long id, String tag, int score, long lastUpdateTime) {
        this.id = id;
        this.tag = tag;
        this.score = score;
        this.lastUpdateTime = lastUpdateTime;
    }

    public Long get_id() {
        return id;
    }

    public void set_id(Long id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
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
