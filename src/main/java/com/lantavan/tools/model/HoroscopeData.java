package com.lantavan.tools.model;

/**
 * One zodiac sign: its name, its date range and its icon.
 */
public class HoroscopeData {
    private String signName;
    private String signTime;
    private int iconResId;

    public HoroscopeData(String signName, String signTime, int iconResId) {
        this.signName = signName;
        this.signTime = signTime;
        this.iconResId = iconResId;
    }

    public String getSignName() {
        return signName;
    }

    public String getSignTime() {
        return signTime;
    }

    public int getIconResId() {
        return iconResId;
    }
}
