/*
 * Reads album rows through greenDAO. One method loads the albums whose AlbumId is in a given list;
 * the other returns the AlbumId of the row with the highest Id, using a raw SQL query. Both get
 * their session from DaoSessionFactory, and fall back to an empty list or -1 when the context is
 * null or no session comes back.
 */
package cloud.renbevo.free.music.player.app.greendao.query;

import android.content.Context;
import android.database.Cursor;

import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.AlbumInfo;
import cloud.renbevo.free.music.player.app.greendao.gen.AlbumInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;

import java.util.ArrayList;
import java.util.List;

public class AlbumQuery extends AlbumInfoDao {

    public static List<AlbumInfo> getAlbumByAlbumId(Context context, List<Long> albumIds) {
        List<AlbumInfo> albumInfos = new ArrayList<>();
        // Returns the empty list at once, which also means no IN clause is built without values.
        if (context == null || albumIds == null || albumIds.size() <= 0) {
            return albumInfos;
        }
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
        if (daoSession != null) {
            // Rows whose AlbumId matches none of the ids are left out, and a duplicate id in the
            // input does not duplicate a row.
            albumInfos = daoSession.getAlbumInfoDao()
                    .queryBuilder()
                    .where(AlbumInfoDao.Properties.AlbumId.in(albumIds))
                    .build()
                    .list();
        }
        return albumInfos;
    }

    /**
     * Returns the AlbumId of the row with the largest Id, not the largest AlbumId: with rows (Id
     * 1, AlbumId 50) and (Id 2, AlbumId 7) it returns 7. It returns -1 for an empty table, a null
     * context, no session or any exception.
     */
    public static long getLastAlbumId(Context context) {
        long maxId = -1;
        if (context == null) {
            return maxId;
        }
        try {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
            if (daoSession != null) {
                Cursor cursor = daoSession.getAlbumInfoDao()
                        .getDatabase()
                        .rawQuery("select " + AlbumInfoDao.Properties.AlbumId.columnName + " from album_info order by "
                                + AlbumInfoDao.Properties.Id.columnName + " desc limit 1", null);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        maxId = cursor.getLong(0);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxId;
    }

    /**
     * Passes nulls to the DAO constructor, so an instance built here has no DAO config or session.
     */
    protected AlbumQuery() {
        super(null, null);
    }
}
