package cloud.renbevo.free.music.player.app.beans;

/**
 * An id that is picked when a roll from 0 to 99 falls between from and to, both inclusive.
 */
public class RandomIdEntry {
    private int from;
    private int to;
    private String id;

    public RandomIdEntry(int from, int to, String id) {
        this.from = from;
        this.to = to;
        this.id = id;
    }

    public boolean isInLimited(int index) {
        return index >= from && index <= to;
    }

    public String getId() {
        return id;
    }
}
