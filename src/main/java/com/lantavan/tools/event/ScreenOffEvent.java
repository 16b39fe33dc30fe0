package com.lantavan.tools.event;

/**
 * Posted when the screen turns off.
 */
public class ScreenOffEvent {
}
