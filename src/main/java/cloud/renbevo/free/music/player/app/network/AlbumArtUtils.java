package cloud.renbevo.free.music.player.app.network;

import android.content.ContentUris;
import android.net.Uri;

public class AlbumArtUtils {

    /**
     *
     * @param mId
     *         The album ID.
     *
     * @return The album art image {@link Uri}
     */
    public static Uri getAlbumArtUri(long mId) {
        // Appends the album ID as the last path segment of the album art base URI, e.g. 42 becomes
        // segment "42".
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), mId);
    }
}
