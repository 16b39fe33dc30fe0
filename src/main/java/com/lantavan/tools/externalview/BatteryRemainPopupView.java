/*
 * Shows the current battery level with three rows of remaining time, for standby, Wi-Fi and video,
 * in that order, each taken from the BatteryTimeEstimator singleton. There is no message or
 * action, so the card is the title, the rows and the ad area; onError falls back to
 * ExternalPopupActivity with the same tag.
 */
package com.lantavan.tools.externalview;

import android.content.Context;

import cloud.renbevo.free.music.player.app.R;

import com.lantavan.tools.callback.ExternalViewCallBack;
import com.lantavan.tools.controller.BatteryDetailItemBean;
import com.lantavan.tools.controller.BatteryTimeEstimator;
import com.lantavan.tools.externalactivity.ExternalPopupActivity;
import com.lantavan.tools.monitor.CallBackRegistry;
import com.lantavan.tools.recriver.BatteryChangeReceiver;

/**
 * Shown after the charger is unplugged: the battery level and how long it lasts in standby, on
 * Wi-Fi and playing video.
 */
public class BatteryRemainPopupView extends ExternalActivePopupView {

    private Context context;

    public BatteryRemainPopupView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected String getPopupType() {
        return "BTY_RM";
    }

    @Override
    protected void onCreate() {
        // Null message and action leave the message empty and the action button hidden.
        buildContent(0, context.getString(R.string.battery_remain_title, BatteryChangeReceiver.getBatteryPercent()),
                null, null);
        // The application context is passed, so the estimator doesn't depend on this view's
        // context.
        BatteryTimeEstimator estimator = BatteryTimeEstimator.getInstance(context.getApplicationContext());
        addTimeRow(estimator.getStandbyBean());
        addTimeRow(estimator.getWifiBean());
        addTimeRow(estimator.getVideoBean());
    }

    private void addTimeRow(BatteryDetailItemBean bean) {
        // Each row fills the format string with the bean's title, hours and minutes, with the
        // bean's icon on the left.
        addRow(bean.iconResId, context.getString(R.string.battery_time_item, bean.title, bean.hours, bean.minutes));
    }

    @Override
    protected void onShow() {
        // Unlike most popups here, no show time is stored in preferences.
        ExternalViewCallBack externalViewCallBack = CallBackRegistry.getExternalViewCallBack();
        if (externalViewCallBack != null) {
            externalViewCallBack.onBatteryRemainAdView(adLayout, this);
        }
    }

    @Override
    protected void onError() {
        toActivity(context);
    }

    public static void toActivity(Context context) {
        ExternalPopupActivity.start(context, "BTY_RM", null);
    }
}
