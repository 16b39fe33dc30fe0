/*
 * Stand-in for the Facebook Audience Network SDK class com.facebook.ads.AdError, which is not served.
 */
package com.facebook.ads;

/**
 * Why an ad load failed.
 */
public class AdError {
    /** Code of a load that found no ad. */
    public static final int NO_FILL_ERROR_CODE = 1001;
    public static final AdError NO_FILL = new AdError(NO_FILL_ERROR_CODE, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
