/*
 * Keeps two per-artist listening counters in the ArtistAnalyzeData table through greenDAO. Each
 * method does the same read-modify-write: it looks up rows by exact artist name, raises one
 * counter on the first match or builds a fresh row when there is none, and then writes it back
 * with insertOrReplace. The two methods share the same row for an artist and differ only in which
 * counter they raise.
 */
package cloud.renbevo.free.music.player.app.storage;

import android.content.Context;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.ArtistInfo;
import cloud.renbevo.free.music.player.app.greendao.gen.ArtistAnalyzeDataDao;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;

import java.util.List;

public class ArtistListenStats {
    /**
     * 为歌手添加或更新 完整听完的歌的歌曲数 信息
     */
    public static void saveOrUpdateListenFinishTimes(Context context, String artistName){

        // A null context or an empty or null name returns at once and writes nothing.
        if (context == null || TextUtils.isEmpty(artistName)){
            return;
        }

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            ArtistAnalyzeDataDao analyzeDataDao = daoSession.getArtistAnalyzeDataDao();

            List<ArtistInfo> infoList = analyzeDataDao.queryBuilder()
                    .where(ArtistAnalyzeDataDao.Properties.ArtistName.eq(artistName))
                    .build()
                    .list();
            ArtistInfo saveInfo = null;
            // Only the first matching row is raised; any other rows with the same name are left as
            // they are.
            if (null != infoList && infoList.size() > 0) {
                ArtistInfo info = infoList.get(0);
                long times = info.getListenFinishTimes();
                // The pre-increment stores the raised value, so a stored 4 is written back as 5.
                info.setListenFinishTimes(++times);
                saveInfo = info;
            }else {
                // A first sighting starts a row with arguments 1, 0, the mirror of the 0, 1 used
                // by saveOrUpdateListenTensTimes below.
                saveInfo = new ArtistInfo(artistName, 1, 0);

            }

            // insertOrReplace overwrites the loaded row by its key instead of adding a second one.
            analyzeDataDao.insertOrReplace(saveInfo);
        }
    }


    /**
     * 为歌手添加或更新 听歌时间大于10s的次数 信息
     */
    public static void saveOrUpdateListenTensTimes(Context context, String artistName){

        if (context == null || TextUtils.isEmpty(artistName)){
            return;
        }

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            ArtistAnalyzeDataDao analyzeDataDao = daoSession.getArtistAnalyzeDataDao();

            List<ArtistInfo> infoList = analyzeDataDao.queryBuilder()
                    .where(ArtistAnalyzeDataDao.Properties.ArtistName.eq(artistName))
                    .build()
                    .list();
            ArtistInfo saveInfo = null;
            // Same lookup as above; a stored 9 becomes 10.
            if (null != infoList && infoList.size() > 0) {
                ArtistInfo info = infoList.get(0);
                long times = info.getListenMoreThanTenSTimes();
                info.setListenMoreThanTenSTimes(++times);
                saveInfo = info;
            }else {
                saveInfo = new ArtistInfo(artistName, 0, 1);

            }

            analyzeDataDao.insertOrReplace(saveInfo);
        }
    }
}
