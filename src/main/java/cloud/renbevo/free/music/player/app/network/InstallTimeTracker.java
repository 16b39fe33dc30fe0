/*
 * Keeps the first-install time, the time of the most recent updateTime call, and the version and
 * time of the last upgrade, each persisted through SettingsPrefs and mirrored in fields of a
 * lazily created singleton. The constructor loads the stored values once. Time is only recorded
 * when a caller invokes updateTime with a timestamp. Elapsed time is measured from install to the
 * last recorded update, not to the current clock.
 */
package cloud.renbevo.free.music.player.app.network;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import java.util.Calendar;

/**
 * 记录首次安装、最近更新及版本升级的时间
 */
public class InstallTimeTracker {
    private long installTime;
    private long lastUpdateTime;
    private int lastUpgradeVer;
    private long lastUpgradeTime;
    private final int pkgVersion;
    private final SettingsPrefs settings;

    private static InstallTimeTracker instance;

    private InstallTimeTracker() {
        installTime = 0;
        lastUpdateTime = 0;
        lastUpgradeVer = 0;
        lastUpgradeTime = 0;
        ApplicationEx applicationEx = ApplicationEx.getInstance();
        pkgVersion = ApiClient.pkgVersion(applicationEx);
        settings = SettingsPrefs.getInstance(applicationEx);
        installTime = settings.getRTFirstInstall();
        lastUpdateTime = settings.getRTLastUpdate();
        lastUpgradeVer = settings.getRTLastUpgradeVer();
        lastUpgradeTime = settings.getRTLastUpgradeTime();
        // With no stored upgrade version, seed it from the initial version code and the stored
        // install time, which stays 0 until updateTime records an install.
        if(lastUpgradeVer == 0) {
            this.recordUpgrade(settings.getInitVercode(), installTime);
        }
    }

    /**
     * Writes the preferences first and then the fields, so the getters agree with what was stored.
     */
    private void recordUpgrade(int newVer, long upgradeTime) {
        settings.setRTLastUpgradeTime(upgradeTime);
        settings.setRTLastUpgradeVer(newVer);
        lastUpgradeTime = upgradeTime;
        lastUpgradeVer = newVer;
    }

    private void recordFirstInstall(long firstInstallTime) {
        settings.setRTFirstInstall(firstInstallTime);
        installTime = firstInstallTime;
    }

    private void recordLastUpdate(long updateTime) {
        settings.setRTLastUpdate(updateTime);
        lastUpdateTime = updateTime;
    }



    /**
     * Creation happens under the class lock, so the loading in the constructor runs once even with
     * concurrent first calls.
     */
    static public InstallTimeTracker getInstance() {
        synchronized (InstallTimeTracker.class) {
            if (instance == null) {
                instance = new InstallTimeTracker();
            }
        }
        return instance;
    }

    static public String getPrintTime(long timeMs) {
        // Calendar.getInstance() uses the default time zone, so the same timeMs can print
        // differently on devices set to different zones.
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(timeMs);
        int year = ca.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added; no field is zero-padded, so 9:03:07 prints as "9:3:7".
        int month = ca.get(Calendar.MONTH) + 1;
        int day = ca.get(Calendar.DAY_OF_MONTH);

        int hour = ca.get(Calendar.HOUR_OF_DAY);
        int minute = ca.get(Calendar.MINUTE);
        int second = ca.get(Calendar.SECOND);
        String time = year + "." + month + "." + day + ", " + hour + ":" + minute + ":" + second;
        return time;
    }

    public long getInstallTime() {
        return installTime;
    }

    /**
     *  启动后， 是否到达了时间限制内
     */
    public boolean isInLimit(long msEllapsedLimit) {
        // Example: install at 1000 ms and last update at 61000 ms with a limit of 60000 gives
        // 60000 < 60000, which is false; the limit itself counts as outside.
        long msEllapsed = timeAfterInstall();
        return msEllapsed < msEllapsedLimit;
    }

    public long timeAfterInstall() {
        // This stays fixed between updateTime calls because it reads the stored last-update time
        // rather than the clock.
        long msEllapsed = lastUpdateTime - installTime;
        return msEllapsed;
    }

    public void updateTime(long now) {
        // A zero install time marks the first run, so the install is recorded at now and the
        // running version is marked as upgraded at that same moment.
        if ( installTime == 0) {
            recordFirstInstall(now);
            recordUpgrade(pkgVersion, installTime);
        } else {
            // An upgrade is recorded only when the running version differs from the stored one, so
            // repeat calls on the same version leave lastUpgradeTime unchanged.
            if ( pkgVersion != lastUpgradeVer)
                recordUpgrade(pkgVersion, now);
        }
        // Runs on every call, including the first, so timeAfterInstall is 0 right after the
        // install is recorded.
        recordLastUpdate(now);
    }

}
