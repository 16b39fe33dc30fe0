/*
 * Shows the charge in progress. It reads the level from BatteryChangeReceiver, and the charging
 * time, points gained and temperature from the BatteryStatusMonitor singleton, once in onCreate,
 * so the figures don't update while the popup is on screen. There is no action button. onShow
 * stores the show time and passes adLayout to the ad callback.
 */
package com.lantavan.tools.externalview;

import android.content.Context;

import cloud.renbevo.free.music.player.app.R;

import com.lantavan.tools.callback.ExternalViewCallBack;
import com.lantavan.tools.externalactivity.ExternalPopupActivity;
import com.lantavan.tools.monitor.BatteryStatusMonitor;
import com.lantavan.tools.monitor.CallBackRegistry;
import com.lantavan.tools.recriver.BatteryChangeReceiver;
import com.lantavan.tools.util.PreferenceUtils;

/**
 * Shows the charge in progress: the level, how long it has charged, the points gained and the
 * battery temperature.
 */
public class ChargingStatusPopupView extends ExternalActivePopupView {

    private Context context;

    public ChargingStatusPopupView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected String getPopupType() {
        return "CHG_STU";
    }

    @Override
    protected void onCreate() {
        BatteryStatusMonitor monitor = BatteryStatusMonitor.getInstance(context.getApplicationContext());
        // The charging time is divided by 60000, the number of milliseconds in a minute, before it
        // goes into the message.
        buildContent(0, context.getString(R.string.charging_status_title, BatteryChangeReceiver.getBatteryPercent()),
                context.getString(R.string.charging_status_message, monitor.getChargingTime() / 60000,
                        monitor.getChargingIncrement(), monitor.getCurrentTemperature()), null);
    }

    @Override
    protected void onShow() {
        // Stores the time this popup was last shown under its own key.
        PreferenceUtils.setLong(context, "LAST_TIME_SHOW_CHARGING_STATS", System.currentTimeMillis());
        ExternalViewCallBack externalViewCallBack = CallBackRegistry.getExternalViewCallBack();
        if (externalViewCallBack != null) {
            externalViewCallBack.onChargingStatusAdView(adLayout, this);
        }
    }

    @Override
    protected void onError() {
        toActivity(context);
    }

    public static void toActivity(Context context) {
        ExternalPopupActivity.start(context, "CHG_STU", null);
    }
}
