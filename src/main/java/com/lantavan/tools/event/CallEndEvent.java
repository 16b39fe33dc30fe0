package com.lantavan.tools.event;

/**
 * Posted when a phone call ends.
 */
public class CallEndEvent {
    /** The other party's number, empty when unknown. */
    public String number;
    /** Seconds the call was off hook, 0 for a missed call. */
    public long duration;
    /** One of CallLog.Calls.INCOMING_TYPE, OUTGOING_TYPE and MISSED_TYPE. */
    public int type;

    public CallEndEvent(String number, long duration, int type) {
        this.number = number;
        this.duration = duration;
        this.type = type;
    }
}
