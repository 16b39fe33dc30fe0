/*
 * Drives the popup jobs through Robolectric. Each test fakes a system event (a broadcast, a
 * call-state change or a battery change). It then reads the newest view on the shadow window
 * manager, or the next started activity, to see which popup appeared, if any. setUp must run in
 * this order: pin the local hour to 9, drop the static singletons, write the server switches and a
 * fresh config-request time, allow overlays, then create MainService from the intent the
 * application started, so the library runs before any test sends. The helpers share the
 * Application field and the "external_popup" preferences; tests zero or clear those preferences to
 * reset the gaps between popups.
 */
package com.lantavan.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.config.AppStateTracker;
import cloud.renbevo.free.music.player.app.config.ExternalAdManager;
import cloud.renbevo.free.music.player.app.config.RecommendWindow;
import cloud.renbevo.free.music.player.app.network.CryptoUtils;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.service.MainService;
import cloud.renbevo.free.music.player.app.stub.StubServer;

import com.lantavan.tools.controller.PopupController;
import com.lantavan.tools.externalactivity.ExternalActivityChecker;
import com.lantavan.tools.externalactivity.WifiSecurityActivity;
import com.lantavan.tools.externalview.AutoBoostPopupView;
import com.lantavan.tools.externalview.AutoCleanPopupView;
import com.lantavan.tools.externalview.BatteryRemainPopupView;
import com.lantavan.tools.externalview.BatterySavePopupView;
import com.lantavan.tools.externalview.ChargingStatusPopupView;
import com.lantavan.tools.externalview.DrinkWaterReminderView;
import com.lantavan.tools.externalview.EndCallPopuview;
import com.lantavan.tools.externalview.ExternalActivePopupView;
import com.lantavan.tools.externalview.HoroscopeLuckPopuView;
import com.lantavan.tools.externalview.NeckMovementPopuView;
import com.lantavan.tools.externalview.WifiSecurityPopuView;
import com.lantavan.tools.monitor.AutoCleanController;
import com.lantavan.tools.monitor.BatteryStatusMonitor;
import com.lantavan.tools.monitor.PopupConditionChecker;
import com.lantavan.tools.monitor.PopupEventHandler;
import com.lantavan.tools.monitor.ReceiverManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import cloud.renbevo.free.music.player.app.Singletons;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The popup jobs of the helper package, from the system broadcast (or call state) through the
 * receivers, the event bus and the condition checks to the popup added to the window or opened as
 * an activity. The library is started the way the app starts it: ApplicationEx starts MainService,
 * whose onCreate hands ExternalAdManager's callbacks over and builds the PopupEventHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalPopupTest {

    /**
     * The ten popup switch keys. The rotation test slices indexes 2 to 6 (BTY_SV to HR_LUK), which
     * match the order of the five popups that unlock and the home key show in turn.
     */
    private static final String[] TAGS = {"CHG_STU", "BTY_RM", "BTY_SV", "DNK_RMD", "AT_BST", "NK_MV", "HR_LUK",
            "WF_SC", "AT_CN", "ED_CL"};

    private Application app;
    /**
     * The default time zone from before setUp replaced it; tearDown restores it so later tests in
     * the same JVM see the real zone.
     */
    private TimeZone zone;

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the StubServer once for the whole class, before any setUp.
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        zone = TimeZone.getDefault();
        // Local time 09:xx, inside the drink water and horoscope hours.
        long utcHour = System.currentTimeMillis() / 3600000 % 24;
        // The offset moves the current UTC hour to 9. For example, at UTC hour 14: (9 - 14 + 36) %
        // 24 = 7, minus 12 gives -5 hours, so local time is 9. The +36 keeps the operand positive
        // for every hour up to 23, and the -12 keeps the offset between -12 and +11 hours.
        TimeZone.setDefault(new SimpleTimeZone((int) (((9 - utcHour + 36) % 24 - 12) * 3600000), "popup"));
        // Must come before the service is created, so the service builds fresh objects on this
        // test's Application rather than reusing the previous test's.
        resetSingletons();
        // The switches are the test's own: the config fetch after the start finds the config fresh.
        SettingsPrefs.getInstance(app).setAppServConfigRequestTime(System.currentTimeMillis());
        // Every popup is switched on by default; tests that need fewer switches call
        // serverSwitches again.
        serverSwitches(TAGS);
        // Overlay permission is on by default; the Wi-Fi test turns it off and expects an activity
        // instead of a window.
        ShadowSettings.setCanDrawOverlays(true);
        Intent service;
        // Skips any other services the application started until it reaches MainService. If none
        // is left, getNextStartedService gives null and getComponent throws, so a missing service
        // fails fast instead of looping.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(MainService.class.getName()));
        // Only create() is run, with the intent the application actually used; onStartCommand is
        // not called.
        Robolectric.buildService(MainService.class, service).create();
        // Runs whatever the service's onCreate posted to the main looper.
        idle();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void screenOnWhileChargingShowsChargingStatusWhenItsSwitchIsOn() throws Exception {
        // The test expects a charging-status popup once the charge has lasted past 30 seconds; the
        // next test shows that 5 seconds after a plug is too early and 35 seconds is enough.
        plug(BatteryManager.BATTERY_PLUGGED_AC);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        // Only battery save is on, so the same screen-on must show nothing; this isolates the
        // charging-status switch as the cause.
        serverSwitches("BTY_SV");
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shownPopup());

        serverSwitches(TAGS);
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(ChargingStatusPopupView.class, shownPopup());
    }

    @Test
    public void aSecondChargeCountsItsTimeFromItsOwnPlug() throws Exception {
        serverSwitches("CHG_STU");
        plug(BatteryManager.BATTERY_PLUGGED_AC);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        // Unplug then plug again: the 10 minutes of the first charge must not count toward the
        // second.
        plug(0);
        plug(BatteryManager.BATTERY_PLUGGED_AC);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shownPopup());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(ChargingStatusPopupView.class, shownPopup());
    }

    @Test
    public void unpluggingShowsBatteryRemainOnlyWhenUnlocked() throws Exception {
        plug(BatteryManager.BATTERY_PLUGGED_USB);
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setKeyguardLocked(true);
        // The unplug happens with the keyguard locked, so the test expects no battery-remain
        // popup.
        plug(0);
        assertNull(shownPopup());

        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setKeyguardLocked(false);
        // Plugs in again first, because the popup is expected on a plugged-to-unplugged change,
        // not on a repeated unplug.
        plug(BatteryManager.BATTERY_PLUGGED_USB);
        plug(0);
        assertEquals(BatteryRemainPopupView.class, shownPopup());
    }

    @Test
    public void endOfCallShowsEndCallPopupOnlyWithNetwork() {
        call("5550100");
        assertEquals(EndCallPopuview.class, shownPopup());
        dismiss();

        // Clears the common gap left by the first popup, so the only difference in the second call
        // is the missing network.
        forgetLastShown();
        // A null active network stands for no connection at all.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        call("5550100");
        assertNull(shownPopup());
    }

    @Test
    public void wifiConnectOpensWifiSecurityButMobileDoesNot() {
        ShadowSettings.setCanDrawOverlays(false);
        connect(ConnectivityManager.TYPE_MOBILE);
        // Mobile data must start no activity, even with overlays off.
        assertNull(shadowOf(app).getNextStartedActivity());

        connect(ConnectivityManager.TYPE_WIFI);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WifiSecurityActivity.class.getName(), started.getComponent().getClassName());
        // Builds the started activity from its own intent and checks that its content view's first
        // child is the Wi-Fi security view.
        WifiSecurityActivity activity = Robolectric.buildActivity(WifiSecurityActivity.class, started).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(WifiSecurityPopuView.class, content.getChildAt(0).getClass());
    }

    @Test
    public void uninstallShowsAutoCleanButUpdateRemovalDoesNot() {
        // EXTRA_REPLACING marks the removal half of an app update; the test expects no auto-clean
        // popup for it.
        Intent update = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone"))
                .putExtra(Intent.EXTRA_REPLACING, true);
        send(update);
        assertNull(shownPopup());

        send(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone")));
        assertEquals(AutoCleanPopupView.class, shownPopup());
    }

    @Test
    public void unlockAndHomeKeyShowTheRotatingPopupsInOrder() throws Exception {
        Class<?>[] order = {BatterySavePopupView.class, DrinkWaterReminderView.class, AutoBoostPopupView.class,
                NeckMovementPopuView.class, HoroscopeLuckPopuView.class};
        // Each round clears the popup preferences and enables only TAGS[2+i] to TAGS[6]. The
        // expected popup is therefore the first one still switched on. For example, round 2
        // enables AT_BST, NK_MV and HR_LUK and expects AutoBoost. Even rounds unlock the phone;
        // odd rounds press home.
        for (int i = 0; i < order.length; i++) {
            app.getSharedPreferences("external_popup", Context.MODE_PRIVATE).edit().clear().commit();
            serverSwitches(Arrays.copyOfRange(TAGS, 2 + i, 7));
            send(i % 2 == 0 ? new Intent(Intent.ACTION_USER_PRESENT)
                    : new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            assertEquals(order[i], shownPopup());
            dismiss();
        }
        // The common 30 second gap has passed, and battery save's own gap, but not the gap
        // between two rotating popups.
        forgetLastShown();
        serverSwitches(TAGS);
        send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertNull(shownPopup());
    }

    @Test
    public void horoscopeShowsTheServersTextForTheChosenSign() throws Exception {
        // Sign 0 is expected to be Aries, per the text checked below; clear() also removes any
        // last-shown times.
        app.getSharedPreferences("external_popup", Context.MODE_PRIVATE).edit().clear().putInt("HOROSCOPE_SIGN", 0).commit();
        serverSwitches("HR_LUK");
        send(new Intent(Intent.ACTION_USER_PRESENT));
        View popup = overlays().get(overlays().size() - 1);
        String loading = app.getString(R.string.horoscope_loading);
        // Polls for up to 500 × 20 ms = 10 s while the loading text is shown. Between sleeps, the
        // main looper is idled so the server's reply can reach the view.
        for (int i = 0; i < 500 && texts(popup).contains(loading); i++) {
            Thread.sleep(20);
            idle();
        }
        // StubApis answers "<sign>, <date_type> for <date>: ...", so an Aries daily reading starts
        // with "Aries, daily".
        String text = texts(popup).stream().filter(t -> t.startsWith(app.getString(R.string.aries) + ", daily"))
                .findFirst().orElse(null);
        // On failure, the message lists every text the popup showed.
        assertNotNull(texts(popup).toString(), text);
    }

    /** The texts the view and its children show. */
    private static List<String> texts(View view) {
        // Depth-first: a view's own text comes before its children's, and a view that is both a
        // TextView and a ViewGroup gives both.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Turns on the server switches of the given popup types, the others off; no install limit. */
    private void serverSwitches(String... enabled) throws Exception {
        JSONObject enable = new JSONObject();
        JSONObject limit = new JSONObject();
        for (String tag : TAGS) {
            // Only tags in TAGS are written; for example, serverSwitches("BTY_SV") gives
            // {"BTY_SV":1} with 0 for the other nine. An unknown name passed in is ignored.
            enable.put(tag, Arrays.asList(enabled).contains(tag) ? 1 : 0);
            limit.put(tag, 0);
        }
        ServerConfig config = ServerConfig.getInstance(app);
        // Both maps are stored encrypted with CryptoUtils, the same way StubApis encrypts the
        // server config.
        config.setEncodeJsonString("server_ex_enable", CryptoUtils.encrypt(enable.toString()));
        config.setEncodeJsonString("server_ex_limit", CryptoUtils.encrypt(limit.toString()));
        // Makes ExternalAdManager read the new switches now, not on its next config load.
        ExternalAdManager.reloadParams();
    }

    private void send(Intent intent) {
        // Robolectric delivers the broadcast on the main looper, so idle() is what runs the
        // receivers.
        app.sendBroadcast(intent);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the battery state and waits for the monitor's queue thread to take it. */
    private void plug(int plugged) throws InterruptedException {
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_LEVEL, 60).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Waits up to 200 × 10 ms = 2 s for isCharging to match the plug state. After that it
        // carries on without failing, so a late update shows up only in the test's own assertion.
        for (int i = 0; i < 200 && BatteryStatusMonitor.getInstance(app).isCharging() != (plugged != 0); i++) {
            Thread.sleep(10);
        }
        idle();
    }

    /** An incoming call taken and hung up. */
    private void call(String number) {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        // Ringing and then off-hook make an answered incoming call; the hang-up comes 65 s of
        // clock time after answering.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, number);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, number);
        idle();
    }

    private void connect(int type) {
        // The arguments are: detailed state, network type, subtype 0, available, and connected
        // state.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast carries no extras, so the receiver has to read the type from
        // the active network set above.
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private List<View> overlays() {
        // The shadow of the window manager keeps the views added to windows, oldest first.
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    /** The type of the popup on the window, or null for none. */
    private Class<?> shownPopup() {
        List<View> views = overlays();
        // The most recently added view is taken as the popup on top.
        return views.isEmpty() ? null : views.get(views.size() - 1).getClass();
    }

    private void dismiss() {
        ((ExternalActivePopupView) overlays().get(overlays().size() - 1)).dismiss();
    }

    /** Forgets the time of the last popup, as if the common 30 second gap had passed. */
    private void forgetLastShown() {
        // Only this key is zeroed; unlike clear(), any other popup state in the file is kept.
        app.getSharedPreferences("external_popup", Context.MODE_PRIVATE).edit().putLong("LAST_TIME_SHOW", 0L).commit();
    }

    /**
     * The library keeps its singletons in static fields, which outlive the application of the
     * test before; each test starts them afresh on its own application.
     */
    private static void resetSingletons() throws Exception {
        // The instances are read from their "instance" fields and unregistered here, before
        // Singletons.drop. The default EventBus is static and would otherwise keep sending events
        // to the previous test's objects.
        for (Class<?> type : new Class<?>[]{PopupEventHandler.class, AutoCleanController.class}) {
            Object subscriber = field(type, "instance").get(null);
            if (subscriber != null) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
        Singletons.drop(PopupEventHandler.class, AutoCleanController.class, PopupConditionChecker.class,
                BatteryStatusMonitor.class, PopupController.class, ReceiverManager.class);
        for (String name : new String[]{"wifiReceiver", "uninstallReceiver", "batteryReceiver"}) {
            // These receiver fields are static and are set to null here so the next test starts
            // without the previous test's receivers.
            field(ReceiverManager.class, name).set(null, null);
        }
        field(ExternalAdManager.class, "sInstance").set(null, null);
        ((List<?>) field(AppStateTracker.class, "registeredListeners").get(null)).clear();
        // These static flags are reset so a popup or activity left marked as showing by the
        // previous test does not block this one.
        RecommendWindow.isShowing = false;
        ExternalActivePopupView.showing.set(false);
        ExternalActivityChecker.running.set(false);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones; a
        // renamed field throws NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
