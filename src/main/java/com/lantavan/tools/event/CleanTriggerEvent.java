package com.lantavan.tools.event;

/**
 * Posted when an app is uninstalled, to offer a clean of the files it left.
 */
public class CleanTriggerEvent {
    /** The package name of the app. */
    public String source;
    /** Set by a subscriber that has dealt with the event already. */
    public boolean handled;

    public CleanTriggerEvent(String source) {
        this.source = source;
    }
}
