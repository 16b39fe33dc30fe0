/*
 * Reports a track's total duration and its current playback position as longs.
 */
package cloud.renbevo.free.music.player.app.callback;

public interface DurationListener {

    void onDuration(long duration);

    void onCurrentDuration(long position);
}
