/*
 * Drives the scan flow under Robolectric. A single audio row is inserted into a fake media store
 * provider, and the main screen's scan button opens ScanActivity. The test then plays Android's
 * part: it catches the start request aimed at MusicDataService and runs that service by hand. It
 * ends by polling the count label until it reports songs and checking that the scanning view is
 * hidden.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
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
import cloud.renbevo.free.music.player.app.storage.LocalLibraryTest;

import static cloud.renbevo.free.music.player.app.activity.MainScreenTest.click;
import static cloud.renbevo.free.music.player.app.activity.MainScreenTest.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The scan screen: it scans the device's media store and shows how many songs it found.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanScreenTest {

    @Test
    public void scanFindsTheSongAndShowsTheCount() throws Exception {
        // Registering the provider before the insert gives the insert and the later scan the same
        // store to read from.
        Robolectric.setupContentProvider(LocalLibraryTest.MediaStoreAudio.class, MediaStore.AUTHORITY);
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.TITLE, "Northern Lights");
        song.put(MediaStore.Audio.Media.ARTIST, "Aurora Lane");
        song.put(MediaStore.Audio.Media.ALBUM, "Lights");
        song.put(MediaStore.Audio.Media.DURATION, 180000);
        song.put(MediaStore.Audio.Media.DATA, "/storage/Music/Scan/northern-lights.mp3");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        Activity main = Start.toMainScreen(false);
        click(main, R.id.scan);
        Activity scan = openNext(main, ScanActivity.class);

        // The screen asks the data service to scan; Android would then run the service.
        Intent command = null;
        // Polls up to 50 times, 100 ms apart, about five seconds, because the request is sent only
        // after main-looper work runs. Only a started intent that has an action and names
        // MusicDataService is taken.
        for (int i = 0; i < 50 && command == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && started.getAction() != null
                    && MusicDataService.class.getName().equals(started.getComponent().getClassName())) {
                command = started;
            }
        }
        // Running the service with the caught intent is what performs the scan; without this step
        // the count label never changes.
        Robolectric.buildService(MusicDataService.class, command).create().startCommand(0, 1);

        TextView count = (TextView) scan.findViewById(R.id.add_view_count_tv);
        // Waits up to 300 rounds of 100 ms, about thirty seconds. If the label never mentions
        // song(s), the assertion below fails with the label's text as its message.
        for (int i = 0; i < 300 && !count.getText().toString().contains("song(s)"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one row was inserted, so the label must begin with 1 song(s).
        assertTrue(count.getText().toString(), count.getText().toString().startsWith("1 song(s)"));
        assertEquals(View.GONE, scan.findViewById(R.id.scanning_music_view).getVisibility());
    }
}
