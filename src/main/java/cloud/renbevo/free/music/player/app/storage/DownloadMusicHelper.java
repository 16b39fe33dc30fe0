/*
 * Records downloaded tracks in the DownloadMusicInfo table and maps play paths back to local
 * files. saveDownLoadMusic creates or overwrites the row for a music id. Later calls change one
 * field of that row: the download id, or a download type of 2 or 1. Each does so by loading the
 * first matching row, setting the field and writing it back with insertOrReplace. Lookups use
 * different columns (play path, music id or data), so each caller has to pass the value of the
 * column its method queries. deleteDownLoadMusicByData removes rows in bulk by their data value.
 */
package cloud.renbevo.free.music.player.app.storage;

import android.content.Context;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.DownloadMusicInfo;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.greendao.gen.DownloadMusicInfoDao;

import java.util.ArrayList;
import java.util.List;

public class DownloadMusicHelper {

    public static String getLocalPlayPath(Context context, String playPath) {

        // Returns null for a null context, an empty path, a missing session or no match. Otherwise
        // it returns the local path of the first row whose play path equals the argument.
        if (null == context || TextUtils.isEmpty(playPath)) {
            return null;
        }

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
        if (daoSession != null) {

            List<DownloadMusicInfo> dbList = daoSession.getDownloadMusicInfoDao().queryBuilder()
                    .where(DownloadMusicInfoDao.Properties.PlayPath.eq(playPath))
                    .build()
                    .list();

            if (dbList != null && dbList.size() > 0) {
                DownloadMusicInfo info = dbList.get(0);
                return info.getLocalPath();

            }

        }

        return null;
    }

    //将下载的歌曲的信息保存数据库
    public static void saveDownLoadMusic(Context context, MusicInfo musicInfo, String localFilePath, long musicId) {

        // A null context or null musicInfo writes nothing. A null localFilePath is stored as
        // given.
        if (null == context || null == musicInfo) {
            return;
        }


        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {

            DownloadMusicInfoDao downloadMusicInfoDao = daoSession.getDownloadMusicInfoDao();
            // Every field is taken from the current musicInfo and time, so saving again replaces
            // all earlier values, including any download id set since.
            DownloadMusicInfo localMusicInfo = new DownloadMusicInfo(musicInfo.getTitle(), musicInfo.getArtistName(),
                    musicInfo.getAlbumName(), musicInfo.getAlbumUrl(), musicInfo.getData(), localFilePath, musicInfo.getDuration(), -1L, 0, musicId, System.currentTimeMillis());

            List<DownloadMusicInfo> dbList = downloadMusicInfoDao.queryBuilder()
                    .where(DownloadMusicInfoDao.Properties.MusicId.eq(musicId))
                    .build()
                    .list();

            // When a row for this music id exists, copying its _id makes insertOrReplace overwrite
            // that row instead of inserting a second one. Otherwise _id stays unset and a new row
            // is added.
            if (dbList != null && dbList.size() > 0) {
                DownloadMusicInfo info = dbList.get(0);
                localMusicInfo.set_id(info.get_id());

            }
            downloadMusicInfoDao.insertOrReplace(localMusicInfo);


        }
    }

    public static void updateDownLoadMusicDownload(Context context, String data, long downloadId) {
        // Sets the download id on the first row whose data equals the argument. When there is no
        // match, nothing is written.
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            DownloadMusicInfoDao downloadMusicInfoDao = daoSession.getDownloadMusicInfoDao();
            List<DownloadMusicInfo> downloadMusicInfoList = downloadMusicInfoDao.queryBuilder()
                    .where(DownloadMusicInfoDao.Properties.Data.eq(data))
                    .build()
                    .list();
            if (downloadMusicInfoList.size() > 0) {
                DownloadMusicInfo downloadMusicInfo = downloadMusicInfoList.get(0);
                downloadMusicInfo.setDownloadId(downloadId);
                downloadMusicInfoDao.insertOrReplace(downloadMusicInfo);
            }
        }
    }

    public static void deleteDownLoadMusicByData(Context context, final String data) {
        // Wraps the single value in a one-element list, built with an anonymous ArrayList
        // subclass, and reuses the bulk overload.
        deleteDownLoadMusicByData(context, new ArrayList<String>() {
            {
                add(data);
            }
        });
    }

    public static void deleteDownLoadMusicByData(Context context, List<String> dataList) {

        // A null list returns early. Other values are passed to the IN clause as given.
        if (context == null || dataList == null) {
            return;
        }

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            // Deletes in one statement, without loading rows.
            // executeDeleteWithoutDetachingEntities leaves any copies already held in the
            // session's identity scope attached.
            daoSession.getDownloadMusicInfoDao().queryBuilder()
                    .where(DownloadMusicInfoDao.Properties.Data.in(dataList))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }

    public static void updateDownLoadMusicFailed(Context context, long downloadId) {
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            DownloadMusicInfoDao downloadMusicInfoDao = daoSession.getDownloadMusicInfoDao();
            // Matches the music id column against the value passed in and sets download type 2 on
            // the first row found.
            List<DownloadMusicInfo> downloadMusicInfoList = downloadMusicInfoDao.queryBuilder()
                    .where(DownloadMusicInfoDao.Properties.MusicId.eq(downloadId))
                    .build()
                    .list();
            if (downloadMusicInfoList.size() > 0) {
                DownloadMusicInfo downloadMusicInfo = downloadMusicInfoList.get(0);
                downloadMusicInfo.setDownloadType(2);

                downloadMusicInfoDao.insertOrReplace(downloadMusicInfo);
            }
        }
    }

    public static void updateDownLoadMusicFinishType(Context context, long musicId) {
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            DownloadMusicInfoDao downloadMusicInfoDao = daoSession.getDownloadMusicInfoDao();
            // Sets download type 1 on the first row with this music id. Other fields keep their
            // stored values.
            List<DownloadMusicInfo> downloadMusicInfoList = downloadMusicInfoDao.queryBuilder()
                    .where(DownloadMusicInfoDao.Properties.MusicId.eq(musicId))
                    .build()
                    .list();
            if (downloadMusicInfoList.size() > 0) {
                DownloadMusicInfo downloadMusicInfo = downloadMusicInfoList.get(0);
                downloadMusicInfo.setDownloadType(1);
                downloadMusicInfoDao.insertOrReplace(downloadMusicInfo);

            }
        }
    }

}
