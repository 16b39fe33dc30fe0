package com.lantavan.tools.externalactivity;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tells whether a popup activity is open, so that no second popup starts over it.
 */
public class ExternalActivityChecker {

    /** True from the creation of a popup activity to its end. */
    public static final AtomicBoolean running = new AtomicBoolean(false);
}
