/*
 * Carries a screen-on flag that is set at construction and read through isScreenOn.
 */
package cloud.renbevo.free.music.player.app.event;

public class ScreenState {
    private boolean screenOn = false;

    public ScreenState(boolean screenOn) {
        this.screenOn = screenOn;
    }

    public boolean isScreenOn() {
        return screenOn;
    }
}
