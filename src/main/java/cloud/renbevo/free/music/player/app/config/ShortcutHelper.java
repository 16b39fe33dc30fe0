/*
 * Creates the app's main launcher shortcut once, and only on Samsung phones. The "created"
 * preference is set before the shortcut is installed, so later calls return false whatever
 * happened during install. true means a shortcut was requested in this call.
 */
package cloud.renbevo.free.music.player.app.config;

import android.content.Context;
import android.content.Intent;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.MainActivity;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.network.CommonUtils;

public class ShortcutHelper {

    private static Intent createMainShortcutIntent(Context context) {
        // Delegates to the shortcut package's helper, with MainActivity as the shortcut's target.
        return cloud.renbevo.free.music.player.app.shortcut.ShortcutHelper.getShortCutIntent(context, MainActivity.class.getName());
    }

    public static boolean createAppMainShortCut(Context context){
        if(context != null && !SettingsPrefs.getInstance(context).isCreateShortCutAppMain() && CommonUtils.isSamsungPhone()){
            SettingsPrefs.getInstance(context).setShortCutAppMain(true);
            cloud.renbevo.free.music.player.app.shortcut.ShortcutHelper.installShortcut(context, createMainShortcutIntent(context), R.mipmap.ic_launcher, context.getString(R.string.app_name));
        }else{
            return false;
        }
        return true;
    }

}
