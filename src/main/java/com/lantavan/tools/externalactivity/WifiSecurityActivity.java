package com.lantavan.tools.externalactivity;

import com.lantavan.tools.externalview.ExternalActivePopupView;
import com.lantavan.tools.externalview.WifiSecurityPopuView;

/**
 * Shows the Wi-Fi security check as a whole activity.
 */
public class WifiSecurityActivity extends ExternalPopupActivity {

    @Override
    protected ExternalActivePopupView createPopupView() {
        return new WifiSecurityPopuView(this);
    }
}
