/*
 * Loads, through a greenDAO query, the local track rows whose Data value is one of the given
 * strings. It returns an empty list for a null context, a null or empty list, or no session.
 */
package cloud.renbevo.free.music.player.app.greendao.query;

import android.content.Context;

import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.LocalMusicInfo;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.greendao.gen.LocalMusicInfoDao;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicQuery extends LocalMusicInfoDao {

    public static List<LocalMusicInfo> getLocalMusicByData(Context context, List<String> datas) {
        List<LocalMusicInfo> localMusicInfos = new ArrayList<>();
        // Returning early means no IN clause is built without values.
        if (context == null || datas == null || datas.size() <= 0) {
            return localMusicInfos;
        }
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
        if (daoSession != null) {
            // Values with no matching row are simply absent, so the result can be shorter than the
            // input, and its order is not tied to the input order.
            localMusicInfos = daoSession.getLocalMusicInfoDao()
                    .queryBuilder()
                    .where(LocalMusicInfoDao.Properties.Data.in(datas))
                    .build()
                    .list();
        }
        return localMusicInfos;
    }

    /**
     * Passes nulls to the DAO constructor, so an instance built here has no DAO config or session.
     */
    protected LocalMusicQuery() {
        super(null, null);
    }

}
