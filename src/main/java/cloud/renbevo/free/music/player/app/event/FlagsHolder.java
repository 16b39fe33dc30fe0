/*
 * Holds a public int whose initial default the constructor always replaces.
 */
package cloud.renbevo.free.music.player.app.event;

public class FlagsHolder {
    public int flags = 268435458;

    public FlagsHolder(int flags) {
        this.flags = flags;
    }
}
