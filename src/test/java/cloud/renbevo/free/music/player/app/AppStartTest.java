package cloud.renbevo.free.music.player.app;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.renbevo.free.music.player.app.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app starts from the launcher through the terms screen to the main screen and its home feed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesTheMainScreenWithTheHomeFeed() throws Exception {
        Activity main = Start.toMainScreen(false);
        assertEquals(MainActivity.class, main.getClass());
        ListView feed = (ListView) main.findViewById(R.id.list_view);
        assertTrue(feed.isShown());
        assertTrue(feed.getCount() > 0);
    }
}
