/*
 * Runs real playback under Robolectric. Each test builds a MusicPlayService and a bare Activity,
 * writes three small song files that the shadow MediaPlayer is told last ten minutes, and starts
 * play through PlayerController. Playback is observed by reflecting into the service's musicPlayer
 * and its playerWrapper to reach the media player. It is also polled with await and holds, which
 * move the main looper's fake clock on in 50 ms steps. Rx io work runs on the trampoline
 * scheduler, commands meant for MusicDataService are delivered by hand in deliverDataCommands, and
 * tearDown stops the service's work thread.
 */
package cloud.renbevo.free.music.player.app.music;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import cloud.renbevo.free.music.player.app.Singletons;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.MusicAnimationActivity;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.callback.MusicStateListener;
import cloud.renbevo.free.music.player.app.data.ListenCountRepo;
import cloud.renbevo.free.music.player.app.event.DataHolder;
import cloud.renbevo.free.music.player.app.music.utils.PlayModelUtil;
import cloud.renbevo.free.music.player.app.network.AudioVisualizer;
import cloud.renbevo.free.music.player.app.music.utils.PlayStatusUtil;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.receiver.MediaButtonReceiver;
import cloud.renbevo.free.music.player.app.service.MusicDataService;
import cloud.renbevo.free.music.player.app.service.MusicPlayService;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playback through the program's own path: a tap on a song hands the list to PlayerController,
 * whose PlayTask builds the queue and starts MusicPlayService, which plays through AudioPlayer and
 * the player wrapper on MediaPlayer (Robolectric's shadow). Time is moved on by the fake clock.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * The list source passed with every play, checked back from SettingsPrefs in the first test.
     */
    private static final String SOURCE = "local_music_-1";

    private ServiceController<MusicPlayService> controller;
    private MusicPlayService service;
    private Activity screen;
    /**
     * Songs a, b and c, rebuilt in setUp for each test.
     */
    private final List<MusicInfo> songs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        // Trampoline runs io-scheduled work at once on the calling thread, so its results are
        // ready without waiting. tearDown's reset undoes this.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Only created here; play requests reach the service through PlayerController.
        controller = Robolectric.buildService(MusicPlayService.class).create();
        service = controller.get();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Each song is 600000 ms, ten minutes, so none ends during a test unless its duration is
        // replaced.
        for (String name : new String[]{"a", "b", "c"}) {
            songs.add(song(name, 600000));
        }
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        // the service's work thread would otherwise go on acting on the next test's queue
        Handler work = (Handler) field(service, MusicPlayService.class, "workHandler");
        controller.destroy();
        work.getLooper().quit();
    }

    /** Clears the process-wide singletons, which Robolectric keeps from one test to the next. */
    static void resetSingletons() throws Exception {
        Singletons.drop(MusicPlayerManager.class, PlayerController.class, SettingsPrefs.class, MediaSessionManager.class);
        // EventBus keeps its default instance in a static field. Setting it to null makes
        // getDefault build a fresh bus, dropping subscribers from earlier tests.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** A local song file of the given length that the media player knows. */
    private MusicInfo song(String name, int duration) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Sixteen zero bytes: the file only has to exist, because the shadow player takes the
            // duration from the registered media info.
            out.write(new byte[16]);
        }
        // Registers the duration in ms with a preparation delay of 0 for this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
        return new MusicInfo(name.hashCode(), name, "artist", "album", file.getPath(), null, 0, 0);
    }

    /** The media player the service plays on now. */
    private IjkMediaPlayer mediaPlayer() throws Exception {
        Object audioPlayer = field(service, MusicPlayService.class, "musicPlayer");
        // playerWrapper is looked up on musicPlayer's runtime class, so it must be declared on
        // that class itself.
        Object wrapper = field(audioPlayer, audioPlayer.getClass(), "playerWrapper");
        // This PlayerController is the player package's wrapper type, not the music package's
        // PlayerController that starts play.
        return ((cloud.renbevo.free.music.player.app.player.PlayerController) wrapper).getMediaPlayer();
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField sees only fields declared on type itself, so inherited fields need
        // their declaring class passed.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    /** Lets time pass in small steps, running the main looper, until the condition holds. */
    private static void await(String what, Condition condition) throws Exception {
        // Allows ten seconds of wall time. Each round runs 50 ms of fake looper time and then
        // sleeps 2 ms so other threads can move.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(2);
        }
        // A final idle runs whatever the last step posted, so state has settled when await
        // returns.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper for a second, failing as soon as the condition no longer holds. */
    private static void holds(String what, Condition condition) throws Exception {
        // Spans one second of wall time over many 50 ms looper steps, checking the condition
        // before each step.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            if (!condition.holds()) {
                throw new AssertionError(what);
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(2);
        }
    }

    private static String current() {
        MusicInfo info = MusicPlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo();
        // Null when no song is current, which the await conditions treat as not yet reached.
        return info == null ? null : info.getTitle();
    }

    /** Waits until the named song is the current one and its player plays. */
    private void awaitPlaying(final String title) throws Exception {
        // The title is checked first, and the null check keeps isPlaying from being called before
        // a player exists.
        await(title + " playing", () -> title.equals(current()) && mediaPlayer() != null && mediaPlayer().isPlaying());
    }

    private void playFrom(int index) throws Exception {
        // Hands the whole list and the tapped index to PlayerController, then waits until that
        // song actually plays.
        PlayerController.getInstance().play(screen, songs, index, SOURCE);
        awaitPlaying(songs.get(index).getTitle());
    }

    @Test
    public void tapOnSongPlaysListFromThatSong() throws Exception {
        playFrom(1);

        assertTrue(PlayStatusUtil.isMusicPlaying());
        // The full list of three is queued, with the tapped song at position 1.
        assertEquals(3, MusicPlayerManager.getInstance().getQueueSize());
        assertEquals(1, MusicPlayerManager.getInstance().getMusicPlayMessage().getPlayPosition());
        assertEquals(SOURCE, SettingsPrefs.getInstance(service).getCurrentPlayingListSourceType());
        // Playing puts the service in the foreground with a notification, which the notification
        // test clicks through.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void visualizerOpenedWhileASongPlaysCapturesItsPlayer() throws Exception {
        playFrom(0);
        MusicAnimationActivity visualizer = Robolectric.buildActivity(MusicAnimationActivity.class).setup().get();
        // The capture object, its session id and its visualizer are private fields, so they are
        // read by reflection.
        AudioVisualizer capture = (AudioVisualizer) field(visualizer, MusicAnimationActivity.class, "audioVisualizer");
        // The capture must be tied to the current player's audio session.
        assertEquals(mediaPlayer().getAudioSessionId(), field(capture, AudioVisualizer.class, "audioSessionId"));
        assertTrue(((Visualizer) field(capture, AudioVisualizer.class, "visualizer")).getEnabled());
    }

    @Test
    public void playOrPausePausesAndResumes() throws Exception {
        playFrom(0);

        PlayerController.getInstance().playOrPause();
        await("pause", () -> !mediaPlayer().isPlaying() && !PlayStatusUtil.isMusicPlaying());

        PlayerController.getInstance().playOrPause();
        await("resume", () -> mediaPlayer().isPlaying() && PlayStatusUtil.isMusicPlaying());
        assertEquals("a", current());
    }

    @Test
    public void notificationButtonsDrivePlayer() throws Exception {
        playFrom(0);
        Notification bar = shadowOf(service).getLastForegroundNotification();
        // Inflates the notification's big layout so its buttons can be clicked as views.
        View big = bar.bigContentView.apply(service, null);

        // Next moves from a to b, previous returns to a, play then pauses, and close takes the
        // service out of the foreground.
        big.findViewById(R.id.action_music_next).performClick();
        awaitPlaying("b");

        big.findViewById(R.id.action_music_pre).performClick();
        awaitPlaying("a");

        big.findViewById(R.id.action_music_play).performClick();
        await("pause", () -> !mediaPlayer().isPlaying());

        big.findViewById(R.id.action_close).performClick();
        await("bar closed", () -> shadowOf(service).isForegroundStopped());
    }

    @Test
    public void mediaButtonsDrivePlayer() throws Exception {
        playFrom(1);
        MediaButtonReceiver receiver = new MediaButtonReceiver();

        // Next from b goes to c, previous returns to b, and the headset hook toggles playing into
        // paused.
        receiver.onReceive(service, key(KeyEvent.KEYCODE_MEDIA_NEXT));
        awaitPlaying("c");

        receiver.onReceive(service, key(KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        awaitPlaying("b");

        receiver.onReceive(service, key(KeyEvent.KEYCODE_HEADSETHOOK));
        await("pause", () -> !mediaPlayer().isPlaying() && !PlayStatusUtil.isMusicPlaying());

        // the play and pause keys act only where they change something
        receiver.onReceive(service, key(KeyEvent.KEYCODE_MEDIA_PAUSE));
        holds("still paused", () -> !mediaPlayer().isPlaying());
        receiver.onReceive(service, key(KeyEvent.KEYCODE_MEDIA_PLAY));
        await("play", () -> mediaPlayer().isPlaying() && PlayStatusUtil.isMusicPlaying());
        receiver.onReceive(service, key(KeyEvent.KEYCODE_MEDIA_PLAY));
        holds("still playing", () -> mediaPlayer().isPlaying());
    }

    private static Intent key(int code) {
        // Wraps only a key-down event, with no matching key-up.
        return new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void finishedSongMovesOnByPlayMode() throws Exception {
        // c is cut to one second so it finishes during the test and the play mode's next choice
        // can be seen.
        songs.set(2, song("c", 1000));
        final List<String> started = new ArrayList<>();
        // onMusicInit records each song as it starts; the first entry is c, from playFrom.
        service.setOnPlayerServerListener(this, new MusicStateListener() {
            @Override
            public void onMusicPlayStateChange(int state) {
            }

            @Override
            public void onMusicInit(MusicInfo item) {
                started.add(item.getTitle());
            }
        });
        // repeat one: the song that finished starts again
        PlayModelUtil.setMusicPlayModel(3);
        playFrom(2);
        // A second start, again c, shows repeat one replayed it.
        await("c again", () -> started.size() == 2);
        assertEquals("c", started.get(1));

        // list loop: after the last song the list starts over
        PlayModelUtil.setMusicPlayModel(2);
        // Switching to list loop while c replays means its next end wraps to a, the third start.
        awaitPlaying("a");
        assertEquals(3, started.size());
    }

    @Test
    public void playErrorSkipsToNext() throws Exception {
        // Registering an IOException for a's path makes the shadow player fail when a is set as
        // its data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(songs.get(0).getData()), new IOException("unreadable"));
        PlayerController.getInstance().play(screen, songs, 0, SOURCE);

        awaitPlaying("b");
        // The expected text is read from the same string resource, so the check holds whatever the
        // resource says.
        assertEquals(service.getString(R.string.play_error_and_play_next), ShadowToast.getTextOfLatestToast());
    }

    /** Takes the removal notices an open song list receives. */
    public static class RemovedSongs {
        /**
         * Copy-on-write, so a post arriving from another thread cannot clash with the test reading
         * the list.
         */
        final List<String> paths = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onRemoved(DataHolder removed) {
            paths.add(removed.getData());
        }
    }

    @Test
    public void removedSongFileIsDroppedFromQueue() throws Exception {
        RemovedSongs removed = new RemovedSongs();
        EventBus.getDefault().register(removed);
        // Deleting c's file before playing it means the start finds the file gone.
        assertTrue(new File(songs.get(2).getData()).delete());
        PlayerController.getInstance().play(screen, songs, 2, SOURCE);

        // the last song is gone, so the one before it plays and previous goes on from there
        awaitPlaying("b");
        // Only a and b stay queued once c is dropped.
        assertEquals(2, MusicPlayerManager.getInstance().getQueueSize());
        // an open list is told to drop the gone song, not the one that plays instead
        await("removal notice", () -> !removed.paths.isEmpty());
        assertEquals(songs.get(2).getData(), removed.paths.get(0));
        // Previous from b reaches a, showing the positions were shifted after the removal.
        PlayerController.getInstance().pre();
        awaitPlaying("a");
    }

    /** Hands the commands sent to MusicDataService so far to a new one, as Android would start it. */
    private static void deliverDataCommands() {
        // One new service receives every pending command in order; intents for other services are
        // taken off the list and ignored.
        MusicDataService data = Robolectric.buildService(MusicDataService.class).create().get();
        for (Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
             command != null; command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            // getNextStartedService removes each intent it returns, so the loop ends once none are
            // left.
            if (command.getComponent().getClassName().equals(MusicDataService.class.getName())) {
                data.onStartCommand(command, 0, 0);
            }
        }
    }

    @Test
    public void songPlayedPastTenSecondsCountsAsListened() throws Exception {
        playFrom(0);
        // the progress the now playing screen shows moves on with the player
        await("ten seconds played", () -> MusicPlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayProgress() >= 10000);

        // Delivered after ten seconds were played, so any command sent for the listen is among
        // them.
        deliverDataCommands();
        // blockingFirst reads the first count emitted, on this thread, because io work runs on the
        // trampoline.
        await("listen counted", () -> ListenCountRepo.getTotalListenMusicCount(service).blockingFirst() == 1);
    }

    @Test
    public void queueIsSavedAndRestored() throws Exception {
        playFrom(2);
        deliverDataCommands();
        // The queue file in the service's files dir is watched to know the save finished.
        final File stored = new File(service.getFilesDir(), "play_queue.txt");
        await("queue saved", () -> stored.length() > 0);

        // a new process starts with an empty queue and restores it in MusicDataService
        resetSingletons();
        assertEquals(0, MusicPlayerManager.getInstance().getQueueSize());
        // Creating MusicDataService with no command is what brings the queue back.
        Robolectric.buildService(MusicDataService.class).create();
        await("queue restored", () -> MusicPlayerManager.getInstance().getQueueSize() == 3);
        // The restored queue keeps c as current and the order from a, but does not resume playing.
        assertEquals("c", current());
        assertEquals("a", MusicPlayerManager.getInstance().getQueue().getQueueList().get(0).getTitle());
        assertFalse(PlayStatusUtil.isMusicPlaying());
    }
}
