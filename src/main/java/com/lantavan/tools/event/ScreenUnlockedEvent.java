package com.lantavan.tools.event;

/**
 * Posted when the user unlocks the keyguard.
 */
public class ScreenUnlockedEvent {
}
