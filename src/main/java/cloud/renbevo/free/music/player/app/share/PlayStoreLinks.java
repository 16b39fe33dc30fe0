/*
 * Builds the Google Play details-page Uri for a package name, returning null when the name is
 * null.
 */
package cloud.renbevo.free.music.player.app.share;

import android.net.Uri;

public final class PlayStoreLinks {
    public static Uri getGooglePlay(String app) {
        Uri uri;
        if (app == null)
            uri = null;
        else
            uri = Uri.parse("https://play.google.com/store/apps/details?id="+app);
        return uri;
    }
}
