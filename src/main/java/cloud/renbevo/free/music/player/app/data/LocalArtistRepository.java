/*
 * Serves locally stored artist records and their album rows from greenDAO, through Observables
 * plus one synchronous check. The artist lookups and isContain return nothing unless
 * ServerConfig's enableArtistTest() is true, while getArtistAlbums has no such check.
 * getLocalArtistDetail chains the album query and the single-artist lookup on the trampoline
 * scheduler, so both finish in order on the subscribing thread before one combined ArtistBean is
 * emitted. Name lookups trim and lowercase the key and accept an exact, prefix or suffix match.
 */
package cloud.renbevo.free.music.player.app.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.beans.ArtistBean;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.LocalArtist;
import cloud.renbevo.free.music.player.app.greendao.entity.LocalArtistAlbum;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.greendao.gen.LocalArtistAlbumDao;
import cloud.renbevo.free.music.player.app.greendao.gen.LocalArtistDao;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LocalArtistRepository {
    /**
     * Emits every album row whose artist name equals name exactly, with no trimming or
     * lowercasing. Emits an empty list when nothing matches or no session is available.
     */
    @SuppressLint("CheckResult")
    public static Observable<List<LocalArtistAlbum>> getArtistAlbums(final Context context, final String name){
        return Observable.create(new ObservableOnSubscribe<List<LocalArtistAlbum>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LocalArtistAlbum>> emitter) throws Exception {
                List<LocalArtistAlbum> list = new ArrayList<>();
                DaoSession session = DaoSessionFactory.createDaoSession(context, false);
                if(session != null){
                    List<LocalArtistAlbum> tmpList = session.getLocalArtistAlbumDao().queryBuilder()
                        .where(LocalArtistAlbumDao.Properties.ArtistName.eq(name))
                        .build()
                        .list();

                    list.addAll(tmpList);
                }

                emitter.onNext(list);
                emitter.onComplete();
            }
        });
    }

    /**
     * Emits every stored artist, or an empty list when the artist flag is off or no session is
     * available.
     */
    @SuppressLint("CheckResult")
    public static Observable<List<LocalArtist>> getLocalArtist(final Context context) {
        return Observable.create(new ObservableOnSubscribe<List<LocalArtist>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LocalArtist>> emitter) throws Exception {
                List<LocalArtist> list = new ArrayList<>();
                if(ServerConfig.getInstance(context).enableArtistTest()){
                    DaoSession session = DaoSessionFactory.createDaoSession(context, false);
                    if(session != null){

                        List<LocalArtist> tmpList = session.getLocalArtistDao().queryBuilder()
                            .build()
                            .list();

                        list.addAll(tmpList);
                    }
                }

                emitter.onNext(list);
                emitter.onComplete();
            }
        });
    }

    /**
     * Emits the first matching artist. When the flag is off, no session exists or no row matches,
     * it signals an error instead of completing empty. A null name makes trim() throw, which
     * Observable.create turns into onError.
     */
    @SuppressLint("CheckResult")
    public static Observable<LocalArtist> getLocalArtist(final Context context, final String name) {
        return Observable.create(new ObservableOnSubscribe<LocalArtist>() {
            @Override
            public void subscribe(ObservableEmitter<LocalArtist> emitter) throws Exception {
                LocalArtist localArtist = null;
                if(ServerConfig.getInstance(context).enableArtistTest()){
                    DaoSession session = DaoSessionFactory.createDaoSession(context, false);
                    if(session != null){

                        // The key is used inside LIKE patterns, so % or _ in a name act as
                        // wildcards. SQLite's LIKE ignores ASCII case by default, so a stored
                        // "Adele" matches the key "adele" through the prefix pattern. A key "ad"
                        // would match both "adele" and "brad", and whichever row the query returns
                        // first wins.
                        String key = name.trim().toLowerCase();

                        List<LocalArtist> list = session.getLocalArtistDao().queryBuilder()
                            .whereOr(LocalArtistDao.Properties.ArtistName.eq(key),
                                LocalArtistDao.Properties.ArtistName.like(key + "%"),
                                LocalArtistDao.Properties.ArtistName.like("%" + key))
                            .build()
                            .list();
                        if(list.size() > 0){
                            localArtist = list.get(0);
                        }
                    }
                }



                // An absent artist becomes an error rather than an empty completion, so callers
                // must handle onError.
                if(localArtist != null){
                    emitter.onNext(localArtist);
                    emitter.onComplete();
                }
                else{
                    emitter.onError(new Throwable("no data"));
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    public static Observable<ArtistBean> getLocalArtistDetail(final Context context, final String name) {
        return Observable.create(new ObservableOnSubscribe<ArtistBean>() {
            @Override
            public void subscribe(final ObservableEmitter<ArtistBean> emitter) throws Exception {
                // A one-element array lets the anonymous consumers record a failure while the
                // captured variable stays final.
                final boolean [] hasError = {false};

                final ArtistBean artistBean = new ArtistBean();

                // Trampoline runs the subscription on the current thread. The albums are therefore
                // set, or the error recorded, before subscribe returns, and that is what makes the
                // hasError checks below see the result.
                LocalArtistRepository.getArtistAlbums(context, name)
                    .subscribeOn(Schedulers.trampoline())
                    .observeOn(Schedulers.trampoline())
                    .subscribe(new Consumer<List<LocalArtistAlbum>>() {
                        @Override
                        public void accept(List<LocalArtistAlbum> albumList) throws Exception {
                            artistBean.setAlbums(albumList);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            emitter.onError(throwable);
                            hasError[0] = true;
                        }
                    });

                // The artist lookup is skipped once an error has been sent, because an emitter
                // accepts only one terminal event.
                if(!hasError[0]){
                    LocalArtistRepository.getLocalArtist(context, name)
                        .subscribeOn(Schedulers.trampoline())
                        .observeOn(Schedulers.trampoline())
                        .subscribe(new Consumer<LocalArtist>() {
                            @Override
                            public void accept(LocalArtist localArtist) throws Exception {
                                if(localArtist != null){
                                    artistBean.setArtist_img(localArtist.getImgUrl());
                                    artistBean.setArtist_name(localArtist.getArtistName());
                                    artistBean.setTop_tracks_playlist_id(localArtist.getTopTracksId());
                                }
                                else{
                                    emitter.onError(new Throwable("data error"));
                                    hasError[0] = true;
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // The "no data" error from getLocalArtist ends up here, including
                                // when the artist flag is off. The whole detail request then fails
                                // even though the albums loaded.
                                emitter.onError(throwable);
                                hasError[0] = true;
                            }
                        });
                }

                // Emits only when neither step failed. The album list may still be empty.
                if(!hasError[0]){
                    emitter.onNext(artistBean);
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * 某个歌手信息是否存在，忽略大小写。
     */
    public static boolean isContain(Context context, String name) {
        // The initial true is always overwritten by one of the branches below.
        boolean result = true;

        if(TextUtils.isEmpty(name) || !ServerConfig.getInstance(context).enableArtistTest()){
            result = false;
        }
        else{
            // The session is opened with the application context from ApplicationEx, so the
            // context argument is used only for ServerConfig.
            DaoSession session =
                DaoSessionFactory.createDaoSession(ApplicationEx.getInstance().getApplicationContext(), false);
            if(session != null){
                String key = name.trim().toLowerCase();
                // Uses the same exact, prefix and suffix matching as getLocalArtist, but counts
                // rows instead of loading them.
                Long nums = session.getLocalArtistDao().queryBuilder()
                    .whereOr(LocalArtistDao.Properties.ArtistName.eq(key),
                        LocalArtistDao.Properties.ArtistName.like(key + "%"),
                        LocalArtistDao.Properties.ArtistName.like("%" + key))
                    .buildCount()
                    .count();
                result = nums > 0L;
            }
            else{
                result = false;
            }
        }

        return result;
    }
}
