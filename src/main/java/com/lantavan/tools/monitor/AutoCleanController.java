package com.lantavan.tools.monitor;

import android.content.Context;

import com.lantavan.tools.event.CleanPopupEvent;
import com.lantavan.tools.event.CleanTriggerEvent;
import com.lantavan.tools.externalview.AutoCleanPopupView;
import com.lantavan.tools.task.TaskScheduler;
import com.lantavan.tools.util.SystemStateUtils;
import com.lantavan.tools.util.ViewModeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the auto clean popup when a CleanPopupEvent or CleanTriggerEvent arrives that is not yet
 * handled.
 */
public class AutoCleanController {

  private static AutoCleanController instance;
  private Context appContext;
  private PopupConditionChecker conditionChecker;

  private AutoCleanController(Context context) {
    this.appContext = context;
    // EventBus throws if the same subscriber is registered twice, hence the check.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    conditionChecker = PopupConditionChecker.getInstance(appContext);
  }

  public static AutoCleanController getInstance(Context context) {
    if (instance == null) {
      instance = new AutoCleanController(context);
    }
    return instance;
  }

  @SuppressWarnings("unused") @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(CleanPopupEvent event) {
    if (!event.handled) {
      this.showCleanPopup(event.source);
    }
  }

  @SuppressWarnings("unused") @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(CleanTriggerEvent event) {
    if (!event.handled) {
      this.showCleanPopup(event.source);
    }
  }

  /**
   * Needs network and every auto clean condition. Outside add view mode the popup opens as an
   * activity; otherwise a view is built on the UI thread.
   */
  private void showCleanPopup(final String source) {
    if (SystemStateUtils.isNetworkAvailable(appContext) && conditionChecker.isAutoCleanAvailable()) {
      if (!ViewModeUtils.isAddViewMode(appContext)) {
        AutoCleanPopupView.toActivity(appContext, source);
      } else {
        TaskScheduler.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            AutoCleanPopupView popupView = new AutoCleanPopupView(appContext, source);
            popupView.show();

          }
        });
      }
    }
  }

}
