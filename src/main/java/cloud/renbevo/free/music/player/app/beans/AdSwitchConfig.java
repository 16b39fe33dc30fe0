/*
 * Parses an hour range and a comma-separated list of ad switches into an on/off flag, three gaps
 * in milliseconds and two click flags, then tests an elapsed time against the range. All parsing
 * happens in the constructor, which throws on a malformed time string or a non-numeric value.
 */
package cloud.renbevo.free.music.player.app.beans;

public class AdSwitchConfig {
    private long startTime = 0;
    private long endTime = 0;
    private boolean enable = false;
    private long showGap = 0;
    private long showGapMainPop = 0;
    private long showGapMainInters = 0;
    private boolean blankClickable = false;
    private boolean backClickable = false;


    /**
     * Limit values are read by position: enable flag, then show gap, main pop gap and main inters
     * gap in minutes, then blank-click flag and back-click flag. A flag is true only for the exact
     * number 1, so "2" reads as false. Example: "1,30,10" gives enable true, 1,800,000 ms and
     * 600,000 ms, and leaves the last gap at 0 and both click flags false.
     */
    public AdSwitchConfig(String time, String limit) throws Exception {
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
            enable = Integer.valueOf(limitArray[0]) == 1;
        }
        if (length > 1) {
            showGap = Integer.valueOf(limitArray[1]) * 60L * 1000;
        }

        if (length > 2) {
            showGapMainPop = Integer.valueOf(limitArray[2]) * 60L * 1000;
        }
        if (length > 3) {
            showGapMainInters = Integer.valueOf(limitArray[3]) * 60L * 1000;
        }
        if (length > 4) {
            blankClickable = Integer.valueOf(limitArray[4]) == 1;
        }
        if (length > 5) {
            backClickable = Integer.valueOf(limitArray[5]) == 1;
        }
    }

    public long getShowGap() {
        return showGap;
    }


    public long getShowGapMainInters() {
        return showGapMainInters;
    }

    public long getShowGapMainPop() {
        return showGapMainPop;
    }

    public boolean isBackClickable() {
        return backClickable;
    }

    public boolean isBlankClickable() {
        return blankClickable;
    }

    public boolean isEnable() {
        return enable;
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
