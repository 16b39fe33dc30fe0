/*
 * Shows a reminder with an OK button that only dismisses the popup. onShow stores this popup's
 * show time and the time shared with the battery save and horoscope popups, then hands adLayout to
 * the ad callback; onError reopens it as ExternalPopupActivity.
 */
package com.lantavan.tools.externalview;

import android.content.Context;
import android.view.View;

import cloud.renbevo.free.music.player.app.R;

import com.lantavan.tools.callback.ExternalViewCallBack;
import com.lantavan.tools.externalactivity.ExternalPopupActivity;
import com.lantavan.tools.monitor.CallBackRegistry;
import com.lantavan.tools.util.PreferenceUtils;

/**
 * Reminds the user to drink some water.
 */
public class DrinkWaterReminderView extends ExternalActivePopupView {

    private Context context;

    public DrinkWaterReminderView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected String getPopupType() {
        return "DNK_RMD";
    }

    @Override
    protected void onCreate() {
        buildContent(0, context.getString(R.string.drink_water_title), context.getString(R.string.drink_water_message),
                context.getString(R.string.ok));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the overlay, or finishes the host activity when shown through showIn.
                dismiss();
            }
        });
    }

    @Override
    protected void onShow() {
        // The second key is shared with the battery save and horoscope popups.
        PreferenceUtils.setLong(context, "LAST_TIME_DRINK_WATER", System.currentTimeMillis());
        PreferenceUtils.setLong(context, "LAST_TIME_SHOW_SCREEN_UNLOCK_HOME_PRESS_POPUP", System.currentTimeMillis());
        ExternalViewCallBack externalViewCallBack = CallBackRegistry.getExternalViewCallBack();
        if (externalViewCallBack != null) {
            externalViewCallBack.onDrinkWaterAdView(adLayout, this);
        }
    }

    @Override
    protected void onError() {
        toActivity(context);
    }

    public static void toActivity(Context context) {
        ExternalPopupActivity.start(context, "DNK_RMD", null);
    }
}
