/*
 * Pauses, resumes and ducks a player, seen only through PlayerControl, as the system moves audio
 * focus. The flags pausedByFocus and ducked record what this class itself changed, so on regaining
 * focus it undoes only those changes, and every gain clears them. Focus changes arrive only after
 * requestAudioFocus has been granted, and abandonAudioFocus stops them.
 */
package cloud.renbevo.free.music.player.app.music;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    private PlayerControl playerControl;
    private AudioManager audioManager;
    /**
     * Set only when a transient loss actually paused playback (pause() returned true), so a user
     * pause or a permanent loss is never resumed on gain.
     */
    private boolean pausedByFocus;
    private boolean ducked;
    /**
     * Stream volume captured at duck time; on gain it serves only as a nonzero check, and the
     * player goes back to 1.0f rather than to this value.
     */
    private int previousVolume;

    public AudioFocusHelper(Context context, PlayerControl playerControl) {
        this.playerControl = playerControl;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void abandonAudioFocus(){
        if(audioManager!=null){
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Ducks only while playing and with a nonzero stream volume; at volume 0, ducked
                // stays false and gain leaves the volume alone.
                if (playerControl != null && playerControl.isPlay() && currentVolume > 0) {
                    ducked = true;
                    previousVolume = currentVolume;
                    playerControl.setVolume(0.1f);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (playerControl != null ) {
                    if (playerControl.pause()) {
                        pausedByFocus = true;
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                if (playerControl != null) {
                    // A permanent loss does not set pausedByFocus, so a later gain will not
                    // restart playback.
                    playerControl.pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (pausedByFocus) {
                    if (playerControl != null) {
                        playerControl.play();
                    }
                }
                if (previousVolume > 0 && ducked) {
                    if (playerControl != null) {
                        playerControl.setVolume(1.0f);
                    }
                }
                // Cleared on every gain, so a repeated gain does nothing unless a new loss sets
                // these again.
                ducked = false;
                pausedByFocus = false;
                previousVolume = 0;
                break;
        }
    }

    public boolean requestAudioFocus() {
        // True only for a granted request; any other result returns false.
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public interface PlayerControl{
        void setVolume(float volume);
        boolean isPlay();
        boolean pause();
        void play();
    }
}
