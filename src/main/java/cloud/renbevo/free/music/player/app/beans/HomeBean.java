/*
 * Carries one home-screen playlist card: id, title, subtitle, counts, timestamps, an image list
 * and a tag list, with two nested holders for image URLs and tag names. Several accessors use
 * snake-case names over camel-case fields. The class and both nested types are Serializable, so a
 * whole card can be serialized together with its lists.
 */
package cloud.renbevo.free.music.player.app.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeBean implements Serializable {
    private String playlistId;
    private String title;
    private String sub;
    /**
     * Defaults to an empty string, so getArtistName returns non-null unless setArtistName is given
     * null.
     */
    private String artistName = "";
    private int viewCount;
    private int type;
    private int playlistSource;
    private long updateTime;
    private String listSource;
    private String musicCount;
    private ArrayList<HomeBeanImage> src;
    private ArrayList<HomeBeanTag> tags;

    public String getArtistName() {
        return artistName;
    }

    public String getList_source() {
        return listSource;
    }

    public String getMusicCount() {
        return musicCount;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public int getPlaylistSource() {
        return playlistSource;
    }

    /**
     * Returns the stored ArrayList typed as List, the same instance and not a copy; the setter
     * accepts only an ArrayList.
     */
    public List<HomeBeanImage> getSrc() {
        return src;
    }

    public String getSub() {
        return sub;
    }

    public List<HomeBeanTag> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public long getUpdate_time() {
        return updateTime;
    }

    public int getView_count() {
        return viewCount;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setList_source(String listSource) {
        this.listSource = listSource;
    }

    public void setMusicCount(String musicCount) {
        this.musicCount = musicCount;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public void setPlaylistSource(int playlistSource) {
        this.playlistSource = playlistSource;
    }

    public void setSrc(ArrayList<HomeBeanImage> src) {
        this.src = src;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public void setTags(ArrayList<HomeBeanTag> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdate_time(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setView_count(int viewCount) {
        this.viewCount = viewCount;
    }

    @Override
    public String toString() {
        // Lists only identity, text, counts, time, source, images and tags; artistName, type,
        // playlistSource and musicCount are left out. Image and tag entries print in Object's
        // default form because the nested classes do not override toString.
        return "HomeBean{"
                + "playlistId='" + playlistId + '\''
                + ", title='" + title + '\''
                + ", view_count='" + viewCount + '\''
                + ", update_time=" + updateTime
                + ", sub='" + sub + '\''
                + ", list_source='" + listSource + '\''
                + ", src=" + src
                + ", tags=" + tags
                + '}';
    }

    /**
     * Holds a large and a small image URL for one card; it is Serializable so the enclosing card's
     * image list can be serialized.
     */
    public static class HomeBeanImage implements Serializable {
        private String srcBig;
        private String srcSmall;

        public String getSrc_big() {
            return srcBig;
        }

        public String getSrc_small() {
            return srcSmall;
        }

        public void setSrc_big(String srcBig) {
            this.srcBig = srcBig;
        }

        public void setSrc_small(String srcSmall) {
            this.srcSmall = srcSmall;
        }
    }

    /**
     * Holds one tag name; it is Serializable for the same reason as the image holder.
     */
    public static class HomeBeanTag implements Serializable {
        private String tagName;

        public String getTagname() {
            return tagName;
        }

        public void setTagname(String tagName) {
            this.tagName = tagName;
        }
    }
}
