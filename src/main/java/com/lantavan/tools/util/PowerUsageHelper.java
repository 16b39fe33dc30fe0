package com.lantavan.tools.util;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reads the device's power profile (the average current each part draws, in mA) through the
 * platform PowerProfile class, which apps can only reach by reflection.
 */
public class PowerUsageHelper
{
	private static Object powerProfile;

	private static synchronized Object getPowerProfile(Context context) throws Exception
	{
		if (powerProfile == null)
		{
			Class<?> powerProfileCls = Class.forName("com.android.internal.os.PowerProfile");
			powerProfile = powerProfileCls.getConstructor(Context.class).newInstance(context);
		}
		return powerProfile;
	}

	/**
	 * Number of CPU speed steps. Newer platforms count them per cluster; the first cluster is
	 * taken there.
	 */
	public static int getNumSpeedSteps(Context context) throws Exception
	{
		Object profile = getPowerProfile(context);
		try
		{
			Method method = profile.getClass().getMethod("getNumSpeedSteps");
			return (Integer) method.invoke(profile);
		}
		catch (NoSuchMethodException e)
		{
			Method method = profile.getClass().getMethod("getNumSpeedStepsInCpuCluster", int.class);
			return (Integer) method.invoke(profile, 0);
		}
	}

	/**
	 * Average current of the given power type, 0 when the profile can't be read.
	 */
	public static Double getTypeBatteryUsageValue(Context context, String type)
	{
		try
		{
			Object profile = getPowerProfile(context);
			Method method = profile.getClass().getMethod("getAveragePower", String.class);
			return (Double) method.invoke(profile, type);
		}
		catch (Exception e)
		{
			return 0d;
		}
	}

	/**
	 * Average current of the given power type at a level, such as a CPU speed step or a signal
	 * strength bin; 0 when the profile can't be read.
	 */
	public static Double getTypeBatteryUsageValue(Context context, String type, int level)
	{
		try
		{
			Object profile = getPowerProfile(context);
			Method method = profile.getClass().getMethod("getAveragePower", String.class, int.class);
			return (Double) method.invoke(profile, type, level);
		}
		catch (Exception e)
		{
			return 0d;
		}
	}
}
