/*
 * Carries a shuffle flag fixed at construction and read through isShuffle.
 */
package cloud.renbevo.free.music.player.app.event;

public class ShuffleState {
    private boolean shuffle;

    public ShuffleState(boolean shuffle) {
        this.shuffle = shuffle;
    }

    public boolean isShuffle() {
        return shuffle;
    }
}
