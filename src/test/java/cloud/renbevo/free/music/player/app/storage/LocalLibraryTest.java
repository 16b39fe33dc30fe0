/*
 * Robolectric tests cover the local library. A content provider backed by an in-memory SQLite
 * table answers for the media store audio table, and LocalMusicUpdater copies its rows into the
 * app database. The query and repository classes then read back songs, artists, albums, folders,
 * recent plays, downloads and search history. setUp gives each test its own database through
 * FreshDatabase, registers MediaStoreAudio under the media store authority, and routes RxJava io
 * and new-thread work onto the trampoline so blockingFirst returns with the work already done on
 * the test thread. Work the app sends to MusicDataService goes through runDataService, which
 * starts the service once, feeds it queued start intents and drains its loopers. tearDown destroys
 * that service and resets the RxJava hooks.
 */
package cloud.renbevo.free.music.player.app.storage;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.DownloadManagerActivity;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.config.DialogHelper;
import cloud.renbevo.free.music.player.app.config.SearchHistoryHelper;
import cloud.renbevo.free.music.player.app.data.AlbumRepository;
import cloud.renbevo.free.music.player.app.data.ArtistRepository;
import cloud.renbevo.free.music.player.app.data.DownloadRepository;
import cloud.renbevo.free.music.player.app.data.FolderRepository;
import cloud.renbevo.free.music.player.app.data.LocalMusicQuery;
import cloud.renbevo.free.music.player.app.data.LocalMusicUpdater;
import cloud.renbevo.free.music.player.app.data.PlaylistCategoryQuery;
import cloud.renbevo.free.music.player.app.data.PlaylistDetailQuery;
import cloud.renbevo.free.music.player.app.data.RecentPlayRepo;
import cloud.renbevo.free.music.player.app.event.ProgressState;
import cloud.renbevo.free.music.player.app.greendao.entity.AlbumInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.ArtistInfo2;
import cloud.renbevo.free.music.player.app.greendao.entity.DownloadMusicInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.FolderInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;
import cloud.renbevo.free.music.player.app.greendao.entity.SearchHistoryInfo;
import cloud.renbevo.free.music.player.app.network.DownloadUtils;
import cloud.renbevo.free.music.player.app.network.Pair;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.service.MusicDataService;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local library: the media store scan and its lists, recent plays, downloads and search
 * history, through the stores and the data service the screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalLibraryTest {

    /**
     * Application context, set again in every setUp.
     */
    private Application app;
    /**
     * Null until runDataService first builds the service; tearDown destroys it only when it was
     * built.
     */
    private ServiceController<MusicDataService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before anything touches the database, so this test opens its own music.db with the
        // default playlists in place.
        FreshDatabase.open(app);
        // Content resolver calls on EXTERNAL_CONTENT_URI reach MediaStoreAudio's SQLite table from
        // here on.
        Robolectric.setupContentProvider(MediaStoreAudio.class, MediaStore.AUTHORITY);
        // The trampoline runs scheduled work at once on the calling thread, so blockingFirst and
        // blockingSubscribe return with writes finished and no background thread outlives the
        // test.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Only tests that called runDataService have a service to destroy.
        if (service != null) {
            service.destroy();
        }
        // Removes both scheduler handlers so later test classes get the default schedulers back.
        RxJavaPlugins.reset();
    }

    @Test
    public void scanFindsSongsArtistsAlbumsAndFolders() {
        // Five rows go in, but the scan is expected to keep three: Ring (10 s long) and Notes (a
        // .wav path) are left out, while Beta's upper-case .MP3 is kept.
        addToMediaStore("Beta", "Ann", "First", "/storage/Music/Rock/beta.MP3", 180000);
        addToMediaStore("Alpha", "Ann", "First", "/storage/Music/Rock/alpha.mp3", 200000);
        addToMediaStore("Gamma", "Bob", "Second", "/storage/Music/Jazz/gamma.m4a", 240000);
        addToMediaStore("Ring", "Ann", "First", "/storage/Music/Rock/ring.mp3", 10000);
        addToMediaStore("Notes", "Ann", "First", "/storage/Music/Rock/notes.wav", 200000);

        // blockingFirst takes only the first emission; with the trampoline the scan has already
        // run on this thread.
        assertEquals(1, (int) LocalMusicUpdater.updateLocalMusic(app).blockingFirst().first);

        List<MusicInfo> songs = LocalMusicQuery.getAllMusic(app).blockingFirst();
        // Titles come back sorted, although Beta was inserted before Alpha.
        assertEquals("[Alpha, Beta, Gamma]", titles(songs).toString());
        assertEquals("Ann", songs.get(0).getArtistName());
        assertEquals("First", songs.get(0).getAlbumName());
        List<ArtistInfo2> artists = ArtistRepository.getAllArtists(app).blockingFirst();
        // Ann has four media rows, yet her count is 2, because only Alpha and Beta survived the
        // scan; Ann also sorts ahead of Bob.
        assertEquals(2, artists.size());
        assertEquals("Ann", artists.get(0).getArtistName());
        assertEquals(2, artists.get(0).getMusicCount());
        assertEquals(2, LocalMusicQuery.getMusicByArtistId(app, artists.get(0).getArtistId()).blockingFirst().size());
        List<AlbumInfo> albums = AlbumRepository.getAlbums(app).blockingFirst();
        assertEquals(2, albums.size());
        // The album is looked up by name because the order of albums is not asserted.
        assertEquals(1, LocalMusicQuery.getMusicByAlbumId(app, albumNamed(albums, "Second").getAlbumId()).blockingFirst().size());
        List<FolderInfo> folders = FolderRepository.getAllFolders(app).blockingFirst();
        // Two folders, Rock and Jazz; the Rock root holds alpha and beta.
        assertEquals(2, folders.size());
        assertEquals(2, LocalMusicQuery.getMusicByFolderRoot(app, "/storage/Music/Rock").blockingFirst().size());
    }

    @Test
    public void rescanDropsRemovedSongsWithTheirEmptyArtistAlbumFolderAndPlaylistEntries() {
        addToMediaStore("Alpha", "Ann", "First", "/storage/Music/Rock/alpha.mp3", 200000);
        addToMediaStore("Gamma", "Bob", "Second", "/storage/Music/Jazz/gamma.m4a", 240000);
        LocalMusicUpdater.updateLocalMusic(app).blockingFirst();
        // A user playlist holding both songs lets the rescan below show that removed songs also
        // leave playlists.
        PlaylistManager.createPlaylist(app, "Mine", 0, 0L, "", "");
        PlaylistManager.addMusicToPlaylist(app, playlistNamed("Mine"), LocalMusicQuery.getAllMusic(app).blockingFirst());
        assertEquals(2, PlaylistDetailQuery.getMusicPlaylistDetailByPlaylistId(app, playlistNamed("Mine")).blockingFirst().size());

        // Deletes by the _data column; MediaStoreAudio runs this selection as SQL on its table.
        app.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.DATA + "=?", new String[]{"/storage/Music/Jazz/gamma.m4a"});
        // The rescan must drop Gamma and everything that only Gamma had: Bob, album Second, the
        // Jazz folder and its entry in Mine.
        LocalMusicUpdater.updateLocalMusic(app).blockingFirst();

        assertEquals("[Alpha]", titles(LocalMusicQuery.getAllMusic(app).blockingFirst()).toString());
        assertEquals(1, ArtistRepository.getAllArtists(app).blockingFirst().size());
        assertEquals(1, AlbumRepository.getAlbums(app).blockingFirst().size());
        assertEquals(1, FolderRepository.getAllFolders(app).blockingFirst().size());
        assertEquals("[Alpha]", titles(PlaylistDetailQuery.getMusicPlaylistDetailByPlaylistId(app, playlistNamed("Mine")).blockingFirst()).toString());

        // A null selection deletes every row, so this rescan runs on an empty store and must empty
        // songs and artists as well.
        app.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
        LocalMusicUpdater.updateLocalMusic(app).blockingFirst();
        assertTrue(LocalMusicQuery.getAllMusic(app).blockingFirst().isEmpty());
        assertTrue(ArtistRepository.getAllArtists(app).blockingFirst().isEmpty());
    }

    /** The play service hands each started song to the data service, as MusicPlayService does. */
    @Test
    public void recentPlaysRecordedByTheDataServiceAndListedNewestFirst() {
        MusicInfo a = onlineSong("A");
        MusicInfo b = onlineSong("B");
        // Both songs are stored before they are played, so recent-play rows can be resolved to
        // them.
        OnlineMusicStore.insertOnlineMusic(app, a);
        OnlineMusicStore.insertOnlineMusic(app, b);

        // A, B, then A again: A counts once and, as the newest play, heads the list; the count of
        // 2 shows no duplicate row.
        play(a);
        play(b);
        play(a);

        assertEquals("[A, B]", titles(RecentPlayRepo.getAllMusicRecentPlayed(app).blockingFirst()).toString());
        assertEquals(2, RecentPlayRepo.getMusicCountByCategory(app));
    }

    @Test
    public void dataServiceStartKeepsTheNewestHundredRecentPlays() {
        List<Pair<Long, String>> played = new ArrayList<>();
        // 105 entries with id -1 and distinct URLs ending in 0 to 104, written directly and not
        // through the service.
        for (int i = 0; i < 105; i++) {
            played.add(new Pair<>(-1L, "http://music.test/" + i));
        }
        new PlaylistManager().updateMusicToRecentPlayedPlaylist(app, "", played);
        // The direct write keeps all 105; only a run of the data service trims the list.
        assertEquals(105, RecentPlayRepo.getMusicCount(app));

        runDataService();
        assertEquals(100, RecentPlayRepo.getMusicCount(app));

        List<MusicInfo> recent = RecentPlayRepo.getAllMusicRecentPlayed(app).blockingFirst();
        // Newest first: entry 104 is at index 0. Keeping 100 means entries 104 down to 5 stay, so
        // index 99 holds 5 and entries 0 to 4 are gone.
        assertEquals("http://music.test/104", recent.get(0).getData());
        assertEquals("http://music.test/5", recent.get(99).getData());
        assertEquals(100, RecentPlayRepo.getMusicCountByCategory(app));
    }

    /** The steps of a finished download, as MusicDownloadManager takes them. */
    @Test
    public void finishedDownloadIsDownloadedAndInTheDownloadedList() {
        // The service is running before the download steps, so the command sent by finishDownload
        // has a service to reach.
        runDataService();
        MusicInfo song = onlineSong("Hit");
        String path = DownloadUtils.getDownloadFolderPathRoot() + "/Artist-Hit.mp3";
        // The id is the path's hash, the same value finishDownload derives, so the saved row and
        // the finish step name the same download.
        long id = path.hashCode();
        DownloadMusicHelper.saveDownLoadMusic(app, song, path, id);
        // A saved but unfinished download counts neither as downloaded nor in the download count.
        assertFalse(DownloadRepository.isDownloaded(app, song));
        assertEquals(0, DownloadRepository.getDownloadMusicCount(app));

        finishDownload(song, path);

        // The finished file is listed among local downloaded songs under its title.
        assertEquals("[Hit]", titles(LocalMusicQuery.getMusicByDownload(app).blockingFirst()).toString());
        assertTrue(DownloadRepository.isDownloaded(app, song));
        assertEquals(1, DownloadRepository.getDownloadMusicCount(app));
        List<DownloadMusicInfo> rows = DownloadRepository.getDownLoadMusic(app).blockingFirst();
        assertEquals(1, rows.size());
        assertEquals(path, rows.get(0).getLocalPath());
    }

    /** Library → Downloads → a song's menu → Delete: the open list drops the song at once. */
    @Test
    public void deletedDownloadLeavesTheOpenDownloadsList() throws Exception {
        runDataService();
        MusicInfo song = onlineSong("Hit");
        String path = DownloadUtils.getDownloadFolderPathRoot() + "/Artist-Hit.mp3";
        DownloadMusicHelper.saveDownLoadMusic(app, song, path, path.hashCode());
        finishDownload(song, path);
        // The Downloads screen opens with the one finished song in its list.
        Activity downloads = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = downloads.findViewById(R.id.list_view);
        assertEquals(1, list.getCount());

        // After the dialog's delete click, runDataService delivers whatever the delete sent to the
        // data service; the same ListView instance must then be empty, with no reopening of the
        // screen.
        DialogHelper.showDeleteMusicDialog(downloads, new ArrayList<>(Collections.singletonList(path)));
        ShadowDialog.getLatestDialog().findViewById(R.id.action_delete).performClick();
        runDataService();
        assertEquals(0, list.getCount());
    }

    /** Both Downloads pages, after the host made their views again, still follow the downloads. */
    @Test
    public void downloadsPagesMadeAgainStillFollowTheDownloads() throws Exception {
        runDataService();
        DownloadManagerActivity downloads = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        FragmentManager pages = downloads.getSupportFragmentManager();
        // Detaching and attaching each page makes its view again; commitNow applies each step at
        // once.
        for (Fragment page : pages.getFragments()) {
            pages.beginTransaction().detach(page).commitNow();
            pages.beginTransaction().attach(page).commitNow();
        }
        MusicInfo song = onlineSong("Hit");
        String path = DownloadUtils.getDownloadFolderPathRoot() + "/Artist-Hit.mp3";
        // The download is saved but not finished; the ProgressState event and one second of main
        // looper time let the downloading page refresh.
        DownloadMusicHelper.saveDownLoadMusic(app, song, path, path.hashCode());
        EventBus.getDefault().post(new ProgressState());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Both lists are taken after the views were made again, so the checks run on the new
        // views.
        ListView downloaded = pages.getFragments().get(0).getView().findViewById(R.id.list_view);
        ListView downloading = pages.getFragments().get(1).getView().findViewById(R.id.list_view);
        assertEquals(1, downloading.getCount());

        // Finishing the download must put it in the downloaded page's list.
        finishDownload(song, path);
        assertEquals(1, downloaded.getCount());
    }

    @Test
    public void searchWordsStoredNewestFirstAndCleared() throws Exception {
        SearchHistoryHelper.insertHistoryInfoToDatabase(app, "rock");
        // The pause keeps the two inserts apart in time, so the newest-first order is decided by
        // time.
        Thread.sleep(5);
        SearchHistoryHelper.insertHistoryInfoToDatabase(app, "jazz");

        assertEquals("[jazz, rock]", words(SearchHistoryHelper.getAllSearchHistory(app, 10)).toString());

        SearchHistoryHelper.deleteAllHistory(app);
        assertTrue(SearchHistoryHelper.getAllSearchHistory(app, 10).isEmpty());
    }

    @Test
    public void repeatedSearchIsCountedOnceMovedUpAndListCutToLimit() throws Exception {
        // Stores word0 to word11, each a few milliseconds after the last.
        for (int i = 0; i < 12; i++) {
            SearchHistoryHelper.insertHistoryInfoToDatabase(app, "word" + i);
            Thread.sleep(5);
        }
        // Repeating word0 moves it to the top and raises its count to 2.
        SearchHistoryHelper.insertHistoryInfoToDatabase(app, "word0");
        // An empty search is passed as well; the assertions below still find word0 at the head.
        SearchHistoryHelper.insertHistoryInfoToDatabase(app, "");

        List<SearchHistoryInfo> history = SearchHistoryHelper.getAllSearchHistory(app, 10);
        // With a limit of 10: word0 first, then word11 down to word3, which is nine words.
        assertEquals(10, history.size());
        assertEquals("word0", history.get(0).getSearchName());
        assertEquals(2, history.get(0).getSearchCount());
        assertEquals("word11", history.get(1).getSearchName());
        assertEquals("word3", history.get(9).getSearchName());

        // Once word11 is deleted, word10 moves up to index 1.
        SearchHistoryHelper.deleteHistoryInfoFromDataBase(app, "word11");
        assertEquals("word10", SearchHistoryHelper.getAllSearchHistory(app, 10).get(1).getSearchName());
    }

    /** Songs saved without a title head the local songs list, and the named ones follow in order. */
    @Test
    public void localSongsWithEmptyTitlesListFirstAndTheRestInOrder() {
        List<String> expected = new ArrayList<>();
        // Forty songs are added from 39 down to 0, so the list can't match by insertion order.
        // Every index divisible by 3 (0, 3, …, 39: 14 songs) has an empty title. The others are
        // zero-padded, such as "Song 07", so string order is numeric order.
        for (int i = 39; i >= 0; i--) {
            MusicInfo song = onlineSong(i % 3 == 0 ? "" : String.format("Song %02d", i));
            song.setDownloadMusicAbsolutePath(DownloadUtils.getDownloadFolderPathRoot() + "/Artist-" + i + ".mp3");
            LocalMusicUpdater.updateLocalMusicByDownload(song).blockingSubscribe();
            expected.add(song.getTitle());
        }
        // An empty string sorts before any "Song" title, so the 14 empty titles lead, followed by
        // Song 01 to Song 38.
        Collections.sort(expected);

        List<MusicInfo> songs = LocalMusicQuery.getAllMusic(app).blockingFirst();

        assertEquals(expected, titles(songs));
    }

    /** Records one play of the song as MusicPlayService does, and lets the data service store it. */
    private void play(MusicInfo song) {
        List<Pair<Long, String>> records = new ArrayList<>();
        // One record pairs the song's id with its data URL; the album URL goes in as the first
        // argument.
        records.add(new Pair<>(song.getId(), song.getData()));
        MusicDataService.recordRecentPlay(song.getAlbumUrl(), records);
        // recordRecentPlay only hands the play on; runDataService makes the service store it.
        runDataService();
    }

    /** The steps of MusicDownloadManager once the file of a saved download is complete. */
    private void finishDownload(MusicInfo song, String path) {
        // Same id as the saveDownLoadMusic calls use: the hash of the local path.
        long id = path.hashCode();
        song.setDownloadMusicAbsolutePath(path);
        // The song, now carrying its local path, is stored in settings under the id's string
        // before the finish steps run.
        SettingsPrefs.getInstance(app).setDownloadMusicInfo(String.valueOf(id), song);
        DownloadMusicHelper.updateDownLoadMusicFinishType(app, id);
        // This step reaches the service as a start command, which runDataService then delivers and
        // runs.
        MusicDataService.addLocalMusic(id);
        runDataService();
    }

    /**
     * Starts MusicDataService when none runs, hands it every command the app started on it, and
     * waits until its two worker threads and the main thread have done their work.
     */
    private void runDataService() {
        // The service is built once per test and reused afterwards, so tearDown has a single
        // instance to destroy.
        if (service == null) {
            service = Robolectric.buildService(MusicDataService.class).create();
        }
        Intent intent;
        // Drains every queued service start; intents for other services are taken off the queue
        // but not run.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (MusicDataService.class.getName().equals(intent.getComponent().getClassName())) {
                service.withIntent(intent).startCommand(0, 1);
            }
        }
        // Two rounds, so work that one side posts to the other during the first round (worker to
        // main thread, or back) is run in the second.
        for (int round = 0; round < 2; round++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // The service's worker loopers are found by thread names that begin with the
                // service's simple class name.
                if (looper.getThread().getName().startsWith(MusicDataService.class.getSimpleName())) {
                    shadowOf(looper).idle();
                }
            }
            ShadowLooper.idleMainLooper();
        }
    }

    private void addToMediaStore(String title, String artist, String album, String data, int duration) {
        // Artist and album ids come from the absolute hash of the name, so rows sharing a name
        // share an id, as Ann's rows do.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.DATA, data);
        values.put(MediaStore.Audio.Media.DURATION, duration);
        // Every row gets the same size of 4,000,000.
        values.put(MediaStore.Audio.Media.SIZE, 4000000);
        values.put(MediaStore.Audio.Media.ARTIST_ID, Math.abs(artist.hashCode()));
        values.put(MediaStore.Audio.Media.ALBUM_ID, Math.abs(album.hashCode()));
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static MusicInfo onlineSong(String title) {
        // Id -1 and type 1 for each song; the data and cover URLs are built from the title, so
        // distinct titles give distinct songs.
        return new MusicInfo(-1, title, "Artist", "Album", "http://music.test/" + title, "http://pic.test/" + title, 200000, 1);
    }

    /**
     * Titles in the list's own order, for comparing order in the assertions.
     */
    private static List<String> titles(List<MusicInfo> songs) {
        List<String> titles = new ArrayList<>();
        for (MusicInfo song : songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    private static List<String> words(List<SearchHistoryInfo> history) {
        List<String> words = new ArrayList<>();
        for (SearchHistoryInfo info : history) {
            words.add(info.getSearchName());
        }
        return words;
    }

    /**
     * Throws when no album has the name, so the test fails naming the album instead of on a null.
     */
    private static AlbumInfo albumNamed(List<AlbumInfo> albums, String name) {
        for (AlbumInfo album : albums) {
            if (name.equals(album.getAlbumName())) {
                return album;
            }
        }
        throw new AssertionError("no album " + name);
    }

    /**
     * Reads the categories again on each call, so values changed by earlier steps are seen.
     */
    private MusicPlaylistCategory playlistNamed(String name) {
        for (MusicPlaylistCategory category : PlaylistCategoryQuery.getAllMusicPlayListCategory(app).blockingFirst()) {
            if (name.equals(category.getPlaylistName())) {
                return category;
            }
        }
        throw new AssertionError("no playlist " + name);
    }

    /**
     * The device's audio table, as the media store holds it: the scanner's selection runs on it as
     * SQL.
     */
    public static class MediaStoreAudio extends ContentProvider {
        /**
         * Created in onCreate, before any call reaches the other methods.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database that lives as long as the provider.
            db = SQLiteDatabase.create(null);
            // Column names match the MediaStore column constants, so ContentValues keys and the
            // scanner's projection and selection apply to this table unchanged.
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT, album TEXT,"
                    + " duration INTEGER, artist_id INTEGER, album_id INTEGER, _data TEXT, _size INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The Uri is ignored; every query reads the one audio table.
            return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the inserted row id appended to the given Uri; a failed insert appends -1.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("audio", null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // A null selection deletes every row, which the rescan test uses to empty the store.
            return db.delete("audio", selection, selectionArgs);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return db.update("audio", values, selection, selectionArgs);
        }

        @Override
        public String getType(Uri uri) {
            // No MIME types are served.
            return null;
        }
    }
}
