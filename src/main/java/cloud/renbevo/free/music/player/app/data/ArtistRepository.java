/*
 * Reads artist rows through greenDAO. getAllArtists wraps a full-table load in an RxJava
 * Observable and sorts it with the artist-name comparator before emitting, and
 * getArtistByArtistName does a synchronous exact-name lookup.
 */
package cloud.renbevo.free.music.player.app.data;

import android.content.Context;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.ArtistInfo2;
import cloud.renbevo.free.music.player.app.greendao.gen.ArtistInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArtistRepository {
    /**
     * Each subscription opens its own session and reloads the table, emitting a single list
     * followed by onComplete. A missing session yields an empty, still sorted list.
     */
    public static Observable<List<ArtistInfo2>> getAllArtists(Context context) {
        return Observable.create(new ObservableOnSubscribe<List<ArtistInfo2>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ArtistInfo2>> e) throws Exception {
                List<ArtistInfo2> allArtist = new ArrayList<>();
                DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
                if (daoSession != null) {
                    allArtist.addAll(daoSession.getArtistInfoDao().loadAll());
                }
                Collections.sort(allArtist, ArtistInfo2.ARTIST_NAME_COMPARATOR);
                e.onNext(allArtist);
                e.onComplete();
            }
        });
    }

    public static ArtistInfo2 getArtistByArtistName(Context context, String name) {
        ArtistInfo2 artist = null;
        // Returns null without touching the database when the context is null, when the name is
        // null or empty, and also when no row matches.
        if (context != null && !TextUtils.isEmpty(name)) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
            if (daoSession != null) {
                QueryBuilder<ArtistInfo2> query = daoSession.getArtistInfoDao().queryBuilder()
                        .where(ArtistInfoDao.Properties.ArtistName.eq(name));
                List<ArtistInfo2> list = query.build().list();
                // Duplicate names are not an error; the first row in query order wins.
                if (list != null && list.size() > 0) {
                    artist = list.get(0);
                }
            }
        }
        return artist;
    }
}
