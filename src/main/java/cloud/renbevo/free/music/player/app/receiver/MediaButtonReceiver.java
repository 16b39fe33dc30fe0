/*
 * Reads the KeyEvent carried by a media button broadcast and maps its key code to a
 * PlayerController call, dropping broadcasts with no event or with a key release. Play/pause and
 * the headset hook share the toggle, while play and pause are one-way, and key codes not listed
 * are ignored.
 */
package cloud.renbevo.free.music.player.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import cloud.renbevo.free.music.player.app.music.PlayerController;
import cloud.renbevo.free.music.player.app.music.utils.PlayStatusUtil;

/**
 * Hands the media buttons of the media session (headset and Bluetooth keys) to the player. Each
 * key acts once, on its press.
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Without the ACTION_DOWN check the release would reach the switch too, so a toggle key
        // would undo itself.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                PlayerController.getInstance().playOrPause();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                // The toggle is used only when PlayStatusUtil reports nothing playing, so a PLAY
                // key never pauses running music.
                if (!PlayStatusUtil.isMusicPlaying()) {
                    PlayerController.getInstance().playOrPause();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                PlayerController.getInstance().next();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                PlayerController.getInstance().pre();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            // Stop is handled like pause, which leaves the current song where it was.
            case KeyEvent.KEYCODE_MEDIA_STOP:
                PlayerController.getInstance().pause();
                break;
        }
    }
}
