package com.lantavan.tools.recriver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lantavan.tools.event.CleanPopupEvent;
import com.lantavan.tools.event.CleanTriggerEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns package broadcasts into clean events, with the package name as the source: an uninstall
 * posts a CleanTriggerEvent, an install or update a CleanPopupEvent. The removal that is part of
 * an update posts nothing.
 */
public class UninstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        String packageName = data.getSchemeSpecificPart();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {
            EventBus.getDefault().post(new CleanTriggerEvent(packageName));
        } else if ((Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            EventBus.getDefault().post(new CleanPopupEvent(packageName));
        }
    }
}
