package com.lantavan.tools.event;

/**
 * Posted when the screen turns on.
 */
public class ScreenOnEvent {
}
