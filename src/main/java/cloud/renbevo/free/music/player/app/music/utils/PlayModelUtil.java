/*
 * Reads and stores the play model integer in SettingsPrefs through the application context, and
 * steps it to the next value in a fixed cycle. When the context is null, the getter reports 0 and
 * the setter does nothing.
 */
package cloud.renbevo.free.music.player.app.music.utils;

import android.content.Context;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

public class PlayModelUtil {

    public static int getMusicPlayModel() {
        Context context = ApplicationEx.getInstance().getApplicationContext();
        if (context != null) {
            return SettingsPrefs.getInstance(context).getMusicPlayModel();
        }
        return 0;
    }

    public static void setMusicPlayModel(int musicPlayModel) {
        Context context = ApplicationEx.getInstance().getApplicationContext();
        if (context != null) {
            SettingsPrefs.getInstance(context).setMusicPlayModel(musicPlayModel);
        }
    }

    // Cycles the play model 0 -> 2 -> 3 -> 0; unknown values fall back to 0
    public static int switchMusicPlayModel() {
        int currentPlayModel = getMusicPlayModel();
        int playModel;

        // Each branch stores the new value before returning it, so the returned number matches
        // what a later getMusicPlayModel reads while a context is available. A stored 1 takes the
        // default branch.
        switch (currentPlayModel) {
            case 0:
                setMusicPlayModel(2);
                playModel = 2;
                break;
            case 2:
                setMusicPlayModel(3);
                playModel = 3;
                break;
            case 3:
                setMusicPlayModel(0);
                playModel = 0;
                break;
            default:
                setMusicPlayModel(0);
                playModel = 0;

        }
        return playModel;
    }
}
