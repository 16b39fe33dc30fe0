package cloud.renbevo.free.music.player.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cloud.renbevo.free.music.player.app.music.MusicPlayerManager;
import cloud.renbevo.free.music.player.app.music.PlayerController;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.service.MusicPlayService;

/**
 * Hands the button taps of the playback notification to the player. Close also stores the time,
 * which keeps the daily tools bar away for the server's gap, and clears the bar and playback
 * through the service.
 */
public class MusicToolsBarReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case "com.music_zone_play_or_pause_music":
                PlayerController.getInstance().playOrPause();
                break;
            case "com.music_zone_pre_music":
                PlayerController.getInstance().pre();
                break;
            case "com.music_zone_next_music":
                PlayerController.getInstance().next();
                break;
            case "com.music_zone_close":
                SettingsPrefs.getInstance(context).setLastCloseToolsbarTime(System.currentTimeMillis());
                MusicPlayService service = MusicPlayerManager.getInstance().getMusicPlayerServer();
                if (service != null) {
                    service.cancelToolsBar();
                }
                break;
        }
    }
}
