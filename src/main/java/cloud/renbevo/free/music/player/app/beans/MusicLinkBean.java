/*
 * Exposes an image URL, a music URL and an English name through getters only; nothing here assigns
 * the fields.
 */
package cloud.renbevo.free.music.player.app.beans;

import java.io.Serializable;

public class MusicLinkBean implements Serializable {
    private String imgUrl;
    private String musicUrl;
    private String nameEn;

    public String getImg_url() {
        return imgUrl;
    }

    public String getMusic_url() {
        return musicUrl;
    }

    public String getName_en() {
        return nameEn;
    }
}
