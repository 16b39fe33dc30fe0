package cloud.renbevo.free.music.player.app.data;

import android.content.Context;

import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicTitleAnalyzeData;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;

import d.a.f_2;
import d.a.g_2;
import d.a.h_2;

public class ListenCountRepo {
    /**
     * Sums getListenMoreThanTenSTimes over every MusicTitleAnalyzeData row when subscribed. Emits
     * 0 and completes when context is null or no session exists.
     */
    public static f_2<Long> getTotalListenMusicCount(final Context context){
        return f_2.create(new h_2<Long>() {
            @Override
            public void subscribe(g_2<Long> e) throws Exception {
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
