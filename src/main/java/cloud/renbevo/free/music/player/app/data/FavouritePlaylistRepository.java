/*
 * Reads favourited online playlists from the local greenDAO database and offers them either as a
 * list of HomeBean objects through a one-shot Observable or as a synchronous yes/no check. getAll
 * loads every favourite row. For each row it scans the whole tag table and the whole image-source
 * table and attaches the entries whose playlist id matches. Both methods open their own DaoSession
 * through DaoSessionFactory and return an empty list or false when no session comes back. No state
 * is kept between calls.
 */
package cloud.renbevo.free.music.player.app.data;

import android.content.Context;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.FavouriteOnlineMusicListInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.OnlineMusicListSrcInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.OnlineMusicListTagInfo;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.greendao.gen.FavouriteOnlineMusicListInfoDao;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class FavouritePlaylistRepository {

    /**
     * 获取所有收藏的列表
     */
    public static Observable<List<HomeBean>> getAll(final Context context){
        // The database work runs only when someone subscribes, on whatever scheduler the
        // subscriber picks, and each new subscription reloads everything.
        return Observable.create(new ObservableOnSubscribe<List<HomeBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<HomeBean>> emitter) throws Exception {
                // This list is emitted even when no session is available, so subscribers get an
                // empty list rather than an error.
                List<HomeBean> result = new ArrayList<>();

                DaoSession session = DaoSessionFactory.createDaoSession(context, true);
                if(session != null){
                    List<FavouriteOnlineMusicListInfo> list = session.getFavouriteOnlineMusicListInfoDao().loadAll();
                    for (FavouriteOnlineMusicListInfo info : list) {
                        HomeBean bean = new HomeBean();
                        bean.setList_source(info.getList_source());
                        bean.setSub(info.getSub());
                        bean.setUpdate_time(info.getUpdate_time());
                        bean.setTitle(info.getTitle());
                        bean.setPlaylistId(info.getPlaylistId());
                        bean.setView_count(info.getView_count());
                        bean.setType(info.getType());
                        bean.setArtistName(info.getArtistName());
                        bean.setPlaylistSource(info.getPlaylist_source());
                        // The tag list is created empty before matching, so every bean carries a
                        // non-null tag list even when no tag row shares its playlist id.
                        bean.setTags(new ArrayList<HomeBean.HomeBeanTag>());
                        bean.setMusicCount(info.getMusic_count());

                        // The full tag table is reloaded for every favourite and filtered in
                        // memory by exact string equality of playlistId. For example, 3 favourites
                        // and 10 tag rows make 30 comparisons.
                        List<OnlineMusicListTagInfo> tagList = session.getOnlineMusicListTagInfoDao().loadAll();
                        for(OnlineMusicListTagInfo tag : tagList){
                            if(tag.getPlaylistId() .equals( info.getPlaylistId())){
                                HomeBean.HomeBeanTag homeBeanTag = new HomeBean.HomeBeanTag();
                                homeBeanTag.setTagname(tag.getTag_name());
                                bean.getTags().add(homeBeanTag);
                            }
                        }

                        // As with tags, each bean gets an empty image list first, which stays
                        // empty when no source row matches.
                        bean.setSrc(new ArrayList<HomeBean.HomeBeanImage>());
                        List<OnlineMusicListSrcInfo> srcList = session.getOnlineMusicListSrcInfoDao().loadAll();
                        for(OnlineMusicListSrcInfo src : srcList){
                            if(src.getPlaylistId() .equals( info.getPlaylistId())){
                                HomeBean.HomeBeanImage homeBeanImage = new HomeBean.HomeBeanImage();
                                homeBeanImage.setSrc_small(src.getSrc_small());
                                homeBeanImage.setSrc_big(src.getSrc_big());
                                bean.getSrc().add(homeBeanImage);
                            }
                        }

                        result.add(bean);
                    }
                }

                // Exactly one list is emitted, then completion. An exception thrown inside
                // subscribe is delivered by Observable.create as onError.
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

    /**
     * 检查某个列表是否已经收藏
     */
    public static boolean thisPlaylistIsFavourite(Context context, String playlistId) {

        // A null context or an empty id counts as not favourite, without touching the database.
        if(context == null || TextUtils.isEmpty(playlistId))
            return false;

        DaoSession session = DaoSessionFactory.createDaoSession(context, true);
        if(session != null){
            FavouriteOnlineMusicListInfoDao dao = session.getFavouriteOnlineMusicListInfoDao();


            if(dao != null){
                // Counts rows with this exact playlist id, so any count above zero, including
                // duplicates, gives true.
                return dao.queryBuilder()
                    .where(FavouriteOnlineMusicListInfoDao.Properties.PlaylistId.eq(playlistId))
                    .count() > 0L;
            }
        }

        return false;
    }
}
