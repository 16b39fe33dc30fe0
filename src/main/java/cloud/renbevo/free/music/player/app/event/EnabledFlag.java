/*
 * Stores a single private boolean that is supplied when an instance is constructed.
 */
package cloud.renbevo.free.music.player.app.event;

public class EnabledFlag {
    private boolean enabled;

    public EnabledFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
