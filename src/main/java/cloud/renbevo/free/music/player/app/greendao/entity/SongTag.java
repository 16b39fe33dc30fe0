/*
 * Links one tag string to a song's mix name and keeps a count for that pairing, as a mutable
 * record filled by the full constructor or the setters. Nothing here checks the values, so
 * duplicate pairs, null strings and any int count are kept as given.
 */
package cloud.renbevo.free.music.player.app.greendao.entity;

/**
 * A tag of one song, by the song's mix name.
 */
public class SongTag {

    private Long id = null;
    private String mixName;
    private String tag;
    private int tagCount;

    public SongTag() {
    }

    public SongTag(Long id, String mixName, String tag, int tagCount) {
        this.id = id;
        this.mixName = mixName;
        this.tag = tag;
        this.tagCount = tagCount;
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getTagCount() {
        return tagCount;
    }

    public void setTagCount(int tagCount) {
        this.tagCount = tagCount;
    }
}
