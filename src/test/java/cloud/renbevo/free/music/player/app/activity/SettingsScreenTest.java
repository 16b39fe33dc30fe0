package cloud.renbevo.free.music.player.app.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.Start;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import static cloud.renbevo.free.music.player.app.activity.MainScreenTest.click;
import static cloud.renbevo.free.music.player.app.activity.MainScreenTest.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The screens reached from the side drawer and the library: settings, theme, downloads, about.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private static int switchIcon(Activity settings) {
        ImageView icon = (ImageView) settings.findViewById(R.id.setting_shake_song).findViewById(R.id.item_me_advanced_img);
        return Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingsToggleShakeAndKeepIt() throws Exception {
        Activity main = Start.toMainScreen(false);
        click(main, R.id.setting);
        Activity settings = openNext(main, SettingActivity.class);
        assertEquals(R.drawable.ic_switch_on, switchIcon(settings));

        click(settings, R.id.setting_shake_song);
        assertEquals(R.drawable.ic_switch_off, switchIcon(settings));
        assertFalse(SettingsPrefs.getInstance(settings).isShakeSong());

        Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(R.drawable.ic_switch_off, switchIcon(again));
    }

    @Test
    public void drawerOpensTheThemeScreenWithItsThemes() throws Exception {
        Activity main = Start.toMainScreen(false);
        click(main, R.id.theme);
        Activity theme = openNext(main, ThemeActivity.class);
        RecyclerView grid = (RecyclerView) theme.findViewById(R.id.recycler_view);
        assertTrue(grid.getAdapter().getItemCount() > 0);
    }

    @Test
    public void libraryOpensTheDownloadManager() throws Exception {
        Activity main = Start.toMainScreen(false);
        click(main, R.id.rbtn_main_tab_library);
        click(main, R.id.download_music);
        Activity downloads = openNext(main, DownloadManagerActivity.class);
        assertTrue(downloads.findViewById(R.id.downloaded).isShown());

        click(downloads, R.id.downloading);
        assertEquals(1, ((ViewPager) downloads.findViewById(R.id.local_music_viewPager)).getCurrentItem());
    }

    @Test
    public void aboutShowsTheAppInfo() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("AID: cloud.renbevo.free.music.player.app", list.getItemAtPosition(0));
        assertEquals("CID: " + about.getResources().getInteger(R.integer.cid), list.getItemAtPosition(1));
        assertEquals(10, list.getCount());
    }
}
