package com.lantavan.tools.event;

/**
 * Posted when the charger is plugged in (connected true) or unplugged (connected false).
 */
public class ChargingStatusEvent {
    public boolean connected;

    public ChargingStatusEvent(boolean connected) {
        this.connected = connected;
    }
}
