/*
 * Wraps the local music scanner and the database in RxJava streams for four ways the local library
 * changes: a full rescan, deletion of given paths, adding a finished download, and adding a file
 * from a content Uri. Each Observable does its work only when subscribed. Each one relies on
 * LocalMusicScanner for scanning, filtering and database writes. When a downloaded file is already
 * known, the download path writes to the album table directly instead. The scan stream signals its
 * stage through the first element of a Quadruple, while the Uri path passes the scanner's Pair
 * result through unchanged.
 */
package cloud.renbevo.free.music.player.app.data;

import android.content.Context;
import android.net.Uri;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.AlbumInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.ArtistInfo2;
import cloud.renbevo.free.music.player.app.greendao.entity.FolderInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.LocalMusicInfo;
import cloud.renbevo.free.music.player.app.greendao.gen.AlbumInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.greendao.gen.LocalMusicInfoDao;
import cloud.renbevo.free.music.player.app.music.LocalMusicScanner;
import cloud.renbevo.free.music.player.app.network.Pair;
import cloud.renbevo.free.music.player.app.network.Quadruple;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicUpdater {

    /**
     * Emits (0, null, null, null) right after starting the scan. When scanFinish runs, it emits
     * (1, totalList, addList, lessParamList) and completes.
     */
    public static Observable<Quadruple<Integer, List<LocalMusicInfo>, List<LocalMusicInfo>
            , List<Pair<String, String>>>> updateLocalMusic(final Context context) {
        return Observable.create(new ObservableOnSubscribe<Quadruple<Integer, List<LocalMusicInfo>, List<LocalMusicInfo>
                , List<Pair<String, String>>>>() {
            @Override
            public void subscribe(final
                                  ObservableEmitter<Quadruple<Integer, List<LocalMusicInfo>
                                          , List<LocalMusicInfo>, List<Pair<String, String>>>>
                                          emitter)
                    throws Exception {
                // The stream completes only from inside scanFinish, so completion depends on the
                // scanner calling this listener.
                LocalMusicScanner.scanLocalMusic(context, new LocalMusicScanner.ScanListener() {
                    @Override
                    public void scanFinish(List<LocalMusicInfo> totalList,
                                           List<LocalMusicInfo> addList,
                                           List<Pair<String, String>> lessParamList) {
                        emitter.onNext(new Quadruple<>(1, totalList, addList, lessParamList));
                        emitter.onComplete();
                    }
                });
                emitter.onNext(new Quadruple<>(0, null, null, null));
            }
        });
    }

    /**
     * Calls the scanner directly with no Observable around it, so the deletion runs on the
     * caller's thread.
     */
    public static void updateLocalMusicByDelete(Context context,final List<String> pathList) {
        LocalMusicScanner.deleteLocalMusic(context, pathList);
    }

    /**
     * Registers a downloaded track in the local library. If a row with the same path exists, only
     * its album picture URL is updated and the stream completes without emitting anything.
     * Otherwise handlerResult builds the track from the download's metadata, and each built entry
     * is stored and emitted through the visitor's foreach before completion.
     */
    public static Observable<LocalMusicInfo> updateLocalMusicByDownload(final MusicInfo musicInfo){
        return Observable.create(new ObservableOnSubscribe<LocalMusicInfo>() {
            @Override
            public void subscribe(ObservableEmitter<LocalMusicInfo> e)
                    throws Exception {
                // Cleared only when an existing row is found, so a null context or a missing
                // session falls through to the full insert path below.
                boolean needUpdate = true;
                Context context = ApplicationEx.getInstance()
                        .getApplicationContext();
                String musicName = musicInfo.getTitle();
                String absolutePath = musicInfo.getDownloadMusicAbsolutePath();
                long duration = musicInfo.getDuration();
                long size = musicInfo.getSize();
                String albumPicUrl  = musicInfo.getAlbumUrl();
                String artistName = musicInfo.getArtistName();
                String albumName = musicInfo.getAlbumName();
                // The folder is everything before the last slash, e.g. /sdcard/Music/a.mp3 gives
                // /sdcard/Music. A path without a slash makes lastIndexOf return -1 and substring
                // throw, which Observable.create turns into onError.
                String folderPath = absolutePath.substring(0, absolutePath.lastIndexOf("/"));
                if(context != null) {
                    DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
                    if (daoSession != null) {
                        // The match is an exact equality on the Data column against the download
                        // path, so a local track is identified by its path.
                        List<LocalMusicInfo> data = daoSession.getLocalMusicInfoDao()
                                .queryBuilder()
                                .where(LocalMusicInfoDao.Properties.Data.eq(
                                        absolutePath)).build().list();
                        // Already in the database: only refresh the album picture
                        if (data.size() > 0) {
                            // If several rows share the path, only the first one returned is used.
                            LocalMusicInfo music = data.get(0);
                            AlbumInfoDao albumInfoDao = daoSession.getAlbumInfoDao();
                            // The album is looked up by the album id stored on the existing track;
                            // if no album matches, nothing is written but the stream still
                            // completes.
                            List<AlbumInfo> albumInfos = albumInfoDao.queryBuilder().where(AlbumInfoDao.Properties.AlbumId.eq(music.getAlbumId())).build().list();
                            if(albumInfos.size() > 0){
                                AlbumInfo albumInfo = albumInfos.get(0);
                                albumInfo.setAlbumPicUrl(albumPicUrl);
                                // The entity was loaded with its key, so insertOrReplace rewrites
                                // that same album row with the new picture URL.
                                albumInfoDao.insertOrReplaceInTx(albumInfo);
                            }
                            e.onComplete();
                            needUpdate = false;
                        }
                    }
                }
                if(needUpdate) {
                    // Metadata comes from the download's MusicInfo rather than from reading the
                    // file. The visitor's filter reuses the scanner's audio filter, and its
                    // cleanAllData and complete callbacks do nothing, so only foreach has an
                    // effect.
                    LocalMusicScanner.handlerResult(ApplicationEx.getInstance()
                            .getApplicationContext(), -2, musicName, artistName, albumName, absolutePath,
                            folderPath, duration, size, -1, albumPicUrl, true, new LocalMusicScanner.MusicScanVisitor() {
                                @Override
                                public boolean filter(String path) {
                                    return LocalMusicScanner.filterAudio(path);
                                }

                                @Override
                                public void cleanAllData() {

                                }

                                @Override
                                public void foreach(final LocalMusicInfo musicInfoLocal, final ArtistInfo2 artistInfo, final AlbumInfo albumInfo, final FolderInfo folderInfo) {
                                    // Each entity goes into its own single-item list in the slot
                                    // updateMusicDb expects, with null in the other slots. The
                                    // write is requested before the track is emitted.
                                    LocalMusicScanner.updateMusicDb(ApplicationEx.getInstance()
                                            .getApplicationContext(), null, new ArrayList<LocalMusicInfo>() {
                                        {
                                            add(musicInfoLocal);
                                        }
                                    }, null, new ArrayList<ArtistInfo2>() {
                                        {
                                            add(artistInfo);
                                        }
                                    }, null, new ArrayList<AlbumInfo>() {
                                        {
                                            add(albumInfo);
                                        }
                                    }, null, new ArrayList<FolderInfo>() {
                                        {
                                            add(folderInfo);
                                        }
                                    }, null);
                                    e.onNext(musicInfoLocal);
                                }

                                @Override
                                public void complete() {

                                }
                            });
                    // Completion is signalled after handlerResult returns, so any items emitted
                    // from foreach during that call come before it.
                    e.onComplete();
                }
            }
        });
    }

    /**
     * Wraps addLocalMusic so the Uri is resolved only on subscription; the scanner's Pair is
     * emitted once, as returned, followed by completion.
     */
    public static Observable<Pair<Integer,MusicInfo>> updateLocalMusicByUri(final Context context, final Uri uri){
        return Observable.create(new ObservableOnSubscribe<Pair<Integer, MusicInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<Integer, MusicInfo>> e)
                    throws Exception {
                Pair<Integer, MusicInfo> result = LocalMusicScanner.addLocalMusic(context,
                        uri);
                e.onNext(result);
                e.onComplete();
            }
        });
    }
}
