/*
 * Parses a daily window such as "08:30,17:45" into two floats of the form hour plus minutes times
 * 0.01, then checks whether a timestamp's local clock time falls inside it. setTimeZone does the
 * parsing and is also run by the string constructor. isInTime treats equal bounds, including the
 * unset 0 to 0, as never matching.
 */
package cloud.renbevo.free.music.player.app.beans;

import android.text.TextUtils;

import java.util.Calendar;

public class TimeWindow {
    private float endTime;
    private float startTime;

    public TimeWindow() {
        this.startTime = 0.0F;
        this.endTime = 0.0F;
    }

    public TimeWindow(String time) {
        this.startTime = 0.0F;
        this.endTime = 0.0F;
        setTimeZone(time);
    }

    /**
     * @param timeStr 需要转化的时间，格式 hh:mm
     * @return 小时 + 分钟 * 0.01
     */
    private float parseTime(String timeStr) {
        // Missing or non-numeric parts count as 0, so "9" gives 9.0 and "ab:15" gives 0.15;
        // minutes 0 to 59 stay below the next hour because 0.59 is less than 1.
        if (!TextUtils.isEmpty(timeStr)) {
            String timeArray[] = timeStr.split(":");
            if (timeArray != null) {
                int length = timeArray.length;
                int hours = 0;
                if (length > 0) {
                    try {
                        hours = Integer.parseInt(timeArray[0]);
                    } catch (Exception e) {
                        hours = 0;
                    }
                }

                int minutes = 0;
                if (length > 1) {
                    try {
                        minutes = Integer.parseInt(timeArray[1]);
                    } catch (Exception e) {
                        minutes = 0;
                    }
                }
                return hours + minutes * 0.01f;
            }
        }

        return 0;
    }

    public boolean isInTime(long millisecond) {
        if (startTime != endTime) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millisecond);
            // Uses local time in the default zone: 17:45 becomes 17.45, the same scale parseTime
            // uses, so the float comparisons keep clock order.
            float currentTime = calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) * 0.01f;
            // Start after end means the window crosses midnight, e.g. "22:00,06:00" matches from
            // 22.00 through 23.59 and from 0.00 up to 6.00.
            if (startTime > endTime) {
                if ((currentTime >= startTime && currentTime <= 24f) ||
                        (currentTime >= 0F && currentTime <= endTime)) {
                    return true;
                }
            } else {
                if (startTime <= currentTime && currentTime <= endTime) {
                    return true;
                }
            }
        }

        return false;
    }

    public void setTimeZone(String str) {
        // Resets both bounds first, so an empty string yields 0 to 0, which isInTime never
        // matches. A single part such as "08:00" leaves the end at 0, making a window from 8.00
        // through midnight.
        this.startTime = 0.0F;
        this.endTime = 0.0F;
        if (!TextUtils.isEmpty(str)) {
            String timeArray[] = str.trim().split(",");
            if (timeArray != null) {
                int length = timeArray.length;
                if (length > 0) {
                    startTime = parseTime(timeArray[0]);
                }
                if (length > 1) {
                    endTime = parseTime(timeArray[1]);
                }
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(this.startTime).append(",").append(this.endTime).append("]");
        return sb.toString();
    }
}
