package cloud.renbevo.free.music.player.app.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.Start;
import cloud.renbevo.free.music.player.app.service.MusicDataService;

import static cloud.renbevo.free.music.player.app.activity.MainScreenTest.click;
import static cloud.renbevo.free.music.player.app.activity.MainScreenTest.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The scan screen: it scans the device's media store and shows how many songs it found.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanScreenTest {

    /** The device's media store, holding one song. */
    public static class MediaStoreRows extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.Audio.Media._ID: row[i] = 7; break;
                    case MediaStore.Audio.Media.TITLE: row[i] = "Northern Lights"; break;
                    case MediaStore.Audio.Media.ARTIST: row[i] = "Aurora Lane"; break;
                    case MediaStore.Audio.Media.ALBUM: row[i] = "Lights"; break;
                    case MediaStore.Audio.Media.DATA: row[i] = "/sdcard/Music/Northern Lights.mp3"; break;
                    case MediaStore.Audio.Media.DURATION: row[i] = 180000; break;
                    default: row[i] = 3;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void scanFindsTheSongAndShowsTheCount() throws Exception {
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        Activity main = Start.toMainScreen(false);
        click(main, R.id.scan);
        Activity scan = openNext(main, ScanActivity.class);

        // The screen asks the data service to scan; Android would then run the service.
        Intent command = null;
        for (int i = 0; i < 50 && command == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && MusicDataService.class.getName().equals(started.getComponent().getClassName())) {
                command = started;
            }
        }
        Robolectric.buildService(MusicDataService.class, command).create().startCommand(0, 1);

        TextView count = (TextView) scan.findViewById(R.id.add_view_count_tv);
        for (int i = 0; i < 100 && !count.getText().toString().contains("song(s)"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(count.getText().toString(), count.getText().toString().startsWith("1 song(s)"));
        assertEquals(android.view.View.GONE, scan.findViewById(R.id.scanning_music_view).getVisibility());
    }
}
