/*
 * Queries the download table through greenDAO. One observable streams all download rows
 * unfiltered, while the counts and isDownloaded consider only rows whose Downloaded column equals
 * 1. The count methods return -1 when there is no context or session, so callers can tell an
 * unavailable database from zero downloads. getDownloadMusicCountAsync reuses
 * getDownloadMusicCount inside an Observable.
 */
package cloud.renbevo.free.music.player.app.data;

import android.content.Context;

import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.DownloadMusicInfo;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.greendao.gen.DownloadMusicInfoDao;
import cloud.renbevo.free.music.player.app.network.DateUtils;
import cloud.renbevo.free.music.player.app.network.Pair;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class DownloadRepository {
    /**
     * Emits every row, downloaded or not, in the order loadAll returns them; unlike the album and
     * artist loaders, no sorting is applied.
     */
    public static Observable<List<DownloadMusicInfo>> getDownLoadMusic(Context context) {
        return Observable.create(new ObservableOnSubscribe<List<DownloadMusicInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DownloadMusicInfo>> e) throws Exception {
                List<DownloadMusicInfo> infoList = new ArrayList<>();
                DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
                if (daoSession != null) {
                    infoList.addAll(daoSession.getDownloadMusicInfoDao().loadAll());
                }
                e.onNext(infoList);
                e.onComplete();
            }
        });
    }

    public static long getDownloadMusicCount(Context context) {
        // -1 marks that nothing was queried; a successful count is 0 or more.
        long downCount = -1;
        if (context != null) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
            if (daoSession != null) {
                QueryBuilder<DownloadMusicInfo> query = daoSession.getDownloadMusicInfoDao().queryBuilder()
                        .where(DownloadMusicInfoDao.Properties.Downloaded.eq(1));
                // count() asks the database for the number of matching rows instead of loading
                // them.
                downCount = query.count();
            }
        }
        return downCount;
    }

    public static long getTodayDownloadMusicCount(Context context) {
        long todayMusicCount = -1;
        if (context != null) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
            if (daoSession != null) {
                // The pair's first and second values become the lower and upper DownloadTime
                // bounds of SQL BETWEEN, which includes both ends. The two where calls are
                // combined with AND.
                Pair timesPair = DateUtils.getTodayStatAndEndTime();
                QueryBuilder<DownloadMusicInfo> query = daoSession.getDownloadMusicInfoDao().queryBuilder()
                        .where(DownloadMusicInfoDao.Properties.DownloadTime.between(timesPair.first, timesPair.second))
                        .where(DownloadMusicInfoDao.Properties.Downloaded.eq(1));
                todayMusicCount = query.count();
            }
        }
        return todayMusicCount;

    }

    /**
     * Matches the track's data path against PlayPath and requires Downloaded equal to 1. A false
     * result covers both a missing context or session and no matching row.
     */
    public static boolean isDownloaded(Context context, MusicInfo mInfo) {
        boolean flag = false;
        if (context != null) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
            if (daoSession != null) {
                QueryBuilder<DownloadMusicInfo> query = daoSession.getDownloadMusicInfoDao().queryBuilder()
                        .where(DownloadMusicInfoDao.Properties.PlayPath.eq(mInfo.getData()))
                        .where(DownloadMusicInfoDao.Properties.Downloaded.eq(1));
                // Only whether the count is positive matters; several rows with the same path
                // still give true.
                if (query.count() > 0) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * isUrl chooses whether text is matched against the play path (the online url) or the music
     * id. Rows are returned whatever their Downloaded state. With no session, the list is empty.
     */
    public static List<DownloadMusicInfo> getDownloadMusicByDataAndType(Context context, String text, boolean isUrl) {
        List<DownloadMusicInfo> matches = new ArrayList<>();
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
        if (daoSession != null) {
            QueryBuilder<DownloadMusicInfo> query = daoSession.getDownloadMusicInfoDao().queryBuilder();
            if (isUrl) {
                query = query.where(DownloadMusicInfoDao.Properties.PlayPath.eq(text));
                matches.addAll(query.build().list());
            } else {
                query = query.where(DownloadMusicInfoDao.Properties.MusicId.eq(text));
                matches.addAll(query.build().list());
            }
        }

        return matches;
    }

    /**
     * Runs the blocking count on subscription and emits exactly one value, which can be -1, then
     * completes.
     */
    public static Observable<Long> getDownloadMusicCountAsync(Context context) {
        return Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> e) throws Exception {
                e.onNext(getDownloadMusicCount(context));
                e.onComplete();
            }
        });
    }


}
