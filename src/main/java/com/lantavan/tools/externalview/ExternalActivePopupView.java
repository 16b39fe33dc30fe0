package com.lantavan.tools.externalview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.network.Logger;

import com.lantavan.tools.callback.AdClickCallback;
import com.lantavan.tools.monitor.CallBackRegistry;
import com.lantavan.tools.task.TaskScheduler;
import com.lantavan.tools.util.PreferenceUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the popups: a plain view that adds itself to the window as an overlay, or fills an
 * activity that hosts it. One popup shows at a time. Clicking its ad closes it.
 */
public abstract class ExternalActivePopupView extends FrameLayout implements AdClickCallback {

    /** True while a popup is on screen. */
    public static final AtomicBoolean showing = new AtomicBoolean(false);

    private Activity hostActivity;
    private boolean addedToWindow;

    protected TextView closeButton;
    protected ImageView iconImage;
    protected TextView titleText;
    protected TextView messageText;
    protected LinearLayout bodyLayout;
    protected Button actionButton;
    protected LinearLayout adLayout;

    public ExternalActivePopupView(Context context) {
        super(context);
    }

    /** The server tag of the popup type, such as "WF_SC". */
    protected abstract String getPopupType();

    /** Builds the content. Runs once, right before the popup shows. */
    protected abstract void onCreate();

    /** Runs once the popup is on screen. */
    protected abstract void onShow();

    /** Runs when the overlay can't be added; the popup then opens as an activity. */
    protected abstract void onError();

    protected void setContentView(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public <T extends View> T findViewById(Class<T> viewClass, int id) {
        return viewClass.cast(findViewById(id));
    }

    /**
     * Adds the popup to the window as an overlay. Does nothing while another popup shows.
     */
    public void show() {
        if (!showing.compareAndSet(false, true)) {
            return;
        }
        onCreate();
        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, type, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        try {
            getWindowManager().addView(this, params);
        } catch (WindowManager.BadTokenException | SecurityException e) {
            Logger.d("External_Log", "add view failed: " + getPopupType());
            showing.set(false);
            onError();
            return;
        }
        addedToWindow = true;
        onShown();
    }

    /**
     * Shows the popup as the content of the activity that hosts it.
     */
    public void showIn(Activity activity) {
        hostActivity = activity;
        showing.set(true);
        onCreate();
        activity.setContentView(this);
        onShown();
    }

    private void onShown() {
        Logger.d("External_Log", "show: " + getPopupType());
        PreferenceUtils.setLong(getContext(), "LAST_TIME_SHOW", System.currentTimeMillis());
        onShow();
    }

    /**
     * Removes the popup from the window, or finishes the activity that hosts it.
     */
    public void dismiss() {
        if (addedToWindow) {
            addedToWindow = false;
            getWindowManager().removeView(this);
        }
        showing.set(false);
        if (hostActivity != null && !hostActivity.isFinishing()) {
            hostActivity.finish();
        }
    }

    @Override
    public void onAdClick() {
        dismiss();
    }

    private WindowManager getWindowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    protected int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Builds the plain content most popups share, on a dimmed background: a card holding, top to
     * bottom, a close button, an icon, a title, a message, a body for rows, an action button and
     * the ad area. A 0 icon or a null action leaves that part out.
     */
    protected void buildContent(int iconResId, CharSequence title, CharSequence message, CharSequence action) {
        Context context = getContext();
        setBackgroundColor(0x99000000);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(dp(16), dp(8), dp(16), dp(16));

        closeButton = new TextView(context);
        closeButton.setText(R.string.icon_big_fork);
        closeButton.setTextColor(Color.GRAY);
        closeButton.setTextSize(20);
        closeButton.setPadding(dp(8), dp(8), dp(8), dp(8));
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.END;
        card.addView(closeButton, closeParams);

        iconImage = new ImageView(context);
        if (iconResId != 0) {
            iconImage.setImageResource(iconResId);
        } else {
            iconImage.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(64), dp(64));
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        card.addView(iconImage, iconParams);

        titleText = new TextView(context);
        titleText.setText(title);
        titleText.setTextColor(0xFF212121);
        titleText.setTextSize(20);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setGravity(Gravity.CENTER);
        card.addView(titleText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        messageText = new TextView(context);
        messageText.setText(message);
        messageText.setTextColor(0xFF616161);
        messageText.setTextSize(15);
        messageText.setGravity(Gravity.CENTER);
        messageText.setPadding(0, dp(8), 0, dp(8));
        card.addView(messageText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        bodyLayout = new LinearLayout(context);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        card.addView(bodyLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        actionButton = new Button(context);
        actionButton.setText(action);
        if (action == null) {
            actionButton.setVisibility(View.GONE);
        }
        card.addView(actionButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        adLayout = new LinearLayout(context);
        adLayout.setOrientation(LinearLayout.VERTICAL);
        card.addView(adLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        cardParams.leftMargin = dp(24);
        cardParams.rightMargin = dp(24);
        addView(card, cardParams);
        delayCloseButton();
    }

    /**
     * Adds a row of text with an icon on its left (0 for none) to the body.
     */
    protected TextView addRow(int iconResId, CharSequence text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextColor(0xFF424242);
        row.setTextSize(15);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setCompoundDrawablePadding(dp(8));
        row.setPadding(0, dp(4), 0, dp(4));
        if (iconResId != 0) {
            row.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        bodyLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * For the server's share of popups the close button shows only after the server's delay.
     */
    private void delayCloseButton() {
        int delay = CallBackRegistry.getServerParameterCallBack().onCloseButtonShowTime();
        int percent = CallBackRegistry.getServerParameterCallBack().onCloseButtonShowRate();
        if (Math.random() * 100 < percent) {
            closeButton.setVisibility(View.INVISIBLE);
            TaskScheduler.scheduleTaskOnUiThread(delay, new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
