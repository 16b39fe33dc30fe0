/*
 * Estimates how long the battery would last in several usage scenarios (standby, Wi-Fi, GPS,
 * audio, video, 2G, 3G) and keeps one result bean per scenario in a slot-keyed array. The
 * constructor first reads the device power profile by reflection into a key-to-value map. It then
 * fills the beans once, then registers a signal-strength listener and a Bluetooth receiver. Those
 * listeners cache the inputs and queue a rebuild only after both cached values have left their -1
 * "unknown" state. One shared instance is handed out by getInstance.
 */
package com.lantavan.tools.controller;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import cloud.renbevo.free.music.player.app.R;

import com.lantavan.tools.task.TaskScheduler;
import com.lantavan.tools.util.PowerUsageHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class BatteryTimeEstimator
{
	/**
	 * Created on the first getInstance call; the context passed to later calls is ignored.
	 */
	private static BatteryTimeEstimator instance;

	
	private TelephonyManager telephonyManager;
	/**
	 * -1 means no reading yet; it is replaced by the GSM signal strength from phoneStateListener
	 * and passed to every time calculation.
	 */
	private int signalStrength = -1; // 缓存手机信号

	/** 缓存的蓝牙状态 */
	private int bluetoothState = -1;

	/**
	 * Keys are power profile item names; "cpu.speeds" is stored once per speed step as
	 * "cpu.speeds0", "cpu.speeds1" and so on.
	 */
	private HashMap<String, Double> powerUsage;

	private Context context;
	/**
	 * Slots: 1 standby, 2 Wi-Fi, 3 video, 4 audio, 5 GPS, 6 2G, 7 3G; updateData clears it before
	 * refilling, so every slot is rebuilt on each pass.
	 */
	public SparseArray<BatteryDetailItemBean> beans = new SparseArray<BatteryDetailItemBean>();
	/**
	 * Set to false in registerListeners, which runs after the constructor's first updateData, so
	 * that first pass still builds the 2G and 3G beans.
	 */
	private boolean hasSim = true;

	/**
	 * Both actions write their extra into the same bluetoothState field, so the latest event of
	 * either kind wins; a missing extra gives 0.
	 */
	BroadcastReceiver bluetoothReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
			{
				bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
				// 避免第一次调用时data为null, 若第一次调updateData, signalStrength还未缓存过来

				if (signalStrength != -1)
				{
					// Rebuild is deferred to the task queue instead of running inside onReceive,
					// and is skipped until a signal strength has been cached.
					TaskScheduler.scheduleInQueue(new Runnable()
					{

						@Override
						public void run()
						{

							updateData();
						}
					});
				}
			}
			else if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED))
			{
				bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
				// 避免第一次调用时data为null, 若第一次调updateData, signalStrength还未缓存过来

				if (signalStrength != -1)
				{
					TaskScheduler.scheduleInQueue(new Runnable()
					{

						@Override
						public void run()
						{

							updateData();
						}
					});
				}
			}
		}
	};
	/**
	 * Without a SIM this listener is never registered, so signalStrength stays -1 and Bluetooth
	 * events never trigger a rebuild.
	 */
	PhoneStateListener phoneStateListener = new PhoneStateListener()
	{
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength)
		{
			super.onSignalStrengthsChanged(signalStrength);
			BatteryTimeEstimator.this.signalStrength = signalStrength.getGsmSignalStrength();
			// Mirrors the receiver's check so updateData only reruns once both inputs hold real
			// values.
			if (BatteryTimeEstimator.this.bluetoothState != -1)
			{
				TaskScheduler.scheduleInQueue(new Runnable()
				{

					@Override
					public void run()
					{
						updateData();
					}
				});
			}
		}
	};

	/**
	 * Order matters: powerUsage must exist before updateData passes it to each calculator, and
	 * hasSim is only decided later in registerListeners.
	 */
	private BatteryTimeEstimator(Context context)
	{
		this.context = context;

		loadPowerProfile();
		updateData();
		registerListeners();
	}

	/**
	 * Each public static final field whose name starts with POWER holds a profile key string; the
	 * value for each key comes from PowerUsageHelper. If the class or constructor lookup fails,
	 * the map stays empty; a failure on one field only skips that field.
	 */
	private void loadPowerProfile()
	{
		powerUsage = new HashMap<String, Double>();
		try
		{
			Class<?> powerProfileCls = Class.forName("com.android.internal.os.PowerProfile");
			// 通过反射创建 PowerProfile 实例
			Object powerProfile = powerProfileCls.getConstructor(Context.class).newInstance(context);

			// 获取所有的类变量 如果调用getDeclaredField获取私有变量的值，需要先setAccessible(true)一下
			for (Field field : powerProfileCls.getDeclaredFields())
			{
				// 变量限定为 public static final
				if (field.getModifiers() == (Modifier.PUBLIC + Modifier.STATIC + Modifier.FINAL))
				{
					String key = field.getName();
					if (key.startsWith("POWER") && powerProfile != null)
					{

						try
						{
							// 获取变量表示的值
							String value = (String) field.get(key);
							// This key has one value per CPU speed step, e.g. 3 steps give
							// "cpu.speeds0" to "cpu.speeds2"; if the step count can't be read, one
							// step is assumed.
							if ("cpu.speeds".equals(value))
							{
								int numSpeedSteps = 1;
								try
								{
									numSpeedSteps = PowerUsageHelper.getNumSpeedSteps(context);

								}
								catch (Exception e)
								{
								}
								for (int i = 0; i < numSpeedSteps; i++)
								{
									powerUsage.put(value + "" + i, PowerUsageHelper.getTypeBatteryUsageValue(context, value, i));
								}
							}
							else
							{
								powerUsage.put(value, PowerUsageHelper.getTypeBatteryUsageValue(context, value));
							}
						}
						catch (IllegalAccessException iae)
						{
							iae.printStackTrace();
						}
						catch (IllegalArgumentException iae)
						{
							iae.printStackTrace();
						}
						catch (java.lang.NoSuchMethodError nsme)
						{
							nsme.printStackTrace();
						}
					}
				}
			}
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * Picks a fixed UsageProfile by bean type; a type with no case leaves the bean untouched. A
	 * two-element result is parsed as hours then minutes, and a one-element result leaves hours
	 * and minutes as they were. Integer.valueOf throws if either part is not a number.
	 */
	private void fillTimeEstimate(BatteryDetailItemBean bean)
	{
		BatteryTimeCalculator timeCalculator = null;
		switch (bean.type)
		{
			case 10:
				timeCalculator = new BatteryTimeCalculator(context, powerUsage, new UsageProfile(1, 1, 2, 1, 1, 4, 1));
				break;
			case 11:
				timeCalculator = new BatteryTimeCalculator(context, powerUsage, new UsageProfile(2, 2, 2, 0, 1, 4, 1));
				break;
			case 12:
				timeCalculator = new BatteryTimeCalculator(context, powerUsage, new UsageProfile(3, 0, 2, 1, 0, 4, 1));
				break;
			case 13:
				timeCalculator = new BatteryTimeCalculator(context, powerUsage, new UsageProfile(4, 1, 2, 1, 1, 4, 1));
				break;
			case 14:
				timeCalculator = new BatteryTimeCalculator(context, powerUsage, new UsageProfile(5, 0, 2, 1, 1, 4, 1));
				break;
			case 16:
				timeCalculator = new BatteryTimeCalculator(context, powerUsage, new UsageProfile(7, 1, 2, 1, 1, 0, 1));
				break;
			case 17:
				timeCalculator = new BatteryTimeCalculator(context, powerUsage, new UsageProfile(8, 0, 2, 1, 1, 2, 1));
				break;
			case 18:
				timeCalculator = new BatteryTimeCalculator(context, powerUsage, new UsageProfile(9, 0, 2, 1, 1, 4, 3));
				break;
			default:
				break;
		}
		if (timeCalculator != null)
		{
			String[] time = timeCalculator.getAvaiableTimeInHH(signalStrength, bluetoothState);
			if (time.length == 1)
			{
			}
			else
			{
				bean.hours = Integer.valueOf(time[0]);
				bean.minutes = Integer.valueOf(time[1]);
			}
		}

	}

	private void registerListeners()
	{
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// An absent or unknown SIM state disables the 2G and 3G beans and the signal-strength
		// listener.
		if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN)
		{
			hasSim = false;
		}
		if (hasSim)
		{
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		context.registerReceiver(bluetoothReceiver, filter);

	}

	/**
	 * Not synchronized; the first caller's context is kept for all later work.
	 */
	public static BatteryTimeEstimator getInstance(Context context)
	{
		if(instance == null) {
			instance = new BatteryTimeEstimator(context);
		}
		return instance;
	}

	/**
	 * The three getters read slots 1, 3 and 2; they return null only if updateData has not filled
	 * the slot.
	 */
	public BatteryDetailItemBean getStandbyBean()
	{
		return beans.get(1);
	}

	public BatteryDetailItemBean getVideoBean()
	{
		return beans.get(3);
	}

	public BatteryDetailItemBean getWifiBean()
	{
		return beans.get(2);
	}

	/**
	 * Rebuilds every bean from the cached signal strength and Bluetooth state. Slot numbers differ
	 * from bean types, e.g. type 18 (Wi-Fi) goes to slot 2.
	 */
	public void updateData()
	{
		beans.clear();

		BatteryDetailItemBean bean = new BatteryDetailItemBean();
		bean.type = 10;
		bean.title = context.getResources().getString(R.string.page_charge_left_time_standby);
		bean.iconResId = R.drawable.ico_charge_page_standby;
		fillTimeEstimate(bean);

		beans.put(1, bean);

		bean = new BatteryDetailItemBean();
		bean.type = 18;
		bean.title = context.getResources().getString(R.string.page_charge_left_time_wifi);
		bean.iconResId = R.drawable.ico_charge_page_wifi;
		fillTimeEstimate(bean);

		beans.put(2, bean);

		bean = new BatteryDetailItemBean();
		bean.type = 12;
		// GPS and audio get literal titles and no icon resource.
		bean.title = "gps";

		fillTimeEstimate(bean);

		beans.put(5, bean);

		bean = new BatteryDetailItemBean();
		bean.type = 13;
		bean.title = "audio";
		fillTimeEstimate(bean);

		beans.put(4, bean);

		bean = new BatteryDetailItemBean();
		bean.type = 14;
		bean.title = context.getResources().getString(R.string.page_charge_left_time_video);
		bean.iconResId = R.drawable.ico_charge_page_video;
		fillTimeEstimate(bean);

		beans.put(3, bean);

		// 2G and 3G estimates are built only while a SIM is present, so slots 6 and 7 stay empty
		// otherwise.
		if(hasSim) {
			bean = new BatteryDetailItemBean();
			bean.type = 16;
			bean.title = "2g";
			fillTimeEstimate(bean);
			beans.put(6, bean);

			bean = new BatteryDetailItemBean();
			bean.type = 17;
			bean.title = "3g";
			fillTimeEstimate(bean);

			beans.put(7, bean);
		}
	}
}
