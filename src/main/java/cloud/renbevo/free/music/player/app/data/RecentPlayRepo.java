/*
 * Provides the recently played track list and the recent-play counts, building on BaseMusicQuery's
 * cursor conversion. The list comes from one raw SQL query that merges online and local entries.
 * Its cursor is handed to getMusicForCursor together with the localized playlist_recently_played
 * title, and the Observable that call returns is what callers receive.
 */
package cloud.renbevo.free.music.player.app.data;

import android.content.Context;
import android.database.Cursor;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;

import io.reactivex.Observable;

import java.util.List;

public class RecentPlayRepo extends BaseMusicQuery {

    /**
     * Returns null when no session can be opened; getAllMusicRecentPlayed forwards the cursor to
     * getMusicForCursor either way.
     */
    private static Cursor queryRecentPlayed(Context context) {
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        Cursor cursor = null;
        if (daoSession != null) {
            // Online (music_id '-1') and local recently played entries, newest first, at most 100
            String sql =
                    "SELECT _id,music_id,title,artist_name,album_name,data,album_pic_url,duration,source from (SELECT music_recent_played_info._id, music_recent_played_info.music_id,music_recent_played_info.data,online_music_info.title,online_music_info.data,online_music_info.duration,online_music_info.artist_name,online_music_info.album_name,online_music_info.album_pic_url,online_music_info.source from music_recent_played_info LEFT JOIN online_music_info ON music_recent_played_info.data=online_music_info.data WHERE music_recent_played_info.music_id = '-1' "
                            + "UNION ALL SELECT music_recent_played_info._id,music_recent_played_info.music_id,music_recent_played_info.data,local_music_info.title,local_music_info.data,local_music_info.duration,artist_info.artist_name,album_info.album_name,album_info.album_pic_url,local_music_info.source from local_music_info "
                            + "LEFT JOIN album_info ON local_music_info.album_id=album_info.album_id "
                            + "LEFT JOIN artist_info ON local_music_info.artist_id=artist_info.artist_id  "
                            + "LEFT JOIN music_recent_played_info ON music_recent_played_info.data=local_music_info.data WHERE music_recent_played_info.music_id NOT IN('-1'))T  "
                            + "order by _id desc limit 100";
            // Both UNION ALL branches select ten columns in the same order, so a row has the same
            // column positions whichever table it came from. Local rows get artist and album names
            // through LEFT JOINs, which leave those columns null when no matching artist or album
            // row exists.
            cursor = daoSession.getDatabase()
                    .rawQuery(sql, null);
        }
        return cursor;
    }

    public static Observable<List<MusicInfo>> getAllMusicRecentPlayed(Context context) {
        // getString is called on context directly, so unlike getMusicCount this method needs a
        // non-null context.
        return getMusicForCursor(queryRecentPlayed(context), 2,
                context.getString(R.string.playlist_recently_played));
    }

    /**
     * A result of -1 means no count was taken (null context or no session), which is distinct from
     * an empty table's 0. The count covers every recent-play row, while the list query above stops
     * at 100.
     */
    public static long getMusicCount(Context context){
        long result = -1;
        if(context != null) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
            if (daoSession != null) {
                result = daoSession.getMusicRecentPlayedInfoDao()
                        .queryBuilder()
                        .count();
            }
        }
        return result;
    }

    /**
     * Delegates to BaseMusicQuery's two-argument getMusicCount with 3, not to the one-argument
     * count above.
     */
    public static long getMusicCountByCategory(Context context){
        return getMusicCount(context, 3);
    }
}
