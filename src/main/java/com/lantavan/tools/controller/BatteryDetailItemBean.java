package com.lantavan.tools.controller;

/**
 * One use of the phone and how long the battery lasts at it.
 */
public class BatteryDetailItemBean
{
	/** Which usage profile the estimate follows. */
	public int type;
	public String title;
	public int iconResId;
	public int hours;
	public int minutes;
}
