/*
 * Tracks listening habits and builds taste ("DNA") scores. dealWithListenMusicDays keeps a streak
 * of consecutive listening days in SettingsPrefs, and getTopDNAArtist reads the scored artist rows
 * sorted by score. The operation methods map user actions to weights (listened +1, pass -1,
 * favorite +5, download +3) and feed score. score rates the song through DnaChartHelper, and
 * scoreArtist then rates the artist and the song's tags, fetching tags from MusicTagLoader when
 * none are stored. Several steps run in MusicTagLoader callbacks, so scoring can finish after the
 * call returns and is silently dropped when a lookup fails.
 */
package cloud.renbevo.free.music.player.app.config;

import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.OnlinePlaylist;
import cloud.renbevo.free.music.player.app.greendao.gen.ArtistDNAChatDao;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.storage.DnaChartHelper;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.network.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListenScoreHelper {

    public static void dealWithListenMusicDays(Context context) {
        Logger.debug("qwer", "continus listen");
        long currentTime = System.currentTimeMillis();
        boolean needUpdate = false;
        int continueDays = SettingsPrefs.getInstance(context).getContinousListenDays();
        int day = CommonUtils.getDurationDay(SettingsPrefs.getInstance(context).getLastListenTime());

        // A gap of one day extends the streak, a longer gap restarts it at 1, and a gap of 0
        // leaves it unchanged; the last listen time is updated in every case. Example: streak 4
        // and day 1 gives 5, while day 3 resets it to 1.
        if (day == 1) {
            needUpdate = true;
            continueDays = continueDays + 1;
        } else if (day > 1) {
            needUpdate = true;
            continueDays = 1;
        }

        if (needUpdate) {
            SettingsPrefs.getInstance(context).setContinousListenDays(continueDays);
        }
        SettingsPrefs.getInstance(context).setLastListenTime(currentTime);
    }

    /**
     * Returns every row when count is 0, negative or at least the row count, and an empty list
     * when no DAO session exists. A trimmed result is a subList view of the loaded list.
     */
    public static List<OnlinePlaylist> getTopDNAArtist(final Context context, int count){
        List<OnlinePlaylist> result = new ArrayList<>();
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
        if(daoSession !=  null){
            ArtistDNAChatDao dao = daoSession.getArtistDNAChatDao();
            if (dao != null) {
                result = dao.loadAll();
            }
            // Bubble sort, highest score first: each inner pass moves the largest remaining score
            // down to index i. Example: scores 2, 7, 5 become 7, 5, 2. Equal scores keep their
            // loaded order.
            for(int i = 0; i < result.size(); i++){
                for(int j = result.size() -1; j > i; j--){
                    if(result.get(j).getScore() > result.get(j - 1).getScore())
                        Collections.swap(result, j, j - 1);
                }
            }
        }
        if(count < result.size() && count > 0){
            result = result.subList(0, count);
        }

        return result;
    }

    public void operationListened(boolean isAudiusId, boolean isITunesId, String title, String artist){
        score(isAudiusId, isITunesId, title, artist, 1);
    }
    public void operationPassMusic(boolean isAudiusId, boolean isITunesId, String title, String artist){
        score(isAudiusId, isITunesId, title, artist, -1);
    }
    public void operationFavorite(boolean isAudiusId, boolean isITunesId, String title, String artist){
        score(isAudiusId, isITunesId, title, artist, 5);
    }
    public void operationDownloadMusic(boolean isAudiusId, boolean isITunesId, String title, String artist){
        score(isAudiusId, isITunesId, title, artist, 3);
    }

    /**
     * Each pair is title then artist. Because isITunesId is passed as true, score sends an empty
     * artist to scoreSong, and the pair's second value only decides isAudiusId, which is true when
     * it is empty.
     */
    public void initMusic(List<cloud.renbevo.free.music.player.app.network.Pair<String, String>> list){
        for(int i = 0; i < list.size(); i++){
            cloud.renbevo.free.music.player.app.network.Pair<String, String> info = list.get(i);
            score(TextUtils.isEmpty(info.second), true, info.first, info.second,1);
        }
    }

    public void score(boolean isAudiusId, boolean isITunesId, String title, String artist, int weight){
        // Only the synchronous part is inside this try; exceptions thrown later inside
        // MusicTagLoader callbacks are not caught here.
        try {
            // artist is passed only when neither id flag is set; otherwise an empty string goes
            // in its place.
            Pair<String, String> result = DnaChartHelper.scoreSong(isAudiusId, isITunesId, title, isAudiusId || isITunesId? "" : artist, weight);

            // A null result from scoreSong means nothing further is scored.
            if (result != null) {
                final String songId = result.first;
                final String artistName = result.second;
                // A known artist (not empty and not MediaStore.UNKNOWN_STRING) is scored at once,
                // with title as the track name. Otherwise track info is fetched asynchronously,
                // stored, then scored, and a failed lookup drops the score.
                if (!TextUtils.isEmpty(artistName) && !artistName.equals(MediaStore.UNKNOWN_STRING)) {
                    scoreArtist(songId, title, artistName, "", weight);
                } else {
                    MusicTagLoader.searchTrackInfo(title, new MusicTagLoader.MusicTagCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            // Any other result type is ignored. Otherwise the song's stored info
                            // is updated with the looked-up names before the artist is scored with
                            // them.
                            if (result instanceof MusicTagLoader.TrackInfo) {
                                MusicTagLoader.TrackInfo info = (MusicTagLoader.TrackInfo) result;

                                DnaChartHelper.updateSongDNAInfo(songId, info.trackName, info.artistName);
                                scoreArtist(songId, info.trackName, info.artistName, info.imageUrl, weight);
                            }
                        }

                        @Override
                        public void onFailed(int error_code) {

                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Scores the artist first, then its tags. Nothing is tag-scored when songTag.first is false.
     */
    public void scoreArtist(final String songId, final String trackName, final String artistName, String artistImg, final int weight){
        // The artist score is applied whatever happens with tags. Tags get the same weight as the
        // action that triggered scoring.
        DnaChartHelper.scoreArtist(artistName, artistImg, weight);

        Pair<Boolean, List<MusicTagLoader.TagItem>> songTag = DnaChartHelper.querySongTag(songId);

        if (songTag.first) {
            final List<MusicTagLoader.TagItem> tagList = (List) songTag.second;
            // An empty stored tag list triggers a fetch, and fetched tags are saved with the song
            // so the next score for it uses the stored list without a lookup.
            if (tagList.size() == 0) {
                MusicTagLoader.getMusicTagByTrack(artistName, trackName, 3, new MusicTagLoader.MusicTagCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        ArrayList tagList = (ArrayList) result;

                        DnaChartHelper.addDNASongTag(songId, tagList);
                        scoreTag(tagList, weight);
                    }

                    @Override
                    public void onFailed(int error_code) {

                        // No tags for the track: fall back to the artist's top tags
                        MusicTagLoader.getTopTagsByArtist(artistName, 3, new MusicTagLoader.MusicTagCallback() {

                            @Override
                            public void onSuccess(Object result) {
                                ArrayList tagList = (ArrayList) result;

                                DnaChartHelper.addDNASongTag(songId, tagList);
                                scoreTag(tagList, weight);
                            }

                            @Override
                            public void onFailed(int i) {
                            }
                        });
                    }
                });
            }else{
                scoreTag(tagList, weight);
            }
        }
    }

    /**
     * Every tag in the list receives the same weight through DnaChartHelper.addDNATag.
     */
    public void scoreTag(List<MusicTagLoader.TagItem> tagList, int weight){
        DnaChartHelper.addDNATag(tagList, weight);
    }
}
