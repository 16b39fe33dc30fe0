/*
 * Parses an hour range and a list of interstitial limits into a count, two gaps in milliseconds
 * and a point value, then tests an elapsed time against the range. The constructor throws on
 * malformed input.
 */
package cloud.renbevo.free.music.player.app.beans;

public class InterLimitConfig {
    private long showGapSearchPop = 0;
    private long startTime = 0;
    private long endTime = 0;
    private int maxCountLimitHour = 0;
    private long showGap = 0;
    private float point = 5;

    /**
     * The limit order differs from the other ad config: hourly count, show gap in minutes, point,
     * then search-pop gap in minutes. So "4,3,2.5,10" gives 4, 180,000 ms, 2.5 and 600,000 ms;
     * with fewer values, point stays 5.
     */
    public InterLimitConfig(String time, String limit) throws Exception {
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
            showGap = Integer.valueOf(limitArray[1]) * 60L * 1000;
        }

        if (length > 2) {
            point = Float.valueOf(limitArray[2]);
        }
        if (length > 3) {
            showGapSearchPop = Integer.valueOf(limitArray[3]) * 60L * 1000;
        }
    }

    public int getMaxCountLimitHour() {
        return maxCountLimitHour;
    }

    public float getPoint() {
        return point;
    }

    public long getShowGap() {
        return showGap;
    }

    public long getShowGapSearchPop() {
        return showGapSearchPop;
    }

    /**
     * 判断是否在这个时间段
     */
    public boolean isInLimit(long msSinceInstall) {
        return startTime <= msSinceInstall && msSinceInstall <= endTime;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
