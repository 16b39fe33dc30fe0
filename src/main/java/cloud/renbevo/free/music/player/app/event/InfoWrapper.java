/*
 * Wraps a HomeBean; the constructor replaces the default instance with its argument, even when
 * that argument is null.
 */
package cloud.renbevo.free.music.player.app.event;

import cloud.renbevo.free.music.player.app.beans.HomeBean;

public class InfoWrapper {
    public HomeBean info = new HomeBean();

    public InfoWrapper(HomeBean info) {
        this.info = info;
    }
}
