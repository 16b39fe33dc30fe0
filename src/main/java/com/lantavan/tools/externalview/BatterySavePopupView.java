/*
 * Shows the battery level with a button that opens the system battery saver settings and then
 * closes the popup. onShow stores two show times and passes adLayout to the ad callback; onError
 * reopens the popup as ExternalPopupActivity under the same tag.
 */
package com.lantavan.tools.externalview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import cloud.renbevo.free.music.player.app.R;

import com.lantavan.tools.callback.ExternalViewCallBack;
import com.lantavan.tools.externalactivity.ExternalPopupActivity;
import com.lantavan.tools.monitor.CallBackRegistry;
import com.lantavan.tools.recriver.BatteryChangeReceiver;
import com.lantavan.tools.util.PreferenceUtils;

/**
 * Shows the battery level and leads to the system battery saver.
 */
public class BatterySavePopupView extends ExternalActivePopupView {

    private Context context;

    public BatterySavePopupView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected String getPopupType() {
        return "BTY_SV";
    }

    @Override
    protected void onCreate() {
        buildContent(0, context.getString(R.string.battery_remain_title, BatteryChangeReceiver.getBatteryPercent()),
                context.getString(R.string.battery_save_message), context.getString(R.string.battery_save_action));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK is needed because context need not be an activity, and
                // starting an activity from a non-activity context requires a new task.
                Intent intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No battery saver screen on this device.
                }
                // Runs whether or not the settings screen opened.
                dismiss();
            }
        });
    }

    @Override
    protected void onShow() {
        // Two keys: this popup's own time, and a time shared with the drink water and horoscope
        // popups, which write the same key.
        PreferenceUtils.setLong(context, "LAST_TIME_AUTO_BATTERY_SAVE", System.currentTimeMillis());
        PreferenceUtils.setLong(context, "LAST_TIME_SHOW_SCREEN_UNLOCK_HOME_PRESS_POPUP", System.currentTimeMillis());
        ExternalViewCallBack externalViewCallBack = CallBackRegistry.getExternalViewCallBack();
        if (externalViewCallBack != null) {
            externalViewCallBack.onBatterySaveAdView(adLayout, this);
        }
    }

    @Override
    protected void onError() {
        toActivity(context);
    }

    public static void toActivity(Context context) {
        ExternalPopupActivity.start(context, "BTY_SV", null);
    }
}
