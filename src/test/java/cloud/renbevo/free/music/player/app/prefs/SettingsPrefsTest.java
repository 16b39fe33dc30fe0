/*
 * Robolectric tests check that settings written through SettingsPrefs change what later code does.
 * One test walks the splash screen through the terms agreement and a second launch. The other
 * creates MainService, sends screen-off broadcasts and checks whether the play lock screen is
 * started. setUp drops the cached singletons so each test starts from a fresh process's settings.
 * The helpers launchSplash and screenOff each drive one step and then run the main looper, so
 * posted work is done before the assertions read the result.
 */
package cloud.renbevo.free.music.player.app.prefs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import cloud.renbevo.free.music.player.app.Singletons;
import java.util.concurrent.TimeUnit;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.MainActivity;
import cloud.renbevo.free.music.player.app.activity.PlayLockActivity;
import cloud.renbevo.free.music.player.app.activity.SplashActivity;
import cloud.renbevo.free.music.player.app.config.LockScreenManager;
import cloud.renbevo.free.music.player.app.music.utils.PlayStatusUtil;
import cloud.renbevo.free.music.player.app.service.MainService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings that jobs rest on, kept across launches and read where the job runs: the terms
 * agreement the splash screen checks, and the play lock switch the lock screen manager reads.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPrefsTest {

    @Before
    public void setUp() throws Exception {
        // Singletons an earlier test in this JVM left behind are dropped, as a new process would.
        Singletons.drop(SettingsPrefs.class, ServerConfig.class, LockScreenManager.class);
    }

    @Test
    public void termsShowUntilAgreedThenTheSplashGoesStraightToMain() {
        // First launch, with no agreement stored: the terms panel must be on screen.
        Activity first = launchSplash();
        assertTrue(first.findViewById(R.id.ll_terms).isShown());
        // Fifteen seconds of main looper time pass and nothing is started, so the splash waits on
        // the terms and not on a timer.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertNull(shadowOf(first).getNextStartedActivity());

        // The click on the start button stores the agreement, and the assertion reads it back
        // through SettingsPrefs.
        first.findViewById(R.id.btn_start).performClick();
        assertTrue(SettingsPrefs.getInstance(first).isTermsServiceAgree());

        // The splash ad finds no fill; the splash moves on all the same.
        Activity second = launchSplash();
        // The second layout may leave the terms view out or keep it hidden; the check below
        // accepts either.
        View terms = second.findViewById(R.id.ll_terms);
        assertTrue(terms == null || !terms.isShown());
        // Delayed splash work gets fifteen seconds to run, after which the next started activity
        // must be MainActivity.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void playLockOpensOnScreenOffOnlyWhileSwitchedOn() {
        // MainService is only created, not started; the screen-off response checked below happens
        // with it created.
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(MainService.class).create();
        ShadowApplication shadowApp = shadowOf(app);
        while (shadowApp.getNextStartedActivity() != null) ;
        // The play status is set before any screen-off broadcast, so it is in place when that
        // broadcast is handled.
        PlayStatusUtil.setMusicPlayStatus(3);

        // With the lock switch left as stored, a screen-off starts PlayLockActivity.
        screenOff(app);
        Intent lock = shadowApp.getNextStartedActivity();
        assertEquals(PlayLockActivity.class.getName(), lock.getComponent().getClassName());

        // Only the switch changes between the two broadcasts, so the missing start below comes
        // from the switch alone.
        SettingsPrefs.getInstance(app).setPlaylockOpen(false);
        screenOff(app);
        assertNull(shadowApp.getNextStartedActivity());
    }

    /**
     * Builds the splash from a MAIN/LAUNCHER intent, runs setup through to resume, then idles
     * three seconds of main looper time so work posted within that span runs before the caller
     * looks at the screen.
     */
    private static Activity launchSplash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return splash;
    }

    /**
     * Broadcasts ACTION_SCREEN_OFF and idles the main looper so receivers have run before the
     * caller reads the started activities.
     */
    private static void screenOff(Application app) {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
    }
}
