/*
 * Reads album rows from the greenDAO database. getAlbums loads every row lazily inside an RxJava
 * Observable and emits them sorted by album name, while getAlbumByAlbumName runs a blocking
 * equality query on the calling thread.
 */
package cloud.renbevo.free.music.player.app.data;

import android.content.Context;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.AlbumInfo;
import cloud.renbevo.free.music.player.app.greendao.gen.AlbumInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumRepository {
    /**
     * Nothing is read until subscription, and the read runs on whatever scheduler the subscriber
     * picks. One list is emitted, then completion; with no session the list is empty rather than
     * an error.
     */
    public static Observable<List<AlbumInfo>> getAlbums(Context context) {
        return Observable.create(new ObservableOnSubscribe<List<AlbumInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AlbumInfo>> e) throws Exception {
                List<AlbumInfo> allAlbums = new ArrayList<>();
                DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
                if (daoSession != null) {
                    allAlbums.addAll(daoSession.getAlbumInfoDao().loadAll());
                }
                Collections.sort(allAlbums, AlbumInfo.ALBUM_NAME_COMPARATOR);
                e.onNext(allAlbums);
                e.onComplete();
            }
        });
    }

    public static AlbumInfo getAlbumByAlbumName(Context context, String name) {
        AlbumInfo album = null;
        // A null context or a null or empty name skips the query and returns null.
        if (context != null && !TextUtils.isEmpty(name)) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
            if (daoSession != null) {
                QueryBuilder<AlbumInfo> query = daoSession.getAlbumInfoDao().queryBuilder()
                        .where(AlbumInfoDao.Properties.AlbumName.eq(name));
                List<AlbumInfo> list = query.build().list();
                // If several rows share the name, only the first row the query returns is used.
                if (list != null && list.size() > 0) {
                    album = list.get(0);
                }
            }
        }
        return album;
    }
}
