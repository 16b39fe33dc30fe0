/*
 * Builds one greenDAO session over a single Database, holding one data-access object per table and
 * sharing that database among them. The constructor takes a prepared config for each DAO class
 * from the supplied map. It copies each config and gives the copy its own identity scope. It then
 * creates every DAO from its copy and registers each DAO under an entity class. The registration
 * lets the inherited generic calls such as insert, update, delete and load find the right DAO from
 * an entity's runtime class, while the getters hand out the same DAO instances for typed queries.
 */
package cloud.renbevo.free.music.player.app.greendao.gen;

import cloud.renbevo.free.music.player.app.greendao.entity.AlbumInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.ArtistInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.ArtistInfo2;
import cloud.renbevo.free.music.player.app.greendao.entity.DailyRecommendBean;
import cloud.renbevo.free.music.player.app.greendao.entity.DownloadMusicInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.FavouriteMusicInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.FavouriteOnlineMusicListInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.FolderInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.LocalArtist;
import cloud.renbevo.free.music.player.app.greendao.entity.LocalArtistAlbum;
import cloud.renbevo.free.music.player.app.greendao.entity.LocalMusicInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlayingInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistDetailInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicRecentPlayedInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicTitleAnalyzeData;
import cloud.renbevo.free.music.player.app.greendao.entity.OnlineMusicInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.OnlineMusicListSrcInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.OnlineMusicListTagInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.OnlinePlaylist;
import cloud.renbevo.free.music.player.app.greendao.entity.RecentPlayOnlineMusicListInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.RecommendKeywordInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.SearchHistoryInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.SongDNAChart;
import cloud.renbevo.free.music.player.app.greendao.entity.SongTag;
import cloud.renbevo.free.music.player.app.greendao.entity.TagDNAChart;
import cloud.renbevo.free.music.player.app.greendao.entity.ThemeEntity;
import cloud.renbevo.free.music.player.app.greendao.entity.YouTubeUrl;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One config per DAO, each a copy taken in the constructor, so the identity scope set on it
     * belongs to this session only; the fields are final and fixed once the constructor returns.
     */
    private final DaoConfig albumInfoDaoConfig;
    private final DaoConfig artistAnalyzeDataDaoConfig;
    private final DaoConfig artistDNAChatDaoConfig;
    private final DaoConfig artistInfoDaoConfig;
    private final DaoConfig dailyRecommendBeanDaoConfig;
    private final DaoConfig downloadMusicInfoDaoConfig;
    private final DaoConfig favouriteMusicInfoDaoConfig;
    private final DaoConfig favouriteOnlineMusicListInfoDaoConfig;
    private final DaoConfig folderInfoDaoConfig;
    private final DaoConfig localArtistDaoConfig;
    private final DaoConfig localArtistAlbumDaoConfig;
    private final DaoConfig localMusicInfoDaoConfig;
    private final DaoConfig musicPlayingInfoDaoConfig;
    private final DaoConfig musicPlaylistCategoryDaoConfig;
    private final DaoConfig musicPlaylistDetailInfoDaoConfig;
    private final DaoConfig musicRecentPlayedInfoDaoConfig;
    private final DaoConfig musicTitleAnalyzeDataDaoConfig;
    private final DaoConfig onlineMusicInfoDaoConfig;
    private final DaoConfig onlineMusicListSrcInfoDaoConfig;
    private final DaoConfig onlineMusicListTagInfoDaoConfig;
    private final DaoConfig recentPlayOnlineMusicListInfoDaoConfig;
    private final DaoConfig recommendKeywordInfoDaoConfig;
    private final DaoConfig searchHistoryInfoDaoConfig;
    private final DaoConfig songDNAChartDaoConfig;
    private final DaoConfig songTagDaoConfig;
    private final DaoConfig tagDNAChartDaoConfig;
    private final DaoConfig themeInfoDaoConfig;
    private final DaoConfig youTubeUrlDaoConfig;

    /**
     * Each DAO is created once, from the matching config above and with this session, and is then
     * returned unchanged by its getter for the session's lifetime.
     */
    private final AlbumInfoDao albumInfoDao;
    private final ArtistAnalyzeDataDao artistAnalyzeDataDao;
    private final ArtistDNAChatDao artistDNAChatDao;
    private final ArtistInfoDao artistInfoDao;
    private final DailyRecommendBeanDao dailyRecommendBeanDao;
    private final DownloadMusicInfoDao downloadMusicInfoDao;
    private final FavouriteMusicInfoDao favouriteMusicInfoDao;
    private final FavouriteOnlineMusicListInfoDao favouriteOnlineMusicListInfoDao;
    private final FolderInfoDao folderInfoDao;
    private final LocalArtistDao localArtistDao;
    private final LocalArtistAlbumDao localArtistAlbumDao;
    private final LocalMusicInfoDao localMusicInfoDao;
    private final MusicPlayingInfoDao musicPlayingInfoDao;
    private final MusicPlaylistCategoryDao musicPlaylistCategoryDao;
    private final MusicPlaylistDetailInfoDao musicPlaylistDetailInfoDao;
    private final MusicRecentPlayedInfoDao musicRecentPlayedInfoDao;
    private final MusicTitleAnalyzeDataDao musicTitleAnalyzeDataDao;
    private final OnlineMusicInfoDao onlineMusicInfoDao;
    private final OnlineMusicListSrcInfoDao onlineMusicListSrcInfoDao;
    private final OnlineMusicListTagInfoDao onlineMusicListTagInfoDao;
    private final RecentPlayOnlineMusicListInfoDao recentPlayOnlineMusicListInfoDao;
    private final RecommendKeywordInfoDao recommendKeywordInfoDao;
    private final SearchHistoryInfoDao searchHistoryInfoDao;
    private final SongDNAChartDao songDNAChartDao;
    private final SongTagDao songTagDao;
    private final TagDNAChartDao tagDNAChartDao;
    private final ThemeInfoDao themeInfoDao;
    private final YouTubeUrlDao youTubeUrlDao;

    /**
     * The map must hold an entry for every DAO class looked up below; if one is absent, Map.get
     * returns null and the following clone call throws a NullPointerException, so no session is
     * built. The identity scope type is applied to every config in the same way.
     */
    public DaoSession(Database db, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // The base session keeps this database; every DAO made below reaches storage through it,
        // so all of them work on the same connection and share its transactions.
        super(db);

        // Cloning copies the shared config before its identity scope is set, so two sessions built
        // from the same map each cache their own entities and clearing one session does not affect
        // the other.
        albumInfoDaoConfig = daoConfigMap.get(AlbumInfoDao.class).clone();
        // With IdentityScopeType.Session, rows loaded by key are cached so loading the same key
        // twice returns the same object; with None, each load builds a new object.
        albumInfoDaoConfig.initIdentityScope(identityScopeType);

        // Each block below follows the same two steps in the same order: copy the config from the
        // map, then set its identity scope before any DAO is created from it.
        artistAnalyzeDataDaoConfig = daoConfigMap.get(ArtistAnalyzeDataDao.class).clone();
        artistAnalyzeDataDaoConfig.initIdentityScope(identityScopeType);

        artistDNAChatDaoConfig = daoConfigMap.get(ArtistDNAChatDao.class).clone();
        artistDNAChatDaoConfig.initIdentityScope(identityScopeType);

        artistInfoDaoConfig = daoConfigMap.get(ArtistInfoDao.class).clone();
        artistInfoDaoConfig.initIdentityScope(identityScopeType);

        dailyRecommendBeanDaoConfig = daoConfigMap.get(DailyRecommendBeanDao.class).clone();
        dailyRecommendBeanDaoConfig.initIdentityScope(identityScopeType);

        downloadMusicInfoDaoConfig = daoConfigMap.get(DownloadMusicInfoDao.class).clone();
        downloadMusicInfoDaoConfig.initIdentityScope(identityScopeType);

        favouriteMusicInfoDaoConfig = daoConfigMap.get(FavouriteMusicInfoDao.class).clone();
        favouriteMusicInfoDaoConfig.initIdentityScope(identityScopeType);

        favouriteOnlineMusicListInfoDaoConfig = daoConfigMap.get(FavouriteOnlineMusicListInfoDao.class).clone();
        favouriteOnlineMusicListInfoDaoConfig.initIdentityScope(identityScopeType);

        folderInfoDaoConfig = daoConfigMap.get(FolderInfoDao.class).clone();
        folderInfoDaoConfig.initIdentityScope(identityScopeType);

        localArtistDaoConfig = daoConfigMap.get(LocalArtistDao.class).clone();
        localArtistDaoConfig.initIdentityScope(identityScopeType);

        localArtistAlbumDaoConfig = daoConfigMap.get(LocalArtistAlbumDao.class).clone();
        localArtistAlbumDaoConfig.initIdentityScope(identityScopeType);

        localMusicInfoDaoConfig = daoConfigMap.get(LocalMusicInfoDao.class).clone();
        localMusicInfoDaoConfig.initIdentityScope(identityScopeType);

        musicPlayingInfoDaoConfig = daoConfigMap.get(MusicPlayingInfoDao.class).clone();
        musicPlayingInfoDaoConfig.initIdentityScope(identityScopeType);

        musicPlaylistCategoryDaoConfig = daoConfigMap.get(MusicPlaylistCategoryDao.class).clone();
        musicPlaylistCategoryDaoConfig.initIdentityScope(identityScopeType);

        musicPlaylistDetailInfoDaoConfig = daoConfigMap.get(MusicPlaylistDetailInfoDao.class).clone();
        musicPlaylistDetailInfoDaoConfig.initIdentityScope(identityScopeType);

        musicRecentPlayedInfoDaoConfig = daoConfigMap.get(MusicRecentPlayedInfoDao.class).clone();
        musicRecentPlayedInfoDaoConfig.initIdentityScope(identityScopeType);

        musicTitleAnalyzeDataDaoConfig = daoConfigMap.get(MusicTitleAnalyzeDataDao.class).clone();
        musicTitleAnalyzeDataDaoConfig.initIdentityScope(identityScopeType);

        onlineMusicInfoDaoConfig = daoConfigMap.get(OnlineMusicInfoDao.class).clone();
        onlineMusicInfoDaoConfig.initIdentityScope(identityScopeType);

        onlineMusicListSrcInfoDaoConfig = daoConfigMap.get(OnlineMusicListSrcInfoDao.class).clone();
        onlineMusicListSrcInfoDaoConfig.initIdentityScope(identityScopeType);

        onlineMusicListTagInfoDaoConfig = daoConfigMap.get(OnlineMusicListTagInfoDao.class).clone();
        onlineMusicListTagInfoDaoConfig.initIdentityScope(identityScopeType);

        recentPlayOnlineMusicListInfoDaoConfig = daoConfigMap.get(RecentPlayOnlineMusicListInfoDao.class).clone();
        recentPlayOnlineMusicListInfoDaoConfig.initIdentityScope(identityScopeType);

        recommendKeywordInfoDaoConfig = daoConfigMap.get(RecommendKeywordInfoDao.class).clone();
        recommendKeywordInfoDaoConfig.initIdentityScope(identityScopeType);

        searchHistoryInfoDaoConfig = daoConfigMap.get(SearchHistoryInfoDao.class).clone();
        searchHistoryInfoDaoConfig.initIdentityScope(identityScopeType);

        songDNAChartDaoConfig = daoConfigMap.get(SongDNAChartDao.class).clone();
        songDNAChartDaoConfig.initIdentityScope(identityScopeType);

        songTagDaoConfig = daoConfigMap.get(SongTagDao.class).clone();
        songTagDaoConfig.initIdentityScope(identityScopeType);

        tagDNAChartDaoConfig = daoConfigMap.get(TagDNAChartDao.class).clone();
        tagDNAChartDaoConfig.initIdentityScope(identityScopeType);

        themeInfoDaoConfig = daoConfigMap.get(ThemeInfoDao.class).clone();
        themeInfoDaoConfig.initIdentityScope(identityScopeType);

        // This is the last config prepared; all configs are ready before the first DAO is
        // constructed at the next step.
        youTubeUrlDaoConfig = daoConfigMap.get(YouTubeUrlDao.class).clone();
        youTubeUrlDaoConfig.initIdentityScope(identityScopeType);

        // DAOs are built only after their configs have an identity scope, because each DAO reads
        // that scope from its config when it is constructed; passing this gives each DAO a link
        // back to the session.
        albumInfoDao = new AlbumInfoDao(albumInfoDaoConfig, this);
        artistAnalyzeDataDao = new ArtistAnalyzeDataDao(artistAnalyzeDataDaoConfig, this);
        artistDNAChatDao = new ArtistDNAChatDao(artistDNAChatDaoConfig, this);
        artistInfoDao = new ArtistInfoDao(artistInfoDaoConfig, this);
        dailyRecommendBeanDao = new DailyRecommendBeanDao(dailyRecommendBeanDaoConfig, this);
        downloadMusicInfoDao = new DownloadMusicInfoDao(downloadMusicInfoDaoConfig, this);
        favouriteMusicInfoDao = new FavouriteMusicInfoDao(favouriteMusicInfoDaoConfig, this);
        favouriteOnlineMusicListInfoDao = new FavouriteOnlineMusicListInfoDao(favouriteOnlineMusicListInfoDaoConfig, this);
        folderInfoDao = new FolderInfoDao(folderInfoDaoConfig, this);
        localArtistDao = new LocalArtistDao(localArtistDaoConfig, this);
        localArtistAlbumDao = new LocalArtistAlbumDao(localArtistAlbumDaoConfig, this);
        localMusicInfoDao = new LocalMusicInfoDao(localMusicInfoDaoConfig, this);
        musicPlayingInfoDao = new MusicPlayingInfoDao(musicPlayingInfoDaoConfig, this);
        musicPlaylistCategoryDao = new MusicPlaylistCategoryDao(musicPlaylistCategoryDaoConfig, this);
        musicPlaylistDetailInfoDao = new MusicPlaylistDetailInfoDao(musicPlaylistDetailInfoDaoConfig, this);
        musicRecentPlayedInfoDao = new MusicRecentPlayedInfoDao(musicRecentPlayedInfoDaoConfig, this);
        musicTitleAnalyzeDataDao = new MusicTitleAnalyzeDataDao(musicTitleAnalyzeDataDaoConfig, this);
        onlineMusicInfoDao = new OnlineMusicInfoDao(onlineMusicInfoDaoConfig, this);
        onlineMusicListSrcInfoDao = new OnlineMusicListSrcInfoDao(onlineMusicListSrcInfoDaoConfig, this);
        onlineMusicListTagInfoDao = new OnlineMusicListTagInfoDao(onlineMusicListTagInfoDaoConfig, this);
        recentPlayOnlineMusicListInfoDao = new RecentPlayOnlineMusicListInfoDao(recentPlayOnlineMusicListInfoDaoConfig, this);
        recommendKeywordInfoDao = new RecommendKeywordInfoDao(recommendKeywordInfoDaoConfig, this);
        searchHistoryInfoDao = new SearchHistoryInfoDao(searchHistoryInfoDaoConfig, this);
        songDNAChartDao = new SongDNAChartDao(songDNAChartDaoConfig, this);
        songTagDao = new SongTagDao(songTagDaoConfig, this);
        tagDNAChartDao = new TagDNAChartDao(tagDNAChartDaoConfig, this);
        themeInfoDao = new ThemeInfoDao(themeInfoDaoConfig, this);
        // The same constructor pattern applies to all DAOs above: the config copied and scoped for
        // that DAO class, plus this session.
        youTubeUrlDao = new YouTubeUrlDao(youTubeUrlDaoConfig, this);

        // registerDao maps an entity class to a DAO; the base session's generic methods look the
        // DAO up by the entity object's runtime class, so an entity whose class is not registered
        // here cannot go through them.
        registerDao(AlbumInfo.class, albumInfoDao);
        // The pairing is keyed by the entity class passed in, not by the DAO's name: for example,
        // session.insert(anArtistInfo) is handled by artistAnalyzeDataDao.
        registerDao(ArtistInfo.class, artistAnalyzeDataDao);
        // Likewise, an OnlinePlaylist entity passed to a generic session call is handled by
        // artistDNAChatDao.
        registerDao(OnlinePlaylist.class, artistDNAChatDao);
        // An ArtistInfo2 entity given to a generic session call is handled by artistInfoDao, not
        // by the DAO registered for ArtistInfo on the earlier line.
        registerDao(ArtistInfo2.class, artistInfoDao);
        registerDao(DailyRecommendBean.class, dailyRecommendBeanDao);
        registerDao(DownloadMusicInfo.class, downloadMusicInfoDao);
        registerDao(FavouriteMusicInfo.class, favouriteMusicInfoDao);
        registerDao(FavouriteOnlineMusicListInfo.class, favouriteOnlineMusicListInfoDao);
        registerDao(FolderInfo.class, folderInfoDao);
        registerDao(LocalArtist.class, localArtistDao);
        registerDao(LocalArtistAlbum.class, localArtistAlbumDao);
        registerDao(LocalMusicInfo.class, localMusicInfoDao);
        registerDao(MusicPlayingInfo.class, musicPlayingInfoDao);
        registerDao(MusicPlaylistCategory.class, musicPlaylistCategoryDao);
        registerDao(MusicPlaylistDetailInfo.class, musicPlaylistDetailInfoDao);
        registerDao(MusicRecentPlayedInfo.class, musicRecentPlayedInfoDao);
        registerDao(MusicTitleAnalyzeData.class, musicTitleAnalyzeDataDao);
        registerDao(OnlineMusicInfo.class, onlineMusicInfoDao);
        registerDao(OnlineMusicListSrcInfo.class, onlineMusicListSrcInfoDao);
        registerDao(OnlineMusicListTagInfo.class, onlineMusicListTagInfoDao);
        registerDao(RecentPlayOnlineMusicListInfo.class, recentPlayOnlineMusicListInfoDao);
        registerDao(RecommendKeywordInfo.class, recommendKeywordInfoDao);
        registerDao(SearchHistoryInfo.class, searchHistoryInfoDao);
        registerDao(SongDNAChart.class, songDNAChartDao);
        registerDao(SongTag.class, songTagDao);
        registerDao(TagDNAChart.class, tagDNAChartDao);
        // An entity of class ThemeEntity passed to a generic session method goes to themeInfoDao.
        registerDao(ThemeEntity.class, themeInfoDao);
        // This registration is the last step, so every DAO is fully constructed and registered
        // before the constructor returns and the session can be used.
        registerDao(YouTubeUrl.class, youTubeUrlDao);
    }
    
    /**
     * Returns the instance created in the constructor; every call gives the same object, so any
     * cached entities and queries on it belong to this session.
     */
    public AlbumInfoDao getAlbumInfoDao() {
        return albumInfoDao;
    }

    /**
     * Gives the DAO that the generic session methods use for ArtistInfo entities.
     */
    public ArtistAnalyzeDataDao getArtistAnalyzeDataDao() {
        return artistAnalyzeDataDao;
    }

    /**
     * Gives the DAO that the generic session methods use for OnlinePlaylist entities.
     */
    public ArtistDNAChatDao getArtistDNAChatDao() {
        return artistDNAChatDao;
    }

    /**
     * Gives the DAO that the generic session methods use for ArtistInfo2 entities.
     */
    public ArtistInfoDao getArtistInfoDao() {
        return artistInfoDao;
    }

    public DailyRecommendBeanDao getDailyRecommendBeanDao() {
        return dailyRecommendBeanDao;
    }

    public DownloadMusicInfoDao getDownloadMusicInfoDao() {
        return downloadMusicInfoDao;
    }

    public FavouriteMusicInfoDao getFavouriteMusicInfoDao() {
        return favouriteMusicInfoDao;
    }

    public FavouriteOnlineMusicListInfoDao getFavouriteOnlineMusicListInfoDao() {
        return favouriteOnlineMusicListInfoDao;
    }

    public FolderInfoDao getFolderInfoDao() {
        return folderInfoDao;
    }

    /**
     * Getters here do not follow the field order; each one still returns its own field, here the
     * album DAO rather than the artist DAO.
     */
    public LocalArtistAlbumDao getLocalArtistAlbumDao() {
        return localArtistAlbumDao;
    }

    public LocalArtistDao getLocalArtistDao() {
        return localArtistDao;
    }

    public LocalMusicInfoDao getLocalMusicInfoDao() {
        return localMusicInfoDao;
    }

    public MusicPlayingInfoDao getMusicPlayingInfoDao() {
        return musicPlayingInfoDao;
    }

    public MusicPlaylistCategoryDao getMusicPlaylistCategoryDao() {
        return musicPlaylistCategoryDao;
    }

    public MusicPlaylistDetailInfoDao getMusicPlaylistDetailInfoDao() {
        return musicPlaylistDetailInfoDao;
    }

    public MusicRecentPlayedInfoDao getMusicRecentPlayedInfoDao() {
        return musicRecentPlayedInfoDao;
    }

    public MusicTitleAnalyzeDataDao getMusicTitleAnalyzeDataDao() {
        return musicTitleAnalyzeDataDao;
    }

    public OnlineMusicInfoDao getOnlineMusicInfoDao() {
        return onlineMusicInfoDao;
    }

    public OnlineMusicListSrcInfoDao getOnlineMusicListSrcInfoDao() {
        return onlineMusicListSrcInfoDao;
    }

    public OnlineMusicListTagInfoDao getOnlineMusicListTagInfoDao() {
        return onlineMusicListTagInfoDao;
    }

    public RecentPlayOnlineMusicListInfoDao getRecentPlayOnlineMusicListInfoDao() {
        return recentPlayOnlineMusicListInfoDao;
    }

    public RecommendKeywordInfoDao getRecommendKeywordInfoDao() {
        return recommendKeywordInfoDao;
    }

    public SearchHistoryInfoDao getSearchHistoryInfoDao() {
        return searchHistoryInfoDao;
    }

    public SongDNAChartDao getSongDNAChartDao() {
        return songDNAChartDao;
    }

    public SongTagDao getSongTagDao() {
        return songTagDao;
    }

    public TagDNAChartDao getTagDNAChartDao() {
        return tagDNAChartDao;
    }

    /**
     * Gives the DAO that the generic session methods use for ThemeEntity objects.
     */
    public ThemeInfoDao getThemeInfoDao() {
        return themeInfoDao;
    }

    /**
     * Like the other getters, this returns the one instance built for this session; another
     * session built from the same map has its own YouTubeUrlDao with its own identity scope.
     */
    public YouTubeUrlDao getYouTubeUrlDao() {
        return youTubeUrlDao;
    }

}
