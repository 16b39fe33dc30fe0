/*
 * Keeps favourite online playlists in the local greenDAO database: deleteByPlaylistId removes
 * favourite rows for one playlist id, and the two insert methods write a favourite row plus its
 * src and tag rows, all linked by the same playlist id. Each method gets its own DaoSession from
 * DaoSessionFactory and silently does nothing if none comes back. Both inserts first delete the
 * src rows (and, in the bean version, the tag rows) already stored under that playlist id, then
 * add the new ones, so those child rows are replaced rather than piled up. The favourite row
 * itself is inserted last, without checking for an existing one.
 */
package cloud.renbevo.free.music.player.app.storage;

import android.content.Context;

import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.FavouriteOnlineMusicListInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.OnlineMusicListSrcInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.OnlineMusicListTagInfo;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.greendao.gen.FavouriteOnlineMusicListInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.OnlineMusicListSrcInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.OnlineMusicListTagInfoDao;

import java.util.List;

public class FavouritePlaylistStore {

    /**
     * Queries favourite rows whose PlaylistId equals the given id and deletes them one by one; src
     * and tag rows stored under the same id are left in place.
     */
    public static void deleteByPlaylistId(Context context, String playlistId) {

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession == null) {
            return;
        }

        FavouriteOnlineMusicListInfoDao dao = daoSession.getFavouriteOnlineMusicListInfoDao();
        if (dao == null) {
            return;
        }

        List<FavouriteOnlineMusicListInfo> list = dao.queryBuilder()
                .where(FavouriteOnlineMusicListInfoDao.Properties.PlaylistId.eq(playlistId))
                .build().list();
        for (FavouriteOnlineMusicListInfo info : list) {
            dao.delete(info);
        }
    }

    /**
     * Copies the bean's playlist fields into a new favourite row, replaces the playlist's src and
     * tag rows with the ones in the bean, then inserts the favourite row. A null context, null
     * bean or missing session writes nothing.
     */
    public static void insert(final Context context, final HomeBean bean){
        if (context == null || bean == null) {
            return;
        }

        FavouriteOnlineMusicListInfo info = new FavouriteOnlineMusicListInfo();
        info.setPlaylistId(bean.getPlaylistId());
        info.setList_source(bean.getList_source());
        info.setSub(bean.getSub());
        info.setTitle(bean.getTitle());
        info.setUpdate_time(bean.getUpdate_time());
        info.setView_count(bean.getView_count());
        info.setType(bean.getType());
        info.setArtistName(bean.getArtistName());
        info.setPlaylist_source(bean.getPlaylistSource());
        info.setMusic_count(bean.getMusicCount());

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession == null) {
            return;
        }

        // Src rows are only touched when the bean carries a src list: a null list keeps any stored
        // rows, while an empty list clears them and adds none.
        if (bean.getSrc() != null) {
            OnlineMusicListSrcInfoDao dao = daoSession.getOnlineMusicListSrcInfoDao();
            if (dao != null) {
                List<OnlineMusicListSrcInfo> list = dao.queryBuilder()
                        .where(OnlineMusicListSrcInfoDao.Properties.PlaylistId.eq(bean.getPlaylistId()))
                        .build().list();
                for (OnlineMusicListSrcInfo i : list) {
                    dao.delete(i);
                }
            }

            // Each entry becomes its own row in its own transaction, so a bean with 3 src entries
            // yields 3 rows sharing the playlist id.
            for (int i = 0; i < bean.getSrc().size(); i++) {
                OnlineMusicListSrcInfo src = new OnlineMusicListSrcInfo();
                src.setPlaylistId(bean.getPlaylistId());
                src.setSrc_big(bean.getSrc().get(i).getSrc_big());
                src.setSrc_small(bean.getSrc().get(i).getSrc_small());
                dao.insertInTx(src);
            }
        }

        // Same replace step for tags; only each tag's name is stored.
        if (bean.getTags() != null) {
            OnlineMusicListTagInfoDao dao = daoSession.getOnlineMusicListTagInfoDao();
            if (dao != null) {
                List<OnlineMusicListTagInfo> list = dao.queryBuilder()
                        .where(OnlineMusicListTagInfoDao.Properties.PlaylistId.eq(bean.getPlaylistId()))
                        .build().list();
                for (OnlineMusicListTagInfo i : list) {
                    dao.delete(i);
                }
            }

            for (int i = 0; i < bean.getTags().size(); i++) {
                OnlineMusicListTagInfo tag = new OnlineMusicListTagInfo();
                tag.setPlaylistId(bean.getPlaylistId());
                tag.setTag_name(bean.getTags().get(i).getTagname());
                dao.insertInTx(tag);
            }
        }

        // The favourite row goes in after its child rows.
        daoSession.getFavouriteOnlineMusicListInfoDao().insertInTx(info);
    }

    /**
     * Builds a favourite from separate values rather than a bean. The playlist id is also used as
     * list_source, update_time is 0, and the single src string fills both the big and small fields
     * of one src row, which replaces any earlier src rows for that id. Tag rows are not touched.
     */
    public static void insert(Context context, String playlist_id, String title, String music_count, String src, int type, int playlistSource){

        FavouriteOnlineMusicListInfo info = new FavouriteOnlineMusicListInfo();
        info.setPlaylistId(playlist_id);
        info.setList_source(playlist_id);
        info.setTitle(title);
        info.setUpdate_time(0L);
        info.setType(type);
        info.setPlaylist_source(playlistSource);
        info.setMusic_count(music_count);

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession == null) {
            return;
        }
            OnlineMusicListSrcInfoDao dao = daoSession.getOnlineMusicListSrcInfoDao();
            if (dao != null) {
                List<OnlineMusicListSrcInfo> list = dao.queryBuilder()
                        .where(OnlineMusicListSrcInfoDao.Properties.PlaylistId.eq(playlist_id))
                        .build().list();
                for (OnlineMusicListSrcInfo i : list) {
                    dao.delete(i);
                }
            }

                OnlineMusicListSrcInfo srcInfo = new OnlineMusicListSrcInfo();
                srcInfo.setPlaylistId(playlist_id);
                srcInfo.setSrc_big(src);
                srcInfo.setSrc_small(src);
                dao.insertInTx(srcInfo);

        daoSession.getFavouriteOnlineMusicListInfoDao().insertInTx(info);
    }
}
