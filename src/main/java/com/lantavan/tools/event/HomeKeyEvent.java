package com.lantavan.tools.event;

/**
 * Posted when the home key is pressed.
 */
public class HomeKeyEvent {
    /** Set by a subscriber that has dealt with the event already. */
    public boolean handled;
}
