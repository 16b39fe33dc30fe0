/*
 * Keeps the play status integer in SettingsPrefs through the application context and answers from
 * it whether music is playing.
 */
package cloud.renbevo.free.music.player.app.music.utils;

import android.content.Context;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

public class PlayStatusUtil {

    public static boolean isMusicPlaying() {
        int status = getMusicPlayStatus();
        // Statuses 0 and 3 count as playing. Any other status counts as not playing, including the
        // 2 returned when no context is available.
        return status == 0 || status == 3;
    }

    public static int getMusicPlayStatus() {
        Context context = ApplicationEx.getInstance().getApplicationContext();
        if (context != null) {
            return SettingsPrefs.getInstance(context).getMusicPlayStatus();
        }
        return 2;
    }

    public static void setMusicPlayStatus(int musicPlayStatus) {
        Context context = ApplicationEx.getInstance().getApplicationContext();
        if (context != null) {
            SettingsPrefs.getInstance(context).setMusicPlayStatus(musicPlayStatus);
        }
    }
}
