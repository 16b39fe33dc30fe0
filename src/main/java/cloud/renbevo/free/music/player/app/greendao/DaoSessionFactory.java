/*
 * Keeps one greenDAO DaoSession for the whole process in a static field and creates it on the
 * first successful call to createDaoSession. That call opens the database through an anonymous
 * DatabaseOpenHelper whose onCreate builds every table when the database file is new.
 * createDaoConfigs then turns each class in DAO_CLASSES into a DaoConfig over the same database
 * for the session's constructor. createDaoSession is synchronized, so concurrent first calls open
 * the database only once. DAO_CLASSES and the createTable calls in createAllTables list the same
 * DAOs and must be changed together when an entity is added or removed.
 */
package cloud.renbevo.free.music.player.app.greendao;

import android.content.Context;

import cloud.renbevo.free.music.player.app.greendao.gen.AlbumInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.ArtistAnalyzeDataDao;
import cloud.renbevo.free.music.player.app.greendao.gen.ArtistDNAChatDao;
import cloud.renbevo.free.music.player.app.greendao.gen.ArtistInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.DailyRecommendBeanDao;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.greendao.gen.DownloadMusicInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.FavouriteMusicInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.FavouriteOnlineMusicListInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.FolderInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.LocalArtistAlbumDao;
import cloud.renbevo.free.music.player.app.greendao.gen.LocalArtistDao;
import cloud.renbevo.free.music.player.app.greendao.gen.LocalMusicInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.MusicPlayingInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.MusicPlaylistCategoryDao;
import cloud.renbevo.free.music.player.app.greendao.gen.MusicPlaylistDetailInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.MusicRecentPlayedInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.MusicTitleAnalyzeDataDao;
import cloud.renbevo.free.music.player.app.greendao.gen.OnlineMusicInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.OnlineMusicListSrcInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.OnlineMusicListTagInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.RecentPlayOnlineMusicListInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.RecommendKeywordInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.SearchHistoryInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.SongDNAChartDao;
import cloud.renbevo.free.music.player.app.greendao.gen.SongTagDao;
import cloud.renbevo.free.music.player.app.greendao.gen.TagDNAChartDao;
import cloud.renbevo.free.music.player.app.greendao.gen.ThemeInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.YouTubeUrlDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the app's database once and hands out the one DaoSession over it.
 */
public class DaoSessionFactory {

    /**
     * The file name under the app's databases directory; a different name opens a separate, empty
     * database.
     */
    private static final String DB_NAME = "music.db";
    /**
     * Passed to the helper as the schema version; raising it makes the underlying SQLiteOpenHelper
     * run its upgrade callback on existing databases instead of onCreate.
     */
    private static final int SCHEMA_VERSION = 1;

    /**
     * Every DAO of the session, in the order DaoSession names them.
     */
    private static final Class<?>[] DAO_CLASSES = {
            AlbumInfoDao.class, ArtistAnalyzeDataDao.class, ArtistDNAChatDao.class, ArtistInfoDao.class,
            DailyRecommendBeanDao.class, DownloadMusicInfoDao.class, FavouriteMusicInfoDao.class,
            FavouriteOnlineMusicListInfoDao.class, FolderInfoDao.class, LocalArtistDao.class,
            LocalArtistAlbumDao.class, LocalMusicInfoDao.class, MusicPlayingInfoDao.class,
            MusicPlaylistCategoryDao.class, MusicPlaylistDetailInfoDao.class, MusicRecentPlayedInfoDao.class,
            MusicTitleAnalyzeDataDao.class, OnlineMusicInfoDao.class, OnlineMusicListSrcInfoDao.class,
            OnlineMusicListTagInfoDao.class, RecentPlayOnlineMusicListInfoDao.class, RecommendKeywordInfoDao.class,
            SearchHistoryInfoDao.class, SongDNAChartDao.class, SongTagDao.class, TagDNAChartDao.class,
            ThemeInfoDao.class, YouTubeUrlDao.class};

    /**
     * Null until an open succeeds; after that it lives for the rest of the process.
     */
    private static DaoSession daoSession;

    /**
     * Returns the shared session, opening the database on the first call: writable chooses a
     * writable or a readable database for that opening, later calls get the same session. Returns
     * null when context is null or the database cannot be opened, and tries again on the next call.
     * The session keeps no identity scope, so every query reads the rows as they are stored, also
     * after the raw SQL updates some callers make.
     */
    public static synchronized DaoSession createDaoSession(Context context, boolean writable) {
        // A null context never opens anything; it returns whatever session already exists, or
        // null.
        if (daoSession == null && context != null) {
            try {
                // The application context is used, so the helper holds no reference to an
                // activity.
                DatabaseOpenHelper helper = new DatabaseOpenHelper(context.getApplicationContext(), DB_NAME, SCHEMA_VERSION) {
                    @Override
                    public void onCreate(Database db) {
                        // False gives plain CREATE TABLE statements, since onCreate runs only on a
                        // new database that has no tables yet.
                        createAllTables(db, false);
                    }
                };
                Database db = writable ? helper.getWritableDb() : helper.getReadableDb();
                // The config map is built over the same db the session uses.
                daoSession = new DaoSession(db, IdentityScopeType.None, createDaoConfigs(db));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return daoSession;
    }

    /**
     * Creates the table (and its indexes) of every DAO in DAO_CLASSES, as a new database needs.
     */
    private static void createAllTables(Database db, boolean ifNotExists) {
        // The order matches DAO_CLASSES; a DAO listed there but missing here gets no table on a
        // new database.
        AlbumInfoDao.createTable(db, ifNotExists);
        ArtistAnalyzeDataDao.createTable(db, ifNotExists);
        ArtistDNAChatDao.createTable(db, ifNotExists);
        ArtistInfoDao.createTable(db, ifNotExists);
        DailyRecommendBeanDao.createTable(db, ifNotExists);
        DownloadMusicInfoDao.createTable(db, ifNotExists);
        FavouriteMusicInfoDao.createTable(db, ifNotExists);
        FavouriteOnlineMusicListInfoDao.createTable(db, ifNotExists);
        FolderInfoDao.createTable(db, ifNotExists);
        LocalArtistDao.createTable(db, ifNotExists);
        LocalArtistAlbumDao.createTable(db, ifNotExists);
        LocalMusicInfoDao.createTable(db, ifNotExists);
        MusicPlayingInfoDao.createTable(db, ifNotExists);
        MusicPlaylistCategoryDao.createTable(db, ifNotExists);
        MusicPlaylistDetailInfoDao.createTable(db, ifNotExists);
        MusicRecentPlayedInfoDao.createTable(db, ifNotExists);
        MusicTitleAnalyzeDataDao.createTable(db, ifNotExists);
        OnlineMusicInfoDao.createTable(db, ifNotExists);
        OnlineMusicListSrcInfoDao.createTable(db, ifNotExists);
        OnlineMusicListTagInfoDao.createTable(db, ifNotExists);
        RecentPlayOnlineMusicListInfoDao.createTable(db, ifNotExists);
        RecommendKeywordInfoDao.createTable(db, ifNotExists);
        SearchHistoryInfoDao.createTable(db, ifNotExists);
        SongDNAChartDao.createTable(db, ifNotExists);
        SongTagDao.createTable(db, ifNotExists);
        TagDNAChartDao.createTable(db, ifNotExists);
        ThemeInfoDao.createTable(db, ifNotExists);
        YouTubeUrlDao.createTable(db, ifNotExists);
    }

    /**
     * One DaoConfig per DAO class, as DaoSession's constructor expects.
     */
    @SuppressWarnings("unchecked")
    private static Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> createDaoConfigs(Database db) {
        // Keyed by DAO class, so the map's order does not matter.
        Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap = new HashMap<>();
        for (Class<?> daoClass : DAO_CLASSES) {
            // The unchecked cast is only correct because every entry in DAO_CLASSES is a generated
            // DAO class.
            Class<? extends AbstractDao<?, ?>> type = (Class<? extends AbstractDao<?, ?>>) daoClass;
            daoConfigMap.put(type, new DaoConfig(db, type));
        }
        return daoConfigMap;
    }
}
