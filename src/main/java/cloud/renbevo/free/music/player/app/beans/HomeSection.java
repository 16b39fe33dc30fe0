/*
 * Names a group of HomeBean cards and holds their list; it is Serializable, as is HomeBean, so a
 * section can be serialized together with its cards.
 */
package cloud.renbevo.free.music.player.app.beans;

import java.io.Serializable;
import java.util.List;

public class HomeSection implements Serializable {
    private String playlistName;
    private List<HomeBean> homeBeanList;

    public List<HomeBean> getHomeBeanList() {
        return homeBeanList;
    }

    public String getPlaylist_name() {
        return playlistName;
    }

    public void setHomeBeanList(List<HomeBean> homeBeanList) {
        this.homeBeanList = homeBeanList;
    }

    public void setPlaylist_name(String playlistname) {
        this.playlistName = playlistname;
    }
}
