/*
 * Parses an hour range and two block percentages, then decides on each call, by chance, whether a
 * home or back block applies. Unlike the other range configs, its constructor never throws: any
 * parse error falls back to an unbounded range with both rates at 0.
 */
package cloud.renbevo.free.music.player.app.beans;

import java.util.Random;

public class BlockConfig {
    private long startTime = 0;
    private long endTime = 0;
    private int homeBlockRate = 0;
    private int backBlockRate = 0;

    public BlockConfig(String time, String limit) {
        try {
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
                homeBlockRate = Integer.valueOf(limitArray[0]);
            }

            if (length > 1) {
                backBlockRate = Integer.valueOf(limitArray[1]);
            }
        } catch (Exception e) {
            startTime = 0;
            endTime = Long.MAX_VALUE;
            homeBlockRate = 0;
            backBlockRate = 0;
        }
    }

    /**
     * 概率命中返回屏蔽，默认关闭
     */
    public boolean enableBackBlock() {
        // nextInt(100) gives 0 to 99, so a rate of 30 fires on about 30% of calls, 0 never fires
        // and 100 or more always fires; each call draws independently.
        int rate = new Random().nextInt(100);
        return rate < backBlockRate;
    }

    /**
     * 概率命中首页屏蔽，默认关闭
     */
    public boolean enableHomeBlock() {
        int rate = new Random().nextInt(100);
        return rate < homeBlockRate;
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
