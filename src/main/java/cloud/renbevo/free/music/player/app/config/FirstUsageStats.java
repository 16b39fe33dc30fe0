/*
 * Tracks which actions a new, non-update user performs, storing each as a numbered boolean flag in
 * SettingsPrefs, and reports them together to Flurry once. recordFirstUsageInfo sets flags as
 * actions happen. updateFirstUserUsageInfo sends them all in one report and sets flag 0 so the
 * report is not sent again. getChInfoStr and getResumeParams build the channel suffix and
 * install-age bucket used to tag events.
 */
package cloud.renbevo.free.music.player.app.config;

import android.content.Context;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.network.ApiClient;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 首次用户行为统计
 */
public class FirstUsageStats {

    /**
     * 首次安装后, 记录当前行为到 preferences 中去
     */
    public static void recordFirstUsageInfo(Context context, int index) {
        // Only the first occurrence is stored and update users are never recorded; repeated calls
        // for the same index change nothing.
        if (!SettingsPrefs.getInstance(context).isFirstLogRecord(index)
                && !SettingsPrefs.getInstance(context).isUpdateUser()) {
            SettingsPrefs.getInstance(context).setFirstLogRecord(index, true);
        }
    }

    /**
     * 上报首次使用情况, 只上报一次
     */
    public static void updateFirstUserUsageInfo(Context context, boolean isAppExit) {
        SettingsPrefs sp = SettingsPrefs.getInstance(context);
        // Flag 0 marks the report as sent. The report goes out once the first launch is no longer
        // today, or earlier if the app is exiting, and never for update users.
        if (!sp.isFirstLogRecord(0)
                && (!CommonUtils.isSameDay(sp.getFirstLaunchTime()) || isAppExit)
                && !sp.isUpdateUser()) {

            Map<String, String> params = new HashMap<>();
            params.put("enter_search", String.valueOf(sp.isFirstLogRecord(3))); //是否进入搜索
            params.put("do_search", String.valueOf(sp.isFirstLogRecord(4))); //是否搜索
            params.put("dl_search", String.valueOf(sp.isFirstLogRecord(6))); //是否下载搜索歌曲
            params.put("play_search", String.valueOf(sp.isFirstLogRecord(5))); //是否播放搜索歌曲

            params.put("enter_onlinePlist", String.valueOf(sp.isFirstLogRecord(1))); //是否进入在线列表
            params.put("play_onlinePlist", String.valueOf(sp.isFirstLogRecord(7))); //是否在在线列表点击播放
            params.put("dl_onlinePlist", String.valueOf(sp.isFirstLogRecord(8))); //是否在在线列表进行下载

            params.put("play_ytb_bk", String.valueOf(sp.isFirstLogRecord(9))); //是否播放后台的 YTB 视频
            params.put("do_search_ytb", String.valueOf(sp.isFirstLogRecord(10))); //是否进行YTB 搜索
            params.put("play_search_ytb", String.valueOf(sp.isFirstLogRecord(11))); //是否播放YTB 搜索的视频
            params.put("dl_search_ytb", String.valueOf(sp.isFirstLogRecord(12))); //是否下载YTB 搜索的视频

            params.put("enter_dl", String.valueOf(sp.isFirstLogRecord(13))); //是否进入下载列表

            // On exit the report is logged directly under two event names, otherwise once through
            // CommonUtils.flurry.
            if (isAppExit) {
                FlurryAgent.logEvent("首次退出主页_" + getChInfoStr(context), params);
                FlurryAgent.logEvent("首次情况统计_" + getChInfoStr(context), params);
            } else {
                CommonUtils.flurry(context, "首次情况统计_" + getChInfoStr(context), params);
            }

            // Set only after logging, so later calls skip the report.
            sp.setFirstLogRecord(0, true);
        }
    }

    public static String getChInfoStr(Context context) {
        String channel = ApiClient.getChannel(context);
        boolean isFaceBook = context.getString(R.string.facebook).equals(channel);
        // Returns _ch only for the facebook channel combined with a sub-channel of (not_set); any
        // other combination, including a null channel, gives _gp.
        boolean isOrganic = "(not_set)".equals(ApiClient.getSubChannel(context));
        return isFaceBook && isOrganic ? "_ch" : "_gp";
    }

    /**
     * flurry params: channel type and install duration bucket.
     */
    public static Map<String, String> getResumeParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("type", FirstUsageStats.getChInfoStr(context));
        int duration = CommonUtils.getInstallDurationDay(context);
        // Days under 7 are reported exactly, e.g. 3 gives 3; 10 falls in 7~15, 20 in 15~30 and 45
        // in 30~.
        if (duration < 7) {
            params.put("day", String.valueOf(duration));
        } else if (duration < 15) {
            params.put("day", "7~15");
        } else if (duration < 30) {
            params.put("day", "15~30");
        } else {
            params.put("day", "30~");
        }
        return params;
    }

}
