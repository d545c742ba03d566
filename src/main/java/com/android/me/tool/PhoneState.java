/*
 * Keeps the latest mobile signal level, WiFi signal level and battery percentage in static fields.
 * Only the callbacks that InitPhoneStateListener registers on the application context write these
 * fields, and the getters only read them. Every getter returns 0 until its first callback arrives.
 * Nothing here unregisters the listener or receiver, so one call is enough, and each further call
 * adds another pair of callbacks.
 */
package com.android.me.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * 监听手机信号、WiFi信号和电池电量，保存最近一次的值
 */
public class PhoneState {
	/**
	 * WiFi bars from 0 to 4, written only by the RSSI branch of the receiver.
	 */
	private static int wifiLevel;
	private static int netWorkLevel;
	/**
	 * Battery percentage from 0 to 100, derived from level and scale.
	 */
	private static int batteryLevel;

	public static void InitPhoneStateListener(Context context) {
		// The application context is used so the listener and receiver stay registered after the
		// calling activity is gone.
		Context app = context.getApplicationContext();
		TelephonyManager tManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		tManager.listen(new PhoneStateListener() {
			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				netWorkLevel = signalStrength.getLevel();
			}
		}, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
		// battery state at once, while the WiFi level stays 0 until the RSSI next changes.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
					int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
					// Scale defaults to 100 and the integer division truncates: level 150 with
					// scale 200 gives 75, and level 37 with no scale extra gives 37.
					batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
				} else {
					// WiFi信号分0-4级
					wifiLevel = WifiManager.calculateSignalLevel(intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -127), 5);
				}
			}
		}, filter);
	}

	public static int GetWifiState() {
		return wifiLevel;
	}

	public static int GetNetWorklevel() {
		return netWorkLevel;
	}

	public static int GetBatteryLevel() {
		return batteryLevel;
	}
}
