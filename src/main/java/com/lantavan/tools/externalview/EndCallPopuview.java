/*
 * Shows the number and length of a finished call, with a call-back button when the number is
 * known. The caller sets number, duration and type before show or showIn, since onCreate reads
 * them when the popup builds. The button opens the dialer with the number filled in and then
 * dismisses the popup. onError copies the three fields into extras for ExternalPopupActivity.
 */
package com.lantavan.tools.externalview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import cloud.renbevo.free.music.player.app.R;

import com.lantavan.tools.callback.ExternalViewCallBack;
import com.lantavan.tools.externalactivity.ExternalPopupActivity;
import com.lantavan.tools.monitor.CallBackRegistry;

/**
 * Shown when a call ends: the number, how long the call took, and a button to call back.
 */
public class EndCallPopuview extends ExternalActivePopupView {

    private Context context;
    /** The other party's number, empty when unknown. */
    public String number;
    /** Seconds the call took. */
    public long duration;
    /** One of CallLog.Calls.INCOMING_TYPE, OUTGOING_TYPE and MISSED_TYPE. */
    public int type;

    /**
     * number, duration and type must be set after construction and before the popup shows.
     */
    public EndCallPopuview(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected String getPopupType() {
        return "ED_CL";
    }

    @Override
    protected void onCreate() {
        // Only MISSED_TYPE changes the title; incoming and outgoing share one.
        String title = context.getString(type == CallLog.Calls.MISSED_TYPE ? R.string.end_call_missed : R.string.end_call_title);
        // A null number becomes an empty string in the message; formatElapsedTime turns seconds
        // into clock form, e.g. 125 becomes 02:05.
        String message = context.getString(R.string.end_call_message, number == null ? "" : number,
                DateUtils.formatElapsedTime(duration));
        // A null or empty number passes a null action, which hides the button, so the click
        // handler below runs only with a number.
        buildContent(0, title, message, TextUtils.isEmpty(number) ? null : context.getString(R.string.end_call_action));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in; the user still places
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No dialer on this device.
                }
                dismiss();
            }
        });
    }

    @Override
    protected void onShow() {
        ExternalViewCallBack externalViewCallBack = CallBackRegistry.getExternalViewCallBack();
        if (externalViewCallBack != null) {
            externalViewCallBack.onEndCallAdView(adLayout, this);
        }
    }

    @Override
    protected void onError() {
        // Passes the three fields along, so the activity can rebuild the same content.
        toActivity(context, number, duration, type);
    }

    public static void toActivity(Context context, String number, long duration, int type) {
        Bundle extras = new Bundle();
        extras.putString(ExternalPopupActivity.EXTRA_NUMBER, number);
        extras.putLong(ExternalPopupActivity.EXTRA_DURATION, duration);
        extras.putInt(ExternalPopupActivity.EXTRA_CALL_TYPE, type);
        ExternalPopupActivity.start(context, "ED_CL", extras);
    }
}
