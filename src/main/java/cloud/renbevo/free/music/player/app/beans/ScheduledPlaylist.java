/*
 * Holds a playlist entry tied to a schedule slot: id, image URL, title, description, an hour and a
 * week day. Hour and week day are plain ints stored without any range check, so their numbering is
 * set by whoever fills them. The class is Serializable so entries can be passed or stored whole.
 */
package cloud.renbevo.free.music.player.app.beans;

import java.io.Serializable;

public class ScheduledPlaylist implements Serializable {
    private String id;
    private String imgUrl;
    private String playlistTitle;
    private String description;
    private int hour;
    private int weekDay;

    public String getDescription() {
        return description;
    }

    public int getHour() {
        return hour;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPlaylistTitle() {
        return playlistTitle;
    }

    public int getWeekDay() {
        return weekDay;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setPlaylistTitle(String title) {
        this.playlistTitle = title;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }
}
