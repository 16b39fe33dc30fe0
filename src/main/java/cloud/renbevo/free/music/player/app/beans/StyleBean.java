/*
 * Pairs a style name with an image URL; it is Serializable so a list of them can travel inside a
 * serialized HomeCategory.
 */
package cloud.renbevo.free.music.player.app.beans;

import java.io.Serializable;

public class StyleBean implements Serializable {
    private String imgUrl;
    private String name;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setName(String name) {
        this.name = name;
    }
}
