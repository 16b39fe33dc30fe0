/*
 * Holds either a boolean or an int, chosen by constructor overload; the field that is not passed
 * stays false or zero.
 */
package cloud.renbevo.free.music.player.app.event;

public class InitState {
    private boolean init;
    private int state;

    public InitState(int state) {
        this.state = state;
    }

    public InitState(boolean init) {
        this.init = init;
    }

    public int getState() {
        return state;
    }

    public boolean isInit() {
        return init;
    }
}
