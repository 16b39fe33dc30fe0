/*
 * Builds the favourite playlist by joining favourite entries to track details in SQL, then hands
 * the resulting cursor to the inherited getMusicForCursor, labelled with the favourite playlist
 * name. Counts come from greenDAO: getMusicCount counts favourite rows directly, while
 * getMusicCountByCategory delegates to the inherited two-argument getMusicCount with 1.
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

public class FavouriteRepository extends BaseMusicQuery {

    /**
     * One result combines two sources. Favourites whose music_id is '-1' take title, duration,
     * artist, album and cover from online_music_info matched on data. Every other favourite takes
     * them from local_music_info, with album_info and artist_info joined by id. UNION ALL keeps
     * both sets, and the outer select orders them by the favourite _id. Returns null when there is
     * no session.
     */
    private static Cursor queryFavouriteCursor(Context context) {
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        Cursor cursor = null;
        if (daoSession != null) {
            // In the second branch favourite_music_info is left-joined, but its music_id filter
            // drops local tracks with no favourite row, because a NULL music_id fails NOT IN.
            cursor = daoSession.getDatabase().rawQuery("SELECT _id,music_id,title,artist_name,album_name,data,album_pic_url,duration,source from (" +
                            "SELECT favourite_music_info._id,favourite_music_info.music_id,favourite_music_info.data,online_music_info.title," +
                            "online_music_info.data,online_music_info.duration,online_music_info.artist_name,online_music_info.album_name," +
                            "online_music_info.album_pic_url,online_music_info.source from favourite_music_info LEFT JOIN online_music_info " +
                            "ON favourite_music_info.data=online_music_info.data WHERE favourite_music_info.music_id = '-1' UNION ALL " +
                            "SELECT favourite_music_info._id,favourite_music_info.music_id,favourite_music_info.data,local_music_info.title," +
                            "local_music_info.data,local_music_info.duration,artist_info.artist_name,album_info.album_name," +
                            "album_info.album_pic_url,local_music_info.source from local_music_info LEFT JOIN album_info ON " +
                            "local_music_info.album_id=album_info.album_id LEFT JOIN artist_info ON local_music_info.artist_id=artist_info.artist_id " +
                            " LEFT JOIN favourite_music_info ON favourite_music_info.data=local_music_info.data WHERE favourite_music_info.music_id " +
                            "NOT IN('-1'))T order by _id asc"
                    , null);
        }
        return cursor;
    }

    public static long getMusicCount(Context context) {
        long musicCount = -1;
        if (context != null) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
            if (daoSession != null) {
                musicCount = daoSession.getFavouriteMusicInfoDao().queryBuilder().count();
            }
        }
        return musicCount;
    }

    public static long getMusicCountByCategory(Context context) {
        return getMusicCount(context, 1);
    }




    public static Observable<List<MusicInfo>> getAllFavouriteMusic(final Context context) {
        // The cursor is opened here, at call time, not when the returned Observable is subscribed.
        Cursor cursor = queryFavouriteCursor(context);
        return getMusicForCursor(cursor, 0, context.getString(R.string.playlist_favorite));
    }

}
