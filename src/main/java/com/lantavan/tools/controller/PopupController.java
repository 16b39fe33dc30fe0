package com.lantavan.tools.controller;

import android.content.Context;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lantavan.tools.event.CallEndEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Follows the phone's call state and posts a CallEndEvent when a call ends, for the call end
 * popup. No broadcast receiver tells of calls, so this listener does.
 */
public class PopupController {

    private static PopupController instance;
    private int lastState = TelephonyManager.CALL_STATE_IDLE;
    private boolean ringing;
    private long offHookTime;
    private String number = "";

    /**
     * A call that rang and was never taken is missed; one that rang and went off hook is
     * incoming; one that went off hook without ringing is outgoing.
     */
    private final PhoneStateListener callStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (!TextUtils.isEmpty(incomingNumber)) {
                number = incomingNumber;
            }
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    ringing = true;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (offHookTime == 0) {
                        offHookTime = SystemClock.elapsedRealtime();
                    }
                    break;
                default:
                    if (lastState != TelephonyManager.CALL_STATE_IDLE) {
                        long duration = 0;
                        int type = CallLog.Calls.MISSED_TYPE;
                        if (offHookTime != 0) {
                            duration = (SystemClock.elapsedRealtime() - offHookTime) / 1000;
                            type = ringing ? CallLog.Calls.INCOMING_TYPE : CallLog.Calls.OUTGOING_TYPE;
                        }
                        EventBus.getDefault().post(new CallEndEvent(number, duration, type));
                    }
                    ringing = false;
                    offHookTime = 0;
                    number = "";
            }
            lastState = state;
        }
    };

    private PopupController(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Must first be called on a thread with a looper, as the listener's callbacks run there.
     */
    public static PopupController getInstance(Context context) {
        if (instance == null) {
            synchronized (PopupController.class) {
                if (instance == null) {
                    instance = new PopupController(context);
                }
            }
        }
        return instance;
    }
}
