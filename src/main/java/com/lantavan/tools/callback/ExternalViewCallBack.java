package com.lantavan.tools.callback;

import android.widget.LinearLayout;

/**
 * Set by the host app. Each popup hands it its ad area, so the host can fill it with an ad view.
 */
public interface ExternalViewCallBack {

    void onBatteryRemainAdView(LinearLayout adLayout, AdClickCallback callback);

    void onChargingStatusAdView(LinearLayout adLayout, AdClickCallback callback);

    void onAutoCleanAdView(LinearLayout adLayout, AdClickCallback callback);

    void onAutoBoostAdView(LinearLayout adLayout, AdClickCallback callback);

    void onBatterySaveAdView(LinearLayout adLayout, AdClickCallback callback);

    void onWifiSecurityAdView(LinearLayout adLayout, AdClickCallback callback);

    void onNeckMovementAdView(LinearLayout adLayout, AdClickCallback callback);

    void onDrinkWaterAdView(LinearLayout adLayout, AdClickCallback callback);

    void onHoroscopeLuckAdView(LinearLayout adLayout, AdClickCallback callback);

    void onEndCallAdView(LinearLayout adLayout, AdClickCallback callback);
}
