/*
 * Adds a home-screen shortcut for a caller-supplied intent. From API 26 it asks ShortcutManager to
 * pin the shortcut; on older versions it sends the launcher INSTALL_SHORTCUT broadcast built by
 * getResultIntent. getShortCutIntent makes a MAIN intent for a named activity, which callers can
 * pass in as the action intent.
 */
package cloud.renbevo.free.music.player.app.shortcut;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import cloud.renbevo.free.music.player.app.receiver.ShortcutCallBackReceiver;

public class ShortcutHelper {
    public static Intent getResultIntent(Context context, Intent actionIntent, int iconRes, String sName){
        // The legacy broadcast carries the icon resource, target intent, label, and
        // duplicate=false in extras; setAction below repeats the action already set in the
        // constructor.
        Intent localIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        localIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(context, iconRes));
        localIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, actionIntent);
        localIntent.putExtra("duplicate", false);
        localIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, sName);
        localIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        return localIntent;
    }

    public static Intent getShortCutIntent(Context context, String activity) {
        Intent localIntent = new Intent("android.intent.action.MAIN");//设置动作为android.intent.action.MAIN
        // setClassName(Context, String) takes its package from the context, so activity must be a
        // fully qualified class name inside this app.
        localIntent.setClassName(context, activity);//启动界面的类名（这里包括包名）
        localIntent.setAction("android.intent.action.MAIN");
        return localIntent;
    }

    public static void installShortcut(Context context, Intent intent, int iconRes, String sName ){
        // On API 26 and later the legacy broadcast is not sent; only the pin request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPinnedShortcut(  context,   intent, iconRes,  sName );
        } else {
            Intent shortcutIntent = getResultIntent(    context,   intent, iconRes,  sName );
            context.sendBroadcast(shortcutIntent);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void requestPinnedShortcut(Context context, Intent intent, int iconRes, String sName ){
        ShortcutManager shortcutManager =
                (ShortcutManager)context.getSystemService(Context.SHORTCUT_SERVICE);

        // When the launcher cannot pin shortcuts, the method returns without creating one and
        // without falling back to the broadcast.
        if (shortcutManager.isRequestPinShortcutSupported()) {

            // This changes the caller's intent object in place, so a MAIN intent from
            // getShortCutIntent is turned into a VIEW intent.
            intent.setAction(Intent.ACTION_VIEW);

            ShortcutInfo pinShortcutInfo =
                    new ShortcutInfo.Builder(context, sName)
                            .setIcon(Icon.createWithResource(context, iconRes))
                            .setShortLabel(sName)
                            .setIntent(intent)
                            .build();

            // With request code 0 and FLAG_UPDATE_CURRENT, every request reuses one PendingIntent;
            // ShortcutCallBackReceiver gets the broadcast once the shortcut is pinned.
            PendingIntent pinnedShortcutCallbackIntent =
                    PendingIntent.getBroadcast(context, 0,
                            new Intent(context, ShortcutCallBackReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

            shortcutManager.requestPinShortcut(pinShortcutInfo,
                    pinnedShortcutCallbackIntent.getIntentSender());
        }
    }

}
