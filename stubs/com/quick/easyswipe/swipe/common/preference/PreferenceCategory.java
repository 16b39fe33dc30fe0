/*
 * Stand-in for the makers' EasySwipe SDK view
 * com.quick.easyswipe.swipe.common.preference.PreferenceCategory, which is not served:
 * a settings row with a title and a switch.
 */
package com.quick.easyswipe.swipe.common.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * A title on the left and a switch on the right.
 */
public class PreferenceCategory extends LinearLayout {
    private final TextView titleView;
    private final Switch switchBtn;

    public PreferenceCategory(Context context) {
        this(context, null);
    }

    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchBtn = new Switch(context);
        addView(switchBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public Switch getSwitchBtn() {
        return switchBtn;
    }
}
