/*
 * Holds a show flag that stays false until setShow changes it, and it can be changed freely.
 */
package cloud.renbevo.free.music.player.app.event;

public class ShowToggle {
    private boolean show = false;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
