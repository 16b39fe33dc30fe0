/*
 * Loads locally stored tracks from the greenDAO database with raw SQL and emits them as lists of
 * MusicInfo through RxJava. Every query method selects the same fourteen columns in the same
 * order, and toMusicObservable reads them by index 0 to 13. Adding, removing or reordering a
 * column therefore means changing every query and the reader together. The public getters pair one
 * cursor query with toMusicObservable, and all of them sort by pinyin title. The three ListId
 * methods then reduce the sorted tracks to their data values.
 */
package cloud.renbevo.free.music.player.app.data;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.network.DateUtils;
import cloud.renbevo.free.music.player.app.network.Pair;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalMusicQuery {
    /**
     * Returns every local track, or null if no DaoSession can be created. The LEFT JOINs keep
     * tracks that have no album or artist row, and those columns come back null. Package-private
     * because RecentMusicQuery reads it unsorted.
     */
    static Cursor queryAll(Context context) {
        Cursor cursor = null;
        DaoSession s = DaoSessionFactory.createDaoSession(context, false);
        if (s != null) {
            cursor = s.getDatabase().rawQuery(
                    "SELECT local_music_info.music_Id,local_music_info.title,local_music_info.folder_root,local_music_info.data,local_music_info.duration,local_music_info.artist_id,artist_info.artist_name,artist_info.artist_pic_url,artist_info.artist_big_pic_url,local_music_info.album_id,album_info.album_name,album_info.album_pic_url,local_music_info.music_size,local_music_info.source FROM local_music_info LEFT JOIN album_info ON local_music_info.album_id=album_info.album_id LEFT JOIN artist_info ON local_music_info.artist_id=artist_info.artist_id",
                    null);
        }
        return cursor;
    }

    /**
     * Filters on folder_root as a bound argument. A null path becomes the string "null" through
     * String.valueOf, so it matches only a stored value of that text.
     */
    private static Cursor queryByFolderRoot(Context context, String path) {
        Cursor cursor = null;
        DaoSession s = DaoSessionFactory.createDaoSession(context, false);
        if (s != null) {
            cursor = s.getDatabase().rawQuery(
                    "SELECT local_music_info.music_Id,local_music_info.title,local_music_info.folder_root,local_music_info.data,local_music_info.duration,local_music_info.artist_id,artist_info.artist_name,artist_info.artist_pic_url,artist_info.artist_big_pic_url,local_music_info.album_id,album_info.album_name,album_info.album_pic_url,local_music_info.music_size,local_music_info.source FROM local_music_info LEFT JOIN album_info ON local_music_info.album_id=album_info.album_id LEFT JOIN artist_info ON local_music_info.artist_id=artist_info.artist_id  where local_music_info.folder_root=?",
                    new String[]{String.valueOf(path)});
        }
        return cursor;
    }

    /**
     * The artist id is appended to the SQL text as a number instead of being bound. A value such
     * as 42 yields "where local_music_info.artist_id=42".
     */
    private static Cursor queryByArtistId(Context context, long artist_id) {
        Cursor cursor = null;
        DaoSession s = DaoSessionFactory.createDaoSession(context, false);
        if (s != null) {
            cursor = s.getDatabase().rawQuery(
                    "SELECT local_music_info.music_Id,local_music_info.title,local_music_info.folder_root,local_music_info.data,local_music_info.duration,local_music_info.artist_id,artist_info.artist_name,artist_info.artist_pic_url,artist_info.artist_big_pic_url,local_music_info.album_id,album_info.album_name,album_info.album_pic_url,local_music_info.music_size,local_music_info.source FROM local_music_info LEFT JOIN album_info ON local_music_info.album_id=album_info.album_id LEFT JOIN artist_info ON local_music_info.artist_id=artist_info.artist_id  where local_music_info.artist_id="
                            + artist_id, null);
        }
        return cursor;
    }

    /**
     * Works like queryByArtistId, appending the album id to the SQL text as a number.
     */
    private static Cursor queryByAlbumId(Context context, long album_id) {
        Cursor cursor = null;
        DaoSession s = DaoSessionFactory.createDaoSession(context, false);
        if (s != null) {
            cursor = s.getDatabase().rawQuery(
                    "SELECT local_music_info.music_Id,local_music_info.title,local_music_info.folder_root,local_music_info.data,local_music_info.duration,local_music_info.artist_id,artist_info.artist_name,artist_info.artist_pic_url,artist_info.artist_big_pic_url,local_music_info.album_id,album_info.album_name,album_info.album_pic_url,local_music_info.music_size,local_music_info.source FROM local_music_info LEFT JOIN album_info ON local_music_info.album_id=album_info.album_id LEFT JOIN artist_info ON local_music_info.artist_id=artist_info.artist_id  where local_music_info.album_id="
                            + album_id, null);
        }
        return cursor;
    }

    /**
     * Returns null when the context is null, data is null or empty, no session exists, or the
     * query throws. toMusicObservable then emits an empty list.
     */
    private static Cursor queryByData(Context context, String data) {
        Cursor cursor = null;
        if (context != null && !TextUtils.isEmpty(data)) {
            DaoSession s = DaoSessionFactory.createDaoSession(context, false);
            if (s != null) {
                try {
                    cursor = s.getDatabase().rawQuery(
                            "SELECT local_music_info.music_Id,local_music_info.title,local_music_info.folder_root,local_music_info.data,local_music_info.duration,local_music_info.artist_id,artist_info.artist_name,artist_info.artist_pic_url,artist_info.artist_big_pic_url,local_music_info.album_id,album_info.album_name,album_info.album_pic_url,local_music_info.music_size,local_music_info.source FROM local_music_info LEFT JOIN album_info ON local_music_info.album_id=album_info.album_id LEFT JOIN artist_info ON local_music_info.artist_id=artist_info.artist_id  where local_music_info.data=?",
                            new String[]{data});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return cursor;
    }

    /**
     * Although download_music_info is LEFT JOINed, the WHERE on download_type = 1 drops every
     * track that has no matching download row. The result is therefore only tracks whose data path
     * equals a download's local_path with type 1.
     */
    private static Cursor queryDownload(Context context) {
        Cursor cursor = null;
        try {
            DaoSession s = DaoSessionFactory.createDaoSession(context, false);
            if (s != null) {
                cursor = s.getDatabase().rawQuery(
                        "SELECT local_music_info.music_Id,local_music_info.title,local_music_info.folder_root,local_music_info.data,local_music_info.duration,local_music_info.artist_id,artist_info.artist_name,artist_info.artist_pic_url,artist_info.artist_big_pic_url,local_music_info.album_id,album_info.album_name,album_info.album_pic_url,local_music_info.music_size,local_music_info.source from local_music_info LEFT JOIN album_info ON local_music_info.album_id=album_info.album_id LEFT JOIN artist_info ON local_music_info.artist_id=artist_info.artist_id LEFT JOIN download_music_info on download_music_info.local_path=local_music_info.data WHERE download_music_info.download_type =1",
                        null

                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }


    /**
     * Keeps tracks whose download_time lies within today's bounds from DateUtils. BETWEEN is
     * inclusive at both ends, so a record stamped exactly at either bound is included. The bounds
     * are appended as numbers, and the leading "+" in the SQL text is a unary plus on the first
     * bound.
     */
    private static Cursor queryTodayDownload(Context context) {
        Cursor cursor = null;
        try {
            DaoSession s = DaoSessionFactory.createDaoSession(context, false);
            if (s != null) {
                Pair<Long, Long> time = DateUtils.getTodayStatAndEndTime();
                cursor = s.getDatabase().rawQuery(
                        "SELECT local_music_info.music_Id,local_music_info.title,local_music_info.folder_root,local_music_info.data,local_music_info.duration,local_music_info.artist_id,artist_info.artist_name,artist_info.artist_pic_url,artist_info.artist_big_pic_url,local_music_info.album_id,album_info.album_name,album_info.album_pic_url,local_music_info.music_size,local_music_info.source from local_music_info LEFT JOIN album_info ON local_music_info.album_id=album_info.album_id LEFT JOIN artist_info ON local_music_info.artist_id=artist_info.artist_id LEFT JOIN download_music_info on download_music_info.local_path=local_music_info.data WHERE download_music_info.download_time BETWEEN  +"
                                + time.first + " and " + time.second, null

                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * isSort applies the pinyin title comparator after reading. isDownload chooses which of the
     * two fixed playlist ids and names each item receives. The work runs when the Observable is
     * subscribed, on whatever thread that subscription uses.
     */
    static Observable<List<MusicInfo>> toMusicObservable(final Cursor cursor, final boolean isSort, final boolean isDownload) {
        return Observable.create(new ObservableOnSubscribe<List<MusicInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MusicInfo>> e) throws Exception {
                List<MusicInfo> list = new ArrayList<>();
                try {
                // A null cursor, from a failed query or a missing session, leads to an empty list
                // instead of an error.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        long id = cursor.getLong(0);
                        String title = cursor.getString(1);
                        String root_folder = cursor.getString(2);
                        String data = cursor.getString(3);
                        int duration = cursor.getInt(4);
                        long artist_id = cursor.getLong(5);
                        String artist_name = cursor.getString(6);
                        String artist_pic_url = cursor.getString(7);
                        String artist_big_pic_url = cursor.getString(8);
                        long album_id = cursor.getLong(9);
                        String album_name = cursor.getString(10);
                        String album_pic_url = cursor.getString(11);
                        long music_size = cursor.getLong(12);
                        int source = cursor.getInt(13);
                        // The argument order here must match the column order of the SELECT lists
                        // above: id, title, folder, data, duration, artist fields, album fields,
                        // size, source.
                        MusicInfo musicInfo = new MusicInfo(id, title, root_folder, data, duration,
                                artist_id, artist_name, artist_pic_url, artist_big_pic_url,
                                album_id, album_name, album_pic_url,
                                music_size, source);

                        // "-2" marks the download list, "-3" the local list
                        if (isDownload) {
                            musicInfo.setPlaylistId("-2");
                            musicInfo.setPlaylistName(ApplicationEx.getInstance().getString(R.string.download));
                        } else {
                            musicInfo.setPlaylistId("-3");
                            musicInfo.setPlaylistName(ApplicationEx.getInstance().getString(R.string.local));
                        }
                        list.add(musicInfo);
                    } while (cursor.moveToNext());
                }
                } finally {
                // Closed once every row is copied or a read fails, so the list and the sort no
                // longer depend on the cursor.
                if (cursor != null)
                    cursor.close();
                }
                // Sorting happens only after the cursor is closed, so a comparator failure cannot
                // leave the cursor open.
                if (isSort)
                    Collections.sort(list, MusicInfo.pinyinTitleComparator);
                e.onNext(list);
                e.onComplete();
            }
        });
    }

    /**
     * Like every other getter below, this passes isSort true, so callers receive the tracks in
     * pinyin title order.
     */
    public static Observable<List<MusicInfo>> getAllMusic(Context context) {
        return toMusicObservable(queryAll(context), true, false);
    }

    public static Observable<List<MusicInfo>> getMusicByAlbumId(Context context, long album_id) {
        return toMusicObservable(queryByAlbumId(context, album_id), true, false);
    }

    public static Observable<List<MusicInfo>> getMusicByFolderRoot(Context context, String path) {
        return toMusicObservable(queryByFolderRoot(context, path), true, false);
    }

    public static Observable<List<MusicInfo>> getMusicByArtistId(Context context, long artist_id) {
        return toMusicObservable(queryByArtistId(context, artist_id), true, false);
    }

    /**
     * Both download getters pass isDownload true, so their items carry the download playlist id
     * and name instead of the local ones.
     */
    public static Observable<List<MusicInfo>> getMusicByDownload(Context context) {
        return toMusicObservable(queryDownload(context), true, true);
    }

    public static Observable<List<MusicInfo>> getMusicByTodayDownload(Context context) {
        return toMusicObservable(queryTodayDownload(context), true, true);
    }

    public static Observable<List<MusicInfo>> getMusicByData(Context context, String data) {
        return toMusicObservable(queryByData(context, data), true, false);
    }

    /**
     * Counts every row in the local music table with no filter. Returns -1 for a null context or a
     * missing session. Unlike the query methods, it does not catch exceptions.
     */
    public static long getMusicCount(Context context) {
        if (context != null) {
            DaoSession s = DaoSessionFactory.createDaoSession(context, false);
            if (s != null) {
                return s.getLocalMusicInfoDao().queryBuilder().count();
            }
        }
        return -1;
    }

    /**
     * Emits the data value of each track in the folder, in the same pinyin title order as
     * getMusicByFolderRoot. The list is sized upfront from the track count.
     */
    public static Observable<ArrayList<String>> getMusicListIdByFolderRoot(Context context, String root_folder) {
        return getMusicByFolderRoot(context, root_folder).map(new Function<List<MusicInfo>, ArrayList<String>>() {
            @Override
            public ArrayList<String> apply(List<MusicInfo> musicInfos) throws Exception {
                ArrayList<String> ids = new ArrayList<>(musicInfos.size());
                for (MusicInfo musicInfo : musicInfos) {
                    ids.add(musicInfo.getData());
                }
                return ids;
            }
        });
    }

    /**
     * Same reduction as getMusicListIdByFolderRoot, applied to the tracks of one album.
     */
    public static Observable<ArrayList<String>> getMusicListIdByAlbumId(Context context, long albumid) {
        return getMusicByAlbumId(context, albumid).map(new Function<List<MusicInfo>, ArrayList<String>>() {
            @Override
            public ArrayList<String> apply(List<MusicInfo> musicInfos) throws Exception {
                ArrayList<String> ids = new ArrayList<>(musicInfos.size());
                for (MusicInfo musicInfo : musicInfos) {
                    ids.add(musicInfo.getData());
                }
                return ids;
            }
        });

    }

    /**
     * Same reduction as getMusicListIdByFolderRoot, applied to the tracks of one artist.
     */
    public static Observable<ArrayList<String>> getMusicListIdArtistId(Context context, long artistid) {
        return getMusicByArtistId(context, artistid).map(new Function<List<MusicInfo>, ArrayList<String>>() {
            @Override
            public ArrayList<String> apply(List<MusicInfo> musicInfos) throws Exception {
                ArrayList<String> ids = new ArrayList<>(musicInfos.size());
                for (MusicInfo musicInfo : musicInfos) {
                    ids.add(musicInfo.getData());
                }
                return ids;
            }
        });

    }
}
