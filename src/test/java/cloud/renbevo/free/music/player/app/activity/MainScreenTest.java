/*
 * Robolectric tests of the main screen, each starting the app through Start.toMainScreen and then
 * driving it by clicks and EventBus posts. openNext and click pair each action with an idle of the
 * main looper, so posted work runs before the assertions. Tests that wait on background loading
 * sleep in 100 ms steps, idling the looper between them, up to a fixed count.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.Start;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.beans.PlayState;
import cloud.renbevo.free.music.player.app.event.InitState;
import cloud.renbevo.free.music.player.app.event.TrackMeta;
import cloud.renbevo.free.music.player.app.fragment.OnlineFragment;
import cloud.renbevo.free.music.player.app.greendao.entity.LocalArtist;
import cloud.renbevo.free.music.player.app.greendao.entity.LocalArtistAlbum;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;
import cloud.renbevo.free.music.player.app.music.MusicPlayerManager;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.storage.LocalArtistStore;

import org.greenrobot.eventbus.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The main screen: its tabs, the library's lists and the play bar.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Starts the screen the activity opened last and runs its posted work. */
    static Activity openNext(Activity from, Class<? extends Activity> expected) {
        // Takes the intent the activity started most recently from Robolectric's record; comparing
        // class names first makes a wrong screen fail with both names shown.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume so its views exist;
        // idling one second then runs tasks it posted with delays up to that time.
        Activity activity = Robolectric.buildActivity(expected, next).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    /** Clicks the view and runs the work it posts. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Work the click posts only runs once the looper is idled; without this the next assertion
        // would still see the old screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @After
    public void stopPlaying() {
        // MusicPlayerManager is a process-wide singleton, so the state set by the play bar test
        // would otherwise carry into later tests.
        MusicPlayerManager.getInstance().setMusicPlayMessage(null);
    }

    @Test
    public void tabsSwitchBetweenOnlineLibraryAndMe() throws Exception {
        Activity main = Start.toMainScreen(false);
        assertTrue(main.findViewById(R.id.list_view).isShown());

        // Each tab click must show its own content and hide the previous tab's, so the checks pair
        // one view shown with the last one hidden.
        click(main, R.id.rbtn_main_tab_library);
        assertTrue(main.findViewById(R.id.local_music).isShown());
        assertFalse(main.findViewById(R.id.list_view).isShown());

        click(main, R.id.rbtn_main_tab_my);
        assertTrue(main.findViewById(R.id.music_layout).isShown());
        assertFalse(main.findViewById(R.id.local_music).isShown());

        click(main, R.id.rbtn_main_tab_online);
        assertTrue(main.findViewById(R.id.list_view).isShown());
    }

    @Test
    public void onlineFeedLoadedTwiceInARowShowsEachSectionOnce() throws Exception {
        Activity main = Start.toMainScreen(false);
        ListView feed = (ListView) main.findViewById(R.id.list_view);
        // as a resume followed by the artist load's TrackMeta: the second load starts before the
        // first one's artist query has answered
        EventBus.getDefault().post(new TrackMeta());
        EventBus.getDefault().post(new TrackMeta());
        Set<String> titles = new HashSet<>();
        // Thirty rounds of 100 ms give both loads about three seconds of real time; idling between
        // sleeps runs what their background work posts back to the main thread.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // At least two rows are required so the duplicate check compares more than one section.
        assertTrue(feed.getCount() > 1);
        for (int i = 0; i < feed.getCount(); i++) {
            // Passing null as convertView asks the adapter for a new row at each position rather
            // than a recycled one.
            View row = feed.getAdapter().getView(i, null, feed);
            String title = ((TextView) row.findViewById(R.id.title)).getText().toString();
            // HashSet.add returns false for a title already seen, failing the assertion with that
            // title in its message.
            assertTrue(title + " shown twice", titles.add(title));
        }
    }

    @Test
    public void onlineFeedMadeAgainStillAddsTheLocalArtistsWhenTheyArrive() throws Exception {
        FragmentActivity main = (FragmentActivity) Start.toMainScreen(false);
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment online = null;
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof OnlineFragment) online = fragment;
        }
        // Detaching and attaching destroys and rebuilds the fragment's view; commitNow applies
        // each step at once, so the new view exists before the looper idles.
        fragments.beginTransaction().detach(online).commitNow();
        fragments.beginTransaction().attach(online).commitNow();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The list is read from the rebuilt view, not the activity, so the check covers the feed
        // the new view made.
        ListView feed = online.getView().findViewById(R.id.list_view);
        int sections = feed.getCount();
        // as the server config turns the artists on and the data service stores the library's
        ServerConfig.getInstance(main).setArtistTestEnable(1);
        LocalArtistStore.saveArtistInfo(main, Collections.singletonList(
                new LocalArtist("Aurora Lane", "aurora lane", "http://ws.audioscrobbler.com/i/u/174s/aurora-lane.png", "1")), new ArrayList<LocalArtistAlbum>());
        EventBus.getDefault().post(new TrackMeta());
        // Waits up to 20 rounds of 100 ms, about two seconds, and stops as soon as the row count
        // changes.
        for (int i = 0; i < 20 && feed.getCount() == sections; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one new row is expected for the one stored artist.
        assertEquals(sections + 1, feed.getCount());
    }

    @Test
    public void libraryOpensLocalMusicWithItsFourTabs() throws Exception {
        Activity main = Start.toMainScreen(false);
        click(main, R.id.rbtn_main_tab_library);
        click(main, R.id.local_music);

        Activity local = openNext(main, LocalMusicActivity.class);
        TabLayout tabs = (TabLayout) local.findViewById(R.id.local_music_tab);
        // Tabs 0 and 3 are checked by label, which pins the order of the four tabs at both ends.
        assertEquals(4, tabs.getTabCount());
        assertEquals(local.getString(R.string.my_library_songs), tabs.getTabAt(0).getText().toString());
        assertEquals(local.getString(R.string.my_library_folders), tabs.getTabAt(3).getText().toString());

        // Selecting tab 2 must move the ViewPager to page 2, so the tabs and the pager are checked
        // as linked.
        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, ((ViewPager) local.findViewById(R.id.local_music_viewPager)).getCurrentItem());
    }

    @Test
    public void libraryCreatesAPlaylistAndOpensThePlaylists() throws Exception {
        Activity main = Start.toMainScreen(false);
        click(main, R.id.rbtn_main_tab_library);
        click(main, R.id.playlist_create);
        // getLatestDialog returns the dialog shown most recently, which here is the name prompt
        // opened by the create click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Road Trip");
        dialog.findViewById(R.id.button).performClick();
        click(main, R.id.playlist_manager);

        Activity playlists = openNext(main, PlayListActivity.class);
        ListView list = (ListView) playlists.findViewById(R.id.list_view);
        // The playlists load in the background, so the test waits up to 50 rounds of 100 ms, about
        // five seconds, for the list to fill.
        for (int i = 0; i < 50 && list.getCount() == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(playlists.isFinishing());
        // The new playlist is expected as the last item.
        MusicPlaylistCategory last = (MusicPlaylistCategory) list.getItemAtPosition(list.getCount() - 1);
        assertEquals("Road Trip", last.getPlaylistName());
    }

    @Test
    public void localArtistTopTracksDoesNothingWhileTheArtistIsNotFound() {
        // opened as the artist list opens it, for a name the library has no artist for
        ActivityNavigator.toLocalArtistDetailActivity(RuntimeEnvironment.getApplication(), "Nobody Known", 1);
        // The start was made from the application context, so it is read from the application's
        // shadow, not an activity's.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity artist = Robolectric.buildActivity(LocalArtistDetailActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        click(artist, R.id.top_tracks_button);
        // With no artist found, the top-tracks click must neither close the screen nor start
        // another.
        assertFalse(artist.isFinishing());
        assertNull(Shadows.shadowOf(artist).getNextStartedActivity());
    }

    @Test
    public void playBarOpensThePlayerOnTheCurrentSong() throws Exception {
        Activity main = Start.toMainScreen(false);
        MusicInfo song = new MusicInfo();
        song.setTitle("Northern Lights");
        song.setArtistName("Aurora Lane");
        song.setData("/sdcard/Music/Northern Lights.mp3");
        PlayState state = new PlayState();
        state.setCurrentPlayMusicInfo(song);
        // The play state is stored on the singleton before InitState is posted; idling the looper
        // then lets the main screen react to the event.
        MusicPlayerManager.getInstance().setMusicPlayMessage(state);
        EventBus.getDefault().post(new InitState(true));
        ShadowLooper.idleMainLooper();

        View bar = main.findViewById(R.id.play_bar_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Northern Lights - Aurora Lane", ((TextView) main.findViewById(R.id.music_info)).getText().toString());
        bar.performClick();

        Activity player = openNext(main, MusicPlayDetailActivity.class);
        // The extra's default here is true, so the assertion passes only when the intent carries
        // it set to false.
        assertFalse(player.getIntent().getBooleanExtra("enter_tools_bar", true));
        assertEquals("Northern Lights", ((TextView) player.findViewById(R.id.title)).getText().toString());
    }
}
