/*
 * Parses a time range in hours and a comma-separated list of ad limits into millisecond and count
 * values, then answers whether an elapsed time falls in that range. The constructor does all the
 * parsing and throws on bad input; the getters and isInLimit only read the results.
 */
package cloud.renbevo.free.music.player.app.beans;

public class AdLimitConfig {
    private long startTime = 0;
    private long endTime = 0;
    private int maxCountLimitHour = 0;
    private int maxCountLimitDay = 0;
    private long showGap = 0;
    private long popwindowAdGap = 0;
    private float point = 5;

    /**
     * The time string needs two comma-separated parts in hours, so "0,24" gives 0 to 86,400,000 ms
     * and "48,end" leaves the end open. Limits are read by position: hourly count, daily count,
     * show gap and popup gap in minutes, then point. Missing trailing values keep the defaults, so
     * "3,10,5" gives a 300,000 ms show gap and point 5.
     */
    public AdLimitConfig(String time, String limit) throws Exception {
        String timeArray[] = time.trim().split(",");
        startTime = Integer.valueOf(timeArray[0]) * 3600L * 1000;
        if ("end".equals(timeArray[1])) {
            endTime = Long.MAX_VALUE;
        } else {
            endTime = Integer.valueOf(timeArray[1]) * 3600L * 1000;
        }
        String limitArray[] = limit.trim().split(",");
        int length = limitArray != null ? limitArray.length : 0;
        if (length > 0) {
            maxCountLimitHour = Integer.valueOf(limitArray[0]);
        }
        if (length > 1) {
            maxCountLimitDay = Integer.valueOf(limitArray[1]);
        }

        if (length > 2) {
            showGap = Integer.valueOf(limitArray[2]) * 60L * 1000;
        }

        if (length > 3) {
            popwindowAdGap = Integer.valueOf(limitArray[3]) * 60L * 1000;
        }

        if (length > 4) {
            point = Float.valueOf(limitArray[4]);
        }
    }


    public int getMaxCountLimitDay() {
        return maxCountLimitDay;
    }

    public int getMaxCountLimitHour() {
        return maxCountLimitHour;
    }

    public float getPoint() {
        return point;
    }

    public long getPopwindowAdGap() {
        return popwindowAdGap;
    }

    public long getShowGap() {
        return showGap;
    }

    /**
     * 判断是否在这个时间段
     */
    public boolean isInLimit(long msSinceInstall) {
        // Both bounds are inclusive.
        return startTime <= msSinceInstall && msSinceInstall <= endTime;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
