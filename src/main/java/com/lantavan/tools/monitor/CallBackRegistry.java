package com.lantavan.tools.monitor;

import com.lantavan.tools.callback.ExternalViewCallBack;
import com.lantavan.tools.callback.ServerParameterCallBack;

/**
 * Process-wide holders for the host callbacks. The getters return null until set, and the server
 * callback is used without a null check, so it must be set before any popup check.
 */
public class CallBackRegistry {

  private static ExternalViewCallBack externalViewCallBack;
  private static ServerParameterCallBack serverParameterCallBack;

  public static ExternalViewCallBack getExternalViewCallBack() {
    return externalViewCallBack;
  }

  public static ServerParameterCallBack getServerParameterCallBack() {
    return serverParameterCallBack;
  }

  public static void setExternalViewCallBack(ExternalViewCallBack callback) {
    externalViewCallBack = callback;
  }

  public static void setServerParameterCallBack(ServerParameterCallBack callBack) {
    serverParameterCallBack = callBack;
  }
}
