/*
 * Adds up the getListenMoreThanTenSTimes value of every stored MusicTitleAnalyzeData row and
 * delivers the total as a single-value Observable. The database is read only when the Observable
 * is subscribed, so the work runs on whatever scheduler the caller subscribes on.
 */
package cloud.renbevo.free.music.player.app.data;

import android.content.Context;

import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicTitleAnalyzeData;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ListenCountRepo {
    public static Observable<Long> getTotalListenMusicCount(final Context context){
        return Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> e) throws Exception {
                // Starting at zero means a null context, a missing session or an empty table still
                // emits 0 and completes; rows holding 3 and 5 emit 8.
                long result = 0;
                if(context != null) {
                    DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
                    if (daoSession != null) {
                        for (MusicTitleAnalyzeData musicTitleAnalyzeData : daoSession.getMusicTitleAnalyzeDataDao().loadAll()) {
                            result += musicTitleAnalyzeData.getListenMoreThanTenSTimes();
                        }
                    }
                }
                e.onNext(result);
                e.onComplete();
            }
        });
    }
}
