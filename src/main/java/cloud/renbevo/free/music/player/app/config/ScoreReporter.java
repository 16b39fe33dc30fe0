/*
 * Reports listening and collection events to MusicDataService by starting it with command intents
 * built from the application context. It also records listen counts per title and per artist
 * directly in local stores. Each command method is static and does nothing when its argument is
 * null. The same string serves as both the command name and the extra key, and the extra carries
 * the MusicInfo or the list. initScoreDb passes its list through the service's static
 * pendingPayloads map before starting the service. The two record methods write synchronously on
 * the caller's thread and don't involve the service.
 */
package cloud.renbevo.free.music.player.app.config;

import android.content.Context;
import android.content.Intent;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.service.MusicDataService;
import cloud.renbevo.free.music.player.app.storage.ArtistListenStats;
import cloud.renbevo.free.music.player.app.storage.MusicPlayStatsStore;
import cloud.renbevo.free.music.player.app.network.Pair;

import java.io.Serializable;
import java.util.List;

/**
 * Sends listening events to MusicDataService as commands.
 */
public class ScoreReporter
{
    /**
     * Null input is ignored. The context comes from the application singleton, so callers never
     * pass one.
     */
    public static void playMoreThanTens(MusicInfo musicInfo)
    {
        if (null != musicInfo)
        {
            Context context = ApplicationEx.getInstance().getApplicationContext();
            Intent intent = MusicDataService.getCommandIntent(context, "command_play_more_than_tens");
            intent.putExtra("command_play_more_than_tens", musicInfo);
            context.startService(intent);
        }
    }

    /**
     * Follows the same pattern as playMoreThanTens, differing only in the command string used for
     * both the action and the extra key.
     */
    public static void playPassLessThanFourMolecules(MusicInfo musicInfo)
    {
        if (null != musicInfo)
        {
            Context context = ApplicationEx.getInstance().getApplicationContext();
            Intent intent = MusicDataService.getCommandIntent(context, "command_pass_less_than_four_molecule");
            intent.putExtra("command_pass_less_than_four_molecule", musicInfo);
            context.startService(intent);
        }
    }

    public static void playFinish(MusicInfo musicInfo)
    {
        if (null != musicInfo)
        {
            Context context = ApplicationEx.getInstance().getApplicationContext();
            Intent intent = MusicDataService.getCommandIntent(context, "command_play_finish");
            intent.putExtra("command_play_finish", musicInfo);
            context.startService(intent);
        }
    }

    public static void playPassMoreThanFourMolecules(MusicInfo musicInfo)
    {
        if (null != musicInfo)
        {
            Context context = ApplicationEx.getInstance().getApplicationContext();
            Intent intent = MusicDataService.getCommandIntent(context, "command_pass_more_than_four_molecule");
            intent.putExtra("command_pass_more_than_four_molecule", musicInfo);
            context.startService(intent);
        }
    }

    /**
     * The cast to Serializable throws ClassCastException if the given List implementation isn't
     * Serializable.
     */
    public static void collectionAddScore(List<MusicInfo> musicInfo)
    {
        if (null != musicInfo)
        {
            Context context = ApplicationEx.getInstance().getApplicationContext();
            Intent intent = MusicDataService.getCommandIntent(context, "command_collection_add_score");
            intent.putExtra("command_collection_add_score", (Serializable) musicInfo);
            context.startService(intent);
        }
    }

    public static void downloadScore(MusicInfo musicInfo)
    {
        if (null != musicInfo)
        {
            Context context = ApplicationEx.getInstance().getApplicationContext();
            Intent intent = MusicDataService.getCommandIntent(context, "command_downloaded_add_score");
            intent.putExtra("command_downloaded_add_score", musicInfo);
            context.startService(intent);
        }
    }

    public static void initScoreDb(List<Pair<String, String>> localSongIds)
    {
        if (null != localSongIds)
        {
            // The intent carries no extra here, so the list goes into the shared static map under
            // key 13, and that has to happen before startService.
            MusicDataService.pendingPayloads.put(13, localSongIds);
            Context context = ApplicationEx.getInstance().getApplicationContext();
            Intent intent = MusicDataService.getCommandIntent(context, "command_init_score_db");
            context.startService(intent);
        }
    }

    /**
     * The stores receive only the title and the artist name, so songs with the same title update
     * the same title count. Either argument being null makes this a no-op.
     */
    public static void recordMusicListenTensData(Context context, MusicInfo musicInfo)
    {
        if (context != null && musicInfo != null)
        {
            MusicPlayStatsStore.saveOrUpdateListenTensTimes(context, musicInfo.getTitle());
            ArtistListenStats.saveOrUpdateListenTensTimes(context, musicInfo.getArtistName());
        }
    }

    public static void recordMusicListenFinishData(Context context, MusicInfo musicInfo)
    {
        if (context != null && musicInfo != null)
        {
            // Records a finished play rather than a play past ten seconds, using the same title
            // and artist keys as recordMusicListenTensData.
            MusicPlayStatsStore.saveOrUpdateListenFinishTimes(context, musicInfo.getTitle());
            ArtistListenStats.saveOrUpdateListenFinishTimes(context, musicInfo.getArtistName());
        }
    }
}
