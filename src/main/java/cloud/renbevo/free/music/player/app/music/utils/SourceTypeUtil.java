/*
 * Builds string keys of the form prefix, underscore, value; for example, getAlbumSourceType(42)
 * gives album_42.
 */
package cloud.renbevo.free.music.player.app.music.utils;

import cloud.renbevo.free.music.player.app.network.DateUtils;

public class SourceTypeUtil {

    public static String getOnlineIdSourceType(String onlineId) {
        return "online" + "_" + onlineId;
    }

    public static String getAlbumSourceType(long albumId) {
        return "album" + "_" + albumId;
    }

    public static String getArtistSourceType(long artistId) {
        return "artist" + "_" + artistId;
    }

    public static String getFolderSourceType(String folderName) {
        return "folder" + "_" + folderName;
    }

    public static String getPlaylistSourceType(long playlistId) {
        return "playlist" + "_" + playlistId;
    }

    /**
     * Unlike the other keys, the suffix comes from DateUtils.getDayOfYear() rather than from an
     * argument.
     */
    public static String getDailyRecommendType() {
        return "DailyRecommend" + "_" + DateUtils.getDayOfYear();
    }
}
