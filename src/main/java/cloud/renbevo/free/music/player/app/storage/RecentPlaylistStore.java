/*
 * Records recently played online playlists. insert stores a recent-play row plus src and tag rows
 * under the bean's playlist id, and deleteByPlaylistId removes recent-play rows for an id. The src
 * and tag rows go into the same tables the favourites use, linked only by playlist id. Unlike the
 * favourite insert, nothing is cleared first, so inserting the same playlist twice leaves two
 * recent rows and doubled src and tag rows. Deleting by id removes only the recent-play rows.
 */
package cloud.renbevo.free.music.player.app.storage;

import android.content.Context;

import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.OnlineMusicListSrcInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.OnlineMusicListTagInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.RecentPlayOnlineMusicListInfo;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.greendao.gen.OnlineMusicListSrcInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.OnlineMusicListTagInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.RecentPlayOnlineMusicListInfoDao;

import java.util.List;

public class RecentPlaylistStore {

    /**
     * Loads every recent-play row and compares ids in Java rather than filtering in a query; a
     * null playlistId argument matches no row.
     */
    public static void deleteByPlaylistId(Context context, String playlistId) {

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession == null) {
            return;
        }

        RecentPlayOnlineMusicListInfoDao dao = daoSession.getRecentPlayOnlineMusicListInfoDao();

        List<RecentPlayOnlineMusicListInfo> list = dao.loadAll();
        for (RecentPlayOnlineMusicListInfo info : list) {
            if (info.getPlaylistId().equals(playlistId)) {
                dao.delete(info);
            }
        }
    }

    /**
     * Copies the bean's fields into a new recent-play row; a null context, null bean or missing
     * session writes nothing.
     */
    public static void insert(final Context context, final HomeBean bean){
        if (context == null || bean == null) {
            return;
        }

        RecentPlayOnlineMusicListInfo info = new RecentPlayOnlineMusicListInfo();
        info.setPlaylistId(bean.getPlaylistId());
        info.setList_source(bean.getList_source());
        info.setSub(bean.getSub());
        info.setPlaylist_source(bean.getPlaylistSource());
        info.setTitle(bean.getTitle());
        info.setUpdate_time(bean.getUpdate_time());
        info.setView_count(bean.getView_count());
        info.setType(bean.getType());
        info.setArtistName(bean.getArtistName());
        info.setMusic_count(bean.getMusicCount());

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession == null) {
            return;
        }

        // Each src entry is inserted in its own transaction, one row per entry, appended to any
        // rows already stored for the id.
        OnlineMusicListSrcInfoDao dao2 = daoSession.getOnlineMusicListSrcInfoDao();
        if (bean.getSrc() != null) {
            for (int i = 0; i < bean.getSrc().size(); i++) {
                OnlineMusicListSrcInfo src = new OnlineMusicListSrcInfo();
                src.setPlaylistId(bean.getPlaylistId());
                src.setSrc_big(bean.getSrc().get(i).getSrc_big());
                src.setSrc_small(bean.getSrc().get(i).getSrc_small());
                dao2.insertInTx(src);
            }
        }

        if (bean.getTags() != null) {
            OnlineMusicListTagInfoDao dao3 = daoSession.getOnlineMusicListTagInfoDao();
            for (int i = 0; i < bean.getTags().size(); i++) {
                OnlineMusicListTagInfo tag = new OnlineMusicListTagInfo();
                tag.setPlaylistId(bean.getPlaylistId());
                tag.setTag_name(bean.getTags().get(i).getTagname());
                dao3.insertInTx(tag);
            }
        }

        // The recent-play row is inserted after its src and tag rows.
        daoSession.getRecentPlayOnlineMusicListInfoDao().insertInTx(info);
    }
}
