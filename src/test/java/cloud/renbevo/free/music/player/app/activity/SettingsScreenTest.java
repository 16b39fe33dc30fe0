/*
 * Exercises the screens reached from the main screen's drawer and library tab, opening each
 * through the shared click and openNext helpers. The shake toggle is read through the drawable
 * resource its switch icon was built from. It is then read again in a freshly built
 * SettingActivity to show the choice was stored in SettingsPrefs. The skin singletons outlive each
 * test, so the theme test is bracketed by startSkins and dropSkins to get its own skin manager and
 * leave none behind.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.Singletons;
import cloud.renbevo.free.music.player.app.Start;
import cloud.renbevo.free.music.player.app.config.ThemeManager;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinPreference;

import static cloud.renbevo.free.music.player.app.activity.MainScreenTest.click;
import static cloud.renbevo.free.music.player.app.activity.MainScreenTest.openNext;
import static cloud.renbevo.free.music.player.app.network.OnlineSearchTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The screens reached from the side drawer and the library: settings (and its theme choice), theme,
 * downloads, about.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /**
     * Compares switch states by the resource id the icon drawable was created from, not by its
     * pixels.
     */
    private static int switchIcon(Activity settings) {
        ImageView icon = (ImageView) settings.findViewById(R.id.setting_shake_song).findViewById(R.id.item_me_advanced_img);
        return Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingsToggleShakeAndKeepIt() throws Exception {
        Activity main = Start.toMainScreen(false);
        click(main, R.id.setting);
        Activity settings = openNext(main, SettingActivity.class);
        // The shake option starts switched on, which the toggle check relies on.
        assertEquals(R.drawable.ic_switch_on, switchIcon(settings));

        click(settings, R.id.setting_shake_song);
        assertEquals(R.drawable.ic_switch_off, switchIcon(settings));
        assertFalse(SettingsPrefs.getInstance(settings).isShakeSong());

        // A newly built activity reads the setting again, so the off icon here shows the click was
        // stored, not only redrawn.
        Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(R.drawable.ic_switch_off, switchIcon(again));
    }

    /**
     * The skin manager outlives a test in this JVM: this drops the one an earlier test left and runs
     * the app's own skin start again for this test's app, as a new process would.
     */
    public static void startSkins(Application app) throws Exception {
        dropSkins();
        // initSkin is reached by reflection and made accessible, so it can be invoked whatever its
        // visibility.
        Method initSkin = ApplicationEx.class.getDeclaredMethod("initSkin");
        initSkin.setAccessible(true);
        initSkin.invoke(app);
    }

    /** Drops the skin manager, so a later test's app starts with its own. */
    public static void dropSkins() throws Exception {
        Singletons.drop(SkinCompatManager.class, SkinCompatResources.class, SkinPreference.class, ThemeManager.class);
    }

    @Test
    public void settingsThemeBlueSkinsTheApp() throws Exception {
        startSkins(RuntimeEnvironment.getApplication());
        Activity main = Start.toMainScreen(false);
        click(main, R.id.setting);
        Activity settings = openNext(main, SettingActivity.class);
        // Before any choice the highlight colour resolves to the default skin's value.
        assertEquals(Color.parseColor("#1E88E5"), SkinCompatResources.getColor(settings, R.color.theme_colorMainHighlight));

        click(settings, R.id.setting_theme2);
        AlertDialog themes = ShadowAlertDialog.getLatestAlertDialog();
        // Chooses the second entry of the theme list and confirms it. The colour change is awaited
        // rather than checked at once, since it does not happen within the click.
        Shadows.shadowOf(themes).clickOnItem(1);
        themes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the blue skin", () -> SkinCompatResources.getColor(settings, R.color.theme_colorMainHighlight) == Color.parseColor("#283593"));
        // The success toast and the skin manager's current skin name both confirm that the choice
        // went through the skin manager.
        assertEquals("换肤成功", ShadowToast.getTextOfLatestToast());
        assertEquals("blue.skin", SkinCompatManager.getInstance().getCurSkinName());
        // Dropping the skins here keeps the blue skin from carrying into later tests in this JVM.
        dropSkins();
    }

    @Test
    public void drawerOpensTheThemeScreenWithItsThemes() throws Exception {
        Activity main = Start.toMainScreen(false);
        click(main, R.id.theme);
        Activity theme = openNext(main, ThemeActivity.class);
        RecyclerView grid = (RecyclerView) theme.findViewById(R.id.recycler_view);
        // Only checks that the theme grid is not empty, not which themes it lists.
        assertTrue(grid.getAdapter().getItemCount() > 0);
    }

    @Test
    public void libraryOpensTheDownloadManager() throws Exception {
        Activity main = Start.toMainScreen(false);
        // The download entry sits on the library tab, so that tab is selected before it is
        // clicked.
        click(main, R.id.rbtn_main_tab_library);
        click(main, R.id.download_music);
        Activity downloads = openNext(main, DownloadManagerActivity.class);
        assertTrue(downloads.findViewById(R.id.downloaded).isShown());

        click(downloads, R.id.downloading);
        // The downloading tab moves the pager to index 1, its second page.
        assertEquals(1, ((ViewPager) downloads.findViewById(R.id.local_music_viewPager)).getCurrentItem());
    }

    @Test
    public void aboutShowsTheAppInfo() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The about list is the first child of the content view, which is where the activity's
        // list ends up.
        ListView list = (ListView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("AID: cloud.renbevo.free.music.player.app", list.getItemAtPosition(0));
        assertEquals("CID: " + about.getResources().getInteger(R.integer.cid), list.getItemAtPosition(1));
        // Ten rows in all; the first two carry the package name and the cid integer resource.
        assertEquals(10, list.getCount());
    }
}
