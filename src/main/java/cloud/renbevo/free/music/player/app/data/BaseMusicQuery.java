/*
 * Provides two helpers for subclasses: one looks up a playlist category's stored track count by
 * playlist type, and the other turns a playlist cursor into a single-emission Observable of
 * MusicInfo. The count lookup returns -1 when the context is null, no DaoSession is available, no
 * category matches, or anything throws. The cursor helper reads columns by fixed position, so any
 * query feeding it must place music_id at index 1 through source at index 8. The cursor is read
 * only when the Observable is subscribed, not when the method is called.
 */
package cloud.renbevo.free.music.player.app.data;

import android.content.Context;
import android.database.Cursor;

import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.greendao.gen.MusicPlaylistCategoryDao;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class BaseMusicQuery {
    protected static long getMusicCount(Context context, int type) {
        if (context == null) return -1;
        try {
            DaoSession s = DaoSessionFactory.createDaoSession(context, false);
            if (s != null) {
                List<MusicPlaylistCategory> lists = s.getMusicPlaylistCategoryDao().queryBuilder().where(MusicPlaylistCategoryDao.Properties.PlaylistType.eq(type)).build().list();
                if (lists != null && lists.size() > 0) {
                    // When several categories share a playlist type, only the first row the query
                    // returns is used.
                    MusicPlaylistCategory category = lists.get(0);
                    return category.getMusicCount();
                } else {
                    return -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    protected static Observable<List<MusicInfo>> getMusicForCursor(final Cursor cursor, final long playlistId, final String playlistName) {
        return Observable.create(new ObservableOnSubscribe<List<MusicInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MusicInfo>> e) throws Exception {
                List<MusicInfo> musicInfos = new ArrayList<>();
                // An empty or null cursor skips the loop, and an empty list is still emitted.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Index 0 holds the row _id, which is not copied into MusicInfo.
                        long music_id = cursor.getLong(1);
                        String title = cursor.getString(2);
                        String artist = cursor.getString(3);
                        String album = cursor.getString(4);
                        String data = cursor.getString(5);
                        String pic_url = cursor.getString(6);
                        int duration = cursor.getInt(7);
                        int source = cursor.getInt(8);
                        MusicInfo musicInfo = new MusicInfo(music_id, title, artist, album, data, pic_url, duration, source);
                        // a music_id of -1 marks an online entry
                        musicInfo.setType(music_id == -1 ? 2 : 0);
                        // The numeric id is stored as a string, matching the string ids
                        // LocalMusicQuery uses for its own lists.
                        musicInfo.setPlaylistId(String.valueOf(playlistId));
                        musicInfo.setPlaylistName(playlistName);
                        musicInfos.add(musicInfo);
                    } while (cursor.moveToNext());
                }
                // The cursor is closed here after all rows are copied, so it is owned and consumed
                // by this single subscription.
                if (cursor != null) {
                    cursor.close();
                }
                e.onNext(musicInfos);
                e.onComplete();
            }
        });
    }
}
