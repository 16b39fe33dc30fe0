/*
 * Holds a public int position; the constructor overrides its zero default.
 */
package cloud.renbevo.free.music.player.app.event;

public class PositionHolder {
    public int position = 0;

    public PositionHolder(int position) {
        this.position = position;
    }
}
