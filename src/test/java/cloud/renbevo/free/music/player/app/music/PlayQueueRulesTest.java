/*
 * Checks where songs land in the queue and which song next and previous choose. Each test sets
 * MusicPlayerManager's queue and current song directly through queue, calls MusicPlayHelper or
 * PlayQueueManager, and reads back the titles joined into one string plus the play position. Every
 * test starts from cleared singletons via PlaybackTest.resetSingletons, so state from an earlier
 * test does not leak in.
 */
package cloud.renbevo.free.music.player.app.music;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.music.utils.PlayModelUtil;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The queue rules playback rests on: where "play next" and "add to queue" put songs, which song
 * next and previous pick in each play mode, and what shuffling keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayQueueRulesTest {

    /**
     * The tests read the changes this manager makes from MusicPlayerManager's queue, not from this
     * object.
     */
    private final PlayQueueManager queueManager = new PlayQueueManager();

    @Before
    public void setUp() throws Exception {
        PlaybackTest.resetSingletons();
    }

    private static MusicInfo song(String title) {
        // Songs made from the same title get the same id, so a second song("a") can be matched
        // with the queued one.
        return new MusicInfo(title.hashCode(), title, "artist", "album", "/music/" + title + ".mp3", null, 1000, 0);
    }

    /** Queues the titles and makes the one at position current the song playing. */
    private static void queue(int current, String... titles) {
        MusicPlayerManager manager = MusicPlayerManager.getInstance();
        List<MusicInfo> songs = new ArrayList<>();
        for (String title : titles) {
            songs.add(song(title));
        }
        manager.getQueue().setQueue(songs);
        // Both the current song and its position are set, since the rules read the position to
        // know where the current song stands.
        manager.getMusicPlayMessage().setCurrentPlayMusicInfo(songs.get(current));
        manager.getMusicPlayMessage().setPlayPosition(current);
    }

    private static String titles() {
        // Titles are single letters joined with no separator, so "abecd" reads directly as the
        // queue order.
        StringBuilder out = new StringBuilder();
        for (MusicInfo info : MusicPlayerManager.getInstance().getQueue().getQueueList()) {
            out.append(info.getTitle());
        }
        return out.toString();
    }

    private static int position() {
        return MusicPlayerManager.getInstance().getMusicPlayMessage().getPlayPosition();
    }

    @Test
    public void playNextPutsSongRightAfterCurrentOnce() {
        // With b current at position 1, e goes right after it, giving a b e c d.
        queue(1, "a", "b", "c", "d");
        MusicPlayHelper menu = new MusicPlayHelper();

        menu.playNextByMusicInfo(song("e"));
        assertEquals("abecd", titles());
        // a song already queued moves, and the current one keeps its place
        menu.playNextByMusicInfo(song("a"));
        // a is taken from position 0 and put after b, so b's play position drops from 1 to 0 as
        // the queue reads b a e c d.
        assertEquals("baecd", titles());
        assertEquals(0, position());
        // Play next on the current song itself leaves the queue unchanged.
        menu.playNextByMusicInfo(song("b"));
        assertEquals("baecd", titles());
    }

    @Test
    public void addToQueueAppendsAndMovesQueuedSongToEnd() {
        queue(1, "a", "b", "c");
        MusicPlayHelper menu = new MusicPlayHelper();

        // a was already queued, so it moves to the end, giving b c a, and b's position drops from
        // 1 to 0.
        menu.queueByMusicInfo(song("a"));
        assertEquals("bca", titles());
        assertEquals(0, position());
        // A song not yet queued is simply appended.
        menu.queueByMusicInfo(song("d"));
        assertEquals("bcad", titles());
    }

    @Test
    public void nextAndPreviousFollowPlayMode() {
        // list order: stops at either end
        PlayModelUtil.setMusicPlayModel(0);
        // At the last of three songs, next returns null and the position stays 2. At the first
        // song, previous returns null and the position stays 0.
        queue(2, "a", "b", "c");
        assertNull(queueManager.getNextMusicInfo(true, false));
        assertEquals(2, position());
        queue(0, "a", "b", "c");
        assertNull(queueManager.getPreMusicInfo(true));
        assertEquals(0, position());

        // list loop: wraps both ways
        PlayModelUtil.setMusicPlayModel(2);
        queue(2, "a", "b", "c");
        // From position 2, next wraps to a at 0, and previous from there wraps back to c at 2.
        assertEquals("a", queueManager.getNextMusicInfo(true, false).getTitle());
        assertEquals(0, position());
        assertEquals("c", queueManager.getPreMusicInfo(true).getTitle());
        assertEquals(2, position());
        // after a play error the queue is not wrapped
        assertNull(queueManager.getNextMusicInfo(false, true));

        // repeat one: a finished song repeats, a skip moves on
        PlayModelUtil.setMusicPlayModel(3);
        queue(2, "a", "b", "c");
        // With first argument false, c comes back. With true, next wraps from position 2 to a, and
        // previous from there returns to c.
        assertEquals("c", queueManager.getNextMusicInfo(false, false).getTitle());
        assertEquals("a", queueManager.getNextMusicInfo(true, false).getTitle());
        assertEquals("c", queueManager.getPreMusicInfo(true).getTitle());
    }

    @Test
    public void shuffledQueueStartsWithChosenSongAndKeepsEverySong() {
        // Shuffle is switched on in settings before the queue is built.
        SettingsPrefs.getInstance(RuntimeEnvironment.getApplication()).setIsShufflePlaylist(true);
        List<MusicInfo> songs = new ArrayList<>();
        // Splitting on the empty string yields the eight single letters; on Java 8 and later there
        // is no leading empty string.
        for (String title : "abcdefgh".split("")) {
            songs.add(song(title));
        }

        // Index 5 is f. With shuffle on, f is put first, so the start position returned is 0.
        assertEquals(0, queueManager.createNewQueue(new ArrayList<>(songs), 5));

        List<MusicInfo> queued = MusicPlayerManager.getInstance().getQueue().getQueueList();
        assertEquals("f", queued.get(0).getTitle());
        // Equal sets and equal sizes together show the shuffle lost and doubled no song.
        assertEquals(new HashSet<>(songs), new HashSet<>(queued));
        assertEquals(songs.size(), queued.size());
        assertEquals(0, position());
    }
}
