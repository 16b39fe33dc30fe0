/*
 * Builds a local taste profile from listening scores kept in greenDAO tables: per-song scores
 * keyed by a mix name, per-artist scores, per-tag scores and the tags stored for each song.
 * scoreSong and scoreArtist add points to an existing row and fall back to addDNASong or
 * addDNAArtist to create the row the first time a song or artist is seen. createMixName builds the
 * song key. Song rows and song tags are matched on that exact string, so a key built any other way
 * finds nothing. addDNATag spreads one score across several tags, weighted by each tag's count.
 */
package cloud.renbevo.free.music.player.app.storage;

import android.content.Context;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.config.MusicTagLoader.TagItem;
import cloud.renbevo.free.music.player.app.event.ShowToggle;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.OnlinePlaylist;
import cloud.renbevo.free.music.player.app.greendao.entity.SongDNAChart;
import cloud.renbevo.free.music.player.app.greendao.entity.SongTag;
import cloud.renbevo.free.music.player.app.greendao.entity.TagDNAChart;
import cloud.renbevo.free.music.player.app.greendao.gen.ArtistDNAChatDao;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.greendao.gen.SongDNAChartDao;
import cloud.renbevo.free.music.player.app.greendao.gen.SongTagDao;
import cloud.renbevo.free.music.player.app.greendao.gen.TagDNAChartDao;
import cloud.renbevo.free.music.player.app.network.Pair;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DnaChartHelper {

    /**
     * Always inserts a new row and never checks whether the mix name is already stored, so callers
     * check first, as scoreSong does. Returns false only for a null context, an empty name or a
     * missing session.
     */
    public static boolean addDNASong(Context context, String mixName, String name, String artist,int score) {
        if(context==null || TextUtils.isEmpty(name))
            return false;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (null != daoSession) {
            SongDNAChartDao songDNAChartDao = daoSession.getSongDNAChartDao();
            SongDNAChart songDNAChart = new SongDNAChart();
            songDNAChart.setMixName(mixName);
            songDNAChart.setTrack(name);
            songDNAChart.setScore(score);
            // An empty artist or the literal "<unknown>" leaves artist, song and the standard-song
            // flag unset, so only the track and mix name identify the row.
            if (!TextUtils.isEmpty(artist)&&!artist.equals("<unknown>")) {
                songDNAChart.setArtist(artist);
                songDNAChart.setSong(name);
                songDNAChart.setIsStandardSong(true);
            }
            songDNAChart.setLastUpdateTime(System.currentTimeMillis());

            songDNAChartDao.insert(songDNAChart);
            return true;
        }
        return false;
    }

    //给歌手加分
    public static void scoreArtist(String singerName,String imgUrl, int score) {
        // Uses the application context, not a caller's. On the first call ever, two preference
        // flags are set and a ShowToggle event is posted on EventBus. After that
        // isRecommendMeRedPoint reads true and the block is skipped on every later call.
        Context context = ApplicationEx.getInstance().getApplicationContext();
        if (context == null || TextUtils.isEmpty(singerName)) return;

        if(!SettingsPrefs.getInstance(ApplicationEx.getInstance()).isRecommendMeRedPoint()){
            SettingsPrefs.getInstance(ApplicationEx.getInstance()).setShowedMeRedpoint(true);
            //只记录一次
            SettingsPrefs.getInstance(ApplicationEx.getInstance()).setRecommendMeRedpoint(true);
            //记录后马上把需要显示的红点发过去
            ShowToggle showToggle=new ShowToggle();
            showToggle.setShow(true);
            EventBus.getDefault().post(showToggle);
        }

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (null != daoSession) {
            ArtistDNAChatDao singerDNAChatDao = daoSession.getArtistDNAChatDao();
            // Looks up artist rows by exact name. The DAO hands back OnlinePlaylist entities.
            List<OnlinePlaylist> songList = singerDNAChatDao.queryBuilder()
                    .where(ArtistDNAChatDao.Properties.Artist.eq(singerName))
                    .build()
                    .list();
            // Adds to the first matching row: a stored 10 plus a score of 3 becomes 13. The image
            // URL is replaced only when a non-empty one is given, so an existing URL survives.
            if (songList.size() > 0) {
                OnlinePlaylist songDNAChat = songList.get(0);
                long songScore = songDNAChat.getScore();
                songDNAChat.setScore(songScore + score);
                songDNAChat.setLastUpdateTime(System.currentTimeMillis());

                if(!TextUtils.isEmpty(imgUrl))
                songDNAChat.setArtistImgUrl(imgUrl);
                singerDNAChatDao.update(songDNAChat);
            } else {
                    // For an unseen artist, addDNAArtist opens its own session and inserts a row
                    // that starts at the given score.
                    addDNAArtist(context, singerName,imgUrl, score);
            }
        }

    }

    /**
     * Inserts unconditionally, with no check for an existing row of the same name. An empty imgUrl
     * leaves the image field unset.
     */
    public static boolean addDNAArtist(Context context, String singerName,String imgUrl,int score){
        if(context==null || TextUtils.isEmpty(singerName))
            return false;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (null != daoSession) {
            ArtistDNAChatDao singerDNAChatDao = daoSession.getArtistDNAChatDao();
            OnlinePlaylist songDNAChart = new OnlinePlaylist();
            songDNAChart.setArtist(singerName);
            songDNAChart.setScore(score);
            songDNAChart.setLastUpdateTime(System.currentTimeMillis());

            if(!TextUtils.isEmpty(imgUrl))
            songDNAChart.setArtistImgUrl(imgUrl);
            singerDNAChatDao.insert(songDNAChart);
            return true;
        }
        return false;
    }

    /**
     * Being static synchronized, this locks on the class, so it never runs at the same time as
     * updateDBArtistInfo or another call to itself. Two calls for the same mix name therefore
     * cannot both find a tag missing.
     */
    public static synchronized boolean addDNASongTag(String mixName, List<TagItem> list){
        Context context=ApplicationEx.getInstance().getApplicationContext();
        if(context==null || TextUtils.isEmpty(mixName) || list ==null) return false;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (null != daoSession) {
            SongTagDao dao = daoSession.getSongTagDao();
            List<String> tagNames = new ArrayList<>();
            for (TagItem tag : list) {
                tagNames.add(tag.tagName);
            }
            // Only tags of this mix name whose names appear in the incoming list are loaded, to
            // tell new tags from stored ones.
            List<SongTag> queryList = dao.queryBuilder()
                    .where(SongTagDao.Properties.MixName.eq(mixName))
                    .where(SongTagDao.Properties.Tag.in(tagNames))
                    .build()
                    .list();
            List<SongTag> newInsert = new ArrayList<>();
            // A tag already stored is skipped, and its stored count is not updated. A name
            // repeated inside the list itself is inserted once for each repeat, because newInsert
            // is not searched.
            for (TagItem tag : list) {
                boolean saved=false;
                for (int i = 0; i < queryList.size(); i++) {
                    if(TextUtils.equals(queryList.get(i).getTag(), tag.tagName)){
                        saved=true;
                        break;

                    }
                }
                if(!saved){
                    SongTag tagChart = new SongTag();
                    tagChart.setTag(tag.tagName);
                    tagChart.setMixName(mixName);
                    tagChart.setTagCount(tag.tagCount);
                    newInsert.add(tagChart);
                }
            }
            // All new rows are written in one transaction. The method returns true even when every
            // tag was already stored and nothing is inserted.
            dao.insertInTx(newInsert);
            return true;
        }
        return false;
    }

    /**
     * The Boolean tells whether the database was reached. true with an empty list means no tags
     * are stored for this mix name; false with null means empty input or no session.
     */
    public static Pair<Boolean, List<TagItem>> querySongTag(String mixName){
        Context context=ApplicationEx.getInstance().getApplicationContext();
        if(context==null || TextUtils.isEmpty(mixName)) return new Pair<>(false, null);
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (null != daoSession) {
            SongTagDao dao = daoSession.getSongTagDao();
            List<SongTag> queryList = dao.queryBuilder()
                    .where(SongTagDao.Properties.MixName.eq(mixName))
                    .build()
                    .list();
            List<TagItem> tagItemList=new ArrayList<>();
            for (SongTag tag : queryList) {
                TagItem item=new TagItem();
                item.tagName=tag.getTag();
                item.tagCount=tag.getTagCount();
                tagItemList.add(item);
            }
            return new Pair<>(true, tagItemList);
        }
        return new Pair<>(false, null);
    }

    /**
     * Loads the whole tag table and matches each incoming tag by exact name against it. Each tag's
     * score grows by tagCount times score: a count of 3 with a score of 2 adds 6 to an existing
     * row, or starts a new row at 6.
     */
    public static boolean addDNATag(List<TagItem> tags,int score) {
        Context context=ApplicationEx.getInstance().getApplicationContext();
        if(context==null || tags==null) return false;

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (null != daoSession) {
            List<TagDNAChart> queryList = daoSession.getTagDNAChartDao().loadAll();
            TagDNAChartDao dao = daoSession.getTagDNAChartDao();
            for (TagItem tag : tags) {
                boolean found = false;
                for (int i = 0; i < queryList.size(); i++) {
                    if (queryList.get(i).getTag().equals(tag.tagName)) {
                        queryList.get(i).setScore(queryList.get(i).getScore() +(tag.tagCount*score));
                        queryList.get(i).setLastUpdateTime(System.currentTimeMillis());

                        // Writes only the changed row. Because the loaded list holds the same
                        // objects, a later tag in this call that matches the same name adds to the
                        // updated value.
                        dao.insertOrReplaceInTx(queryList.get(i));
                        found = true;
                        break;
                    }
                }
                // With no stored match, a new row is inserted with the weighted score and the
                // current time. That row is not added to queryList.
                if (!found) {
                    TagDNAChart tagChart = new TagDNAChart();
                    tagChart.setTag(tag.tagName);
                    tagChart.setScore(tag.tagCount*score);
                    tagChart.setLastUpdateTime(System.currentTimeMillis());

                    dao.insertOrReplace(tagChart);

                }
                }
                // Reached once every tag is handled. An empty tag list returns true with no
                // writes.
                return true;
            }
        return false;

        }

    /**
     * Builds the song key by joining name and artist: ("Song", "Band") gives "Song_IM_Band", or
     * "Song_IM__Band" when online. isSearch first replaces the artist with the literal
     * "<unknown>_SoundCLoud". String concatenation turns a null name or artist into "null".
     */
    public static String createMixName(boolean isSearch,boolean isOnline,String name,String artist) {
        if(isSearch)
            artist= "<unknown>_SoundCLoud";
        if(isOnline){
            return name + "_IM__" +artist;
        }
        return name + "_IM_" +artist;

    }

    /**
     * Returns (mix name, artist) for the row that was scored, or null for an empty name, a missing
     * session or a failed insert. With isSearch the key uses the replaced artist, but addDNASong
     * still gets the caller's artist.
     */
    public static Pair<String, String> scoreSong(boolean isSearch,boolean isOnline,String name,String artist,int score) {
        Context context=ApplicationEx.getInstance().getApplicationContext();
        if(context==null || TextUtils.isEmpty(name))
            return null;
        String mixName=createMixName(isSearch, isOnline,name,artist);
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (null != daoSession) {
            SongDNAChartDao songDNAChartDao = daoSession.getSongDNAChartDao();
            List<SongDNAChart> songChartList = songDNAChartDao.queryBuilder()
                    .where(SongDNAChartDao.Properties.MixName.eq(mixName))
                    .build()
                    .list();
            if (songChartList.size() > 0) {
                SongDNAChart songDNAChart = songChartList.get(0);
                // Adds to the first stored row: 7 plus a score of 2 becomes 7 + 2 = 9. The pair
                // then carries the stored artist, which may be null or differ from the argument.
                int songScore = songDNAChart.getScore();
                songDNAChart.setScore(songScore + score);
                songDNAChart.setLastUpdateTime(System.currentTimeMillis());

                songDNAChartDao.update(songDNAChart);
                return new Pair<>(songDNAChart.getMixName(), songDNAChart.getArtist());
            } else if (addDNASong(context,mixName, name,artist,score)) {
                // A new row reports the artist argument even when addDNASong did not store it, as
                // with "<unknown>".
                return new Pair<>(mixName, artist);
            }

        }
        return null;

    }

    /**
     * Fills in the canonical artist and track on the first row with this mix name. An empty
     * argument leaves its field unchanged, and giving an artist also sets the standard-song flag.
     * An unknown mix name changes nothing.
     */
    public static void updateSongDNAInfo(String mixName,String track,String artist){
        Context context=ApplicationEx.getInstance().getApplicationContext();
        if(context==null || TextUtils.isEmpty(mixName))
            return;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (null != daoSession) {
            SongDNAChartDao songDNAChartDao = daoSession.getSongDNAChartDao();
            List<SongDNAChart> songDNAChartList = songDNAChartDao.queryBuilder()
                    .where(SongDNAChartDao.Properties.MixName.eq(mixName))
                    .build()
                    .list();
            if (songDNAChartList != null && songDNAChartList.size() > 0) {
                SongDNAChart songDNAChart = songDNAChartList.get(0);
                if(!TextUtils.isEmpty(artist) ){
                    songDNAChart.setArtist(artist);
                    songDNAChart.setIsStandardSong(true);
                }
                if(!TextUtils.isEmpty(track)){
                    songDNAChart.setSong(track);
                }
                songDNAChartDao.update(songDNAChart);
            }
        }
    }

    /**
     * update writes over the stored row with the same key as chat and never inserts one. It shares
     * the class lock with addDNASongTag.
     */
    public static synchronized void updateDBArtistInfo(Context context,OnlinePlaylist chat) {
        if(chat==null || context==null)
            return ;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            ArtistDNAChatDao daoChatDao = daoSession.getArtistDNAChatDao();
            daoChatDao.update(chat);
        }
    }



}
