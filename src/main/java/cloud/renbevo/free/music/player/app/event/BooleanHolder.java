/*
 * Wraps a single public, mutable boolean that the constructor sets.
 */
package cloud.renbevo.free.music.player.app.event;

public class BooleanHolder {
    public boolean flag;

    public BooleanHolder(boolean flag) {
        this.flag = flag;
    }
}
