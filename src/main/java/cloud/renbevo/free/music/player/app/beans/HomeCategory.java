/*
 * Groups one home-screen category: a title, three integer codes and three lists holding playlist
 * sections, artists or styles. The codes are only stored and returned here; nothing in this class
 * ties a code to which list is filled.
 */
package cloud.renbevo.free.music.player.app.beans;

import java.io.Serializable;
import java.util.List;

import cloud.renbevo.free.music.player.app.greendao.entity.LocalArtist;

public class HomeCategory implements Serializable {
    /**
     * Accessors use snake-case names (getData_type, getList_type, getCategory_type) over
     * camel-case fields.
     */
    private int dataType;
    private String title;
    private int listType;
    private int categoryType;
    /**
     * Sections, artists and styles are kept as separate lists, and each setter stores the caller's
     * list reference unchanged.
     */
    private List<HomeSection> list;
    private List<LocalArtist> artistBeans;
    private List<StyleBean> styleBeans;

    public List<LocalArtist> getArtistBeans() {
        return artistBeans;
    }

    public int getCategory_type() {
        return categoryType;
    }

    public int getData_type() {
        return dataType;
    }

    public List<HomeSection> getList() {
        return list;
    }

    public int getList_type() {
        return listType;
    }

    public List<StyleBean> getStyleBeans() {
        return styleBeans;
    }

    public String getTitle() {
        return title;
    }

    public void setArtistBeans(List<LocalArtist> artistBeans) {
        this.artistBeans = artistBeans;
    }

    public void setCategory_type(int categoryType) {
        this.categoryType = categoryType;
    }

    public void setData_type(int dataType) {
        this.dataType = dataType;
    }

    public void setList(List<HomeSection> list) {
        this.list = list;
    }

    public void setList_type(int listType) {
        this.listType = listType;
    }

    public void setStyleBeans(List<StyleBean> styleBeans) {
        this.styleBeans = styleBeans;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
