package com.lantavan.tools.monitor;

import android.content.Context;
import android.content.res.Configuration;

import com.lantavan.tools.controller.PopupController;
import com.lantavan.tools.externalactivity.ExternalActivityChecker;
import com.lantavan.tools.externalview.ExternalActivePopupView;
import com.lantavan.tools.util.PreferenceUtils;

import java.util.Calendar;

/**
 * 验证是否满足弹出条件
 */
public class PopupConditionChecker {

  private Context appContext;
  private final BatteryStatusMonitor batteryMonitor;
  private static PopupConditionChecker instance;

  /**
   * Public as well as available as a singleton, so more than one instance can exist. Every
   * instance shares the BatteryStatusMonitor singleton.
   */
  public PopupConditionChecker(Context context) {
    this.appContext = context;
    this.batteryMonitor = BatteryStatusMonitor.getInstance(appContext);
    PopupController.getInstance(appContext);

  }

  /**
   *
   * @param context context
   * @return singleton instance
   */
  public static PopupConditionChecker getInstance(Context context) {
    if (instance == null) {
      synchronized (PopupConditionChecker.class) {
        instance = new PopupConditionChecker(context);
      }
    }
    return instance;
  }

  /**
   * Checks shared by every popup type, in this order: portrait only; server switch for key on; no
   * external popup or activity showing; not the top process; install limit from delayTime(key); at
   * least 30 seconds since LAST_TIME_SHOW. The first failure returns false. The tag is not read.
   */
  public boolean commonCheck(String tag, String key) {
    boolean result = false;
    if (appContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
      return result;
    }
    if (!CallBackRegistry.getServerParameterCallBack().isEnabled(key)) {
      return result;
    }
    if (ExternalActivePopupView.showing.get()) {
      return result;
    }
    if (ExternalActivityChecker.running.get()) {
      return result;
    }
    if (CallBackRegistry.getServerParameterCallBack().isTopProcesses()) {
      return result;
    }
    int limitTime = CallBackRegistry.getServerParameterCallBack().delayTime(key);
    if (LimitChecker.isInLimited(appContext, limitTime)) {
      return result;
    }

    long timePassed = System.currentTimeMillis() - PreferenceUtils.getLong(appContext, "LAST_TIME_SHOW", 0L);
    // 30 * 1000 ms is a 30 second gap that applies across all popup types.
    if (timePassed < 30 * 1000) {
      return result;
    }
    result = true;

    return result;
  }

  /**
   * 手机电量自动请关闭耗电项弹窗
   * 
   * @return true : 可弹出 false ：不可弹出
   */
  public boolean isAutoBatterySaveAvailable() {
    boolean result = false;
    if (!commonCheck("battery save", "BTY_SV")) return result;
    // The user switches default to true, so a missing preference means on.
    if (!PreferenceUtils.getBoolean(appContext, "BATTERY_SAVE_SWITCH", true)) return result;
    // Per-type gap converted from minutes to milliseconds: 60 gives 3,600,000 ms. A value of 0 or
    // less always passes.
    long timeMillis = CallBackRegistry.getServerParameterCallBack().onOneSelfMutually("BTY_SV") * 60000L;
    long lastBatterySavePopuTime = PreferenceUtils.getLong(appContext, "LAST_TIME_AUTO_BATTERY_SAVE", 0L);

    if (System.currentTimeMillis()-lastBatterySavePopuTime >= timeMillis) {
      result = true;
    }
    return result;
  }

  /**
   * 是否开启自动加速
   * 
   * @return true : 可弹出 false ：不可弹出
   */
  public boolean isAutoBoostAvailable() {
    boolean result = false;
    if (!commonCheck("boost", "AT_BST")) return result;
    if (!PreferenceUtils.getBoolean(appContext, "AUTO_BOOST_SWITCH", true)) return result;

    long timeMillis = CallBackRegistry.getServerParameterCallBack().onOneSelfMutually("AT_BST") * 60000L;
    long lastAutoBoostTime = PreferenceUtils.getLong(appContext, "LAST_TIME_AUTO_BOOST", 0L);

    if (System.currentTimeMillis()-lastAutoBoostTime >= timeMillis) {
      result = true;
    }
    return result;
  }

  /**
   * 是否开启开启清理
   * 
   * @return true : 可弹出 false ：不可弹出
   */
  public boolean isAutoCleanAvailable() {
    boolean result = false;
    if (!commonCheck("clean", "AT_CN")) return result;
    if (!PreferenceUtils.getBoolean(appContext, "AUTO_CLEAN_SWITCH", true)) return result;

    long showingTime = CallBackRegistry.getServerParameterCallBack().onOneSelfMutually("AT_CN") * 60000L;

    long lastAutoCleanPopupTime = PreferenceUtils.getLong(appContext, "LAST_TIME_AUTO_CLEAN", 0L);

    if (System.currentTimeMillis() - lastAutoCleanPopupTime >= showingTime) {
      result = true;
    }
    return result;
  }

  /**
   * 手机电池剩余多少
   * 
   * @return true : 可弹出 false ：不可弹出
   */
  public boolean isBatteryRemainAvailable() {
    boolean result = false;
    if (!commonCheck("battery remain", "BTY_RM")) return result;
    if (!PreferenceUtils.getBoolean(appContext, "CHARGING_REMAIN_SWITCH", true)) return result;

      // No time gap of its own; only commonCheck and the user switch apply.
      result = true;

    return result;
  }

  /**
   * 通话结束查看通话评分弹窗
   * 
   * @return true : 可弹出 false ：不可弹出
   */
  public boolean isCallEndAvailable() {
    boolean result = false;
    if (!commonCheck("call end", "ED_CL")) return result;
    if (!PreferenceUtils.getBoolean(appContext, "BATTERY_SAVE_SWITCH", true)) return result;


    result = true;

    return result;
  }

  /**
   * 是否查看充电状态
   * 
   * @return true : 可弹出 false ：不可弹出
   */
  public boolean isChargingStatsAvailable() {
    boolean result = false;
    if (!commonCheck("charging status", "CHG_STU")) return result;
    if (!PreferenceUtils.getBoolean(appContext, "CHARGING_SWITCH", true)) return result;

      // Charging time is in milliseconds, so the server value in seconds is scaled: 120 gives
      // 120,000 ms.
      int minChargingTimeSecond =  CallBackRegistry.getServerParameterCallBack().minChargingTimeSecond();

      if (this.batteryMonitor.getChargingTime() >= minChargingTimeSecond * 1000L){
        long timeMillis = CallBackRegistry.getServerParameterCallBack().onOneSelfMutually("CHG_STU") * 60000L;
        long lastChargingStatePopuTime = PreferenceUtils.getLong(appContext, "LAST_TIME_SHOW_CHARGING_STATS", 0L);

        if (System.currentTimeMillis()-lastChargingStatePopuTime>= timeMillis){
          result = true;
        }

      }

    return result;
  }

  /**
   * 喝水提醒
   * 
   * @return true : 可弹出 false ：不可弹出
   */
  public boolean isDrinkWaterAvailable() {
    boolean result = false;
    if (!commonCheck("drank water", "DNK_RMD")) return result;
    if (!PreferenceUtils.getBoolean(appContext, "BATTERY_SAVE_SWITCH", true)) return result;
    int startHour = 8;
    Calendar cal = Calendar.getInstance();
    // The hour must be strictly greater than 8, so 08:59 fails and reminders can start at 09:00.
    if (cal.get(Calendar.HOUR_OF_DAY) > startHour){
      //大于8点
        long timeMillis = CallBackRegistry.getServerParameterCallBack().onOneSelfMutually("DNK_RMD") * 60000L;
        long lastDrinkWatertPopuTime = PreferenceUtils.getLong(appContext, "LAST_TIME_DRINK_WATER", 0L);

        if (System.currentTimeMillis()-lastDrinkWatertPopuTime>= timeMillis){
          result = true;
        }
    }

    return result;
  }

  /**
   * 星座今日运势
   * 
   * @return true : 可弹出 false ：不可弹出
   */
  public boolean isHoroscopeLuckAvailable() {
    boolean result = false;
    if (!commonCheck("horoscope luck", "HR_LUK")) return result;
    if (!PreferenceUtils.getBoolean(appContext, "HOROSCOPE_LUCK_SWITCH", true)) return result;

    long currentTime = System.currentTimeMillis();
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(currentTime);

    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    // Two local time windows: 07:00 to 10:59 and 16:00 to 19:59.
    if ((hour>=7 && hour <11) || (hour >=16 &&  hour <20)) {
      long timeMillis = CallBackRegistry.getServerParameterCallBack().onOneSelfMutually("HR_LUK") * 60000L;
      long lastHoroscopeLuckPopuTime = PreferenceUtils.getLong(appContext, "LAST_HOROSCOPE_POPU_TIME", 0L);

      if (System.currentTimeMillis()-lastHoroscopeLuckPopuTime>= timeMillis){
        result = true;
      }

    }
    return result;
  }

  /**
   * 是否开启颈部运动
   * 
   * @return true : 可弹出 false ：不可弹出
   */
  public boolean isNeckMovementAvailable() {
    boolean result = false;
    if (!commonCheck("neck movement", "NK_MV")) return result;
    if (!PreferenceUtils.getBoolean(appContext, "NECK_MOVEMENT_SWITCH", true)) return result;

      long showingTime = CallBackRegistry.getServerParameterCallBack().onOneSelfMutually("NK_MV") * 60000L;
      long lastAutoNeckMovementTime = PreferenceUtils.getLong(appContext, "LAST_TIME_AUTO_NECK_MOVEMENT", 0L);

      if (System.currentTimeMillis() - lastAutoNeckMovementTime >= showingTime) {
        result = true;
      }

    return result;
  }

  /**
   * wifi连接查看安全弹窗
   * 
   * @return true : 可弹出 false ：不可弹出
   */
  public boolean isWifiConnectionAvailable() {
    boolean result = false;
    if (!commonCheck("wifi security", "WF_SC")) return result;
    if (!PreferenceUtils.getBoolean(appContext, "WIFI_SECURITY_SWITCH", true)) return result;
    long showingTime = CallBackRegistry.getServerParameterCallBack().onOneSelfMutually("WF_SC") * 60000L;
    long lastConnectionTime = PreferenceUtils.getLong(appContext, "LAST_WIFI_CHECK_POPUED_UP", 0L);
    if (System.currentTimeMillis()-lastConnectionTime>= showingTime) {
      result = true;
    }

    return result;
  }

}
