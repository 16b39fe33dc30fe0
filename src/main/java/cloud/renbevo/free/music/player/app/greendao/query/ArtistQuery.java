/*
 * Reads artist rows through greenDAO as ArtistInfo2 objects. One method loads the rows whose
 * ArtistId is in a given list; the other returns the ArtistId of the row with the highest Id,
 * using a raw SQL query. Both get their session from DaoSessionFactory, and fall back to an empty
 * list or -1 when the context is null or no session comes back.
 */
package cloud.renbevo.free.music.player.app.greendao.query;

import android.content.Context;
import android.database.Cursor;

import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.ArtistInfo2;
import cloud.renbevo.free.music.player.app.greendao.gen.ArtistInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;

import java.util.ArrayList;
import java.util.List;

public class ArtistQuery extends ArtistInfoDao {

    public static List<ArtistInfo2> getArtistByArtistId(Context context, List<Long> artistIds) {
        List<ArtistInfo2> artistInfos = new ArrayList<>();
        // Returns the empty list at once, which also means no IN clause is built without values.
        if (context == null || artistIds == null || artistIds.size() <= 0) {
            return artistInfos;
        }
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
        if (daoSession != null) {
            // Rows whose ArtistId matches none of the ids are left out, and a duplicate id in the
            // input does not duplicate a row.
            artistInfos = daoSession.getArtistInfoDao()
                    .queryBuilder()
                    .where(ArtistInfoDao.Properties.ArtistId.in(artistIds))
                    .build()
                    .list();
        }
        return artistInfos;
    }

    /**
     * Returns the ArtistId of the row with the largest Id, not the largest ArtistId: with rows (Id
     * 1, ArtistId 40) and (Id 2, ArtistId 9) it returns 9. It returns -1 for an empty table, a
     * null context, no session or any exception.
     */
    public static long getLastArtistId(Context context) {
        long maxId = -1;
        if (context == null) {
            return maxId;
        }
        try {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
            if (daoSession != null) {
                Cursor cursor = daoSession.getArtistInfoDao()
                        .getDatabase()
                        .rawQuery("select " + ArtistInfoDao.Properties.ArtistId.columnName + " from artist_info order by "
                                + ArtistInfoDao.Properties.Id.columnName + " desc limit 1", null);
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
    protected ArtistQuery() {
        super(null, null);
    }
}
