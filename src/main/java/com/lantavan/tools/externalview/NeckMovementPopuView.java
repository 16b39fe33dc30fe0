/*
 * Shows a reminder to move the neck, with a title, a message and an OK button that closes it. Each
 * time it appears, it writes the current time under two preference keys. It then hands its ad
 * layout to the registered ExternalViewCallBack, if one is registered. If showing it fails, the
 * same reminder is opened as an activity instead.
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
 * Reminds the user to move the neck.
 */
public class NeckMovementPopuView extends ExternalActivePopupView {

    private Context context;

    public NeckMovementPopuView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected String getPopupType() {
        // The same type string is passed to ExternalPopupActivity in toActivity, so both ways of
        // showing this reminder share one type.
        return "NK_MV";
    }

    @Override
    protected void onCreate() {
        buildContent(0, context.getString(R.string.neck_movement_title), context.getString(R.string.neck_movement_message),
                context.getString(R.string.ok));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onShow() {
        PreferenceUtils.setLong(context, "LAST_TIME_AUTO_NECK_MOVEMENT", System.currentTimeMillis());
        PreferenceUtils.setLong(context, "LAST_TIME_SHOW_SCREEN_UNLOCK_HOME_PRESS_POPUP", System.currentTimeMillis());
        ExternalViewCallBack externalViewCallBack = CallBackRegistry.getExternalViewCallBack();
        if (externalViewCallBack != null) {
            externalViewCallBack.onNeckMovementAdView(adLayout, this);
        }
    }

    @Override
    protected void onError() {
        toActivity(context);
    }

    public static void toActivity(Context context) {
        ExternalPopupActivity.start(context, "NK_MV", null);
    }
}
