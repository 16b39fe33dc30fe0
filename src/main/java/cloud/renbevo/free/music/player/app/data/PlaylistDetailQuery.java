/*
 * Builds the track list of one user playlist by merging online entries and local entries into one
 * cursor. BaseMusicQuery.getMusicForCursor then turns that cursor into MusicInfo items tagged with
 * the playlist's id and name. The outer SELECT names nine columns in the positional order that
 * getMusicForCursor reads.
 */
package cloud.renbevo.free.music.player.app.data;

import android.content.Context;
import android.database.Cursor;

import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;

import io.reactivex.Observable;

import java.util.List;

public class PlaylistDetailQuery extends BaseMusicQuery {
    /**
     * The first branch LEFT JOINs online_music_info, so an online entry with no matching online
     * row still appears with null title and metadata. The second branch starts from
     * local_music_info, so a local entry whose data no longer exists there is left out. The
     * playlist id is appended to the SQL text as a number in both branches. Returns null without a
     * session.
     */
    private static Cursor queryByPlaylistId(Context context, long playlistId) {
        Cursor cursor = null;
        DaoSession s = DaoSessionFactory.createDaoSession(context, true);
        if (s != null) {
            // online entries (music_id '-1') and local entries of the playlist, in insertion order
            cursor = s.getDatabase().rawQuery(
                    "SELECT _id,music_id,title,artist_name,album_name,data,album_pic_url,duration,source from (SELECT music_play_list_detail_info._id, music_play_list_detail_info.music_id,music_play_list_detail_info.data,online_music_info.title,online_music_info.data,online_music_info.duration,online_music_info.artist_name,online_music_info.album_name,online_music_info.album_pic_url,online_music_info.source from music_play_list_detail_info LEFT JOIN online_music_info ON music_play_list_detail_info.data=online_music_info.data WHERE music_play_list_detail_info.music_id = '-1' And music_play_list_detail_info.playlist_id="
                            + playlistId
                            + " UNION ALL SELECT music_play_list_detail_info._id,music_play_list_detail_info.music_id,music_play_list_detail_info.data,local_music_info.title,local_music_info.data,local_music_info.duration,artist_info.artist_name,album_info.album_name,album_info.album_pic_url,local_music_info.source from local_music_info LEFT JOIN album_info ON local_music_info.album_id=album_info.album_id LEFT JOIN artist_info ON local_music_info.artist_id=artist_info.artist_id  LEFT JOIN music_play_list_detail_info ON music_play_list_detail_info.data=local_music_info.data WHERE music_play_list_detail_info.music_id NOT IN('-1') And music_play_list_detail_info.playlist_id="
                            + playlistId + ")T order by _id asc", null);
        }
        return cursor;
    }

    /**
     * category must be non-null, since its playlist id and name are read directly. The same id is
     * used to filter the query and to tag every resulting item.
     */
    public static Observable<List<MusicInfo>> getMusicPlaylistDetailByPlaylistId(Context context, MusicPlaylistCategory category) {
        return getMusicForCursor(queryByPlaylistId(context, category.getPlaylistId()), category.getPlaylistId(), category.getPlaylistName());
    }
}
