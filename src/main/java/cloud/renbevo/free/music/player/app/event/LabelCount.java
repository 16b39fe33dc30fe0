/*
 * Pairs a string label with an int count in public fields.
 */
package cloud.renbevo.free.music.player.app.event;

public class LabelCount {
    public String label;
    public int count;

    public LabelCount(String label, int count) {
        this.label = label;
        this.count = count;
    }
}
