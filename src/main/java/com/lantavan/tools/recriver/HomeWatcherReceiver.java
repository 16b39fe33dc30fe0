/*
 * Listens for the system's close-dialogs broadcast and posts a HomeKeyEvent on the default
 * EventBus only when the broadcast's reason is the home key.
 */
package com.lantavan.tools.recriver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lantavan.tools.event.HomeKeyEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a HomeKeyEvent when the system closes its dialogs because the home key was pressed.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    public static IntentFilter getHomeWatcherFilter() {
        return new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both the action and the reason extra must match; any other reason, or a missing one
        // (read as null), posts nothing.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
            EventBus.getDefault().post(new HomeKeyEvent());
        }
    }
}
