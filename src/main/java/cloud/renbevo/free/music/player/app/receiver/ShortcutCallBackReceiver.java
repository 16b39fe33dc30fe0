package cloud.renbevo.free.music.player.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

/**
 * Called by the launcher once it has pinned the shortcut requested through ShortcutHelper; the
 * app's main shortcut is then recorded as created.
 */
public class ShortcutCallBackReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SettingsPrefs.getInstance(context).setShortCutAppMain(true);
    }
}
