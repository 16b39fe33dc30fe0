/*
 * PlayerController reports preparation, playback state changes, seeks, buffering progress and
 * errors through these methods, with durations and seek positions passed as long values.
 */
package cloud.renbevo.free.music.player.app.player;

/**
 * Callback for player behavior and status
 */
public interface PlayerCallback {

    public void onPrepared(long duration);

    public void onSeekComplete();
    public void onCompletion();
    public void onPlay();

    public void onPause();
    public void onStop();
    public void onError(int code);

    public void startSeekTo(long msec);
    public void onStartPrepare(int type);
    public void onBuffering(long duration,int position);

}
