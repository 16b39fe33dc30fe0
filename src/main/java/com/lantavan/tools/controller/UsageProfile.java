package com.lantavan.tools.controller;

/**
 * How the phone is used while the battery drains: which parts are on and how hard they work.
 * Every value follows the power profile's terms, so BatteryTimeCalculator can add up their
 * current.
 */
public class UsageProfile
{
	/** Which use this is: 4 is audio playback, 5 video playback, the others add nothing. */
	public final int mode;
	/** 0 screen on at full brightness, 1 screen off, 2 screen on at half brightness. */
	public final int screen;
	/** CPU speed step while awake; the power profile takes its last step for a higher one. */
	public final int cpuSpeedStep;
	/** 0 Bluetooth in use, 1 Bluetooth as the device has it. */
	public final int bluetooth;
	/** 0 GPS on, 1 GPS off. */
	public final int gps;
	/** Signal strength bin of the radio, 0 (none) to 4 (great). */
	public final int signalBin;
	/** WifiManager state: WIFI_STATE_ENABLED (3) means Wi-Fi in use. */
	public final int wifiState;

	public UsageProfile(int mode, int screen, int cpuSpeedStep, int bluetooth, int gps, int signalBin, int wifiState)
	{
		this.mode = mode;
		this.screen = screen;
		this.cpuSpeedStep = cpuSpeedStep;
		this.bluetooth = bluetooth;
		this.gps = gps;
		this.signalBin = signalBin;
		this.wifiState = wifiState;
	}
}
