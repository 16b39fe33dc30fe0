package com.lantavan.tools.model;

public class ScanResultItem {
    private String title;
    private boolean safe;

    public ScanResultItem(String title, boolean safe) {
        this.title = title;
        this.safe = safe;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSafe() {
        return safe;
    }
}
