package com.lantavan.tools.recriver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantavan.tools.event.WifiConnectionEvent;
import com.lantavan.tools.util.SystemStateUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a WifiConnectionEvent when a Wi-Fi connection comes up. The sticky broadcast that arrives
 * on registering is no change and is skipped.
 */
public class WifiConnectReceiver extends BroadcastReceiver {

    private Context appContext;

    public WifiConnectReceiver(Context context) {
        this.appContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast()) {
            return;
        }
        if (SystemStateUtils.isConnectedWifi(appContext)) {
            EventBus.getDefault().post(new WifiConnectionEvent());
        }
    }
}
