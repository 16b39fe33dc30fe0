/*
 * Forwards screen-on, screen-off and unlock broadcasts to the default EventBus as a ScreenOnEvent,
 * ScreenOffEvent or ScreenUnlockedEvent.
 */
package com.lantavan.tools.recriver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantavan.tools.event.ScreenOffEvent;
import com.lantavan.tools.event.ScreenOnEvent;
import com.lantavan.tools.event.ScreenUnlockedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns screen on, screen off and unlock broadcasts into their events.
 */
public class ScreenStatusChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action fails all three checks and posts nothing; ACTION_USER_PRESENT arrives
        // once the keyguard is dismissed, not at screen-on.
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            EventBus.getDefault().post(new ScreenOnEvent());
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            EventBus.getDefault().post(new ScreenOffEvent());
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            EventBus.getDefault().post(new ScreenUnlockedEvent());
        }
    }
}
