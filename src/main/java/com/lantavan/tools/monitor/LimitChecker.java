package com.lantavan.tools.monitor;

import android.content.Context;

import cloud.renbevo.free.music.player.app.network.DateUtils;

/**
 * 判断安装后是否达到配置时间
 */
public class LimitChecker {

  /**
   * Passes hours through unchanged. Callers give it the value of delayTime(key).
   */
  public static boolean isInLimited(Context context, int hours) {

    return DateUtils.isInInstallLimitedRemote(context, hours);
  }

}
