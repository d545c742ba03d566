/*
 * Static helpers give Unity-side callers device and network details, open other apps or a URI
 * through intents, and show a web dialog that reports its closing back to Unity. They also guess
 * whether the device is an emulator. Signal, wifi and battery readings are delegated to
 * PhoneState, whose listener is registered through InitPhoneStateListener. Telephony reads turn a
 * null result into an empty string rather than passing null on. Both emulator checks read
 * /proc/cpuinfo through readCpuInfo and test for one app data directory.
 */
package com.android.me.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceUtil {
	
	/**
	 * 初始化信号监听器
	 * @param context the context
	 */
	public static void InitPhoneStateListener(Context context){
		PhoneState.InitPhoneStateListener(context);
	}
	
	/**
	 * 获取当前WiFi状态
	 * @return the state of wifi
	 */
	public static int GetWifiLevel(){
		return PhoneState.GetWifiState();
	}
	
	/**
	 * 获取手机网络等信号强度
	 * @return the network level
	 */
	public static int GetMobilePhoneNetWorkLevel(){
		return PhoneState.GetNetWorklevel();
	}
	
	/**
	 * 获取当前电池电量
	 */
	public static int GetCurBatteryVal()
	{
		return PhoneState.GetBatteryLevel();
	}
	
	/**
	 * 获取手机的IMEI
	 */
	public static String getImei(Context context) {
		TelephonyManager tManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId is called twice, once to test and once to return, and a null first result
		// gives "" so callers never receive null.
		if (tManager.getDeviceId() == null) {
			return "";
		} else {
			return tManager.getDeviceId();
		}
	}

	/**
	 * 获取手机的电话号码
	 */
	public static String getPhoneNumber(Context context) {
		TelephonyManager tManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String number = tManager.getLine1Number();
		if (number == null) {
			return "";
		} else {
			// Every "+86" occurrence is removed, so "+86123" becomes "123"; any other prefix is
			// returned unchanged.
			number = number.replace("+86", "");
			return number;
		}
	}

	/**
	 * 获取手机型号
	 */
	public static String getPhoneType() {
		return Build.MODEL;
	}

	/**
	 * 获取手机运营商
	 */
	public static String getProvidersName(Context context) {
		String providersName = "";
		try {
			String subscriberId = "";
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			subscriberId =telephonyManager.getSubscriberId();
			
			// A null or empty subscriber id, or one matching none of the four prefixes, leaves
			// providersName as "". An exception from the telephony call is printed and also ends
			// in "". The value returned is the matched prefix itself, not a name.
			if(TextUtils.isEmpty(subscriberId)){
				subscriberId = "";
			}else if(subscriberId.startsWith("46000")){
				providersName= "46000";
			}else if(subscriberId.startsWith("46002")){
				providersName= "46002";
			}else if(subscriberId.startsWith("46001")){
				providersName= "46001";
			}else if(subscriberId.startsWith("46003")){
				providersName= "46003";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return providersName;
	}
	
	//打开微信
	public static void OpenWeiXin(Context context, String pkgName) {

		// getLaunchIntentForPackage gives null when the package is not installed or has no
		// launcher activity, and the method then does nothing.
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
		if (launchIntent == null)
			return;
		// A fresh MAIN/LAUNCHER intent receives only the component copied from the launch intent.
		// NEW_TASK is required because the context passed in may not be an activity.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(launchIntent.getComponent());
		context.startActivity(intent);
	}

	public static void LaunchAppDetail(Context context, String uriString,String pkgName) {
		try {
			if (TextUtils.isEmpty(uriString))
				return;
			Uri url = Uri.parse(uriString);

			// An empty pkgName lets the system choose any handler for the URI, while a package
			// name restricts it. Exceptions such as no matching activity are printed and
			// swallowed.
			Intent intent = new Intent("android.intent.action.VIEW", url);

			if(!TextUtils.isEmpty(pkgName)){
				intent.setPackage(pkgName);
			}

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//用webview窗口打开网址，关闭时通知unity
	public static void OpenUrlWindw(Context context,float x,float y,String top,String content) {
		try {
			if (TextUtils.isEmpty(top))
				return;
			// Nothing is shown when top is empty. On close, the listener sends
			// "OpenUrlWindwCallBack" to the Unity object "(AndroidExtraUtil)" with the fixed
			// argument "test".
			WebDialog.show(context, x, y, top,content, new WebDialog.OnCloseListener() {
				@Override
				public void onClose() {
					UnityPlayer.UnitySendMessage("(AndroidExtraUtil)", "OpenUrlWindwCallBack", "test");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//获取国家码
	public static String getCountryCode(Context context) {
		// Reads the country of the configuration's primary locale, for example "CN". The result is
		// empty when the locale has no region.
		return context.getResources().getConfiguration().locale.getCountry();
	}
	/**
	 * 本地环境是否为模拟器
	 */
	public static boolean isEmulator() {
		// The text is lower-cased before matching, so "GenuineIntel" matches "intel". If reading
		// fails the string is empty, and only the file check can return true.
		String cpuInfo = readCpuInfo();
		if(cpuInfo.contains("intel") ||
			cpuInfo.contains("amd")||
			hasYeShenFile()
			)
		{
			return true;
		}
		return false;
	}

	public static String getDeviceType(){
		// Applies the same test as isEmulator but returns a label instead of a boolean, so the two
		// must be changed together.
		String cpuInfo = readCpuInfo();
		if(
				cpuInfo.contains("intel") ||
						cpuInfo.contains("amd")||
						hasYeShenFile()
		)
		{
			return "Emulator";
		}
		return "RealMachine";
	}

	@SuppressLint("SdCardPath")
	private static boolean hasYeShenFile() {
		File file = new File("/data/data/com.bignox.app.store.hd");
		return file.exists();
	}

	/**
	 * 获取CPU信息
	 */
	@SuppressLint("DefaultLocale")
	private static String readCpuInfo() {
		String result = "";
		try {
			// Runs cat as a child process and reads its output. Lines are joined with no
			// separator, so a word at the end of one line fuses with the start of the next.
			String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
			ProcessBuilder cmd = new ProcessBuilder(args);

			Process process = cmd.start();
			StringBuffer sb = new StringBuffer();
			String readLine = "";
			BufferedReader responseReader = new BufferedReader(
					new InputStreamReader(process.getInputStream(), "utf-8"));
			while ((readLine = responseReader.readLine()) != null) {
				sb.append(readLine);
			}
			responseReader.close();
			result = sb.toString().toLowerCase();

		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return result;
	}
}
