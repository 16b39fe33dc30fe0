package com.lantavan.tools.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lantavan.tools.recriver.BatteryChangeReceiver;
import com.lantavan.tools.recriver.HomeWatcherReceiver;
import com.lantavan.tools.recriver.ScreenStatusChangeReceiver;
import com.lantavan.tools.recriver.UninstallReceiver;
import com.lantavan.tools.recriver.WifiConnectReceiver;

/**
 * Registers the app's broadcast receivers through the singleton. Screen on and off actions are
 * only delivered to receivers registered at run time like these.
 */
public class ReceiverManager {

  private Context appContext;
  private HomeWatcherReceiver homeWatcherReceiver;
  private ScreenStatusChangeReceiver screenStatusReceiver;
  /**
   * Each static receiver is registered at most once per process, guarded by the null checks below.
   */
  private static WifiConnectReceiver wifiReceiver;
  private static UninstallReceiver uninstallReceiver;
  private static BroadcastReceiver batteryReceiver;

  private static ReceiverManager instance = null;

  private ReceiverManager(Context context) {
    this.appContext = context;
    registerReceivers();
  }

  private void registerReceivers() {
    screenStatusReceiver = new ScreenStatusChangeReceiver();

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_SCREEN_ON);
    intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
    intentFilter.addAction(Intent.ACTION_USER_PRESENT);
    appContext.registerReceiver(screenStatusReceiver, intentFilter);

    // The home watcher takes its filter from HomeWatcherReceiver itself.
    homeWatcherReceiver = new HomeWatcherReceiver();
    appContext.registerReceiver(homeWatcherReceiver,
      HomeWatcherReceiver.getHomeWatcherFilter());

    if (wifiReceiver == null) {
      wifiReceiver = new WifiConnectReceiver(appContext);
      IntentFilter wifiFilter = new IntentFilter();
      wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      appContext.registerReceiver(wifiReceiver, wifiFilter);
    }
    if (uninstallReceiver == null) {
      uninstallReceiver = new UninstallReceiver();
      IntentFilter filter = new IntentFilter();
      filter.addAction(Intent.ACTION_PACKAGE_ADDED);
      filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
      filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
      // Package broadcasts carry a package: URI, so without this data scheme the filter matches
      // none of them.
      filter.addDataScheme("package");
      appContext.registerReceiver(uninstallReceiver, filter);
    }
    if (batteryReceiver == null){
      batteryReceiver = new BatteryChangeReceiver();
      IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
      appContext.registerReceiver(batteryReceiver, filter);
    }

  }

  /**
   * The second null check stops two threads that both saw null from each building an instance and
   * registering every receiver twice.
   */
  public static ReceiverManager getInstance(Context context) {
    if (instance == null) {
      synchronized (ReceiverManager.class) {
        if (null == instance) {
          instance = new ReceiverManager(context);
        }
      }
    }
    return instance;
  }
}
