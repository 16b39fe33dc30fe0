package cloud.renbevo.free.music.player.app.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.share.PlayStoreLinks;

import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Screen units, status bar, day counts and other small helpers used across the app.
 */
public class CommonUtils {

    /**
     * dp to px with the device density, rounded to the nearest pixel.
     */
    public static int dp2Px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * px to dp with the device density, rounded to the nearest dp.
     */
    public static int px2Dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * sp to px with the context's scaled density, rounded to the nearest pixel.
     */
    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Pins the font scale to 1, so the system font size setting does not break the fixed-size
     * layouts.
     */
    public static void switchResourcesScale(Resources resources) {
        Configuration config = resources.getConfiguration();
        if (config.fontScale != 1f) {
            config.fontScale = 1f;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    public static void translucentStatusBar(Activity activity) {
        translucentStatusBar(activity, false);
    }

    /**
     * Lays the content out under the status bar. With hideStatusBarBackground the bar is fully
     * transparent, otherwise it keeps a light shade. Before API 19 nothing changes.
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(hideStatusBarBackground ? Color.TRANSPARENT : 0x33000000);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void translateStatusBar(Activity activity) {
        translucentStatusBar(activity, true);
    }

    public static void flurry(Context context, String event) {
        FlurryAgent.logEvent(event);
    }

    public static void flurry(Context context, String event, Map<String, String> params) {
        FlurryAgent.logEvent(event, params);
    }

    /**
     * True when time falls on today's local calendar day.
     */
    public static boolean isSameDay(long time) {
        return DateUtils.isSameToady(time);
    }

    /**
     * Whole calendar days from time until today; 0 for today.
     */
    public static int getDurationDay(long time) {
        return DateUtils.diffDays(time, System.currentTimeMillis());
    }

    /**
     * Days since the package was first installed, or since the first launch when the package
     * manager gives no install time.
     */
    public static int getInstallDurationDay(Context context) {
        long installTime = 0;
        try {
            installTime = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (installTime <= 0) {
            installTime = SettingsPrefs.getInstance(context).getFirstLaunchTime();
        }
        return getDurationDay(installTime);
    }

    /**
     * Days since the first launch of the main page; the server orders the home list by it.
     */
    public static int getMainPageDurationDay(Context context) {
        return getDurationDay(SettingsPrefs.getInstance(context).getFirstLaunchTime());
    }

    public static int getCurrentDayInMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The lock screen's clock: first the date (e.g. "Mon, Mar 4"), second the time ("09:05").
     */
    public static Pair<String, String> getCurrentDate() {
        Date now = new Date();
        String date = new SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(now);
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now);
        return new Pair<>(date, time);
    }

    /**
     * A stable id for this device, made from its ANDROID_ID, so it stays the same across calls.
     */
    public static String getUUid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = context.getPackageName();
        }
        return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isSamsungPhone() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Opens this app's Play Store page, in the store app when it is there, else in any app that
     * views the link.
     */
    public static void rateUsOnGP() {
        Context context = ApplicationEx.getInstance();
        Intent intent = new Intent(Intent.ACTION_VIEW, PlayStoreLinks.getGooglePlay(context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setPackage("com.android.vending");
            context.startActivity(intent);
        } catch (Exception e) {
            intent.setPackage(null);
            try {
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }
}
