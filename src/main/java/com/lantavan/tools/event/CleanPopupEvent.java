package com.lantavan.tools.event;

/**
 * Posted when an app is installed or updated, to offer a clean of the residual files.
 */
public class CleanPopupEvent {
    /** The package name of the app. */
    public String source;
    /** Set by a subscriber that has dealt with the event already. */
    public boolean handled;

    public CleanPopupEvent(String source) {
        this.source = source;
    }
}
