/*
 * Keeps two listening counters per title in the MusicTitleAnalyzeData table. Both methods follow
 * one pattern: skip on a null context, empty title or missing session, look up rows by title, then
 * either increment the relevant counter on the first match or build a new record for an unseen
 * title. Each then writes the record back with insert-or-replace.
 */
package cloud.renbevo.free.music.player.app.storage;

import android.content.Context;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicTitleAnalyzeData;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.greendao.gen.MusicTitleAnalyzeDataDao;

import java.util.List;

public class MusicPlayStatsStore {

    /**
     * Counts finished listens: an existing count of 4 becomes 5, and a title seen for the first
     * time is stored with counts 1 and 0.
     */
    public static void saveOrUpdateListenFinishTimes(Context context, String title) {
        if (context == null || TextUtils.isEmpty(title)) {
            return;
        }
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession == null) {
            return;
        }
        MusicTitleAnalyzeDataDao dao = daoSession.getMusicTitleAnalyzeDataDao();

        MusicTitleAnalyzeData data;
        List<MusicTitleAnalyzeData> list = dao.queryBuilder()
                .where(MusicTitleAnalyzeDataDao.Properties.Title.eq(title))
                .build().list();

        // If several rows share the title, only the first one is updated.
        if (list != null && list.size() > 0) {
            data = list.get(0);
            data.setListenFinishTimes(data.getListenFinishTimes() + 1);
        } else {
            data = new MusicTitleAnalyzeData(title, 1L, 0L);
        }

        // The fetched row keeps its key, so insert-or-replace rewrites that row instead of adding
        // another.
        dao.insertOrReplace(data);
    }

    /**
     * Same steps as the finish counter, but increments ListenMoreThanTenSTimes; a new title starts
     * with counts 0 and 1.
     */
    public static void saveOrUpdateListenTensTimes(Context context, String title) {
        if (context == null || TextUtils.isEmpty(title)) {
            return;
        }
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession == null) {
            return;
        }
        MusicTitleAnalyzeDataDao dao = daoSession.getMusicTitleAnalyzeDataDao();

        MusicTitleAnalyzeData data;
        List<MusicTitleAnalyzeData> list = dao.queryBuilder()
                .where(MusicTitleAnalyzeDataDao.Properties.Title.eq(title))
                .build().list();

        if (list != null && list.size() > 0) {
            data = list.get(0);
            data.setListenMoreThanTenSTimes(data.getListenMoreThanTenSTimes() + 1);
        } else {
            data = new MusicTitleAnalyzeData(title, 0L, 1L);
        }

        dao.insertOrReplace(data);
    }
}
