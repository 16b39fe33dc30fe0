package com.lantavan.tools.controller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import com.lantavan.tools.util.PowerUsageHelper;

import java.util.HashMap;

/**
 * Estimates how long the remaining battery charge lasts under one usage profile: the current that
 * the profile draws, taken from the device's power profile, divides the charge left.
 */
public class BatteryTimeCalculator
{
	private Context context;
	private HashMap<String, Double> powerUsage;
	private UsageProfile profile;

	public BatteryTimeCalculator(Context context, HashMap<String, Double> powerUsage, UsageProfile profile)
	{
		this.context = context;
		this.powerUsage = powerUsage;
		this.profile = profile;
	}

	private double value(String key)
	{
		Double value = powerUsage.get(key);
		return value == null ? 0 : value;
	}

	/**
	 * Current in mA that the profile draws. A known GSM signal (0 to 31) can only lower the
	 * profile's signal bin, as a weak signal makes the radio draw more.
	 */
	private double getCurrent(int signalStrength, int bluetoothState)
	{
		double current = value("cpu.idle");
		if (profile.screen != 1)
		{
			current += value("screen.on") + value("screen.full") * (profile.screen == 0 ? 1.0 : 0.5);
			current += PowerUsageHelper.getTypeBatteryUsageValue(context, "cpu.active", profile.cpuSpeedStep);
		}
		int signalBin = profile.signalBin;
		if (signalStrength >= 0 && signalStrength <= 31)
		{
			signalBin = Math.min(signalBin, signalStrength <= 2 ? 0 : signalStrength < 5 ? 1 : signalStrength < 8 ? 2 : signalStrength < 12 ? 3 : 4);
		}
		current += PowerUsageHelper.getTypeBatteryUsageValue(context, "radio.on", signalBin);
		if (profile.wifiState == WifiManager.WIFI_STATE_ENABLED)
		{
			current += value("wifi.on") + value("wifi.active");
		}
		if (profile.gps == 0)
		{
			current += value("gps.on");
		}
		boolean bluetoothConnected = bluetoothState == BluetoothProfile.STATE_CONNECTED;
		if (profile.bluetooth == 0 || bluetoothConnected || bluetoothState == BluetoothAdapter.STATE_ON)
		{
			current += value("bluetooth.on");
			if (profile.bluetooth == 0 || bluetoothConnected)
			{
				current += value("bluetooth.active");
			}
		}
		if (profile.mode == 4)
		{
			current += value("audio");
		}
		else if (profile.mode == 5)
		{
			current += value("video");
		}
		return current;
	}

	/**
	 * Percentage of charge left, from the sticky battery broadcast; -1 when there is none.
	 */
	private int getBatteryPercent()
	{
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null)
		{
			return -1;
		}
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
	}

	/**
	 * Hours and minutes left, as two numeric strings. When the charge or the current is unknown
	 * the result has one element, "0".
	 */
	public String[] getAvaiableTimeInHH(int signalStrength, int bluetoothState)
	{
		double capacity = value("battery.capacity");
		int percent = getBatteryPercent();
		double current = getCurrent(signalStrength, bluetoothState);
		if (capacity <= 0 || percent < 0 || current <= 0)
		{
			return new String[] { "0" };
		}
		double hoursLeft = capacity * percent / 100 / current;
		int hours = (int) hoursLeft;
		int minutes = (int) ((hoursLeft - hours) * 60);
		return new String[] { String.valueOf(hours), String.valueOf(minutes) };
	}
}
