/*
 * Holds one boolean that is fixed at construction and read only through isAvaiable.
 */
package cloud.renbevo.free.music.player.app.event;

public class AvailabilityFlag {
    private boolean available;

    public AvailabilityFlag(boolean available) {
        this.available = available;
    }

    public boolean isAvaiable() {
        return available;
    }
}
