package com.lantavan.tools.event;

/**
 * Posted when the network connectivity changes.
 */
public class WifiConnectionEvent {
}
