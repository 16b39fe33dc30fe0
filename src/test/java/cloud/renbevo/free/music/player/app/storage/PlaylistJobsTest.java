/*
 * Robolectric tests cover playlists and favourites. They create, fill, rename, empty and delete
 * playlists through DialogHelper dialogs and PlaylistManager calls, then read the results back
 * through PlaylistCategoryQuery, PlaylistDetailQuery and FavouriteRepository. setUp gives each
 * test its own database from FreshDatabase, and RxJava io and new-thread work runs on the
 * trampoline so each blockingFirst sees finished writes. playlistNamed reads the category list
 * again on every call and returns null when no playlist has the name, which is how renames and
 * deletions are checked. One test opens MusicListDetailActivity through ActivityNavigator and
 * posts a DataHolder event to check that the open screen follows a removed song.
 */
package cloud.renbevo.free.music.player.app.storage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.activity.MusicListDetailActivity;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.config.DialogHelper;
import cloud.renbevo.free.music.player.app.data.FavouriteRepository;
import cloud.renbevo.free.music.player.app.data.LocalMusicUpdater;
import cloud.renbevo.free.music.player.app.data.PlaylistCategoryQuery;
import cloud.renbevo.free.music.player.app.data.PlaylistDetailQuery;
import cloud.renbevo.free.music.player.app.event.DataHolder;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Playlists and favourites, through the dialogs and PlaylistManager calls the screens make.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistJobsTest {

    /**
     * Application context, set again in every setUp.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Runs before any write, so each test starts on its own music.db with the default
        // playlists.
        FreshDatabase.open(context);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Removes the scheduler handlers set in setUp.
        RxJavaPlugins.reset();
    }

    @Test
    public void playlistCreatedFilledRenamedEmptiedAndDeleted() {
        // The dialogs below are built on this bare Activity after the app theme is applied to it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);

        DialogHelper.showCreateDialog(activity, 0);
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.edit_text)).setText("  Road  ");
        create.findViewById(R.id.button).performClick();
        MusicPlaylistCategory playlist = playlistNamed("Road");
        assertEquals(0, playlist.getPlaylistType());

        MusicInfo song = onlineSong("Song A", "http://music.test/a");
        OnlineMusicStore.insertOnlineMusic(context, song);
        PlaylistManager.addMusicToPlaylist(context, playlist, list(song));
        List<MusicInfo> songs = PlaylistDetailQuery.getMusicPlaylistDetailByPlaylistId(context, playlist).blockingFirst();
        assertEquals(1, songs.size());
        assertEquals("Song A", songs.get(0).getTitle());
        // The count is read from a fresh lookup, since the playlist object fetched earlier may
        // hold the old count.
        assertEquals(1, playlistNamed("Road").getMusicCount());

        DialogHelper.showPlaylistRenameDialog(activity, playlist);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_value)).setText("Trip");
        rename.findViewById(R.id.action_ok).performClick();
        // The old name must be gone, and the variable is reloaded because later calls use the
        // renamed playlist.
        assertNull(playlistNamed("Road"));
        playlist = playlistNamed("Trip");

        PlaylistManager.removeMusicAtPlaylist(context, playlist, song);
        assertTrue(PlaylistDetailQuery.getMusicPlaylistDetailByPlaylistId(context, playlist).blockingFirst().isEmpty());
        assertEquals(0, playlistNamed("Trip").getMusicCount());

        DialogHelper.showDeletePlaylistDialog(activity, playlist);
        ShadowDialog.getLatestDialog().findViewById(R.id.action_delete).performClick();
        // The main looper is idled before the check, so any deletion step posted by the dialog
        // runs first.
        ShadowLooper.idleMainLooper();
        assertNull(playlistNamed("Trip"));
    }

    @Test
    public void songAddedTwiceIsStoredOnceAndLastRemovalClearsCover() {
        // createPlaylist returns the new playlist's id, which the lookup below must match.
        long id = PlaylistManager.createPlaylist(context, "Mix", 0, 0L, "", "");
        MusicPlaylistCategory playlist = playlistNamed("Mix");
        assertEquals(id, playlist.getPlaylistId());
        MusicInfo a = onlineSong("A", "http://music.test/a");
        MusicInfo b = onlineSong("B", "http://music.test/b");

        PlaylistManager.addMusicToPlaylist(context, playlist, list(a));
        // A is added a second time along with B, yet the count is 2, not 3; the cover stays that
        // of A, the first song added.
        PlaylistManager.addMusicToPlaylist(context, playlistNamed("Mix"), list(a, b));
        playlist = playlistNamed("Mix");
        assertEquals(2, playlist.getMusicCount());
        assertEquals("http://pic.test/A", playlist.getPlaylistCoverPicPath());
        assertEquals(2, PlaylistDetailQuery.getMusicPlaylistDetailByPlaylistId(context, playlist).blockingFirst().size());

        // Removing both songs resets the count to 0 and the cover to an empty string.
        PlaylistManager.removeMusicAtPlaylist(context, playlist, list(a, b));
        playlist = playlistNamed("Mix");
        assertEquals(0, playlist.getMusicCount());
        assertEquals("", playlist.getPlaylistCoverPicPath());
    }

    @Test
    public void newPlaylistsGetRisingIdsAndOrdersAndReimportReplaces() {
        // Two plain playlists made one after the other get consecutive ids and a rising order.
        long first = PlaylistManager.createPlaylist(context, "One", 0, 0L, "", "");
        long second = PlaylistManager.createPlaylist(context, "Two", 0, 0L, "", "");
        assertEquals(first + 1, second);
        assertTrue(playlistNamed("Two").getPlaylistOrder() > playlistNamed("One").getPlaylistOrder());

        // The second create with the same "PL1" replaces the first, so the old name is gone and
        // the new one carries "PL1".
        PlaylistManager.createPlaylist(context, "Imported", 7, 3L, "PL1", "");
        PlaylistManager.createPlaylist(context, "Imported again", 7, 3L, "PL1", "");
        assertNull(playlistNamed("Imported"));
        assertEquals("PL1", playlistNamed("Imported again").getYoutubePlaylistId());
    }

    @Test
    public void deletingPlaylistKeepsItsSongsInOtherPlaylists() {
        PlaylistManager.createPlaylist(context, "Keep", 0, 0L, "", "");
        PlaylistManager.createPlaylist(context, "Drop", 0, 0L, "", "");
        MusicInfo song = onlineSong("A", "http://music.test/a");
        // The same song goes into both playlists, so the deletion below must not take it out of
        // Keep.
        PlaylistManager.addMusicToPlaylist(context, playlistNamed("Keep"), list(song));
        PlaylistManager.addMusicToPlaylist(context, playlistNamed("Drop"), list(song));

        PlaylistManager.deletePlaylistCategory(context, playlistNamed("Drop"));

        assertNull(playlistNamed("Drop"));
        assertEquals(1, PlaylistDetailQuery.getMusicPlaylistDetailByPlaylistId(context, playlistNamed("Keep")).blockingFirst().size());
    }

    /** A song whose file is gone, dropped while its playlist is open, leaves the header and the playlist at 1 song. */
    @Test
    public void songDroppedAsFileGoneLowersOpenPlaylistsCount() {
        PlaylistManager.createPlaylist(context, "Road", 0, 0L, "", "");
        // These songs' data are file paths, which the delete by path below matches.
        MusicInfo a = onlineSong("A", "/sdcard/Music/a.mp3");
        MusicInfo b = onlineSong("B", "/sdcard/Music/b.mp3");
        OnlineMusicStore.insertOnlineMusic(context, a);
        OnlineMusicStore.insertOnlineMusic(context, b);
        PlaylistManager.addMusicToPlaylist(context, playlistNamed("Road"), list(a, b));
        Activity library = Robolectric.buildActivity(Activity.class).setup().get();
        // The navigator only queues the start; its intent is taken from the library activity and
        // used to build the detail screen.
        ActivityNavigator.toMusicListDetailActivityByPlaylist(library, "Road", "", playlistNamed("Road"));
        ActivityController<MusicListDetailActivity> opened = Robolectric.buildActivity(MusicListDetailActivity.class,
                Shadows.shadowOf(library).getNextStartedActivity()).setup();
        Activity screen = opened.get();
        ShadowLooper.idleMainLooper();
        TextView count = (TextView) screen.findViewById(R.id.songs_num);
        // The header shows both songs before the removal.
        assertEquals("2", count.getText().toString());

        // as MusicPlayService.localAudioRemoved: the data service drops the song, the screen hears of it
        LocalMusicUpdater.updateLocalMusicByDelete(context, Arrays.asList(a.getData()));
        EventBus.getDefault().post(new DataHolder(a.getData()));
        // Idling lets the screen's event handler run before the header is read.
        ShadowLooper.idleMainLooper();

        // Both the header and the stored count drop to 1.
        assertEquals("1", count.getText().toString());
        assertEquals(1, playlistNamed("Road").getMusicCount());
        opened.destroy();
    }

    /** The player screen's heart button: remove when favourite, else add. */
    @Test
    public void favouriteToggledAsThePlayerScreenDoes() {
        MusicInfo song = onlineSong("Fav", "http://music.test/fav");
        OnlineMusicStore.insertOnlineMusic(context, song);

        // The first toggle adds the song, and the lookup by its data URL then finds it among
        // favourites.
        toggleFavourite(song);
        assertTrue(PlaylistManager.theMusicIsFavourite(context, song.getData()));
        List<MusicInfo> favourites = FavouriteRepository.getAllFavouriteMusic(context).blockingFirst();
        assertEquals(1, favourites.size());
        assertEquals("Fav", favourites.get(0).getTitle());
        assertEquals(1, FavouriteRepository.getMusicCountByCategory(context));

        // The second toggle finds it favourite and removes it, leaving the list and the count
        // empty.
        toggleFavourite(song);
        assertFalse(PlaylistManager.theMusicIsFavourite(context, song.getData()));
        assertTrue(FavouriteRepository.getAllFavouriteMusic(context).blockingFirst().isEmpty());
        assertEquals(0, FavouriteRepository.getMusicCountByCategory(context));
    }

    @Test
    public void downloadedSongIsFavouriteUnderItsLocalPathOrOnlineUrl() {
        MusicInfo song = onlineSong("Got", "http://music.test/got");
        // Type 2 with a saved download ties the online URL to the local path under id 5.
        song.setType(2);
        DownloadMusicHelper.saveDownLoadMusic(context, song, "/sdcard/MusicZone/download/x-Got.mp3", 5L);
        MusicInfo local = onlineSong("Got", "/sdcard/MusicZone/download/x-Got.mp3");

        // Adding by the local path makes the online URL count as favourite, and adding the online
        // song after it still leaves a single favourite.
        PlaylistManager.addMusicToFavourite(context, local);
        assertTrue(PlaylistManager.theMusicIsFavourite(context, song.getData()));
        PlaylistManager.addMusicToFavourite(context, song);
        assertEquals(1, FavouriteRepository.getMusicCount(context));

        // Removing by the online URL also clears the local path's favourite.
        PlaylistManager.removeMusicAtFavourite(context, song);
        assertFalse(PlaylistManager.theMusicIsFavourite(context, local.getData()));
        assertEquals(0, FavouriteRepository.getMusicCount(context));
    }

    /** The favourites row shows one song fewer after a downloaded song leaves it, not two fewer. */
    @Test
    public void removingDownloadedFavouriteLowersShownCountByOne() {
        MusicInfo song = onlineSong("Got", "http://music.test/got");
        song.setType(2);
        DownloadMusicHelper.saveDownLoadMusic(context, song, "/sdcard/MusicZone/download/x-Got.mp3", 5L);
        MusicInfo other = onlineSong("Other", "http://music.test/other");
        OnlineMusicStore.insertOnlineMusic(context, other);
        // Both songs are added in one call, giving a category count of 2.
        PlaylistManager.addMusicToFavourite(context, list(song, other));
        assertEquals(2, FavouriteRepository.getMusicCountByCategory(context));

        // After the downloaded song is removed, the total count and the category count both read
        // 1.
        PlaylistManager.removeMusicAtFavourite(context, song);
        assertEquals(1, FavouriteRepository.getMusicCount(context));
        assertEquals(1, FavouriteRepository.getMusicCountByCategory(context));
    }

    private void toggleFavourite(MusicInfo currentMusic) {
        // Checks by the song's data, as the heart button does, then removes or adds.
        if (PlaylistManager.theMusicIsFavourite(context, currentMusic.getData())) {
            PlaylistManager.removeMusicAtFavourite(context, currentMusic);
        } else {
            PlaylistManager.addMusicToFavourite(context, currentMusic);
        }
    }

    /**
     * Returns null when no playlist has the name, so assertNull can check renames and deletions.
     */
    private MusicPlaylistCategory playlistNamed(String name) {
        for (MusicPlaylistCategory category : PlaylistCategoryQuery.getAllMusicPlayListCategory(context).blockingFirst()) {
            if (name.equals(category.getPlaylistName())) {
                return category;
            }
        }
        return null;
    }

    private static MusicInfo onlineSong(String title, String data) {
        // Id -1, type 1 and a fixed artist and album; the cover URL is built from the title.
        return new MusicInfo(-1, title, "Artist", "Album", data, "http://pic.test/" + title, 200000, 1);
    }

    private static List<MusicInfo> list(MusicInfo... songs) {
        // Copies the songs into a resizable ArrayList.
        return new ArrayList<>(Arrays.asList(songs));
    }
}
