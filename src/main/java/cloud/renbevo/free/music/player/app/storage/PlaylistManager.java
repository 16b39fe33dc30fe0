/*
 * Stores and edits the app's playlists with greenDAO: user playlists, favourites and recently
 * played songs, plus the category rows that hold each list's name, song count, order and cover.
 * Public methods check their arguments, then pick a table from the playlist type (0 user playlist,
 * 1 favourites, 3 recently played when removing). Private helpers then insert or delete rows
 * matched by the song's data path. After a change, the owning category's count and cover are
 * written back through updatePlaylistCategory or updatePlaylistCategoryMusicCount, and listeners
 * are told through EventBus with MusicInfoResult or FavouriteData. No state is kept between calls:
 * each method asks DaoSessionFactory for its own session and does nothing when that returns null.
 */
package cloud.renbevo.free.music.player.app.storage;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.data.DownloadRepository;
import cloud.renbevo.free.music.player.app.data.FavouriteRepository;
import cloud.renbevo.free.music.player.app.data.PlaylistCategoryQuery;
import cloud.renbevo.free.music.player.app.data.RecentPlayRepo;
import cloud.renbevo.free.music.player.app.event.FavouriteData;
import cloud.renbevo.free.music.player.app.event.MusicInfoResult;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.DownloadMusicInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.FavouriteMusicInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistDetailInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicRecentPlayedInfo;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.greendao.gen.FavouriteMusicInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.MusicPlaylistCategoryDao;
import cloud.renbevo.free.music.player.app.greendao.gen.MusicPlaylistDetailInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.MusicRecentPlayedInfoDao;
import cloud.renbevo.free.music.player.app.greendao.query.PlaylistCategoryWriter;
import cloud.renbevo.free.music.player.app.network.Pair;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Only static helpers, apart from createDefaultPlaylist, updateMusicToRecentPlayedPlaylist and
 * updateRecentPlayedListCount, which need an instance even though they read no fields.
 */
public class PlaylistManager {

    /**
     * Sends an add to the favourites table (type 1) or to a user playlist (type 0); any other type
     * does nothing. A non-null category's own playlist type wins over the type argument.
     * MusicInfoResult(true, musics) is posted only when the chosen helper reports success, so
     * adding only songs that are already present posts nothing.
     */
    private static void addMusicsByType(Context context, MusicPlaylistCategory category, int type, List<MusicInfo> musics) {
        boolean result = false;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            int playType = category != null ? category.getPlaylistType() : type;
            switch (playType) {
                case 1:
                    result = addMusicsToFavouriteDao(context, daoSession, musics);
                    break;
                case 0:
                    result = addMusicsToPlaylistDao(context, daoSession, category, musics);
                    break;
                default:
                    break;
            }

            if (result) {
                EventBus.getDefault().post(new MusicInfoResult(true, musics));
            }
        }
    }

    /**
     * The given paths plus each song's data path are deleted from the user playlist (0),
     * favourites (1) or recently played (3), chosen by the category's type, or by type when
     * category is null. A caller's paths list is appended to in place.
     */
    private static void removeMusicPaths(Context context, MusicPlaylistCategory category, int type, List<MusicInfo> musics, List<String> paths) {
        // Becomes true only when a delete helper ran; an unknown playType leaves it false, so no
        // count update or event follows.
        boolean result = false;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            //判断参数格式
            if (paths == null) {
                paths = new ArrayList<>();
            }

            if (musics != null) {
                for (MusicInfo musicInfo : musics) {
                    // Every song's data path joins the caller's paths, so one delete query covers
                    // both inputs.
                    paths.add(musicInfo.getData());
                }
            }

            //获取操作类型
            int playType;
            if (category == null) {
                playType = type;
            } else {
                playType = category.getPlaylistType();
            }
            //执行相关操作
            if (playType == 0) {
                result = deleteMusicsFromPlaylistDao(daoSession, category, paths);
            } else if (playType == 1) {
                result = deleteFavouriteDao(context, daoSession, paths);
            } else if (playType == 3) {
                result = deleteRecentPlayedDao(daoSession, paths);
            }
        }

        if (result) {
            if (category != null) {
                // The count drops by the number of songs passed in, not by the number of rows the
                // delete really removed. Example: count 3 and 5 songs gives -2, which is clamped
                // to 0, and the cover is cleared because the list is now empty.
                long count = category.getMusicCount() - musics.size();
                if (count <= 0) {
                    count = 0;
                    category.setMusicCount(count);
                    category.setPlaylistCoverPicPath("");
                } else {
                    category.setMusicCount(count);
                }

                // Saves the new count and cover, and posts its own MusicInfoResult before the
                // removal event below.
                updatePlaylistCategory(context, category);
            }

            EventBus.getDefault().post(new MusicInfoResult(false, musics));
        }

    }

    /**
     * Adds songs to one user playlist, skipping any whose data path is already stored under that
     * playlist id. The new rows are written in one transaction, the category's count is raised by
     * the number of rows inserted, and the category is saved. Returns false when nothing new was
     * inserted, so the caller posts no event.
     */
    private static boolean addMusicsToPlaylistDao(Context context, DaoSession daoSession, MusicPlaylistCategory category, List<MusicInfo> musics) {
        boolean result = false;

        //获取已经存在的数据
        Map<String, MusicPlaylistDetailInfo> existMaps = new HashMap<>();
        MusicPlaylistDetailInfoDao detailInfoDao = daoSession.getMusicPlaylistDetailInfoDao();
        // Loads the playlist's current rows and keys them by data path, so the membership check
        // below is a map lookup and not a query per song.
        List<MusicPlaylistDetailInfo> existInfos = detailInfoDao.queryBuilder()
                .where(MusicPlaylistDetailInfoDao.Properties.PlaylistId.eq(category.getPlaylistId())).build().list();
        for (MusicPlaylistDetailInfo detailInfo : existInfos) {
            existMaps.put(detailInfo.getData(), detailInfo);
        }

        //过滤已经存在的数据
        List<MusicPlaylistDetailInfo> newDetailInfos = new ArrayList<>();
        String coverPicPath = "";
        if (musics != null) {
            for (MusicInfo musicInfo : musics) {
                String mp3Path = musicInfo.getData();
                if (!existMaps.containsKey(mp3Path)) {
                    if (TextUtils.isEmpty(coverPicPath)) {
                        // Remembers the album URL of the first song that is really new, as a cover
                        // for a playlist that has none yet.
                        coverPicPath = musicInfo.getAlbumUrl();
                    }

                    // The song id, the playlist id and the data path are stored together; the
                    // playlist id ties the row to its category.
                    MusicPlaylistDetailInfo playlistDetailInfo = new MusicPlaylistDetailInfo(musicInfo.getId(), category.getPlaylistId(), mp3Path);
                    newDetailInfos.add(playlistDetailInfo);
                }
            }
        }

        //保存新数据
        if (newDetailInfos.size() > 0) {
            detailInfoDao.insertInTx(newDetailInfos);

            category.setMusicCount(category.getMusicCount() + newDetailInfos.size());
            // An existing cover is never replaced; only an empty one takes the first new song's
            // album URL.
            if (TextUtils.isEmpty(category.getPlaylistCoverPicPath())) {
                category.setPlaylistCoverPicPath(coverPicPath);
            }

            // The result follows the category save, which reports true whenever a session was
            // obtained.
            result = updatePlaylistCategory(context, category);
        }
        return result;
    }

    /**
     * Adds songs to favourites, stamping each new row with the current time. Each song is checked
     * with theMusicIsFavourite, which also matches a downloaded song by its local path or its
     * online URL. The favourites category count is then raised by the number of rows added, and
     * the cover of the first new song is passed along.
     */
    private static boolean addMusicsToFavouriteDao(Context context, DaoSession daoSession, List<MusicInfo> musics) {
        boolean result = false;
        FavouriteMusicInfoDao favouriteInfoDao = daoSession.getFavouriteMusicInfoDao();

        //过滤已经存在的数据
        List<FavouriteMusicInfo> newFavouriteInfos = new ArrayList<>();
        String coverPicPath = "";
        if (musics != null) {
            for (MusicInfo musicInfo : musics) {
                String mp3Data = musicInfo.getData();
                // Each check opens its own session and may query the download table, so cost grows
                // with the size of the list.
                if (!theMusicIsFavourite(context, mp3Data)) {
                    if (TextUtils.isEmpty(coverPicPath)) {
                        coverPicPath = musicInfo.getAlbumUrl();
                    }
                    FavouriteMusicInfo favouriteInfo = new FavouriteMusicInfo(musicInfo.getId(), mp3Data, System.currentTimeMillis());
                    newFavouriteInfos.add(favouriteInfo);
                }
            }
        }

        //保存新数据
        int notifyRow = newFavouriteInfos.size();
        if (notifyRow > 0) {
            favouriteInfoDao.insertInTx(newFavouriteInfos);
            // isAdd true adds the number of new rows to the stored count instead of recounting;
            // postEvent false leaves the event to addMusicsByType.
            result = updatePlaylistCategoryMusicCount(context, 1L, newFavouriteInfos.size(), coverPicPath, true, false);
            // Only the last inserted favourite is announced, even when several were added.
            FavouriteMusicInfo favouriteInfo = newFavouriteInfos.get(notifyRow - 1);
            EventBus.getDefault().post(new FavouriteData(favouriteInfo.getData(), true));
        }
        return result;
    }

    /**
     * 根据数据和类型从收藏列表中删除音频数据
     * 已下载的歌曲同时按本地路径和在线地址删除
     */
    private static boolean removeMusicByDataAndType(Context context, final String data, boolean isYoutube) {
        // Reports true whenever a session was obtained, whether or not any row was really deleted.
        boolean handled = false;
        if ((context != null || !TextUtils.isEmpty(data))) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
            if (daoSession != null) {
                List<DownloadMusicInfo> downloadMusicInfos = DownloadRepository.getDownloadMusicByDataAndType(context, data, isYoutube);
                if (downloadMusicInfos != null && downloadMusicInfos.size() > 0) {
                    final DownloadMusicInfo downloadMusicInfo = downloadMusicInfos.get(0);
                    // A downloaded song may be stored in favourites under either its local file
                    // path or its online URL, so both are removed. Type 1 with a null category
                    // sends removeMusicPaths to the favourites table and skips any category count
                    // change there.
                    removeMusicPaths(context, null, 1, null, new ArrayList<String>() {{
                        add(downloadMusicInfo.getLocalPath());
                        add(downloadMusicInfo.getOnlineUrl());
                    }});
                } else {
                    removeMusicPaths(context, null, 1, null, new ArrayList<String>() {{
                        add(data);
                    }});
                }

                handled = true;
            }
        }

        return handled;
    }

    /**
     * Deletes only the rows of this playlist whose data path is in the list, with one bulk SQL
     * delete. Entities already loaded in the session cache are not detached, so cached copies may
     * outlive their rows.
     */
    private static boolean deleteMusicsFromPlaylistDao(DaoSession daoSession, MusicPlaylistCategory playlistInfo, List<String> musicPaths) {
        boolean result = false;
        MusicPlaylistDetailInfoDao playlistDetailInfoDao = daoSession.getMusicPlaylistDetailInfoDao();
        if (playlistDetailInfoDao != null) {
            playlistDetailInfoDao.queryBuilder().
                    where(MusicPlaylistDetailInfoDao.Properties.PlaylistId.eq(playlistInfo.getPlaylistId())).
                    where(MusicPlaylistDetailInfoDao.Properties.Data.in(musicPaths)).
                    buildDelete().executeDeleteWithoutDetachingEntities();
            result = true;
        }

        return result;
    }

    /**
     * Removes recently played rows by data path across the whole table, since that table has no
     * playlist id.
     */
    private static boolean deleteRecentPlayedDao(DaoSession daoSession, List<String> musicPaths) {
        boolean result = false;
        MusicRecentPlayedInfoDao recentPlayedInfoDao = daoSession.getMusicRecentPlayedInfoDao();
        if (recentPlayedInfoDao != null) {
            recentPlayedInfoDao.queryBuilder().
                    where(MusicRecentPlayedInfoDao.Properties.Data.in(musicPaths)).
                    buildDelete().executeDeleteWithoutDetachingEntities();
            result = true;
        }

        return result;
    }

    //将音乐数据添加到收藏列表中
    public static void addMusicToFavourite(Context context, final MusicInfo musicInfo) {
        // Wraps the single song in a one-item list so both overloads share one path.
        addMusicToFavourite(context, new ArrayList<MusicInfo>() {{
            add(musicInfo);
        }});
    }

    public static void addMusicToFavourite(Context context, List<MusicInfo> musics) {
        if (context == null || musics == null) {
            return;
        }

        // Type 1 with a null category selects the favourites table in addMusicsByType.
        addMusicsByType(context, null, 1, musics);
    }

    public static void addMusicToPlaylist(Context context, MusicPlaylistCategory playlistInfo, List<MusicInfo> musics) {
        if (context == null || playlistInfo == null || musics == null) {
            return;
        }

        // The -1 type is never used, because a non-null category's own playlist type takes its
        // place.
        addMusicsByType(context, playlistInfo, -1, musics);
    }

    /**
     * Bulk-deletes favourites by data path, then fixes the favourites category count and posts
     * FavouriteData with false for the last path in the list.
     */
    private static boolean deleteFavouriteDao(Context context, DaoSession daoSession, List<String> musicPaths) {
        boolean result = false;
        FavouriteMusicInfoDao favouriteInfoDao = daoSession.getFavouriteMusicInfoDao();
        if (favouriteInfoDao != null) {
            favouriteInfoDao.queryBuilder().
                    where(FavouriteMusicInfoDao.Properties.Data.in(musicPaths)).
                    buildDelete().executeDeleteWithoutDetachingEntities();
            result = true;
            // The favourites count is recounted from the table after the delete.
            // updatePlaylistCategoryMusicCount clamps the result at zero.
            if (musicPaths.size() > 0) {
                updatePlaylistCategoryMusicCount(context, 1L, -musicPaths.size(), null, false, false);
                // Only the last path is announced, the same way additions announce only their last
                // row.
                EventBus.getDefault().post(new FavouriteData(musicPaths.get(musicPaths.size() - 1), false));
            }
        }

        return result;
    }

    /**
     * Creates a playlist category and returns its new playlist id, or -1 when the context is null,
     * no session is available or the table has no rows to base the id on. When a YouTube playlist
     * id is given, any category already linked to it is deleted first, so importing the same
     * YouTube playlist again replaces it.
     */
    public static long createPlaylist(Context context, String playlistName, int playlistType, long musicCount, String youtubePlaylistId, String mp3CoverPath) {
        long insertId = -1l;
        if (context != null) {
            if (!TextUtils.isEmpty(youtubePlaylistId)) {
                MusicPlaylistCategory playlistCategory = PlaylistCategoryQuery.getPlayListCategoryByYoutubeId(context, youtubePlaylistId);
                // Gets a null category when none matches; the delete then returns at once.
                deletePlaylistCategory(context, playlistCategory);
            }

            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
            if (daoSession != null) {
                MusicPlaylistCategoryDao playlistCategoryDao = daoSession.getMusicPlaylistCategoryDao();

                //获取新插入播放列表的id
                String sql = "select playlist_id,playlist_order from " + playlistCategoryDao.getTablename() + " order by _id desc limit 1";
                Cursor cursor = playlistCategoryDao.getDatabase().rawQuery(sql, null);
                if (cursor != null && cursor.moveToFirst()) {
                    insertId = cursor.getLong(0);
                    insertId++;
                }
                // The cursor is closed on every path, including when moveToFirst finds no row.
                if (cursor != null) {
                    cursor.close();
                }

                //给播放列表的order设置初始值
                long playListOrder;
                // The largest order given out so far is cached in preferences; -1 means it has not
                // been worked out yet.
                SettingsPrefs prefs = SettingsPrefs.getInstance(context);
                long maxOrder = prefs.getPlayListMaxOrder();
                if (maxOrder == -1) {//初始化最大的值
                    List<MusicPlaylistCategory> list = playlistCategoryDao.loadAll();
                    // Uses MusicPlaylistCategory's natural ordering, and the last element after
                    // sorting supplies the order to continue from.
                    Collections.sort(list);
                    MusicPlaylistCategory category = list.get(list.size() - 1);
                    playListOrder = category.getPlaylistOrder();
                    playListOrder++;
                } else {
                    // Example: a cached maximum of 4 gives the new playlist order 5, and 5 is
                    // written back as the new maximum.
                    playListOrder = maxOrder;
                    playListOrder++;
                }

                // Only an order of exactly -1 blocks the insert, and in that case the method
                // returns -1.
                if (playListOrder != -1) {
                    prefs.setPlayListMaxOrder(playListOrder);
                    MusicPlaylistCategory playlistCategory = new MusicPlaylistCategory(insertId, playlistName, playlistType, musicCount, System.currentTimeMillis(), playListOrder, mp3CoverPath);
                    playlistCategory.setYoutubePlaylistId(youtubePlaylistId);

                    playlistCategoryDao.insert(playlistCategory);
                    // The empty MusicInfoResult tells listeners to reload the category list.
                    EventBus.getDefault().post(new MusicInfoResult());
                } else {
                    insertId = -1l;
                }
            }
        }
        return insertId;
    }

    public static void deletePlaylistCategory(Context context, final MusicPlaylistCategory playlistInfo) {
        if (context == null || playlistInfo == null) {
            return;
        }

        // The list overload deletes the category and its song rows, and posts its own
        // MusicInfoResult as well.
        deletePlaylistCategory(context, new ArrayList<MusicPlaylistCategory>() {
            {
                add(playlistInfo);
            }
        });

        EventBus.getDefault().post(new MusicInfoResult());
    }

    /**
     * For each category, the PlaylistCategoryWriter deletes the category row and then
     * removeMusicAtPlaylist deletes all of its song rows. A failure partway through leaves the
     * earlier categories already deleted, since no transaction wraps the loop.
     */
    public static void deletePlaylistCategory(Context context, List<MusicPlaylistCategory> playlistInfos) {
        if (context == null || playlistInfos == null) {
            return;
        }

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            MusicPlaylistCategoryDao playlistCategoryDao = daoSession.getMusicPlaylistCategoryDao();
            for (MusicPlaylistCategory category : playlistInfos) {
                new PlaylistCategoryWriter().deletePlaylistCategory(playlistCategoryDao, category);
                // Opens a further session for each category to clear its rows by playlist id.
                removeMusicAtPlaylist(context, category);
            }
        }


        EventBus.getDefault().post(new MusicInfoResult());
    }

    //删除失败的歌曲数据
    public static void removeFailureMusicAtPlaylist(Context context, Set<String> paths) {
        if (context == null || paths == null || paths.size() <= 0) {
            return;
        }


        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            FavouriteMusicInfoDao favouriteDao = daoSession.getFavouriteMusicInfoDao();
            MusicRecentPlayedInfoDao recentPlayedDao = daoSession.getMusicRecentPlayedInfoDao();
            MusicPlaylistDetailInfoDao detailInfoDao = daoSession.getMusicPlaylistDetailInfoDao();

            // in() binds every path as a parameter of one query, so a very large set makes one
            // large statement.
            favouriteDao.queryBuilder()
                    .where(FavouriteMusicInfoDao.Properties.Data.in(paths))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();


            recentPlayedDao.queryBuilder()
                    .where(MusicRecentPlayedInfoDao.Properties.Data.in(paths))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();


            detailInfoDao.queryBuilder()
                    .where(MusicPlaylistDetailInfoDao.Properties.Data.in(paths))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();

        }
    }

    //删除播放不了的歌曲数据
    public static void removeFailureMusicAtPlaylistByData(Context context, List<String> paths) {
        if (context == null || paths == null || paths.size() <= 0) {
            return;
        }

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            FavouriteMusicInfoDao favouriteDao = daoSession.getFavouriteMusicInfoDao();
            MusicRecentPlayedInfoDao recentPlayedDao = daoSession.getMusicRecentPlayedInfoDao();
            MusicPlaylistDetailInfoDao detailInfoDao = daoSession.getMusicPlaylistDetailInfoDao();

            favouriteDao.queryBuilder()
                    .where(FavouriteMusicInfoDao.Properties.Data.in(paths))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();


            recentPlayedDao.queryBuilder()
                    .where(MusicRecentPlayedInfoDao.Properties.Data.in(paths))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();


            detailInfoDao.queryBuilder()
                    .where(MusicPlaylistDetailInfoDao.Properties.Data.in(paths))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();

        }
    }


    public static void removeMusicAtFavourite(Context context, final MusicInfo musicInfo) {
        removeMusicAtFavourite(context, new ArrayList<MusicInfo>() {{
            add(musicInfo);
        }});
    }

    /**
     * Removes each song from favourites one at a time through removeMusicByDataAndType. Song type
     * 2 is passed as its isYoutube flag. The list must not be null, since it is iterated without a
     * check.
     */
    public static void removeMusicAtFavourite(Context context, List<MusicInfo> musics) {
        for (MusicInfo musicInfo : musics) {
            boolean isYoutube = musicInfo.getType() == 2;
            removeMusicByDataAndType(context, musicInfo.getData(), isYoutube);
        }
    }

    /**
     * Clears every song row of one playlist by playlist id. The category row and its count are
     * left as they are.
     */
    public static void removeMusicAtPlaylist(Context context, MusicPlaylistCategory playlistInfo) {
        if (context == null || playlistInfo == null) {
            return;
        }

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            MusicPlaylistDetailInfoDao detailInfoDao = daoSession.getMusicPlaylistDetailInfoDao();

            detailInfoDao.queryBuilder()
                    .where(MusicPlaylistDetailInfoDao.Properties.PlaylistId.eq(playlistInfo.getPlaylistId()))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }

    public static void removeMusicAtPlaylist(Context context, MusicPlaylistCategory playlistInfo, final MusicInfo musicInfo) {
        if (context == null || musicInfo == null || playlistInfo == null) {
            return;
        }

        // Passes -1 as the type; the non-null category's own playlist type decides which table is
        // used.
        removeMusicPaths(context, playlistInfo, -1, new ArrayList<MusicInfo>() {{
            add(musicInfo);
        }}, null);
    }

    public static void removeMusicAtPlaylist(Context context, MusicPlaylistCategory playlistInfo, List<MusicInfo> musics) {
        if (context == null || playlistInfo == null || musics == null) {
            return;
        }

        // A null paths list makes removeMusicPaths build its own list from the songs' data paths.
        removeMusicPaths(context, playlistInfo, -1, musics, null);
    }

    /**
     * Tells whether a data path is in favourites. Empty data or a null context gives false without
     * any query.
     */
    public static boolean theMusicIsFavourite(Context context, String data) {
        boolean result = false;

        if (context == null || TextUtils.isEmpty(data)) {
            return result;
        }

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            FavouriteMusicInfoDao favouriteInfoDao = daoSession.getFavouriteMusicInfoDao();
            // A path starting with "http" is looked up in the download records as an online item,
            // and any other path as a local one.
            List<DownloadMusicInfo> downloadMusicInfos = DownloadRepository.getDownloadMusicByDataAndType(context, data, data.startsWith("http"));
            if (downloadMusicInfos != null && downloadMusicInfos.size() > 0) {
                DownloadMusicInfo downloadMusicInfo = downloadMusicInfos.get(0);
                // For a downloaded song, a favourite stored under either its local path or its
                // online URL counts as a match.
                result = favouriteInfoDao.queryBuilder()
                        .whereOr(FavouriteMusicInfoDao.Properties.Data.eq(downloadMusicInfo.getLocalPath()),
                                FavouriteMusicInfoDao.Properties.Data.eq(downloadMusicInfo.getOnlineUrl()))
                        .count() != 0;
            } else {
                result = favouriteInfoDao.queryBuilder()
                        .where(FavouriteMusicInfoDao.Properties.Data.eq(data))
                        .count() != 0;
            }

        }

        return result;
    }

    /**
     * Saves several categories through PlaylistCategoryWriter. A MusicInfoResult is posted even
     * when no session was available.
     */
    public static void updatePlaylistCategory(Context context, List<MusicPlaylistCategory> playlistInfos) {
        if (context == null || playlistInfos == null) {
            return;
        }

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            MusicPlaylistCategoryDao categoryDao = daoSession.getMusicPlaylistCategoryDao();

            new PlaylistCategoryWriter().updatePlaylistCategory(categoryDao, playlistInfos);
        }

        EventBus.getDefault().post(new MusicInfoResult());
    }

    /**
     * Saves one category and returns true whenever a session was obtained; callers such as
     * addMusicsToPlaylistDao take that as success.
     */
    public static boolean updatePlaylistCategory(Context context, MusicPlaylistCategory playlistInfo) {
        boolean result = false;
        if (context == null || playlistInfo == null) {
            return result;
        }

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            MusicPlaylistCategoryDao categoryDao = daoSession.getMusicPlaylistCategoryDao();

            new PlaylistCategoryWriter().updatePlaylistCategory(categoryDao, playlistInfo);

            result = true;
            EventBus.getDefault().post(new MusicInfoResult());
        }
        return result;
    }

    //收藏播放列表和最近下载的播放列表，最近播放会根据不同的歌曲更新数量，更新对应列表的数量
    public static boolean updatePlaylistCategoryMusicCount(Context context, long playlistType, long musicCount, String coverPath, boolean isAdd, boolean postEvent) {
        boolean result = false;
        if (context != null) {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
            if (daoSession != null) {
                MusicPlaylistCategoryDao playlistCategoryDao = daoSession.getMusicPlaylistCategoryDao();
                List<MusicPlaylistCategory> playlistCategories = new ArrayList<>();
                try {
                    playlistCategories.addAll(playlistCategoryDao.queryBuilder()
                            .where(MusicPlaylistCategoryDao.Properties.PlaylistType.eq(playlistType))
                            .build().list());
                } catch (Exception e) {
                    // A failed query is only logged, and the empty list makes the method return
                    // false.
                    e.printStackTrace();
                }

                if (playlistCategories.size() > 0) {
                    MusicPlaylistCategory playlistCategory = playlistCategories.get(0);
                    long dbMusicCount = playlistCategory.getMusicCount();
                    if (playlistType == 1L) {
                        if (isAdd) {
                            dbMusicCount += musicCount;
                        } else {
                            // On removal, favourites are recounted from their table instead of
                            // subtracting, so the musicCount argument is not used here.
                            dbMusicCount = FavouriteRepository.getMusicCount(context);
                        }

                        if (dbMusicCount < 0) {
                            dbMusicCount = 0;
                        }

                        //判断是不是需要修改封面路径
                        String oriCoverPath = playlistCategory.getPlaylistCoverPicPath();
                        if (!TextUtils.isEmpty(oriCoverPath)) {
                            // A favourites category that already has a cover keeps it; a null
                            // coverPath means "leave unchanged" at the setter below.
                            coverPath = null;
                        }
                    } else if (playlistType == 2L) {
                        if (isAdd) {
                            dbMusicCount += musicCount;
                        } else {
                            // For type 2, a non-add call sets the count to the given value as it
                            // is.
                            dbMusicCount = musicCount;
                        }
                    } else if (playlistType == 3L) {
                        // The recently played count always comes from its table, capped at 100,
                        // whatever musicCount and isAdd are. Example: 130 rows gives a count of
                        // 100. Other types keep their stored count.
                        dbMusicCount = RecentPlayRepo.getMusicCount(context);
                        if (dbMusicCount > 100) {
                            dbMusicCount = 100;
                        }
                    }


                    playlistCategory.setMusicCount(dbMusicCount);
                    if (coverPath != null) {
                        playlistCategory.setPlaylistCoverPicPath(coverPath);
                    }

                    // insertOrReplace writes the whole entity, so the count and cover change
                    // together.
                    playlistCategoryDao.insertOrReplace(playlistCategory);
                    result = true;
                    if (postEvent) {
                        EventBus.getDefault().post(new MusicInfoResult());
                    }
                }
            }
        }

        return result;
    }

    /**
     * Inserts the three built-in categories in one transaction: ids 0, 1 and 2, types 1
     * (favourites), 2 and 3 (recently played), and orders 0 to 2 with empty covers. Calling it
     * when those ids already exist would break the inserts.
     */
    public void createDefaultPlaylist(Context context) {
        if (context == null) {
            return;
        }

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            List<MusicPlaylistCategory> playlistInfos = new ArrayList<>();
            playlistInfos.add(new MusicPlaylistCategory(0L, "Favourites", 1, 0, System.currentTimeMillis(), 0l, ""));
            playlistInfos.add(new MusicPlaylistCategory(1L, "Recently add", 2, 0, System.currentTimeMillis(), 1l, ""));
            playlistInfos.add(new MusicPlaylistCategory(2L, "Recently played", 3, 0, System.currentTimeMillis(), 2l, ""));

            daoSession.getMusicPlaylistCategoryDao().insertInTx(playlistInfos);
        }
    }


    /**
     * Records played songs in the recently played table. Repeated paths in the input are dropped,
     * and the earliest pair for each path is kept. Each path's old row is deleted before the new
     * rows are inserted with the current time, so a replayed song gets a fresh row and not a
     * second one.
     */
    public void updateMusicToRecentPlayedPlaylist(Context context, String coverPath, List<Pair<Long, String>> playedList) {

        if (context == null || playedList == null) {
            return;
        }

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            MusicRecentPlayedInfoDao playedInfoDao = daoSession.getMusicRecentPlayedInfoDao();

            List<MusicRecentPlayedInfo> playedInfos = new ArrayList<>();
            List<String> paths = new ArrayList<>();
            for (Pair<Long, String> playedItem : playedList) {
                // The list lookup makes this dedup quadratic in the number of played items.
                if (!paths.contains(playedItem.second)) {
                    playedInfos.add(new MusicRecentPlayedInfo(playedItem.first, playedItem.second, System.currentTimeMillis()));
                    paths.add(playedItem.second);
                }
            }

            //每次一个批量删除
            int batchMaxSize = 5;
            int loopCount = 1;
            int playedCount = 1;
            int playedSize = paths.size();
            List<String> deletePaths = new ArrayList<>();
            for (String path : paths) {
                deletePaths.add(path);
                if (loopCount == batchMaxSize || playedCount == playedSize) {
                    playedInfoDao.queryBuilder()
                            .where(MusicRecentPlayedInfoDao.Properties.Data.in(deletePaths))
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities();
                    deletePaths.clear();
                    // Reset to 0 because the increment just below brings it back to 1 for the next
                    // path.
                    loopCount = 0;
                }
                playedCount++;
                loopCount++;
            }
            // The rows from the deletes above are gone by now, so insertOrReplace adds fresh rows
            // for every played path.
            playedInfoDao.insertOrReplaceInTx(playedInfos);
            // For type 3 the -1 count is ignored; the category is recounted from the table, capped
            // at 100, and an event is posted.
            updatePlaylistCategoryMusicCount(context, 3L, -1, coverPath, false, true);
        }
    }

    /**
     * Keeps the recently played table to at most 100 rows and updates its category count. Any
     * failure is only logged.
     */
    public void updateRecentPlayedListCount(Context context) {
        if (context == null) {
            return;
        }
        try {
            DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
            if (daoSession != null) {
                Database database = daoSession.getDatabase();
                Cursor cursor = database.rawQuery("SELECT count(*) from music_recent_played_info", null);
                if (cursor != null && cursor.moveToFirst()) {
                    int itemCount = cursor.getInt(0);
                    if (itemCount > 100) {
                        // Rows with the lowest _id are removed first. Example: 130 rows gives
                        // "limit 0 ,30", so the 30 oldest rows are deleted and 100 remain.
                        String sql = "delete from music_recent_played_info where _id in (select _id from music_recent_played_info order by _id limit 0 ," + (itemCount - 100) + ")";
                        database.execSQL(sql);
                    }

                    // The count passed in is the count from before the trim, but type 3 ignores it
                    // and recounts the table, capped at 100.
                    updatePlaylistCategoryMusicCount(context, 3L, itemCount, null, false, true);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
