package com.lantavan.tools.monitor;

import android.content.Context;

import com.lantavan.tools.event.CallEndEvent;
import com.lantavan.tools.event.ChargingStatusEvent;
import com.lantavan.tools.event.HomeKeyEvent;
import com.lantavan.tools.event.ScreenOffEvent;
import com.lantavan.tools.event.ScreenOnEvent;
import com.lantavan.tools.event.ScreenUnlockedEvent;
import com.lantavan.tools.event.WifiConnectionEvent;
import com.lantavan.tools.externalview.AutoBoostPopupView;
import com.lantavan.tools.externalview.BatteryRemainPopupView;
import com.lantavan.tools.externalview.BatterySavePopupView;
import com.lantavan.tools.externalview.ChargingStatusPopupView;
import com.lantavan.tools.externalview.DrinkWaterReminderView;
import com.lantavan.tools.externalview.EndCallPopuview;
import com.lantavan.tools.externalview.HoroscopeLuckPopuView;
import com.lantavan.tools.externalview.NeckMovementPopuView;
import com.lantavan.tools.externalview.WifiSecurityPopuView;
import cloud.renbevo.free.music.player.app.network.Logger;
import com.lantavan.tools.task.TaskScheduler;
import com.lantavan.tools.util.PreferenceUtils;
import com.lantavan.tools.util.SystemStateUtils;
import com.lantavan.tools.util.ViewModeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  各外面窗口触发判断
 */
public class PopupEventHandler {

  private static PopupEventHandler instance;
  /**
   * Stops a popup check from starting while another is still running. Every handler that touches
   * it runs on the main thread.
   */
  private boolean handlingEvent = false;
  private Context appContext;
  private PopupConditionChecker conditionChecker;

  private PopupEventHandler(Context context) {
    this.appContext = context;
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // A separate PopupConditionChecker, not the shared singleton. Both run the same checks against
    // the same preferences.
    conditionChecker = new PopupConditionChecker(appContext);
    // Building these here starts the auto clean subscriber and registers the broadcast receivers.
    AutoCleanController.getInstance(appContext);
    ReceiverManager.getInstance(appContext);
  }

  public static PopupEventHandler getInstance(Context context) {
    if (null ==  instance) {
      synchronized (PopupEventHandler.class) {
        instance = new PopupEventHandler(context);
      }
    }
    return instance;
  }

  @SuppressWarnings("unused") @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(CallEndEvent callEndEvent) {
    Logger.d("luowp", "OnCallEndEvent----------------->");
    // The call end popup needs network plus every check in isCallEndAvailable.
    if (SystemStateUtils.isNetworkAvailable(appContext) && conditionChecker.isCallEndAvailable()) {
      if (!ViewModeUtils.isAddViewMode(appContext)) {
        EndCallPopuview.toActivity(appContext, callEndEvent.number, callEndEvent.duration, callEndEvent.type);
      } else {
        final CallEndEvent event = callEndEvent;
        TaskScheduler.runOnUiThread(new Runnable() {
          @Override public void run() {
            EndCallPopuview endCallPopuview = new EndCallPopuview(appContext);
            endCallPopuview.number = event.number;
            endCallPopuview.duration = event.duration;
            endCallPopuview.type = event.type;
            endCallPopuview.show();
          }
        });
      }
    }
  }

  @SuppressWarnings("unused") @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(ChargingStatusEvent chargingStatusEvent) {
    Logger.d("luowp", "OnChargingStatusChanged----------------->");
    // Only unplugging (connected false) can show the battery remain popup, and only while the
    // keyguard is unlocked.
    if (!chargingStatusEvent.connected) {
      boolean isLocked = SystemStateUtils.isKeyguardLocked(appContext);
      if (!isLocked && SystemStateUtils.isNetworkAvailable(appContext) && conditionChecker.isBatteryRemainAvailable()) {

        if (!ViewModeUtils.isAddViewMode(appContext)) {
          BatteryRemainPopupView.toActivity(appContext);
        } else {
          TaskScheduler.runOnUiThread(new Runnable() {
            @Override public void run() {
              BatteryRemainPopupView batteryRemainPopupView = new BatteryRemainPopupView(appContext);
              batteryRemainPopupView.show();
            }
          });
        }
      }
    }

  }

  @SuppressWarnings("unused") @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(HomeKeyEvent homeKeyEvent) {
      if (null != homeKeyEvent) {

      if (!homeKeyEvent.handled) {
        Logger.d("luowp", "OnHomeKeyPressed----------------isKeyguardLocked->" + SystemStateUtils.isKeyguardLocked(appContext));

        // Needs an unlocked, lit screen and no other check in progress. The flag is cleared right
        // after, because showPopup only starts a popup and does not wait for it.
        if (!SystemStateUtils.isKeyguardLocked(appContext) && SystemStateUtils.isScreenOn(appContext) && !handlingEvent) {
          handlingEvent = true;
          if (SystemStateUtils.isNetworkAvailable(appContext)) {
            showPopup(true);
          }
          handlingEvent = false;
        }
      }
    }
  }


  @SuppressWarnings("unused") @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(ScreenOffEvent event) {
    Logger.d("luowp", "OnScreenOff----------------->");
  }

  @SuppressWarnings("unused") @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(ScreenOnEvent screenOnEvent) {
    Logger.d("luowp", "OnScreenOn----------------->");
    if (!handlingEvent) {
      handlingEvent = true;
      // The server switch is read here as well as inside commonCheck. A disabled CHG_STU stops the
      // popup before any other condition is read.
      if (CallBackRegistry.getServerParameterCallBack().isEnabled("CHG_STU")){
        if (BatteryStatusMonitor.getInstance(appContext).isCharging() && !SystemStateUtils.isKeyguardLocked(appContext)
                && SystemStateUtils.isNetworkAvailable(appContext)
                && conditionChecker.isChargingStatsAvailable()) {
          if (!ViewModeUtils.isAddViewMode(appContext)) {
            ChargingStatusPopupView.toActivity(appContext);
          } else {
            // Already on the main thread, so the view is shown directly, without runOnUiThread.
            new ChargingStatusPopupView(appContext).show();
          }
        }
      }

      handlingEvent = false;

    }

  }

  @SuppressWarnings("unused") @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(ScreenUnlockedEvent screenUnlockedEvent) {
    Logger.d("luowp", "OnScreenUnlocked----------------->");
    if (!handlingEvent) {
      handlingEvent = true;
      if (SystemStateUtils.isNetworkAvailable(appContext)) {
        // On unlock the charging popup takes priority. The rotating popups are tried only when not
        // charging or when the charging popup is not available.
        if (BatteryStatusMonitor.getInstance(appContext).isCharging() && conditionChecker.isChargingStatsAvailable()) {
          if (!ViewModeUtils.isAddViewMode(appContext)) {
            ChargingStatusPopupView.toActivity(appContext);
          } else {
            new ChargingStatusPopupView(appContext).show();
          }

        } else {
          showPopup(false);
        }
      }

      handlingEvent = false;
    }

  }

  @SuppressWarnings("unused") @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(WifiConnectionEvent wifiConnectionEvent) {
    Logger.d("luowp", "OnWifiConnectionChange----------------->");
    boolean isScreenOn = SystemStateUtils.isScreenOn(appContext);

    // The screen must be on and the connection must be WiFi. Other connectivity changes show
    // nothing.
    if (isScreenOn && SystemStateUtils.isConnectedWifi(appContext) && conditionChecker.isWifiConnectionAvailable()) {
      if (!(ViewModeUtils.isAddViewMode(appContext))) {
        WifiSecurityPopuView.toActivity(appContext);
      } else {
        TaskScheduler.runOnUiThread(new Runnable() {
          @Override public void run() {
            WifiSecurityPopuView wifiSecurityPopuView = new WifiSecurityPopuView(appContext);
            wifiSecurityPopuView.show();
          }
        });
      }

    }
  }

  private void showPopup(boolean fromHomeKey) {
    // Shared gap for the rotating popups, converted from minutes to milliseconds: 30 gives
    // 1,800,000 ms. With no saved time the default 0 lets the first call through.
    long sharedGapMs = CallBackRegistry.getServerParameterCallBack().onAmongMutually() * 60000L;

    long lastScreenUnlockedHomePressPopupTime = PreferenceUtils.getLong(appContext, "LAST_TIME_SHOW_SCREEN_UNLOCK_HOME_PRESS_POPUP", 0L);

    if (System.currentTimeMillis() - lastScreenUnlockedHomePressPopupTime >= sharedGapMs) {
      // Fixed priority: battery save, drink water, boost, neck movement, then horoscope. At most
      // one popup is shown per call.
      if (conditionChecker.isAutoBatterySaveAvailable()) {
        if (!(ViewModeUtils.isAddViewMode(appContext))) {
          BatterySavePopupView.toActivity(appContext);
        } else {
          TaskScheduler.runOnUiThread(new Runnable() {
            @Override public void run() {
              BatterySavePopupView batterySavePopupView = new BatterySavePopupView(appContext);
              batterySavePopupView.show();
            }
          });
        }
      } else if (conditionChecker.isDrinkWaterAvailable()) {
        if (!(ViewModeUtils.isAddViewMode(appContext))) {
          DrinkWaterReminderView.toActivity(appContext);
        } else {
          TaskScheduler.runOnUiThread(new Runnable() {
            @Override public void run() {
              DrinkWaterReminderView drinkWaterReminderView = new DrinkWaterReminderView(appContext);
              drinkWaterReminderView.show();
            }
          });
        }
      } else if (conditionChecker.isAutoBoostAvailable()){
        if (!(ViewModeUtils.isAddViewMode(appContext))) {
          AutoBoostPopupView.toActivity(appContext);
        } else {
          TaskScheduler.runOnUiThread(new Runnable() {
            @Override public void run() {
              AutoBoostPopupView autoBoostPopupView = new AutoBoostPopupView(appContext);
              autoBoostPopupView.show();
            }
          });
        }
      } else if (conditionChecker.isNeckMovementAvailable()) {
        if (!(ViewModeUtils.isAddViewMode(appContext))) {
          NeckMovementPopuView.toActivity(appContext);
        } else {
          TaskScheduler.runOnUiThread(new Runnable() {
            @Override public void run() {
              NeckMovementPopuView neckMovementPopuView = new NeckMovementPopuView(appContext);
              neckMovementPopuView.show();
            }
          });
        }
      } else if (conditionChecker.isHoroscopeLuckAvailable()) {
        if (!(ViewModeUtils.isAddViewMode(appContext))) {
          HoroscopeLuckPopuView.toActivity(appContext);
        } else {
          TaskScheduler.runOnUiThread(new Runnable() {
            @Override public void run() {
              HoroscopeLuckPopuView horoscopeLuckPopuView = new HoroscopeLuckPopuView(appContext);
              horoscopeLuckPopuView.show();
            }
          });
        }
      }

    }
  }

}
