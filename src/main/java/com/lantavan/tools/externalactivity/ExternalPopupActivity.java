package com.lantavan.tools.externalactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lantavan.tools.externalview.AutoBoostPopupView;
import com.lantavan.tools.externalview.AutoCleanPopupView;
import com.lantavan.tools.externalview.BatteryRemainPopupView;
import com.lantavan.tools.externalview.BatterySavePopupView;
import com.lantavan.tools.externalview.ChargingStatusPopupView;
import com.lantavan.tools.externalview.DrinkWaterReminderView;
import com.lantavan.tools.externalview.EndCallPopuview;
import com.lantavan.tools.externalview.ExternalActivePopupView;
import com.lantavan.tools.externalview.HoroscopeLuckPopuView;
import com.lantavan.tools.externalview.NeckMovementPopuView;

/**
 * Shows a popup view as a whole activity, for when it can't be added to the window as an overlay.
 * The intent names the popup by its type tag; the view's own data comes with it as extras.
 */
public class ExternalPopupActivity extends Activity {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_NUMBER = "number";
    public static final String EXTRA_DURATION = "duration";
    public static final String EXTRA_CALL_TYPE = "call_type";

    private ExternalActivePopupView popupView;

    /**
     * Opens the popup of the given type in a new task. Extras may be null.
     */
    public static void start(Context context, String type, Bundle extras) {
        Intent intent = new Intent(context, ExternalPopupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_TYPE, type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /**
     * The view that the intent asks for, or null for an unknown type.
     */
    protected ExternalActivePopupView createPopupView() {
        Intent intent = getIntent();
        String type = intent.getStringExtra(EXTRA_TYPE);
        if (type == null) {
            return null;
        }
        switch (type) {
            case "AT_BST":
                return new AutoBoostPopupView(this);
            case "AT_CN":
                return new AutoCleanPopupView(this, intent.getStringExtra(EXTRA_SOURCE));
            case "BTY_RM":
                return new BatteryRemainPopupView(this);
            case "BTY_SV":
                return new BatterySavePopupView(this);
            case "CHG_STU":
                return new ChargingStatusPopupView(this);
            case "DNK_RMD":
                return new DrinkWaterReminderView(this);
            case "ED_CL":
                EndCallPopuview endCallPopuview = new EndCallPopuview(this);
                endCallPopuview.number = intent.getStringExtra(EXTRA_NUMBER);
                endCallPopuview.duration = intent.getLongExtra(EXTRA_DURATION, 0);
                endCallPopuview.type = intent.getIntExtra(EXTRA_CALL_TYPE, 0);
                return endCallPopuview;
            case "HR_LUK":
                return new HoroscopeLuckPopuView(this);
            case "NK_MV":
                return new NeckMovementPopuView(this);
            default:
                return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        popupView = createPopupView();
        if (popupView == null) {
            finish();
            return;
        }
        ExternalActivityChecker.running.set(true);
        popupView.showIn(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupView != null) {
            popupView.dismiss();
            ExternalActivityChecker.running.set(false);
        }
    }
}
