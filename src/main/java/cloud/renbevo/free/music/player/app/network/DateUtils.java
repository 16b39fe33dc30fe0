package cloud.renbevo.free.music.player.app.network;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Day and clock helpers, and the install-time limits that the server config sets in hours.
 */
public class DateUtils {
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    /**
     * True while the time since install is under limitHours. The time since install comes from
     * InstallTimeTracker, which measures it in server time; a limit of 0 or less never limits.
     */
    public static boolean isInInstallLimitedRemote(Context context, int limitHours) {
        return InstallTimeTracker.getInstance().isInLimit(limitHours * 60 * 60 * 1000L);
    }

    /**
     * True while less than gapMs has passed since lastTime.
     */
    public static boolean isLimited(long lastTime, long gapMs) {
        return System.currentTimeMillis() - lastTime < gapMs;
    }

    /**
     * True when time falls on today's local calendar day.
     */
    public static boolean isSameToady(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whole local calendar days from start to end, e.g. 23:00 to 01:00 the next day gives 1.
     */
    public static int diffDays(long start, long end) {
        return (int) ((startOfDay(end) - startOfDay(start) + DAY_MS / 2) / DAY_MS);
    }

    /**
     * Today's day of the year (1 to 366) in local time.
     */
    public static int getDayOfYear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Today's day of the year in GMT+8, so the statistic day turns at the same moment everywhere.
     */
    public static int getTodayDayInYearGMT8() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Start (00:00:00.000) and end (23:59:59.999) of today in local time, in ms.
     */
    public static Pair<Long, Long> getTodayStatAndEndTime() {
        long start = startOfDay(System.currentTimeMillis());
        return new Pair<>(start, start + DAY_MS - 1);
    }

    /**
     * A duration in ms as "m:ss", or "h:mm:ss" from one hour on; 185000 gives "3:05".
     */
    public static String getFormatTime(long durationMs) {
        long seconds = Math.max(0, durationMs) / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A play position or length in ms as "mm:ss" for the player's time labels; 185000 gives
     * "03:05", and minutes go on past 59.
     */
    public static String parseMusicTimeToString(long timeMs) {
        long seconds = Math.max(0, timeMs) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
