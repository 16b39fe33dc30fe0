package cloud.renbevo.free.music.player.app.storage;

import android.content.Context;

import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.OnlineMusicInfo;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.greendao.gen.OnlineMusicInfoDao;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class OnlineMusicStore {

    /**
     * Records an online track once for each data value. If a row with the same data already
     * exists, nothing is written. The check and the insert run inside the subscriber, on the
     * threads set by subscribeOn and observeOn, so the row may not exist yet when this method
     * returns. A null context or info is ignored.
     */
    public static void insertOnlineMusic(final Context context, final MusicInfo info){
        if (context == null || info == null) {
            return;
        }

        Observable.just(info)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<MusicInfo>() {
                    @Override
                    public void accept(MusicInfo musicInfo) throws Exception {
                        DaoSession session = DaoSessionFactory.createDaoSession(context, true);
                        if (session != null) {
                            OnlineMusicInfoDao dao = session.getOnlineMusicInfoDao();
                            List<OnlineMusicInfo> list = dao.queryBuilder()
                                    .where(OnlineMusicInfoDao.Properties.Data.eq(info.getData()))
                                    .build().list();
                            if (list != null && list.size() > 0) {
                                return;
                            }
                            OnlineMusicInfo music = new OnlineMusicInfo(info.getId(), info.getData(), info.getTitle(),
                                    info.getDuration(), info.getArtistName(), info.getAlbumName(), info.getAlbumUrl());
                            dao.insert(music);
                        }
                    }
                });
    }
}
