package com.lantavan.tools.callback;

/**
 * Set by the host app. Gives the server-driven settings that decide when a popup may show. A tag
 * is a popup type such as "BTY_RM" or "WF_SC".
 */
public interface ServerParameterCallBack {

    /** Whether the server switch for the popup type is on. */
    boolean isEnabled(String tag);

    /** Hours after install before the popup type may show. */
    int delayTime(String tag);

    /** Minutes between two popups of the same type. */
    int onOneSelfMutually(String tag);

    /** Minutes between two of the rotating popups. */
    int onAmongMutually();

    /** Percentage of popups whose close button shows late. */
    int onCloseButtonShowRate();

    /** Milliseconds a late close button stays hidden. */
    int onCloseButtonShowTime();

    /** Seconds of charging before the charging status popup may show. */
    int minChargingTimeSecond();

    int getClientId();

    /** Whether the host app itself is in front, which stops every popup. */
    boolean isTopProcesses();
}
