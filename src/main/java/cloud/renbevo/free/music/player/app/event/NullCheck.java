/*
 * Exposes a private boolean through isNull, which starts out false.
 */
package cloud.renbevo.free.music.player.app.event;

public class NullCheck {
    private boolean nullFlag;

    public boolean isNull() {
        return nullFlag;
    }
}
