/*
 * Reads playlist categories through greenDAO. It offers two Observable loaders for the full list
 * and three synchronous lookups that return the first row matching a playlist type, a YouTube id
 * or a playlist id. Every method asks DaoSessionFactory for a session with the flag true. A
 * missing session gives an empty list from the Observables and null from the lookups. The
 * synchronous lookups run on the caller's thread.
 */
package cloud.renbevo.free.music.player.app.data;

import android.content.Context;

import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.greendao.gen.MusicPlaylistCategoryDao;
import cloud.renbevo.free.music.player.app.network.Pair;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class PlaylistCategoryQuery {
    /**
     * Loads every category row when subscribed and emits the whole list once. Nothing is filtered
     * or sorted beyond what loadAll returns.
     */
    public static Observable<List<MusicPlaylistCategory>> getAllMusicPlayListCategory(final Context context) {
        return Observable.create(new ObservableOnSubscribe<List<MusicPlaylistCategory>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MusicPlaylistCategory>> e) throws Exception {
                List<MusicPlaylistCategory> musicPlaylistCategories = new ArrayList<>();
                DaoSession s = DaoSessionFactory.createDaoSession(context, true);
                if (s != null)
                    musicPlaylistCategories.addAll(s.getMusicPlaylistCategoryDao().loadAll());
                e.onNext(musicPlaylistCategories);
                e.onComplete();
            }
        });
    }

    /**
     * Emits a pair whose first value is the count of type 0 and type 1 categories, and whose
     * second value is the full list. For example, rows of types 0, 1, 2 and 2 give a pair of 2 and
     * all four rows. Without a session, it emits 0 and an empty list.
     */
    public static Observable<Pair<Integer, List<MusicPlaylistCategory>>> getAllMusicPlayListCategory2(final Context context) {
        return Observable.create(new ObservableOnSubscribe<Pair<Integer, List<MusicPlaylistCategory>>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<Integer, List<MusicPlaylistCategory>>> e) throws Exception {
                int count = 0;
                List<MusicPlaylistCategory> musicPlaylistCategories = new ArrayList<>();
                DaoSession s = DaoSessionFactory.createDaoSession(context, true);
                if (s != null) {
                    List<MusicPlaylistCategory> list = s.getMusicPlaylistCategoryDao().loadAll();
                    // counts the categories of playlist type 0 or 1
                    for (MusicPlaylistCategory pc : list) {
                        if (pc.getPlaylistType() == 0
                                || pc.getPlaylistType() == 1) {
                            count++;
                        }
                    }
                    musicPlaylistCategories.addAll(list);
                }
                e.onNext(new Pair<>(count, musicPlaylistCategories));
                e.onComplete();
            }
        });
    }

    /**
     * Returns only the first category of the given type, or null if there is none. Callers that
     * treat a type as unique rely on that uniqueness holding in the table.
     */
    public static MusicPlaylistCategory getPlayListCategoryByPlaylistType(final Context context, int type) {
        DaoSession s = DaoSessionFactory.createDaoSession(context, true);
        if (s != null) {
            List<MusicPlaylistCategory> musicPlaylistCategories = s.getMusicPlaylistCategoryDao().queryBuilder().where(MusicPlaylistCategoryDao.Properties.PlaylistType.eq(type)).build().list();
            if (musicPlaylistCategories != null && musicPlaylistCategories.size() > 0) {
                return musicPlaylistCategories.get(0);
            }
        }
        return null;
    }

    /**
     * Matches on the stored YouTube id and returns the first hit, or null.
     */
    public static MusicPlaylistCategory getPlayListCategoryByYoutubeId(final Context context, String youtubeId) {
        DaoSession s = DaoSessionFactory.createDaoSession(context, true);
        if (s != null) {
            List<MusicPlaylistCategory> musicPlaylistCategories = s.getMusicPlaylistCategoryDao().queryBuilder().where(MusicPlaylistCategoryDao.Properties.YoutubeId.eq(youtubeId)).build().list();
            if (musicPlaylistCategories != null && musicPlaylistCategories.size() > 0) {
                return musicPlaylistCategories.get(0);
            }
        }
        return null;
    }

    /**
     * The only lookup here that checks for a null context first and returns null in that case. The
     * other two pass the context straight to DaoSessionFactory.
     */
    public static MusicPlaylistCategory getPlayListCategoryByPlaylistId(final Context context, int playlistId) {
        if (context != null) {
            DaoSession s = DaoSessionFactory.createDaoSession(context, true);
            if (s != null) {
                List<MusicPlaylistCategory> musicPlaylistCategories = s.getMusicPlaylistCategoryDao().queryBuilder().where(MusicPlaylistCategoryDao.Properties.PlaylistId.eq(playlistId)).build().list();
                if (musicPlaylistCategories != null && musicPlaylistCategories.size() > 0) {
                    return musicPlaylistCategories.get(0);
                }
            }
        }
        return null;
    }
}
