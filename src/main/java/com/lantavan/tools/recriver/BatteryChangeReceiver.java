package com.lantavan.tools.recriver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the latest battery level for the battery popups.
 */
public class BatteryChangeReceiver extends BroadcastReceiver {

    private static int batteryPercent = -1;

    /** Battery level in percent, -1 before the first broadcast. */
    public static int getBatteryPercent() {
        return batteryPercent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (level >= 0 && scale > 0) {
                batteryPercent = level * 100 / scale;
            }
        }
    }
}
