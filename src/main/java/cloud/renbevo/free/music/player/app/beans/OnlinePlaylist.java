/*
 * A plain holder for one playlist search result: each field has a getter and a setter, and nothing
 * is checked, derived or computed, so every value comes out exactly as it was set.
 */
package cloud.renbevo.free.music.player.app.beans;

/**
 * One playlist found by a playlist search. Type 1 marks a SoundCloud playlist and type 2 a
 * YouTube playlist; from_keyword is the search word that found it.
 */
public class OnlinePlaylist {
    private String id;
    private String title;
    private String img_url;
    /**
     * A long rather than an int like the song count, so the like count holds values above the int
     * range.
     */
    private long likes_count;
    private int music_count;
    private int type;
    private String from_keyword;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public long getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(long likes_count) {
        this.likes_count = likes_count;
    }

    public int getMusic_count() {
        return music_count;
    }

    public void setMusic_count(int music_count) {
        this.music_count = music_count;
    }

    public int getType() {
        return type;
    }

    /**
     * No range check is made here, so a type other than 1 or 2 is stored as given.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getFrom_keyword() {
        return from_keyword;
    }

    public void setFrom_keyword(String from_keyword) {
        this.from_keyword = from_keyword;
    }
}
