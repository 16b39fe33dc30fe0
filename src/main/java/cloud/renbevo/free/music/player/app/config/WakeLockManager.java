/*
 * Holds one partial CPU wake lock and one Wi-Fi lock, created once from the application context
 * and shared through a singleton's static fields. Both are not reference-counted, so a single
 * release frees a lock however many times it was acquired.
 */
package cloud.renbevo.free.music.player.app.config;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import cloud.renbevo.free.music.player.app.ApplicationEx;

public class WakeLockManager {
    private Context context;
    private static WakeLockManager instance;
    private static PowerManager.WakeLock wakeLock;
    private static WifiManager.WifiLock wifiLock;

    private WakeLockManager() {
        context = ApplicationEx.getInstance();
        initLocks();
    }

    private void initLocks() {
        String lockTagPrefix = getClass().getName();
        // Because the locks are static, later instances reuse them; the Wi-Fi lock is only created
        // in the same pass as the wake lock.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, lockTagPrefix + "WakeLock");
                wakeLock.setReferenceCounted(false);
            }
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                wifiLock = wm.createWifiLock(lockTagPrefix + "WifiLock");
                wifiLock.setReferenceCounted(false);
            }
        }
    }


    public static WakeLockManager getInstance() {
        if (null == instance) {
            synchronized (WakeLockManager.class) {
                instance = new WakeLockManager();
            }
        }
        return instance;
    }

    /**
     * When releaseAll is true, the method does nothing. The CPU lock times out after 10000 ms, so
     * callers must re-acquire it to keep it. The Wi-Fi lock follows isNeedWifi: it is acquired
     * when true and released when false.
     */
    public void acquireWakeLock(boolean releaseAll, boolean isNeedWifi) {
        if (!releaseAll && null != wakeLock && !wakeLock.isHeld())
            wakeLock.acquire(10000);

        if (!releaseAll && null != wifiLock) {
            boolean isHeld = wifiLock.isHeld();
            if (!isHeld && isNeedWifi)
                wifiLock.acquire();
            else if (isHeld && !isNeedWifi)
                wifiLock.release();
        }
    }

    public void releaseCpuLock() {
        if (null != wakeLock && wakeLock.isHeld())
            wakeLock.release();
    }


    public void releaseWakeLock() {
        releaseCpuLock();
        releaseWifiLock();
    }

    public void releaseWifiLock() {
        if (null != wifiLock && wifiLock.isHeld())
            wifiLock.release();
    }
}
