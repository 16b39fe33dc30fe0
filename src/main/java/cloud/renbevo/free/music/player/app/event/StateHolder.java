/*
 * Exposes a private int through getState; the value starts at zero.
 */
package cloud.renbevo.free.music.player.app.event;

public class StateHolder {
    private int state;

    public int getState() {
        return state;
    }
}
