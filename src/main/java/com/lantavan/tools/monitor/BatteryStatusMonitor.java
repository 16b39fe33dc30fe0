package com.lantavan.tools.monitor;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.lantavan.tools.event.ChargingStatusEvent;
import com.lantavan.tools.task.TaskScheduler;
import com.lantavan.tools.util.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 记录充电状态相关。
 */
@SuppressLint("NewApi") public class BatteryStatusMonitor {
  /**
   * Public and not final, so any caller can change this tag.
   */
  public static String CHARGING_TAG = "battery-charging";
  private static BatteryStatusMonitor instance;
  private boolean charging = false;
  private long chargeStartTime;
  private int currentLevel;
  private int chargeStartLevel;
  private float temperature;
  private int lastPluggedStatus = 0; //1 : on ;  0 :off
  private Context appContext;
  /**
   * Runs on the main thread, so the work is moved onto the TaskScheduler queue. Only
   * ACTION_BATTERY_CHANGED is acted on; other registered actions are ignored.
   */
  private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

    @Override public void onReceive(Context context, final Intent intent) {
      TaskScheduler.scheduleInQueue(new Runnable() {
        @Override public void run() {
          if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            lastPluggedStatus = PreferenceUtils.getInt(appContext, "QUICK_CHARGING_LAST_STATUS", 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            // EXTRA_PLUGGED is 0 on battery. That value, and any source not listed below, counts
            // as not charging.
            switch(status) {
              case BatteryManager.BATTERY_PLUGGED_AC:
              case BatteryManager.BATTERY_PLUGGED_USB:
              case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                // The event and the start level are taken only when the state changes from not
                // charging to charging, not on every level update while plugged in.
                if (!charging) {
                  EventBus.getDefault().post(
                      new ChargingStatusEvent(true));
                  chargeStartLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                }
                charging = true;
                if (chargeStartTime == 0) {
                  chargeStartTime = SystemClock.elapsedRealtime();
                }
                break;
              default:
                if (charging) {
                  EventBus.getDefault().post(
                      new ChargingStatusEvent(false));
                }
                charging = false;
                chargeStartTime = 0;

            }
            currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // The division is on integers before the cast, so 287 tenths of a degree gives 28.0,
            // not 28.7.
            temperature = (float)(temp / 10);
            // Any charging source is stored as BATTERY_PLUGGED_AC, so the saved value is only ever
            // that or 0.
            PreferenceUtils.setInt(appContext, "QUICK_CHARGING_LAST_STATUS",  charging ?
                    BatteryManager.BATTERY_PLUGGED_AC : 0);
          }
        }
      });


    }
  };

  public static BatteryStatusMonitor getInstance(Context context) {
    if (instance == null) {
      synchronized (BatteryStatusMonitor.class) {
        instance = new BatteryStatusMonitor(context);
      }
    }
    return instance;
  }

  public int getChargingIncrement() {
    // Example: plugged in at 40 and now at 65 gives 25 percentage points.
    return currentLevel - chargeStartLevel;
  }

  /**
   * Milliseconds on the elapsedRealtime clock, which keeps counting during deep sleep.
   */
  public long getChargingTime() {
    return SystemClock.elapsedRealtime() - chargeStartTime;
  }

  public float getCurrentTemperature() {
    return temperature;
  }

  public boolean isCharging() {
    return this.charging;
  }

  public BatteryStatusMonitor(Context context) {
    this.appContext = context;
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
    intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    // ACTION_BATTERY_CHANGED is sticky, so the current battery state is delivered right after
    // registering.
    this.appContext.registerReceiver(batteryReceiver, intentFilter);
  }


}
