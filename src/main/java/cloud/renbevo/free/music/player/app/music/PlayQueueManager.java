/*
 * Keeps the play queue held by MusicPlayerManager and the play position in its play state in step
 * with each other and with stored copies. Adding, rebuilding and stepping forward or back by play
 * mode also set that play position, while removals change only the queue. saveQueueToFile writes
 * the queue as Gson JSON through PlayQueueStorage, restoreQueue reads it back, and arrangeQueue
 * reloads and optionally shuffles it. Songs of type 2 go to the greenDAO OnlineMusicInfo table
 * only when no row with the same data path exists.
 */
package cloud.renbevo.free.music.player.app.music;

import android.content.Context;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.beans.PlayState;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.OnlineMusicInfo;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.greendao.gen.OnlineMusicInfoDao;
import cloud.renbevo.free.music.player.app.music.queue.PlayQueue;
import cloud.renbevo.free.music.player.app.music.utils.PlayModelUtil;
import cloud.renbevo.free.music.player.app.music.utils.PlayQueueStorage;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.service.MusicDataService;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class PlayQueueManager {

    /**
     * Shuffles the queue keeping the song at the given position first, or
     * resolves the play position of the current song after restoring the queue.
     * Returns the resulting play position.
     */
    private static int arrangeQueue(boolean update, boolean inService, boolean dispatch, int startPosition) {

        MusicPlayerManager musicPlayerManager = MusicPlayerManager.getInstance();
        int playPosition = 0;
        // Outside the service the queue is first reloaded from storage. queueRestored is true if
        // that load happened, or if it was skipped because inService is set.
        boolean queueRestored = restoreQueue(!inService);
        // Example: queue [A,B,C,D] with startPosition 2 removes C, shuffles [A,B,D] to, say,
        // [D,A,B], and stores [C,D,A,B] with play position 0.
        if (update) {
            // startPosition is a queue position here; -1 means use the stored play position.
            playPosition = startPosition == -1 ? musicPlayerManager.getMusicPlayMessage().getPlayPosition() : startPosition;
            List<MusicInfo> musicList = musicPlayerManager.getQueue().getQueueList();
            MusicInfo music = null;
            int listSize = musicList.size();
            // An out-of-range position, such as a stored -1, leaves music null, so no song is
            // pinned first and the position is looked up again from the current song.
            if (listSize > 0 && playPosition >= 0 && playPosition < listSize) {
                music = musicList.remove(playPosition);
            }
            Collections.shuffle(musicList);
            if (music != null) {
                musicList.add(0, music);
                musicPlayerManager.getQueue().setQueue(musicList);
                playPosition = 0;
                musicPlayerManager.getMusicPlayMessage().setPlayPosition(0);
            } else {
                playPosition = calcPlayPosition(musicPlayerManager.getMusicPlayMessage().getCurrentPlayMusicInfo());
                musicPlayerManager.getMusicPlayMessage().setPlayPosition(playPosition);
            }

        } else if (queueRestored && dispatch) {
            playPosition = calcPlayPosition(musicPlayerManager.getMusicPlayMessage().getCurrentPlayMusicInfo());
            musicPlayerManager.getMusicPlayMessage().setPlayPosition(playPosition);

        } else {
            // With dispatch false, as from restoreCurrentPlayQueue, startPosition comes back
            // unchanged and the play state is not touched.
            playPosition = startPosition;
        }
        return playPosition;
    }


    /**
     * Removes from the queue each song whose data path also appears in musicInfoList, so adding
     * that list leaves no duplicates. With flag false the current song stays in place and is
     * dropped from musicInfoList instead. With flag true it is removed from the queue like the
     * rest. musicInfoList is changed in place, and the caller adds that changed list.
     */
    private void removeFromQueue(PlayQueue info, List<MusicInfo> musicInfoList, MusicInfo musicInfo, boolean flag) {
        List<MusicInfo>  playQueue = info.getQueueList();
        int skipPos = -1;
        HashMap<String, Integer> playQueueIndexMap = new HashMap<>();
        int size = playQueue.size();
        // If the queue holds one data path twice, the later index overwrites the earlier one, so
        // only that copy is removed.
        for (int i = 0; i < size; i++) {
            playQueueIndexMap.put(playQueue.get(i).getData(), i);
        }
        // Removed from the highest index down so the remaining indexes stay valid
        TreeSet<Integer> removeIndexes = new TreeSet<>(Collections.reverseOrder());
        for (int i = 0; i < musicInfoList.size(); i++) {
            MusicInfo song = musicInfoList.get(i);
            Integer playQueueIndex = playQueueIndexMap.get(song.getData());
            if (playQueueIndex != null) {
                if (musicInfo != null && musicInfo.getData().equals(song.getData()) && !flag) {
                    skipPos = i;
                } else {
                    removeIndexes.add(playQueueIndex);
                }
            }
        }
        for (Integer playQueueIndex : removeIndexes) {
            info.removeAtQueue(playQueueIndex);
        }
        // Done after the loop so that i keeps matching the list while it is scanned.
        if (skipPos != -1) {
            musicInfoList.remove(skipPos);
        }
    }

    /**
     * pos 0 inserts the list right after the current song; pos 1 appends it. Returns the index
     * after the current song, which for pos 0 is where the first added song lands. Any other pos
     * leaves the queue as it is, sets the play position to -1 and returns 0. Play sources 1 and 2
     * also persist the songs.
     */
    public int addMusicToQueue(List<MusicInfo> musicInfoList, int playSource, int pos) {
        MusicPlayerManager musicPlayerManager = MusicPlayerManager.getInstance();
        PlayQueue playqueue = musicPlayerManager.getQueue();
        int newPos = -1;
        MusicInfo musicInfo = null;
        if (musicPlayerManager.getMusicPlayMessage() != null) {
            musicInfo = musicPlayerManager.getMusicPlayMessage().getCurrentPlayMusicInfo();
        }
        // Example: queue [A,B,C] playing B, adding [C,D]: C is removed giving [A,B], B is at 1,
        // index 2 is not below size 2, so the list is appended to give [A,B,C,D] and 2 is
        // returned.
        if (pos == 0) {
            removeFromQueue(playqueue, musicInfoList, musicInfo, false);
            newPos = calcPlayPosition(musicInfo);
            // With no current song newPos is -1, so the list goes in at index 0, or is appended
            // when the queue is empty.
            if (newPos + 1 < playqueue.getQueueList().size()) {
                playqueue.addToQueue(musicInfoList, newPos + 1);
            } else {
                playqueue.addToQueue(musicInfoList);
            }
        } else if (pos == 1) {
            removeFromQueue(playqueue, musicInfoList, musicInfo, true);
            playqueue.addToQueue(musicInfoList);
            // Computed after the append because the current song may have moved to the end with
            // the new list.
            newPos = calcPlayPosition(musicInfo);
        }
        musicPlayerManager.getMusicPlayMessage().setPlayPosition(newPos);
        saveCurrentPlayQueue();

        if (1 == playSource || 2 == playSource) {
            persistOnlineMusic(musicInfoList);
        }

        return newPos + 1;
    }

    private void persistOnlineMusic(List<MusicInfo> musicInfoList) {
        MusicDataService.saveOnlineMusicInfo(musicInfoList);
    }

    /**
     * Inserts the songs of onlineMusicList whose data path has no row yet. Found paths are removed
     * from the map in place. Any exception, including one from opening the session, is printed and
     * not rethrown.
     */
    private void saveMissingOnlineMusic(List<String> entries, final Map<String, MusicInfo> onlineMusicList) {
        if (onlineMusicList != null && entries != null) {
            try {
                DaoSession session = DaoSessionFactory.createDaoSession(
                    ApplicationEx.getInstance(), true);
                if (session != null) {
                    OnlineMusicInfoDao musicInfoDao = session.getOnlineMusicInfoDao();

                    // Query the database in batches of five entries
                    int batch = 1;
                    int taskCount = 1;
                    List<OnlineMusicInfo> dbQueryResult = new ArrayList<>();
                    int count = entries.size();
                    List<String> datas = new ArrayList<>();
                    // Example with 7 entries: batch reaches 5 at i=4 and queries 5 paths, is reset
                    // to 0 and stepped back to 1, and taskCount reaches 7 at i=6 to query the last
                    // 2.
                    for (int i = 0; i < count; i++, taskCount++, batch++) {
                        datas.add(entries.get(i));
                        if (batch == 5 || taskCount == count) {
                            List<OnlineMusicInfo> dbMusicInfos = musicInfoDao.queryBuilder()
                                .where(OnlineMusicInfoDao.Properties.Data.in(datas)).build().list();
                            datas.clear();
                            dbQueryResult.addAll(dbMusicInfos);
                            batch = 0;
                        }
                    }

                    // Entries already stored are not inserted again
                    for (OnlineMusicInfo songInfo : dbQueryResult) {
                        onlineMusicList.remove(songInfo.getData());
                    }

                    List<OnlineMusicInfo> insertList = new ArrayList<>();
                    for (Map.Entry<String, MusicInfo> mapEntry : onlineMusicList.entrySet()) {
                        MusicInfo music = mapEntry.getValue();

                        OnlineMusicInfo item = new OnlineMusicInfo();
                        item.setMusicId(music.getId());
                        item.setTitle(music.getTitle());
                        item.setData(music.getData());
                        item.setAlbumName(music.getAlbumName());
                        item.setDuration(music.getDuration());
                        item.setArtistName(music.getArtistName());
                        item.setAlbumPicUrl(music.getAlbumUrl());
                        item.setSource(music.getMusicSource());

                        insertList.add(item);
                    }

                    // insertInTx writes all rows in one transaction; it is skipped when every song
                    // was already stored.
                    if (insertList.size() > 0) {
                        musicInfoDao.insertInTx(insertList);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empties the queue and play state and writes both out, the queue through saveQueueToFile
     * directly. Resetting the source type to "default" means a later PlayTask play from any other
     * source type rebuilds the queue.
     */
    public void clearPlayQueue() {
        MusicPlayerManager musicPlayerManager = MusicPlayerManager.getInstance();
        Context context = ApplicationEx.getInstance().getApplicationContext();
        SettingsPrefs sp = SettingsPrefs.getInstance(context);
        musicPlayerManager.getQueue().clearQueue();
        PlayState musicPlayMessage = musicPlayerManager.getMusicPlayMessage();
        musicPlayMessage.cleanMessageData();
        sp.setCurrentMusicPlayMessage(musicPlayMessage);
        sp.setCurrentPlayingListSourceType("default");
        saveQueueToFile();
    }

    public static void clearPlayQueueByServer() {
        MusicDataService.startCommand(ApplicationEx.getInstance().getApplicationContext(), "command_clear_play_queue");
    }

    /**
     * Replaces the queue with musicInfoList and returns the index to start from. The position is
     * set to -1 first so no stale index survives, and append mode with source 2 also saves the
     * queue and the online songs. With shuffle on, the start song is moved to the front of a
     * shuffled queue and 0 comes back; otherwise startIndex is returned as given.
     */
    public int createNewQueue(List<MusicInfo> musicInfoList, int startIndex) {
        ApplicationEx.getInstance().setResetPlayProcess(true);
        MusicPlayerManager musicPlayerManager = MusicPlayerManager.getInstance();
        musicPlayerManager.getQueue().clearQueue();
        musicPlayerManager.getMusicPlayMessage().setPlayPosition(-1);
        addMusicToQueue(musicInfoList, 2, 1);
        Context context = ApplicationEx.getInstance().getApplicationContext();
        SettingsPrefs settingsPrefs = SettingsPrefs.getInstance(context);
        // isService true stops arrangeQueue from reloading the stored queue over the one just
        // built.
        return settingsPrefs.isShufflePlaylist() ? orderPlayList(true, true, startIndex) : startIndex;
    }


    /**
     * Picks the next song by play mode, writes the new position to the play state and returns the
     * song, or null when there is none. isNext forces mode 0, which stops at the end of the queue.
     * Modes other than 0, 2 and 3 keep the position and return null.
     */
    public MusicInfo getNextMusicInfo(boolean autoPlay, boolean isNext) {
        MusicPlayerManager musicPlayerManager = MusicPlayerManager.getInstance();
        List<MusicInfo> playQueue = musicPlayerManager.getQueue().getQueueList();
        if (playQueue.isEmpty() || playQueue.size() <= 0) {
            return null;
        }
        MusicInfo mMusicInfo = null;
        int count = playQueue.size();
        int playPosition = musicPlayerManager.getMusicPlayMessage().getPlayPosition();
        int musicPlayModel = PlayModelUtil.getMusicPlayModel();
        // Mode 3 repeats the current song; with autoPlay it advances like mode 2
        if (isNext) {
            musicPlayModel = 0;
        } else if (autoPlay && musicPlayModel == 3) {
            musicPlayModel = 2;
        }
        switch (musicPlayModel) {
            case 0:
                int nextPosition = playPosition + 1;
                // Example: count 3 and position 2 give nextPosition 3, so the position stays 2 and
                // null is returned.
                if (nextPosition > count - 1) {
                    playPosition = nextPosition - 1;
                    break;
                } else {
                    mMusicInfo = musicPlayerManager.getQueue().getQueueList().get(nextPosition);
                    playPosition = nextPosition;
                }
                break;
            case 2:
                int position = playPosition + 1;
                if (position >= count) {
                    position = 0;
                }
                mMusicInfo = musicPlayerManager.getQueue().getQueueList().get(position);
                playPosition = position;
                break;
            case 3:
                mMusicInfo = musicPlayerManager.getQueue().getQueueList().get(playPosition);
                break;
        }
        // Stored here, so callers such as PlayTask do not set the position themselves.
        musicPlayerManager.getMusicPlayMessage().setPlayPosition(playPosition);
        return mMusicInfo;
    }

    /**
     * Steps backwards like getNextMusicInfo, but has no isNext override. Mode 0 stays at index 0
     * and returns null there. Mode 2 wraps from 0 to the last index, for example from 0 to 3 when
     * count is 4.
     */
    public MusicInfo getPreMusicInfo(boolean autoPlay) {

        MusicInfo mMusicInfo = null;
        MusicPlayerManager musicPlayerManager = MusicPlayerManager.getInstance();
        List<MusicInfo> playQueue = musicPlayerManager.getQueue().getQueueList();
        if (playQueue.isEmpty() || playQueue.size() <= 0) {
            return null;
        }
        int count = playQueue.size();
        int playPosition = musicPlayerManager.getMusicPlayMessage().getPlayPosition();
        int musicPlayModel = PlayModelUtil.getMusicPlayModel();
        if (autoPlay && musicPlayModel == 3) {
            musicPlayModel = 2;
        }
        switch (musicPlayModel) {
            case 0:
                playPosition -= 1;
                if (playPosition < 0) {
                    playPosition += 1;
                } else {
                    mMusicInfo = musicPlayerManager.getQueue().getQueueList().get(playPosition);
                }
                break;

            case 2:
                playPosition -= 1;
                if (playPosition < 0) {
                    playPosition = count - 1;
                }
                mMusicInfo = musicPlayerManager.getQueue().getQueueList().get(playPosition);
                break;

            case 3:
                mMusicInfo = musicPlayerManager.getQueue().getQueueList().get(playPosition);
                break;
        }
        musicPlayerManager.getMusicPlayMessage().setPlayPosition(playPosition);
        return mMusicInfo;
    }

    /**
     * Deletes the song at the play position and returns the position to play next without writing
     * it to the play state, so the caller must store it. The same index now holds the following
     * song, clamped to the last index, and an empty queue gives -1. Example: size 3 at position 2
     * becomes size 2 with position 1.
     */
    public int removeCurrentPlay() {
        MusicPlayerManager musicPlayerManager = MusicPlayerManager.getInstance();
        PlayState musicMsg = musicPlayerManager.getMusicPlayMessage();
        int playPosition = musicMsg.getPlayPosition();
        musicPlayerManager.getQueue().removeAtQueue(playPosition);
        int playQueueSize = musicPlayerManager.getQueueSize();
        if (playQueueSize == 0) {
            playPosition = -1;

        } else {
            Logger.debug("TAG_DELETE_PLAY", playQueueSize + "" + playPosition);
            if (playPosition >= playQueueSize) {
                playPosition = playQueueSize - 1;
            }
        }
        saveCurrentPlayQueue();
        return playPosition;
    }

    /**
     * Only removes the entry: the play position is not shifted and nothing is saved, so after
     * removing a song before the current one the stored position points one song later.
     */
    public void removePlayQueueByPlayPosition(int removePlayPosition) {
        MusicPlayerManager musicPlayerManager = MusicPlayerManager.getInstance();
        musicPlayerManager.getQueue().removeAtQueue(removePlayPosition);
    }

    public static void orderPlayListByServer(boolean shuffle) {
        MusicDataService.shufflePlayQueue(shuffle);
    }

    /**
     * Reloads the stored queue and, with shuffle on, reshuffles it around the stored play
     * position; with shuffle off only the reload happens.
     */
    public static void restoreCurrentPlayQueue() {
        Context context = ApplicationEx.getInstance();
        SettingsPrefs settingsPrefs = SettingsPrefs.getInstance(context);
        arrangeQueue(settingsPrefs.isShufflePlaylist(), false, false, -1);
    }


    /**
     * Unlike the three-argument form with isService true, this first reloads the stored queue if
     * one is stored.
     */
    public static int orderPlayList(boolean forceCurrent, int startPlay) {
        return arrangeQueue(forceCurrent, false, true, startPlay);
    }

    public static int orderPlayList(boolean forceCurrent, boolean isService, int startPlay) {
        return arrangeQueue(forceCurrent, isService, true, startPlay);
    }

    public void saveCurrentPlayQueue() {
        MusicDataService.saveCurrentPlayQueue();
    }

    /**
     * Collects the type 2 songs keyed by data path. A path listed twice is queried twice but
     * stored once, since the map keeps the last song for it.
     */
    public void saveOnlineMusicInfo(List<MusicInfo> musicInfoList) {
        if (musicInfoList != null) {
            List<String> entries = new ArrayList<String>();
            Map<String, MusicInfo> onlineMusicList = new HashMap<>();
            int count = musicInfoList.size();
            for (int i = 0; i < count; i++) {
                MusicInfo musicInfo = musicInfoList.get(i);
                if (musicInfo.getType() == 2) {
                    String data = musicInfo.getData();
                    entries.add(data);
                    onlineMusicList.put(data, musicInfo);
                }
            }

            if (entries.size() > 0) {
                saveMissingOnlineMusic(entries, onlineMusicList);
            }
        }
    }

    /**
     * Loads only when dispatch is true, and returns false only if nothing was stored; with
     * dispatch false it reports true so arrangeQueue uses the queue in memory. The parsed queue
     * replaces the one MusicPlayerManager holds.
     */
    private static boolean restoreQueue(boolean dispatch) {
        boolean queueRestored = false;
        if (dispatch) {
            Context context = ApplicationEx.getInstance().getApplicationContext();
            String queueStr = PlayQueueStorage.getQueue(context);
            if (!TextUtils.isEmpty(queueStr)) {
                Gson gson = new Gson();
                PlayQueue playQueue = gson.fromJson(queueStr, PlayQueue.class);
                MusicPlayerManager musicPlayerManager = MusicPlayerManager.getInstance();
                musicPlayerManager.setQueue(playQueue);
                queueRestored = true;
            }
        } else {
            queueRestored = true;

        }
        return queueRestored;
    }

    /**
     * Songs match by data path, not by object or id; the first match wins, and null or no match
     * gives -1.
     */
    public static int calcPlayPosition(MusicInfo musicInfo) {

        int skipPos = -1;
        if (musicInfo != null) {
            PlayQueue info = MusicPlayerManager.getInstance().getQueue();
            String data = musicInfo.getData();
            List<MusicInfo> musicInfos = info.getQueueList();
            int count = musicInfos.size();
            for (int i = 0; i < count; i++) {
                MusicInfo songInfo = musicInfos.get(i);
                String chkData = songInfo.getData();
                if (data.equals(chkData)) {
                    skipPos = i;
                    break;
                }
            }
        }
        return skipPos;
    }

    /**
     * Writes the live queue to the same storage that restoreQueue reads back.
     */
    public static void saveQueueToFile() {
        Gson gson = new Gson();
        MusicPlayerManager musicPlayerManager = MusicPlayerManager.getInstance();
        String json = gson.toJson(musicPlayerManager.getQueue());
        Context context = ApplicationEx.getInstance().getApplicationContext();
        PlayQueueStorage.saveQueue(context, json);
    }

    public static void saveQueueToFile(PlayQueue playQueue) {
        Gson gson = new Gson();
        String json = gson.toJson(playQueue);
        Context context = ApplicationEx.getInstance().getApplicationContext();
        PlayQueueStorage.saveQueue(context, json);
    }
}
