/*
 * Shows today's horoscope for a stored sign, or a grid for choosing one first. onCreate reads the
 * sign index from preferences, where -1 means none: a stored index goes straight to showSign,
 * otherwise addSignGrid lists the twelve signs and a tap stores the index before calling showSign.
 * showSign swaps the body for the sign's details and requests the day's text from
 * HoroscopeManager, whose callback writes messageText on the UI thread. onShow stores two show
 * times and hands adLayout to the ad callback.
 */
package com.lantavan.tools.externalview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cloud.renbevo.free.music.player.app.R;

import com.lantavan.tools.callback.ExternalViewCallBack;
import com.lantavan.tools.callback.ResultCallBack;
import com.lantavan.tools.externalactivity.ExternalPopupActivity;
import com.lantavan.tools.model.HoroscopeData;
import com.lantavan.tools.monitor.CallBackRegistry;
import com.lantavan.tools.task.TaskScheduler;
import com.lantavan.tools.util.HoroscopeManager;
import com.lantavan.tools.util.PreferenceUtils;

/**
 * Shows today's horoscope of the user's sign. The first time, the user picks the sign from the
 * twelve; the choice is kept.
 */
public class HoroscopeLuckPopuView extends ExternalActivePopupView {

    private Context context;

    public HoroscopeLuckPopuView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected String getPopupType() {
        return "HR_LUK";
    }

    @Override
    protected void onCreate() {
        // The title holds today's date text; the message prompts for a sign until showSign
        // replaces it.
        buildContent(0, context.getString(R.string.horoscope_luck_title, HoroscopeManager.getInstance().getTodayTimeString()),
                context.getString(R.string.horoscope_choose_sign), null);
        // -1 is the default returned when no sign has been stored yet.
        int position = PreferenceUtils.getInt(context, "HOROSCOPE_SIGN", -1);
        if (position >= 0) {
            showSign(position);
        } else {
            addSignGrid();
        }
    }

    /** Twelve sign icons, four to a row. */
    private void addSignGrid() {
        LinearLayout row = null;
        for (int i = 0; i < 12; i++) {
            // A new row starts at indices 0, 4 and 8, giving three rows of four; row is never null
            // on first use because index 0 creates it.
            if (i % 4 == 0) {
                row = new LinearLayout(context);
                bodyLayout.addView(row);
            }
            // The loop variable can't be captured by the anonymous listener, so a final copy is
            // taken.
            final int position = i;
            ImageView sign = new ImageView(context);
            sign.setImageResource(HoroscopeManager.getInstance().getHoroscopeData(context, i).getIconResId());
            sign.setPadding(dp(4), dp(4), dp(4), dp(4));
            sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before showSign, so later popups skip the grid and go straight to
                    // this sign.
                    PreferenceUtils.setInt(context, "HOROSCOPE_SIGN", position);
                    showSign(position);
                }
            });
            // Zero width with weight 1 splits each row evenly among its four icons.
            row.addView(sign, new LinearLayout.LayoutParams(0, dp(64), 1));
        }
    }

    private void showSign(int position) {
        HoroscopeData data = HoroscopeManager.getInstance().getHoroscopeData(context, position);
        // Clears the grid, or earlier rows, before the sign's row is added.
        bodyLayout.removeAllViews();
        // Makes the icon visible, since buildContent hid it when passed 0.
        iconImage.setImageResource(data.getIconResId());
        iconImage.setVisibility(View.VISIBLE);
        addRow(0, data.getSignName() + "  " + data.getSignTime());
        // Placeholder until the request's callback replaces it with the text or a network notice.
        messageText.setText(R.string.horoscope_loading);
        HoroscopeManager.getInstance().getTodayHoroscope(context, data.getSignName(), new ResultCallBack() {
            @Override
            public void onSuccess(final String content) {
                // The callback's thread is not fixed, so the view update is posted to the UI
                // thread.
                TaskScheduler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        messageText.setText(content);
                    }
                });
            }

            @Override
            public void onFailed() {
                TaskScheduler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        messageText.setText(R.string.toast_check_network);
                    }
                });
            }
        });
    }

    @Override
    protected void onShow() {
        // The second key is shared with the battery save and drink water popups.
        PreferenceUtils.setLong(context, "LAST_HOROSCOPE_POPU_TIME", System.currentTimeMillis());
        PreferenceUtils.setLong(context, "LAST_TIME_SHOW_SCREEN_UNLOCK_HOME_PRESS_POPUP", System.currentTimeMillis());
        ExternalViewCallBack externalViewCallBack = CallBackRegistry.getExternalViewCallBack();
        if (externalViewCallBack != null) {
            externalViewCallBack.onHoroscopeLuckAdView(adLayout, this);
        }
    }

    @Override
    protected void onError() {
        toActivity(context);
    }

    public static void toActivity(Context context) {
        ExternalPopupActivity.start(context, "HR_LUK", null);
    }
}
