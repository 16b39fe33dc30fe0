/*
 * Holds a public index whose -1 default the constructor always overrides.
 */
package cloud.renbevo.free.music.player.app.event;

public class SelectionHolder {
    public int selectedIndex = -1;

    public SelectionHolder(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
