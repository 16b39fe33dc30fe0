/*
 * Rebuilds the saved recently played online playlists as HomeBean objects. For each stored
 * playlist it copies the playlist's own fields and attaches its tags and cover images. Tags and
 * images live in separate tables linked by playlist id. For each playlist, those tables are loaded
 * and filtered for rows carrying the same id.
 */
package cloud.renbevo.free.music.player.app.data;

import android.content.Context;

import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.OnlineMusicListSrcInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.OnlineMusicListTagInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.RecentPlayOnlineMusicListInfo;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;

import java.util.ArrayList;
import java.util.List;

public class RecentPlaylistRepo {
    /**
     * Returns an empty list, never null, when no session opens; playlists keep the order in which
     * loadAll returns them.
     */
    public static List<HomeBean> getRecentPlayList(Context context){
        List<HomeBean> recentPlaylists = new ArrayList<>();
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context,true);
        if(daoSession != null){
            for(RecentPlayOnlineMusicListInfo recentPlaylist : daoSession.getRecentPlayOnlineMusicListInfoDao()
                    .loadAll()){
                HomeBean homeBean = new HomeBean();
                homeBean.setList_source(recentPlaylist.getList_source());
                homeBean.setSub(recentPlaylist.getSub());
                homeBean.setUpdate_time(recentPlaylist.getUpdate_time());
                homeBean.setTitle(recentPlaylist.getTitle());
                homeBean.setPlaylistId(recentPlaylist.getPlaylistId());
                homeBean.setView_count(recentPlaylist.getView_count());
                homeBean.setType(recentPlaylist.getType());
                homeBean.setArtistName(recentPlaylist.getArtistName());
                homeBean.setPlaylistSource(recentPlaylist.getPlaylist_source());
                homeBean.setMusicCount(recentPlaylist.getMusic_count());

                // The tag list starts empty, so a playlist with no tags gets an empty list rather
                // than null. The whole tag table is read again for every playlist and filtered by
                // playlist id; e.g. tag rows for ids A, B and A give playlist A two tags.
                homeBean.setTags(new ArrayList<HomeBean.HomeBeanTag>());
                for(OnlineMusicListTagInfo onlineMusicListTagInfo : daoSession.getOnlineMusicListTagInfoDao()
                        .loadAll()){
                    if(onlineMusicListTagInfo.getPlaylistId().equals(recentPlaylist.getPlaylistId())){
                        HomeBean.HomeBeanTag tag = new HomeBean.HomeBeanTag();
                        tag.setTagname(onlineMusicListTagInfo.getTag_name());
                        homeBean.getTags().add(tag);
                    }
                }

                // Images are matched the same way, and each matching row adds one entry that
                // carries both its small and big source URLs.
                homeBean.setSrc(new ArrayList<HomeBean.HomeBeanImage>());
                for(OnlineMusicListSrcInfo onlineMusicListSrcInfo : daoSession.getOnlineMusicListSrcInfoDao()
                        .loadAll()){
                    if(onlineMusicListSrcInfo.getPlaylistId().equals(recentPlaylist.getPlaylistId())){
                        HomeBean.HomeBeanImage homeBeanImage = new HomeBean.HomeBeanImage();
                        homeBeanImage.setSrc_small(onlineMusicListSrcInfo.getSrc_small());
                        homeBeanImage.setSrc_big(onlineMusicListSrcInfo.getSrc_big());
                        homeBean.getSrc().add(homeBeanImage);
                    }
                }

                recentPlaylists.add(homeBean);
            }
        }
        return recentPlaylists;
    }
}
