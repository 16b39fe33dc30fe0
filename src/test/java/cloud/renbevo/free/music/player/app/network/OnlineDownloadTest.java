/*
 * Checks that a song handed to MusicDownloadManager.downloadMusic ends in onSuccess and leaves
 * exactly one row in DownloadRepository, pointing at a file of more than 1000 bytes. StubServer is
 * started once for the class. Before each test a SoundCloud client id is awaited and every stored
 * download row is deleted, so onlyDownload can demand a single row. The listener only records
 * which end callback fired, and await runs the main looper until one has.
 */
package cloud.renbevo.free.music.player.app.network;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.config.MusicDownloadManager;
import cloud.renbevo.free.music.player.app.data.DownloadRepository;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.DownloadMusicInfo;
import cloud.renbevo.free.music.player.app.stub.StubServer;

import static cloud.renbevo.free.music.player.app.network.OnlineSearchTest.await;
import static cloud.renbevo.free.music.player.app.network.OnlineSearchTest.awaitClientId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A SoundCloud song downloaded from the server stand-in through the app's own downloader (as the
 * download screen starts it) lands in the downloads list as a file.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineDownloadTest {
    /**
     * Set in getClientId before each test and read by song() and onlyDownload().
     */
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void getClientId() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Blocks until ClientIdManager holds an id other than "YOUR_CLIENT_ID", so the download
        // below starts only after an id was fetched.
        awaitClientId(context);
        // The database session outlives a test here, as it does the process on a device.
        DaoSessionFactory.createDaoSession(context, true).getDownloadMusicInfoDao().deleteAll();
    }

    @Test
    public void downloadedSongLandsInTheDownloadsList() throws Exception {
        // Stays null until an end callback fires, then holds "success", "cancel" or "failed"; the
        // await loop reads it.
        final AtomicReference<String> end = new AtomicReference<>();
        MusicDownloadManager.getInstance((Application) context).downloadMusic(song(), new MusicDownloadManager.DownloadListener() {
            @Override
            public void updateProgress(int percent) {
            }

            @Override
            public void onCancel() {
                end.set("cancel");
            }

            @Override
            public void onSuccess() {
                end.set("success");
            }

            @Override
            public void onFailed() {
                end.set("failed");
            }
        });
        // Any end callback stops the wait, so a cancel or failure shows up in the assertEquals
        // below instead of as a timeout.
        await("download", () -> end.get() != null);
        assertEquals("success", end.get());
        // onlyDownload also asserts that the list holds exactly one row, which the deleteAll
        // before each test makes possible.
        DownloadMusicInfo row = onlyDownload();
        assertEquals("Northern Lights", row.getMusicName());
        assertEquals(1, row.getDownloadType());
        // File.length() is 0 for a missing file, so this checks both that the file exists and that
        // data was written into it.
        assertTrue(new File(row.getLocalPath()).length() > 1000);
    }

    /** Track 1001 as the app lists a SoundCloud song. */
    private MusicInfo song() {
        MusicInfo song = new MusicInfo();
        song.setTitle("Northern Lights");
        song.setArtistName("Aurora Lane");
        // The URL for track 1001 comes from the app's own helper, so the download takes the same
        // URL a listed song would.
        song.setData(MiscUtils.getMusicUrl(context, 1001));
        song.setDuration(34000);
        return song;
    }

    private DownloadMusicInfo onlyDownload() {
        // blockingFirst blocks until the repository emits its first list and returns that list.
        List<DownloadMusicInfo> downloads = DownloadRepository.getDownLoadMusic(context).blockingFirst();
        assertEquals(1, downloads.size());
        return downloads.get(0);
    }
}
