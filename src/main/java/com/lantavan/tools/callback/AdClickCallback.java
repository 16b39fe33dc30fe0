package com.lantavan.tools.callback;

/**
 * Told when the user clicks an ad that a popup shows.
 */
public interface AdClickCallback {

    void onAdClick();
}
