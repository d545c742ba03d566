/*
 * Routes a game's calls for the activity lifecycle, init, login, payment, logout and role reports
 * through static methods to a channel implementation, _channelAPI, which is loaded by reflection.
 * Which implementation loads depends on the stored anyYybApiType flag. That flag is set directly
 * for channel 800, or else from the server reply in requestLog, and several entry points spin
 * until anyYybRequestState reads 1 before they load it. Init starts the server activate call and
 * the channel init without waiting on either; the game's init callback fires only after isUpdating
 * is cleared, and isInit gates onLoginRsp, pay, logout and the role uploads. Login and payment
 * join channel results with server calls and keep tokens and ids in PreferenceUtil, where later
 * methods read them back. Ad events go to GDTAction only when an ad id is stored and a random draw
 * of 0 to 99 is below 100 minus a rate read from storage.
 */
package com.solnevik.anycore;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobads.action.BaiduAction;
import com.solnevik.anycore.bean.DeviceInfo;
import com.solnevik.anycore.bean.LoginResponse;
import com.solnevik.anycore.bean.PayInfo;
import com.solnevik.anycore.bean.RoleInfo;
import com.solnevik.anycore.bean.SdkInfo;
import com.solnevik.anycore.bean.ServiceInfo;
import com.solnevik.anycore.bean.UnPayInfo;
import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.bean.YybUserInfoInit;
import com.solnevik.anycore.common.constants.Url;
import com.solnevik.anycore.db.AnyUserDao;
import com.solnevik.anycore.db.DbNotifacationDao;
import com.solnevik.anycore.db.UserPayDao;
import com.solnevik.anycore.exception.AnyRuntimeException;
import com.solnevik.anycore.http.AccountHttpHelper;
import com.solnevik.anycore.http.AccountManager;
import com.solnevik.anycore.http.PayManager;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.notificationfloatview.NotificationFloatViewManager;
import com.solnevik.anycore.otherchannel.Baidu;
import com.solnevik.anycore.stat_duration.StatDurationManager;
import com.solnevik.anycore.updateapk.DownloadDialog;
import com.solnevik.anycore.updateapk.UpdateManager;
import com.solnevik.anycore.usercenter.UserCenterAdapter;
import com.solnevik.anycore.utils.Base64;
import com.solnevik.anycore.utils.LogUtil;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.solnevik.anycore.utils.ResourceUtils;
import com.solnevik.anycore.utils.TimeUtil;
import com.solnevik.anycore.utils.UiUtil;
import com.google.gson.Gson;
import com.qq.gdt.action.GDTAction;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in static fields, so a process holds one session: mActivity is the Activity last
 * passed to init, onCreate or CreateSdk, and each kept callback (initCallback, loginCallBack,
 * logoutCallBack, sPayInnerCallback) is replaced by the next call that sets it.
 */
public class AnyChannelInterface {
	public static final String ACTION_UPDATEUI = "action.updateStatDuration";
	/**
	 * Set by init to the same Activity as mActivity; the float notifications that initAnySDk shows
	 * are built on it.
	 */
	public static Activity instance = null;
	private static Activity mActivity = null;
	/**
	 * Channel implementation set by loadChannelImp and null until a lifecycle call or
	 * setLogoutCallBack loads it; login, pay, onApplicationEvent, onActivityResult and the id
	 * getters call it without a null check, so it has to be loaded before them.
	 */
	static AnyApi _channelAPI = null;
	/**
	 * Label of the login platform picked in showLoginPlatform; it is passed to the channel login
	 * and reset to empty by logout or by a failed login.
	 */
	private static String platform = "";
	public static UserCenterAdapter mUserCenterAdapter = null;
	private static StatDurationManager statDurationManager;
	/**
	 * debug token key
	 */
	public static String DEBUG_TOKEN_KEY = "YOUR_DEBUG_TOKEN_KEY";
	/**
	 * Account id sent as "id" by requestLog; getUserType sets it to the newest stored account, or
	 * to "0" when no account is stored.
	 */
	public static String useraccount = "0";
 	/**
 	 * Last user-center reply received after onLoginRsp; pay's limit dialog opens the name-check
 	 * input from it and does nothing on that button while it is null.
 	 */
 	private static UserInfo usercenter;
	private static boolean isDebug;
	/**
	 * Has to be set before init: init reports a failure to its callback while this is null, though
	 * it then goes on to initialise anyway.
	 */
	public static AnyCallBack logoutCallBack;

	public static void setDebugTokenKey(String debugTokenKey) {
		DEBUG_TOKEN_KEY = debugTokenKey;
	}

	/**
	 * 为注销回调赋值
	 */
	public static void setLogoutCallBack(AnyCallBack logoutCallBack) {
		Log.e("======anysdk","setLogoutCallBack"+logoutCallBack);
		// Three paths: with a channel loaded the callback is set at once; with anyYybApiType
		// stored true the default implementation is loaded first; otherwise, outside channel 800,
		// the call waits for the user-type decision and loads the implementation the stored flag
		// then names.
		if (_channelAPI != null){
			_channelAPI.getUserAPI().setLogoutCallBack(logoutCallBack);
			AnyChannelInterface.logoutCallBack = logoutCallBack;
		} else {
			if (PreferenceUtil.getBoolean(mActivity,"anyYybApiType")){
				loadChannelImp(true);
				_channelAPI.getUserAPI().setLogoutCallBack(logoutCallBack);
				AnyChannelInterface.logoutCallBack = logoutCallBack;
			}else {
				// For channel 800 with the flag still false, nothing is set here, so
				// logoutCallBack stays null and a later init reports its failure.
				if(!SdkInfo.getInstance().getChannelId().equals("800")){
					// Spins without sleeping until the stored request state reads 1; that value is
					// written by the requestLog reply, by getUserType for api type 1, or by
					// onCreate for channel 800.
					while (true){
						if (PreferenceUtil.getInt(mActivity,"anyYybRequestState") == 1){
							break;
						}
					}
					loadChannelImp(PreferenceUtil.getBoolean(mActivity,"anyYybApiType"));
					_channelAPI.getUserAPI().setLogoutCallBack(logoutCallBack);
					AnyChannelInterface.logoutCallBack = logoutCallBack;
				}
			}
		}
	}

	/**
	 * Absolute path of a folder under the external storage root, computed once when the class
	 * loads.
	 */
	public static final String JUNHAI_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "solnevik_erroerlog";

	/**
	 * Timer set up by rotationOrderStatus to poll an unfinished order again; upAllPurchase sets it
	 * to null instead when the activity has been marked destroyed.
	 */
	private static CountDownTimer countDownTimer;
	
	/**
	 * Poll count for the order-status loop: onLoginRsp copies the stored any_ration_times into it,
	 * each timer finish adds one, and polling stops once it reaches 19.
	 */
	private static int times = 1;
	/**
	 * onRequestPermissionsResult checks it for null before it opens the settings dialog.
	 */
	static AlertDialog phonePermissiondialog;
	/**
	 * Volatile because network and worker threads write it while spin loops on other threads read
	 * it; a successful activate reply sets it, and so does the thread that releases the init
	 * callback.
	 */
	static volatile boolean isInit = false;
	/**
	 * Callback from the last init; the later init attempts started from login, onRestart and
	 * onRequestPermissionsResult reuse it.
	 */
	private static AnyCallBack initCallback;

	/**
	 * 初始化
	 */
	public static void init(Activity act, AnyCallBack cb) {
		// Both static Activity fields are set before anything else, because the permission request
		// and later lifecycle calls use mActivity.
		mActivity = act;
		LogUtil.d("ChannelInterface AgentSDK init");
		LogUtil.d("ChannelInterface DEBUG MODE: " + isDebug);
		instance = act;
		// Reports a failure but does not return, so the same callback can also get onSuccess
		// further down.
		if (logoutCallBack == null){
			Log.e("=======logoutCallBack","logoutCallBack为null");
			cb.onFailure("初始化之前请先设置lougoutCallBack,方法：AnyChannelInterface.setLogoutCallBack");
		}
		initCallback = cb;
		LogUtil.e(" AnyChannelInterface init");
		String bdNames = SdkInfo.getInstance().getTtName();
		String GDTId = PreferenceUtil.getString(act, "anyGdtDId");
		LogUtil.e(" AnyChannelInterface initbdNames" + bdNames + "GDTId" + GDTId);
		// When the TT name contains "BD" or an ad id is stored, init only asks for
		// READ_PHONE_STATE and reports success; the real initAnySDk run is left to login,
		// onRestart or the permission result.
		if ((!TextUtils.isEmpty(bdNames) && bdNames.contains("BD")) || !TextUtils.isEmpty(GDTId)) {
			Log.e("======", "走登录的时候初始化初始化");
			// 检查是否有权限
			boolean hasPhonePermission = ContextCompat.checkSelfPermission(act,
					Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
			// Request code 10085 is the code that onRequestPermissionsResult matches to resume
			// init and login.
			if (!hasPhonePermission) {
				// 没有权限
				ActivityCompat.requestPermissions(mActivity,
						new String[] { Manifest.permission.READ_PHONE_STATE },
						MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
			}
			// Success goes to the UI thread with an empty payload before any server call, so
			// isInit is still false when the game gets it.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					cb.onSuccess("");
				}
			});
			Log.e("======", "READ_PHONE_STATE11");
		} else {
			// With no ad ids, the full init runs at once and the callback waits for it.
			initAnySDk(act, cb);
		}
		Baidu.setBdPrivacyStatus();
	}

	/**
	 * Shared user record that sdkPay fills before each H5 payment; upAllPurchase falls back to its
	 * token or uid when no uid is stored.
	 */
	public static UserInfo mUnionUserInfo = new UserInfo();
	private final static UpdateManager updateManager = new UpdateManager();
	/**
	 * Fixed at 110, so the SDK_VERSION >= 110 test in initAnySDk always passes.
	 */
	private static int SDK_VERSION = 110;
	/**
	 * Starts true and holds back the init success callback until cleared. It is cleared by an
	 * activate failure, a malformed "up" object, update checks turned off, update codes 3 and
	 * 4, or a checkUpdate failure.
	 */
	private static volatile boolean isUpdating = true;

	private static void initAnySDk(final Activity act, final AnyCallBack cb) {
		// Both stored values are seconds kept as text; empty values keep the defaults of 0 and
		// 86400, which is one day.
		String lastestIntervalTime = PreferenceUtil.getString(act, "lastestIntervalTime");
		long lastLaunchTime = 0L;

		if (!TextUtils.isEmpty(lastestIntervalTime)) {
			lastLaunchTime = Long.parseLong(lastestIntervalTime);
		}

		String interval = PreferenceUtil.getString(act, "interval");
		long minInterval = 24 * 60 * 60;
		if (!TextUtils.isEmpty(interval)) {
			minInterval = Long.parseLong(interval);
		}

		long timeNow = TimeUtil.unixTime();
		Map<String, Object> params = new HashMap<>();
		// The package list is sent only when now is later than the stored time by more than the
		// interval. Example: last 1000, interval 86400, now 90000 gives a gap of 89000, which is
		// above 86400, so "lists" is added; at now 50000 the gap of 49000 is too small and the
		// request carries no list.
		if (timeNow * 1000 > lastLaunchTime * 1000
				&& timeNow * 1000 - lastLaunchTime * 1000 > minInterval * 1000) {
			String lists = getPackageList();
			// Base64 of the string's bytes in the platform default charset.
			lists = Base64.encode(lists.getBytes());
			params.put("lists", lists);
		}
		final Activity activity = act;
		// activate and the channel init below are started one after the other without waiting; the
		// activate reply decides isUpdating, which the success thread of the channel init waits
		// on.
		AccountHttpHelper.getInstance().activate(params, new AnyCallBack<JSONObject>() {
			@Override
			public void onSuccess(JSONObject object) {
				// Any activate reply sets isInit here, including one that goes on to an update
				// check.
				isInit = true;
				Log.e("TAG", object.toString());
				int open = -1;
				int needUpdate = -1;
				String downloadUrl = "";
				// A missing or malformed "up" object lands in the catch, which clears isUpdating;
				// any field read before the failing one keeps its value.
				try {
					JSONObject obj = object.getJSONObject("up");
					open = obj.getInt("open");
					needUpdate = obj.getInt("force");
					downloadUrl = obj.getString("url");
				} catch (JSONException e) {
					e.printStackTrace();
					isUpdating = false;
					LogUtil.d("ChannelInterface Init " + e.getMessage());
				}
				LogUtil.d("ChannelInterface Init " + open + ",downUrl=" + downloadUrl + "SDK_VERSION:"
						+ SDK_VERSION);
				// An update is checked only when open is 1; force 1 becomes the forced flag passed
				// to checkUpdate.
				if (open == 1 && downloadUrl != null && SDK_VERSION >= 110) {
					Log.e("========", "checkUpdate检查更新");
					boolean flag = false;
					if (needUpdate == 1) {
						flag = true;
					}
					updateManager.checkUpdate(activity, flag, downloadUrl, new AnyCallBack<String>() {
						@Override
						public void onSuccess(String s) {
							// The state code arrives as text, so parseInt throws on a value that
							// is not a number.
							int stateCode = Integer.parseInt(s);
							Log.e("========", "checkUpdate检查更新成功" + stateCode);
							// Codes -1, 8 and 10 end the process; 3 and 4 clear isUpdating so init
							// can finish; 7 and 9 open the download dialog and leave isUpdating
							// true, which keeps the init callback held back; any other code
							// changes nothing.
							switch (stateCode) {
								case -1:
									LogUtil.i("AnyERR_INTERNAL");
									System.exit(0);
									break;
								case 3:
									LogUtil.i("AnyUPDATE_CANCEL");
									isUpdating = false;
									break;
								case 4:
									isUpdating = false;
									LogUtil.d("isAnyUpdating = " + isUpdating);
									LogUtil.i("没有更新，正常启动");
									break;
								case 7:
									LogUtil.i("AnyUPDATE_START");
									// 开启下载弹窗
									DownloadDialog dialog = new DownloadDialog(activity);
									dialog.show();
									break;
								case 8:
									LogUtil.i("AnyUPDATE_PAUSE");
									System.exit(0);
									break;
								case 9:
									LogUtil.i("AnyUPDATE_CONTINUE");
									DownloadDialog dialog3 = new DownloadDialog(activity);
									dialog3.show();
									break;
								case 10:
									System.exit(0);
									break;
								default:
									break;
							}
						}
						@Override
						public void onFailure(String error) {
							isUpdating = false;
						}
					});
				} else {
					isUpdating = false;
				}
			}
			@Override
			public void onFailure(String error) {
				Log.e("TAG", error);
				isUpdating = false;
			}
		});
		LogUtil.d("ChannelInterface _channelAPI init third");
		// On channel init success, a new thread spins until isUpdating is false, then sets isInit
		// and gives the channel's data to the game callback, so that callback runs on this worker
		// thread and not on the UI thread.
		_channelAPI.init(act, new AnyCallBack() {
			@Override
			public void onSuccess(final Object data) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						while (true) {
							if (!isUpdating) {
								isInit = true;
								cb.onSuccess(data);
								LogUtil.d("ChannelInterface _channelAPI init callbackSuccess");
								break;
							}
						}
					}
				}).start();

				LogUtil.d("ChannelInterface _channelAPI init success");
			}
			@Override
			public void onFailure(String error) {
				LogUtil.d("ChannelInterface _channelAPI init failed");
				cb.onFailure(error);
			}
		});

		final String GDTId = PreferenceUtil.getString(act, "anyGdtDId");
		// The draw is stored once per install: a stored 0 counts as not drawn yet and is replaced
		// by Math.random() times 100, which gives 0 to 99, so a real draw of 0 is drawn again on
		// the next run. The event fires when the draw is below 100 minus active_rm; active_rm 30
		// lets draws 0 to 69 through, and active_rm 0 lets all of them through.
		int rm = PreferenceUtil.getInt(act, "active_rm");
		int randomactive = PreferenceUtil.getInt(act, "activerandom");
		if ("0".equals(randomactive+"")){
			randomactive = (int) (Math.random() * 100);
			PreferenceUtil.putInt(act, "activerandom", randomactive);
		}
		Log.e("=======activerandom", randomactive+"active_rm："+rm);
		LogUtil.d("AnyChannelInterface random active_rm = "+randomactive+",active_rm = "+rm);

		if (!TextUtils.isEmpty(GDTId) && randomactive < 100-rm) {
			Log.e("=======GDTactiverandom", "上报数据");
			LogUtil.d("AnyChannelInterface random active");
			// The server log copy is sent only when anyChannelLog is stored true, while the
			// GDTAction START_APP event below goes out either way.
			if (PreferenceUtil.getBoolean(mActivity,"anyChannelLog")) {
				AccountManager accountManager = new AccountManager();
				accountManager.channelUploadLog(GDTId, 2, "", "", new AnyCallBack() {
					@Override
					public void onSuccess(Object o) {
						LogUtil.d("GDTAction onCreate GDTActive===" + GDTId + ",上报成功");
					}

					@Override
					public void onFailure(String error) {
						LogUtil.d("GDTAction onCreate GDTActive===" + GDTId + ",上报失败" + error);
					}
				});
			}
			JSONObject customInfos = new JSONObject();
			try {
				// outer_action_id joins the device IMEI and the game channel id with an
				// underscore.
				customInfos.put("outer_action_id", DeviceInfo.getInstance().getIMEI() + "_" + SdkInfo.getInstance().getGameChannelId());
				GDTAction.logAction("START_APP", customInfos);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Only for channel 800, some game channel ids show the float notification: the first group
		// once per install, tracked by isFirstLogin turning "false", and the second group on every
		// init.
		if (SdkInfo.getInstance().getChannelId().equals("800")){
			if (SdkInfo.getInstance().getGameChannelId().equals("51426") || SdkInfo.getInstance().getGameChannelId().equals("51536")
					||SdkInfo.getInstance().getGameChannelId().equals("51594") ||SdkInfo.getInstance().getGameChannelId().equals("51655")
					||SdkInfo.getInstance().getGameChannelId().equals("51656") ||SdkInfo.getInstance().getGameChannelId().equals("51657")
					||SdkInfo.getInstance().getGameChannelId().equals("51440")){
				String islogin = PreferenceUtil.getString(act, "isFirstLogin");
				if (islogin.equals("")){
					PreferenceUtil.putString(act, "isFirstLogin", "false");
					NotificationFloatViewManager floatview = new NotificationFloatViewManager(instance,
							"","2", "","","","","11111");
					floatview.show();
				}
			}else if (SdkInfo.getInstance().getGameChannelId().equals("51425") || SdkInfo.getInstance().getGameChannelId().equals("51431") ||
					SdkInfo.getInstance().getGameChannelId().equals("51593") || SdkInfo.getInstance().getGameChannelId().equals("51419")){
				NotificationFloatViewManager floatview = new NotificationFloatViewManager(instance,
						"","2", "","","","","11111");
				floatview.show();
			}
		}
	}

	/**
	 * Dialog for a denied permission. Cancel only dismisses it, and the other button opens the
	 * app's settings page through UiUtil and then dismisses. A touch outside does not close it.
	 */
	private static void showPermissionDialog(final Activity activity, final AnyCallBack back, int msgType){
		View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "any_dialog_permission"), null);
		final Dialog dialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "AnyLoginTypeDialog"));
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Button btnCancel = view.findViewById(ResourceUtils.getId(activity, "btn_any_per_cancel"));
		Button btnTosetting = view.findViewById(ResourceUtils.getId(activity, "btn_any_per_tosetting"));
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
			btnTosetting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						UiUtil.toSettingDetail(activity);
						dialog.dismiss();
				}
			});


		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private static String getPackageList() {
		return SdkInfo.getInstance().getPackages();
	}


	public static boolean onLoginRsp(final Activity activity,final UserInfo userInfo) {
		PreferenceUtil.putString(activity,"username",userInfo.getUserAccount());
		// The username is stored before the isInit check, so it is kept even when this call
		// throws.
		if (!isInit) { 
			throw new AnyRuntimeException("invoke onLoginRsp, sdk not init");
		}
		Log.e("======> userInfo", "hasToken=" + !TextUtils.isEmpty(userInfo.getToken()));
		// Only a non-empty token runs the server side of login. Without one, the method still
		// marks the login, may resume order polling and forwards to the channel.
		if (!TextUtils.isEmpty(userInfo.getToken())) {
			final String token = userInfo.getToken();
			String uid= "";
			String[] strs = token.split("~");
			final String id;
			Log.e("anychannelSDKonLoginRsp", "mUserCenterAdapter" + mUserCenterAdapter);
			// A token with "~" is split, and the part after the first "~" is read as
			// comma-separated type, user id and a third field. Example: "abc~1,12345,xyz" gives
			// type 1, uid "12345" and tr "xyz", and also opens the user-center float window. A
			// part with fewer than three fields throws ArrayIndexOutOfBoundsException.
			if (strs.length>1){
				Log.e("anychannelSDKonLoginRsp", "mUserCenterAdapter2" + mUserCenterAdapter);
				if (mUserCenterAdapter == null) {
					mUserCenterAdapter = new UserCenterAdapter(activity);
				}
				mUserCenterAdapter.setUserInfo(userInfo);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mUserCenterAdapter.showFloatWindow();
					}
				});

				PreferenceUtil.putString(activity,"access_token",token);
				String str = strs[1];
				String[] tokens = str.split(",");
				PreferenceUtil.putString(activity,"uid",tokens[1]);
				uid = tokens[1];
				Log.e("======> 1uid",uid);
			}else{
				uid = userInfo.getUid();
				PreferenceUtil.putString(activity,"access_token",token);
				PreferenceUtil.putString(activity,"uid",userInfo.getUid());
				Log.e("======uid",userInfo.getUid());
			}
			id = uid;
			AnyUserDao userDao = AnyUserDao.getInstance(activity);
			// type and nickname start from stored values. Below, split tokens get the parsed type
			// and keep the stored nickname, while plain tokens get type -99 and an empty nickname.
			int type = PreferenceUtil.getInt(activity,"yybLoginType");
			String nickname =PreferenceUtil.getString(activity,"yybnickname");
			String tr = "";
			String userId = "";
			if (!TextUtils.isEmpty(userInfo.getToken())) {
				if (strs.length>1){
					String str = strs[1];
					String[] tokens = str.split(",");
					type = Integer.parseInt(tokens[0]);
					userId = tokens[1];
					tr = tokens[2];
				}else{
					tr = "";
					type = -99;
					userId = userInfo.getUid();
					nickname = "";
				}
			}
			LogUtil.e("userInfo==" + userId + "===" + tr);

			// A known user id only has its third field updated; a new one is added with type and
			// nickname, and plain tokens are stored with type -99.
			if (userDao.findUserAccount(userId)) {
				userDao.update(userId, tr);
			} else {
				userDao.add(userId, tr, type,nickname);
			}
			// Id is userInfo's own uid, while finalId can be the uid parsed from the token: the
			// server and getUserInfo get Id, while the GDT register event and the registration
			// time use finalId.
			final String Id = userInfo.getUid();
			Log.e("======id", Id);
			String jgId = getJgRegisterId(activity);
			LogUtil.d("registerId = " + jgId);

			final Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", Id);
			params.put("jg_id", jgId);

			// Outside channel 800 and api-type mode, the stored login rand goes along too; logout
			// clears it.
			if(!SdkInfo.getInstance().getChannelId().equals("800") && !PreferenceUtil.getBoolean(activity,"anyYybApiType")){
				String rand = PreferenceUtil.getString(activity,"anyLoginRand");
				params.put("rand", rand);
			}

			// For channels 804 and 805, "channel" is added from a callback, and uploadLoginRsp is
			// sent right after, so it includes that entry only if the callback has already run by
			// then.
			if ((SdkInfo.getInstance().getChannelId().equals("804") || SdkInfo.getInstance().getChannelId().equals("805")) && !PreferenceUtil.getBoolean(activity,"anyYybApiType")){
				_channelAPI.getUserAPI().getOppoChannelInfo(new AnyCallBack() {
					@Override
					public void onSuccess(Object o) {
						String channelInfo = (String) o;
						params.put("channel", channelInfo);
					}

					@Override
					public void onFailure(String s) {

					}
				});
			}
			// The duration manager is created on the first login and kept across logouts.
			if (statDurationManager == null){
				statDurationManager = new StatDurationManager(activity);
			}

			final String finalId = id;
			AccountHttpHelper.getInstance().uploadLoginRsp(params,
					new AnyCallBack() {
						@Override
						public void onSuccess(Object o) {
							// A non-empty alias other than "0" is set on JPush, with the game
							// channel id parsed as the sequence number; parseInt throws if that id
							// is not numeric.
							if (o != null) {
								String aliasFrom = (String) o;
								if (!TextUtils.isEmpty(aliasFrom) && !aliasFrom.equals("0")){
									JPushInterface.setAlias(activity,Integer.parseInt(SdkInfo.getInstance().getGameChannelId()),aliasFrom);
									Log.e("TAG","JPushInterface setAlias success=="+aliasFrom);
								}
							}
							Log.e("TAG", "AnyChannelInterface onLoginRsp success");
							upRegisterToGDT(activity,finalId);
							final AccountManager accountManager = new AccountManager();
							// The user-center reply drives phone binding and the name-check steps
							// below; a failure here is ignored.
							accountManager.getUserInfo(token, Id,new AnyCallBack<UserInfo>() {
								@Override
								public void onSuccess(final UserInfo userCenter) {
									usercenter = userCenter;
									boolean isSuccess = accountManager.setGDTRegisterTime(mActivity,finalId,userCenter.getFrom_at());
									if(!TextUtils.isEmpty(userCenter.getFrom_at())){
										PreferenceUtil.putString(activity,"anyRegisterTime",userCenter.getFrom_at());
									}
									LogUtil.d("GDTAction setRegitserTime =="+isSuccess+",time="+userCenter.getFrom_at());

									// When the reply asks for phone binding and a notification id
									// is stored but not yet in the local table, the notification
									// screen opens by reflection; any reflective error is only
									// printed.
									if (userCenter.isShowBindPhone() && !TextUtils.isEmpty(PreferenceUtil.getString(mActivity,"any_notifacation_id"))) {
										String notificationId = PreferenceUtil.getString(mActivity,"any_notifacation_id");
										if (!DbNotifacationDao.getInstance(mActivity).findNotiId(notificationId)){
											try {
												Class clazz = Class.forName("com.solnevik.anycore.ui.InvokeUi");
												Method method = clazz.getDeclaredMethod("invokeNotification", Context.class);
												method.invoke(clazz.newInstance(), mActivity);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}

									Log.e("=====防沉迷系统", "userCenter.getAuthIdentityInfo()：" + userCenter.getAuthIdentityInfo() + "YYBAPITYPE" + PreferenceUtil.getBoolean(activity,"anyYybApiType") + SdkInfo.getInstance().getChannelId());
									// Name checks apply only to channel 800 or api-type mode, and
									// only when the reply carries auth info. When auth_type is not
									// 0 and limit is 1: without an id card the input dialog opens;
									// with one, auth_type 1 goes to limitTimeJudge. Every other
									// case just starts the online-time upload.
									if (userCenter.getAuthIdentityInfo() != null) {
										if (SdkInfo.getInstance().getChannelId().equals("800") || PreferenceUtil.getBoolean(activity,"anyYybApiType")){
											Log.e("=====防沉迷系统", "进入方法" + userCenter);
											int auth_type = userCenter.getAuthIdentityInfo().getAuth_type();
											if(auth_type != 0 && userCenter.getAuthIdentityInfo().getLimit() == 1){
												// 没有实名信息
												if (TextUtils.isEmpty(userCenter.getId_card())) {
													// Example: trialed_at 1000 and now 400 give 600,
													// which is above 0, so visitor mode is offered when
													// its rule is enabled; trialed_at at or before now
													// gives no visitor option.
													long time = userCenter.getAuthIdentityInfo().getTrialed_at() - userCenter.getAuthIdentityInfo().getNow();
													// The static flag is what pay reads later to decide
													// whether its limit dialog offers the name-check
													// button.
													hasVisitorTime = false;
													if (time > 0){
														if (userCenter.getAuthIdentityInfo().getAuth_rule().getVisitor().getEnable() == 1){
															hasVisitorTime = true;
														}
													}
													Log.e("=====防沉迷系统4", "进入方法");
													if (statDurationManager != null)
														statDurationManager.uploadOnlineTime(userCenter.getInterval());
													final boolean finalHasVisitorTime = hasVisitorTime;
													activity.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															showAuthIdentityInputDialog(activity, finalHasVisitorTime, userCenter, Id);
														}
													});
												} else if(auth_type == 1){
													// 有实名信息
													if (userCenter.getAuthIdentityInfo().getLimit() == 1){
														limitTimeJudge(activity, userCenter);
													}else {
														Log.e("=====防沉迷系统1", "进入方法");
														if (statDurationManager != null)
															statDurationManager.uploadOnlineTime(userCenter.getInterval());
													}
												}
											}else {
												Log.e("=====防沉迷系统2", "进入方法");
												if (statDurationManager != null)
													statDurationManager.uploadOnlineTime(userCenter.getInterval());
											}
										}
									}
								}
								@Override
								public void onFailure(String s) {

								}
							});
						}
						@Override
						public void onFailure(String error) {
							Log.e("TAG", "AnyChannelInterface onLoginRsp failure");
						}
					});
		}
		// These steps run on every call, with or without a token; any_onDestroy is cleared so
		// order polling can start its timer again.
		PreferenceUtil.putBoolean(activity, "isLogin", true);
		PreferenceUtil.putString(activity,"any_onDestroy","");
		// Resumes purchase polling when a past session stored a count from 1 to 19; 0 means no
		// order is pending, and 20 or more stops it.
		int once = PreferenceUtil.getInt(activity, "any_ration_times");
		LogUtil.d("=======any gdt 支付逻辑", "once = " + once);
		times = once;
		if (once > 0 && once < 20) {
			upAllPurchase(activity);
		}
		// The channel's own result is returned; the server work above finishes later on its
		// callbacks.
		return  _channelAPI.getUserAPI().onLoginRsp(activity,userInfo);
	}

	private static void upAllPurchase(final Activity activity) {
		String uid = PreferenceUtil.getString(activity,"uid");
		// With no stored uid, the uid comes from mUnionUserInfo's token, using the same "~" then
		// "," layout as in onLoginRsp, or else from its uid.
		if (TextUtils.isEmpty(uid)){
			String str = mUnionUserInfo.getAccess_token();
			String[] strs = str.split("~");
			if (strs.length>1){
				String[] ids = strs[1].split(",");
				uid = ids[1];
			}else{
				uid = mUnionUserInfo.getUid();
			}
		}
		final String finalId = uid;
		final AccountManager accountManager = new AccountManager();
		LogUtil.d("upPurchaseToGDT isNotUpdateBefore = " + !accountManager.findUpdateChargeBefore(activity,finalId));
		final String Out_trade_no = PreferenceUtil.getString(activity,"any_ration_order");
		LogUtil.d("=======any gdt 支付逻辑","Out_trade_no = " + Out_trade_no);

		// The charge is the stored total times anyGdtDiscount when that parses above 0; a missing,
		// unparsable, zero or negative discount keeps the total. Example: a total of 600 with
		// discount "0.5" reports 300.
		final float totalCharge = accountManager.getGDTCharge(activity, finalId);
		String discount = PreferenceUtil.getString(activity,"anyGdtDiscount");
		float charge ;
		try {
			float dis = Float.parseFloat(discount);
			if (dis<=0){
				charge = totalCharge;
			}else {
				charge =  totalCharge*dis;
			}
		}catch (Exception e){
			charge = totalCharge;
		}
		final float finalCharge = charge;

		PayManager.getInstance().getOrderStatus(activity, Out_trade_no, new AnyCallBack() {
			@Override
			public void onSuccess(Object o) {

				// Only pay_type 2 is handled. While the order is not completed and times is below
				// 19, the count and order are saved and a 60-second timer starts, unless onDestroy
				// has marked the activity; at 19 it returns without saving. A completed order
				// resets the count and may report PURCHASE.
				int payType = PreferenceUtil.getInt(activity,"pay_type");
				try {
					JSONObject obj = new JSONObject(o.toString());
					final int completed = obj.getInt("completed");
					Log.e("=======any gdt 支付逻辑","completed:" + completed + "completed_at:" + obj.getString("completed_at") + "is_first:" + obj.getInt("is_first"));
					if (payType == 2) {
						String onDestroy = PreferenceUtil.getString(activity,"any_onDestroy");
						if (completed == 0 && times < 20) {
							if (times == 19){
								return;
							}
							Log.e("======PayActivity2", "times" + times);
							PreferenceUtil.putInt(activity,"any_ration_times",times);
							PreferenceUtil.putString(activity,"any_ration_order",Out_trade_no);
							if (TextUtils.isEmpty(onDestroy)) {
								rotationOrderStatus(activity,60);
							}else {
								countDownTimer = null;
							}
						} else if (completed == 1){
							PreferenceUtil.putInt(activity,"any_ration_times",0);
							LogUtil.d("GDTAction.logAction userCenter.rm>0");
							final String GDTId = PreferenceUtil.getString(SdkInfo.getInstance().mContext,"anyGdtDId");
							LogUtil.d("GDTAction.logAction userCenter.GDTId="+GDTId);
							int rm = PreferenceUtil.getInt(activity,"pay_rm");
							// This draw is made fresh each time and not stored; pay_rm 20 lets
							// draws 0 to 79 through.
							int RAM = (int)(Math.random()*100);
							LogUtil.d("AnyChannelInterface random pay_rm = "+rm);
							LogUtil.d("=======any gdt 支付逻辑","GDTId = " + GDTId);
							if (!TextUtils.isEmpty(GDTId) && RAM < 100-rm){
								LogUtil.d("AnyChannelInterface random pay");
								JSONObject customInfos = new JSONObject();
								try {
									customInfos.put("value", finalCharge);
									customInfos.put("outer_action_id", finalId);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								LogUtil.d("GDTAction.logAction PURCHASE");
								if (PreferenceUtil.getBoolean(SdkInfo.getInstance().mContext,"anyChannelLog")){
									accountManager.channelUploadLog(GDTId,5,"",finalCharge+"",new AnyCallBack() {
										@Override
										public void onSuccess(Object o) {
											LogUtil.d("GDTAction onCreate GDTPURCHASE===" + GDTId + ",上报成功");
										}

										@Override
										public void onFailure(String error) {
											LogUtil.d("GDTAction onCreate GDTPURCHASE===" + GDTId + ",上报失败" + error);
										}
									});
								}
								Log.e("======PayActivity23", "times" + times);
								LogUtil.d("=======any gdt 支付逻辑","finalCharge = " + finalCharge);
								GDTAction.logAction("PURCHASE", customInfos);
								// Records the report against finalId through AccountManager.
								accountManager.setChargeBefore(activity,finalId);
							}
						}
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String error) {
			}
		});

	}
	private static void rotationOrderStatus(final Context context, final long interval){
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Looper.getMainLooper();
				// Created inside runOnUiThread because CountDownTimer needs a Looper on the thread
				// that creates it. It logs each second and, after interval seconds, runs
				// upAllPurchase again and adds one to times.
				countDownTimer = new CountDownTimer(1000*interval , 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						LogUtil.d("auth_identity onTick: millisUntilFinished=" + millisUntilFinished);
					}
					@Override
					public void onFinish() {
						upAllPurchase((Activity) context);
						Log.e("======unionsdk","rotationOrderStatusmUserInfo:");
						times++;
					}
				}.start();
			}
		});
	}

	private static void limitTimeJudge(final Activity activity, UserInfo userCenter) {
		// now is in server seconds and is scaled to milliseconds for TimeUtil. The rule needs at
		// least two ranges of "HH:mm" pairs; fewer, or a value without ":", throws.
		long time = userCenter.getAuthIdentityInfo().getNow() * 1000;
		String starttime1 = userCenter.getAuthIdentityInfo().getAuth_rule().getRange().getTime().get(0).get(0);
		String endTime1 = userCenter.getAuthIdentityInfo().getAuth_rule().getRange().getTime().get(0).get(1);
		String starttime2 = userCenter.getAuthIdentityInfo().getAuth_rule().getRange().getTime().get(1).get(0);
		String endTime2 = userCenter.getAuthIdentityInfo().getAuth_rule().getRange().getTime().get(1).get(1);

		// Example: ranges [["08:00","12:00"],["14:00","18:00"]] give the hours and minutes
		// 8,0,12,0 and 14,0,18,0 for the two scope checks.
		String[] s1 = starttime1.split(":");
		String[] s2 = endTime1.split(":");
		String[] s3 = starttime2.split(":");
		String[] s4 = endTime2.split(":");

		boolean currentInTimeScope = TimeUtil.isCurrentInTimeScope(time, Integer.parseInt(s1[0]), Integer.parseInt(s1[1]), Integer.parseInt(s2[0]), Integer.parseInt(s2[1]));
		boolean currentInTimeScopeNoon = TimeUtil.isCurrentInTimeScope(time, Integer.parseInt(s3[0]), Integer.parseInt(s3[1]), Integer.parseInt(s4[0]), Integer.parseInt(s4[1]));
		LogUtil.d("auth_identity limitTimeJudge: firstRange=" + currentInTimeScope + ",secondRange=" + currentInTimeScopeNoon);

		// Inside either range, a dialog with the continue hint shows if the range rule's enable is
		// 1, and the online-time upload starts.
		if (currentInTimeScope || currentInTimeScopeNoon) {
			if (userCenter.getAuthIdentityInfo().getAuth_rule().getRange().getEnable() == 1) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showauthIdentitydialog(activity, userCenter.getAuthIdentityInfo().getAuth_hint().get("continue"), userCenter.getAuthIdentityInfo().getAuth_rule().getRange().getContinued());
					}
				});
			}
			if (statDurationManager != null)
				statDurationManager.uploadOnlineTime(userCenter.getInterval());
		} else {
			// Outside both ranges, duration timing starts with a holiday flag taken by checking
			// now against the rule's date list.
			boolean isHoliday = TimeUtil.isCurrentInTimeHoliday(userCenter.getAuthIdentityInfo().getNow(), userCenter.getAuthIdentityInfo().getAuth_rule().getDay().getDate());
			LogUtil.d("auth_identity isHoliday: isHoliday=" + isHoliday);
			statDurationManager.startStatDuration(activity, false, isHoliday, userCenter.getInterval(), userCenter);
		}
	}

	private static boolean hasVisitorTime;
	private static void showAuthIdentityInputDialog(final Activity activity, final boolean hasVisitorTime, final UserInfo userCenter, final String id) {
		View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "any_newui_auth_identity_dialog"), null);
		final Dialog authIdentitydialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "AnyLoginTypeDialog"));
		authIdentitydialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		authIdentitydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		final Button btnCancel = view.findViewById(ResourceUtils.getId(activity, "any_float_btn_account_visitor"));
		Button btnTosetting = view.findViewById(ResourceUtils.getId(activity, "any_float_btn_account_reset_psw_send"));
		// With visitor time, the button shows a cancel label for auth_type 2 and a visitor-mode
		// label otherwise. Without it, auth_type 2 still shows cancel and any other type hides the
		// button, so the dialog then closes only after a successful bind.
		if (hasVisitorTime) {
			btnCancel.setVisibility(View.VISIBLE);
			if (userCenter.getAuthIdentityInfo().getAuth_type() == 2) {
				btnCancel.setText("取消");
			} else {
				btnCancel.setText("游客模式");
			}
		} else {
			if (userCenter.getAuthIdentityInfo().getAuth_type() == 2) {
				btnCancel.setText("取消");
			}else {
				btnCancel.setVisibility(View.GONE);
			}
		}
		final TextView tv = view.findViewById(ResourceUtils.getId(activity, "tv_any_per_msg"));
		tv.setText(ResourceUtils.getStringId(activity, "any_newui_auth_hint_dialog"));
		tv.setTextColor(Color.parseColor("#959595"));

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				authIdentitydialog.dismiss();
				// The click is told apart by its label, so visitor timing starts only from the
				// visitor label; the cancel label just dismisses.
				if (btnCancel.getText().toString().equals("游客模式")) {
					statDurationManager.startStatDuration(activity, hasVisitorTime, false, userCenter.getInterval(), userCenter);
				}
			}
		});

		btnTosetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String name = ((EditText) view.findViewById(ResourceUtils.getId(activity, "any_float_btn_account_real_name_name"))).getText().toString();
				String number = ((EditText) view.findViewById(ResourceUtils.getId(activity, "any_float_btn_account_real_name_number"))).getText().toString();
				String accesstoken = PreferenceUtil.getString(activity, "access_token");
				// Only local checks: both fields must be filled and the name must be at least two
				// characters; the format of the id number is left to the server.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number)) {
					UiUtil.showLongToast(activity, "请输入正确的身份信息");
					return;
				}
				if (name.length() < 2) {
					UiUtil.showLongToast(activity, "请输入正确的姓名");
					return;
				}

				// On success the reply is cast to an int limit, and limit 1 with auth_type 1
				// applies the time-range rules; hasVisitorTime is cleared and the dialog closes
				// either way. A failure shows its message as a toast on the UI thread.
				new AccountManager().bindIdCard(id, accesstoken, number, name, new AnyCallBack() {
					@Override
					public void onSuccess(Object data) {
						int limit = (int) data;
						LogUtil.d("auth_identity authIdentityRequest: limit=" + limit);
						if (limit == 1) {
							if (userCenter.getAuthIdentityInfo().getAuth_type() == 1) {
								limitTimeJudge(activity, userCenter);
							}
						}
						AnyChannelInterface.hasVisitorTime = false;
						authIdentitydialog.dismiss();
					}

					@Override
					public void onFailure(final String error) {
						LogUtil.d("auth_identity authIdentityRequest: error=" + error);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								UiUtil.showLongToast(activity, error);
							}
						});
					}
				});
			}
		});

		authIdentitydialog.setCanceledOnTouchOutside(false);
		authIdentitydialog.setCancelable(false);
		authIdentitydialog.show();
	}

	/**
	 * 其他情况提示弹窗
	 *
	 * @param activity activity
	 * @param hintText 提示文字
	 * @param type     3 隐藏取消按钮，2 显示取消按钮
	 */
	public static void showauthIdentitydialog(Activity activity, String hintText, int type) {
		View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "any_dialog_permission"), null);
		final Dialog dialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "AnyLoginTypeDialog"));
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		final Button btnCancel = view.findViewById(ResourceUtils.getId(activity, "btn_any_per_cancel"));
		Button btnTosetting = view.findViewById(ResourceUtils.getId(activity, "btn_any_per_tosetting"));
		btnTosetting.setText("退出游戏");
		final TextView tv = view.findViewById(ResourceUtils.getId(activity, "tv_any_per_msg"));
		tv.setText(hintText);
		tv.setTextColor(Color.parseColor("#959595"));

		// Type 3 hides cancel and type 2 shows it; any other value leaves the layout's default.
		// The other button always reads as an exit and finishes mActivity, not the activity passed
		// in.
		if (type == 3) {
			btnCancel.setVisibility(View.GONE);
		} else if (type == 2) {
			btnCancel.setVisibility(View.VISIBLE);
		}
		TextView title = view.findViewById(ResourceUtils.getId(activity, "tv_any_per_title"));
		title.setVisibility(View.GONE);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btnTosetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mActivity.finish();
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	private static void upRegisterToGDT(Activity activity, String id) {
		// Same stored-draw rule as activation, under registerrandom and register_rm; register_rm
		// 10 lets draws 0 to 89 report. REGISTER and the unique user id go to GDTAction, and a
		// server log copy is sent only when anyChannelLog is true.
		final String GDTId = PreferenceUtil.getString(activity, "anyGdtDId");
		int rm = PreferenceUtil.getInt(activity, "register_rm");
		int randomRegister = PreferenceUtil.getInt(activity, "registerrandom");
		if ("0".equals(randomRegister+"")){
			randomRegister = (int) (Math.random() * 100);
			PreferenceUtil.putInt(activity, "registerrandom", randomRegister);
		}
		Log.e("=======registerrandom", randomRegister+"："+rm);
		LogUtil.d("AnyChannelInterface random registerrandom = "+randomRegister+",register_rm = "+rm);

		if (!TextUtils.isEmpty(GDTId) && randomRegister < 100-rm ) {
			LogUtil.d("AnyChannelInterface random register");
			// 构建自定义行为扩展字段
			JSONObject customInfos = new JSONObject();
			try {
				customInfos.put("outer_action_id", id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (PreferenceUtil.getBoolean(activity,"anyChannelLog")) {
				new AccountManager().channelUploadLog(GDTId, 3, id, "", new AnyCallBack() {
					@Override
					public void onSuccess(Object o) {
						LogUtil.d("GDTAction onCreate GDTRegister===" + GDTId + ",上报成功");
					}

					@Override
					public void onFailure(String s) {
					}
				});
			}
			GDTAction.logAction("REGISTER", customInfos);
			GDTAction.setUserUniqueId(id);
		}
	}

	public static void upPurchaseToGDT(final Context context, final String openid, String access_token, String payment) {
		// id is the stored uid if present, then the uid inside the token's "~" part, then openid;
		// the event itself always uses openid as outer_action_id.
		String str = PreferenceUtil.getString(context,"uid");
		String id = "";
		if (!TextUtils.isEmpty(str)){
			id = str;
		}else {
            String[] strs = access_token.split("~");
            if (strs.length>1){
                String[] ids = strs[1].split(",");
                id = ids[1];
            }else{
                id = openid;
            }
		}

		LogUtil.d("GDT_UID="+id);
		final AccountManager accountManager = new AccountManager();
		boolean isTodayRegister;
		// A registration today is judged from the stored anyRegisterTime when present, where a
		// time that cannot be parsed counts as not today; otherwise AccountManager's record for id
		// decides.
		String registerTime = PreferenceUtil.getString(context,"anyRegisterTime");
		if (registerTime != null && registerTime.length()>0){
			try {
				isTodayRegister = TimeUtil.IsToday(registerTime);
			} catch (ParseException e) {
				e.printStackTrace();
				isTodayRegister = false;
			}
		}else{
			isTodayRegister = accountManager.findRegisterTimeIsToday(context,id);
		}
		LogUtil.d("upPurchaseToGDT"+ "isTodayRegister = " + isTodayRegister+",id="+id);
		final boolean isNotUpdateBefore = !accountManager.findUpdateChargeBefore(context,id);
		LogUtil.d("upPurchaseToGDT isNotUpdateBefore = " + isNotUpdateBefore);
		// payment has to be an integer string, and "0" means the stored GDT total is used instead.
		final float[] totalCharge = {Integer.parseInt(payment)};
		if (Integer.parseInt(payment)==0){
			totalCharge[0] = accountManager.getGDTCharge(context,id);
		}
		// Only a report not yet made for this id goes on. A discount above 0 scales the amount, so
		// 100 with "0.8" gives 80. The stored payrandom draw is checked against pay_rm, and the
		// event also needs a registration today and a stored ad id.
		if (isNotUpdateBefore){
			String discount = PreferenceUtil.getString(context,"anyGdtDiscount");
			try {
				float dis = Float.parseFloat(discount);
				if (dis>0){
					totalCharge[0] = totalCharge[0] *dis;
				}
			}catch (Exception e){}
			int rm = PreferenceUtil.getInt(mActivity,"pay_rm");
			int randompay = PreferenceUtil.getInt(context, "payrandom");
			if ("0".equals(randompay+"")){
				randompay = (int) (Math.random() * 100);
				PreferenceUtil.putInt(context, "payrandom", randompay);
			}
			Log.e("=======payrandom", randompay+"pay_rm："+rm);
			LogUtil.d("AnyChannelInterface random pay_rm = "+rm+",pay_rm = "+rm);
			if (isTodayRegister && randompay < 100-rm){
				LogUtil.d("AnyChannelInterface random pay");
				final String GDTId = PreferenceUtil.getString(context,"anyGdtDId");
				if (!TextUtils.isEmpty(GDTId)) {
					final JSONObject customInfos = new JSONObject();
					try {
						customInfos.put("value", totalCharge[0]);
						customInfos.put("outer_action_id", openid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					LogUtil.d("GDTAction.logAction PURCHASE");
					if (PreferenceUtil.getBoolean(mActivity,"anyChannelLog")) {
						accountManager.channelUploadLog(GDTId, 5, "", totalCharge[0] + "", new AnyCallBack() {
							@Override
							public void onSuccess(Object o) {
								LogUtil.d("GDTAction onCreate GDTPURCHASE===" + GDTId + ",上报成功");
							}
							@Override
							public void onFailure(String s) {
								LogUtil.d("GDTAction onCreate GDTPURCHASE===" + GDTId + ",上报失败" + s);
							}
						});
					}
					GDTAction.logAction("PURCHASE", customInfos);
					accountManager.setChargeBefore(context,id);
				}
			}
		}
	}

	private static String getJgRegisterId(Activity activity) {
		return JPushInterface.getRegistrationID(activity);
	}
	/**
	 * Kept so that onRequestPermissionsResult can start the login once the permission dialog is
	 * answered.
	 */
	public static AnyCallBack loginCallBack;
    public static void login(final Activity activity, AnyCallBack anyCallBack) {
    	Log.e("=========void login",Thread.currentThread().getName());
		LogUtil.d("AnyChannelInterface login");
		loginCallBack = anyCallBack;
		String bdNames = SdkInfo.getInstance().getTtName();
		String GDTId = PreferenceUtil.getString(activity, "anyGdtDId");
		// With BD or an ad id, a missing permission only triggers the request and the login waits
		// for onRequestPermissionsResult. With the permission, or without ad ids, init runs if it
		// has not yet and the channel login starts.
		if ((!TextUtils.isEmpty(bdNames) && bdNames.contains("BD")) || !TextUtils.isEmpty(GDTId)) {
			// 检查是否有权限
			boolean hasPhonePermission = PermissionChecker.checkSelfPermission(activity,
					Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
			Log.e("====AnyChannellogin", "11"+hasPhonePermission);
			if (!hasPhonePermission) {
				// 没有权限
				Log.e("====AnyChannellogin", "1");
				boolean b =ActivityCompat. shouldShowRequestPermissionRationale(mActivity,Manifest.permission.READ_PHONE_STATE);
				LogUtil.e("onRequestPermissionsResult shouldShowRequestPermissionRationale = "
						+ b);
				if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
						!= PackageManager.PERMISSION_GRANTED) {
					LogUtil.e("onRequestPermissionsResult denied shouldShowRequestPermissionRationale");
					ActivityCompat.requestPermissions(mActivity,
							new String[]{Manifest.permission.READ_PHONE_STATE},
							MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
				}else {
					showPermissionDialog(mActivity, initCallback, 1);
				}
			} else {
				// initAnySDk is started without waiting, so showChannelLogin can run before isInit
				// is set.
				if (!isInit) {
					initAnySDk(mActivity, initCallback);
					Log.e("====AnyChannellogin", "2"+isInit);
				}
				if(SdkInfo.getInstance().getChannelId().equals("800")){
					Log.e("====AnyChannellogin", "5"+mUserCenterAdapter);
					showChannelLogin(activity, anyCallBack,platform);
				}else{
					Log.e("====AnyChannellogin", "3"+SdkInfo.getInstance().getChannelId());
					// Outside channel 800 the user-center adapter is created before login, so
					// onLoginRsp can show its float window.
					if (mUserCenterAdapter == null) {
						Log.e("====AnyChannellogin", "4"+mUserCenterAdapter);
						mUserCenterAdapter = new UserCenterAdapter(activity);
					}
					showChannelLogin(activity, anyCallBack,platform);
				}
			}
		} else {
			if (!isInit) {
				initAnySDk(mActivity, initCallback);
				Log.e("====AnyChannellogin", "2"+isInit);
			}
			if(SdkInfo.getInstance().getChannelId().equals("800")){
				Log.e("====AnyChannellogin", "5"+mUserCenterAdapter);
				showChannelLogin(activity, anyCallBack,platform);
			}else{
				Log.e("====AnyChannellogin", "3"+SdkInfo.getInstance().getChannelId());
				if (mUserCenterAdapter == null) {
					Log.e("====AnyChannellogin", "4"+mUserCenterAdapter);
					mUserCenterAdapter = new UserCenterAdapter(activity);
				}
				showChannelLogin(activity, anyCallBack,platform);
			}
		}
	}


	public static String showLoginPlatform(final Activity activity, final AnyCallBack anyCallBack) {
		// Returns platform at once, before any tap, so the value returned is an earlier choice or
		// empty; the new choice reaches showChannelLogin through the click handlers.
		View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "any_dialog_login_platform"), null);
		final Dialog loginDialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "AnyLoginTypeDialog"));
		loginDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		RelativeLayout ll_qq = view.findViewById(ResourceUtils.getId(activity, "ll_login_QQ"));
		RelativeLayout ll_wx = view.findViewById(ResourceUtils.getId(activity, "ll_login_WX"));
		TextView tvAnyTokefu = view.findViewById(ResourceUtils.getId(activity, "tvAnyTokefu"));
		// The customer-service link shows only when any_kefu is stored true, and it opens the
		// service screen by reflection.
		if (!PreferenceUtil.getBoolean(activity,"any_kefu")){
			tvAnyTokefu.setVisibility(View.GONE);
		}

		ll_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				platform = "QQ登录";
				loginDialog.dismiss();
				showChannelLogin(activity, anyCallBack,platform);
			}
		});

		ll_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				platform = "微信登录";
				loginDialog.dismiss();
				showChannelLogin(activity, anyCallBack,platform);
			}
		});
		tvAnyTokefu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("TAG", "result===联系客服");
				try {
					Class clazz = Class.forName("com.solnevik.anycore.ui.InvokeUi");
					Method method = clazz.getDeclaredMethod("invokeKFFragment", Context.class);
					method.invoke(clazz.newInstance(), activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		loginDialog.setCanceledOnTouchOutside(false);
		loginDialog.setCancelable(false);
		loginDialog.show();
		return platform;
	}
	/**
	 * Within this method the device permission matters only for reporting to the Baidu action
	 * library (request code 1024, granted). Channel 800 and api-type logins pass the channel's
	 * data straight through. Other channels first call accountInit and wrap the authorize code as
	 * JSON, e.g. code "abc" and rand "r1" become {"code":"abc","rand":"r1"}. If accountInit fails,
	 * anyCallBack gets its failure.
	 */
	public static void showChannelLogin(final Activity activity, AnyCallBack anyCallBack,String platform) {
		LogUtil.d("AnyChannelInterface showChannelLogin");
		if (PermissionChecker.checkSelfPermission(activity,
				Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED){
			Log.e("=========showChannelLog","百度权限获取到了");
			String bdNames = SdkInfo.getInstance().getTtName();
			if (!TextUtils.isEmpty(bdNames) && bdNames.contains("BD")) {
				BaiduAction.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE},new int[]{0});
			}
			Baidu.setBdPrivacyStatus();
		}
		_channelAPI.getUserAPI().login(activity, new AnyCallBack() {
			@Override
			public void onSuccess(Object data) {
				Log.e("=========showChannelLog", Thread.currentThread().getName());
				if(SdkInfo.getInstance().getChannelId().equals("800") || PreferenceUtil.getBoolean(activity,"anyYybApiType")){
					anyCallBack.onSuccess(data);
				}else {
					LoginResponse loginResponse = (LoginResponse) data;
					LogUtil.e("AnyChannelInterface account init loginResponse="+loginResponse.toString());
					String thirdId = loginResponse.getUnionUserAccount();
					// Channel 804 fetches channel info first and passes it to accountInit; a
					// failure of that fetch is ignored, so anyCallBack gets no answer on that
					// path.
					if(SdkInfo.getInstance().getChannelId().equals("804")){
						_channelAPI.getUserAPI().getOppoChannelInfo(new AnyCallBack() {
							@Override
							public void onSuccess(Object o) {
								String channelInfo = (String) o;
								new AccountManager().accountInit(thirdId, channelInfo, new AnyCallBack() {
									@Override
									public void onSuccess(Object r) {
										String rand = (String) r;
										LogUtil.e("AnyChannelInterface account init rand = "+rand);
										JSONObject object = new JSONObject();
										try {
											object.put("code",loginResponse.getAuthorizeCode());
											object.put("rand",rand);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// The authorize code is replaced in place by the JSON
										// text, and the response is delivered on the UI thread.
										loginResponse.setAuthorizeCode(object.toString());
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												anyCallBack.onSuccess(loginResponse);
												Log.e("======showChannelLogin", "loginResponse" + loginResponse.toString());
												Log.e("======showChannelLogin", "loginResponse" + object.toString());
											}
										});
									}

									@Override
									public void onFailure(String s) {
										LogUtil.e("AnyChannelInterface account init failed");
										anyCallBack.onFailure(s);
									}
								});
							}

							@Override
							public void onFailure(String s) {

							}
						});
					}else{
						new AccountManager().accountInit(thirdId, "", new AnyCallBack() {
							@Override
							public void onSuccess(Object r) {
								String rand = (String) r;
								LogUtil.e("AnyChannelInterface account init rand = "+rand);
								final JSONObject object = new JSONObject();
								try {
									object.put("code",loginResponse.getAuthorizeCode());
									object.put("rand",rand);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Log.e("=========accountInit", Thread.currentThread().getName());
								loginResponse.setAuthorizeCode(object.toString());
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Log.e("=========runOnUiThread", Thread.currentThread().getName());
										anyCallBack.onSuccess(loginResponse);
										Log.e("======showChannelLogin2", "loginResponse" + loginResponse.toString());
										Log.e("======showChannelLogin2", "loginResponse" + object.toString());
									}
								});
							}

							@Override
							public void onFailure(String s) {
								LogUtil.e("AnyChannelInterface account init failed");
								anyCallBack.onFailure(s);
							}
						});
					}
				}
				// Runs as soon as the branch above starts, not after accountInit. It casts data to
				// LoginResponse, so on the channel 800 and api-type paths the channel data has to
				// be a LoginResponse too.
				checkUnPayInfo(activity,data,anyCallBack);
			}
			@Override
			public void onFailure(String error) {
				anyCallBack.onFailure(error);
				AnyChannelInterface.platform = "";
			}
		},platform);
	}

	private static void checkUnPayInfo(final Activity activity, Object data, final AnyCallBack anyCallBack) {
		// Each unpaid order stored for this account gets a midas request. A success removes its
		// rows through the map overload, and a failure retries once with the game's callback.
		LoginResponse response = (LoginResponse) data;
		String openid = response.getUnionUserAccount();
		final UserPayDao userPayDao = UserPayDao.getInstance(mActivity);
		final List<UnPayInfo> infos = userPayDao.findAll(openid);
		if (infos != null && infos.size()>0) {
			for (UnPayInfo info : infos){
				final String uid = info.getUser_UId();
				final String userId = info.getUser_id();
				final String orderNo = info.getOrder_no();

				int type = PreferenceUtil.getInt(activity,"yybLoginType");
				String paytoken = PreferenceUtil.getString(activity,"yybpayToken");
				String token = PreferenceUtil.getString(activity,"yybaccessToekn");
				String pf = PreferenceUtil.getString(activity,"yybpf");
				String pfKey = PreferenceUtil.getString(activity,"yybpfKey");
				// Type 1 uses the stored pay token and any other type the access token; with type
				// 1, pay token P, pf F and key K the result is "P,1,F,K".
				String ts = type == 1? paytoken : token;
				final String access_token = ts + "," + type + "," + pf + "," + pfKey;
				LogUtil.e("当前的用户有未扣款订单，"+userId+"=="+openid+"=="+orderNo);
				midasRequest(userId, uid, access_token, orderNo, activity, new AnyCallBack() {
					@Override
					public void onSuccess(Object data) {
						Map<String,Object> map = new HashMap<>();
						map.put("id",userId);
						map.put("uid",openid);
						map.put("access_token",access_token);
						map.put("order_no",orderNo);
						checkUnPayInfo(activity,map);
					}
					@Override
					public void onFailure(String error) {
						midasRequest(userId, uid, access_token, orderNo, activity, anyCallBack);
					}
				});
			}
		}else {
			LogUtil.e("数据库中 当前用户没有未扣款订单");
		}
	}

	private static void checkUnPayInfo(Activity activity, Map<String,Object> map) {
		// Rows are found by uid, and the delete call takes the uid rather than the order number
		// once an order matches.
		String uid = (String) map.get("uid");
		String orderNo = (String) map.get("order_no");
		UserPayDao userPayDao = UserPayDao.getInstance(activity);
		List<UnPayInfo> infos = userPayDao.findAll(uid);
		if (infos != null && infos.size()>0){
			for (UnPayInfo info : infos){
				if (info.getOrder_no().equals(orderNo)){
					if (userPayDao.delete(uid)){
						LogUtil.e("有未扣款订单请求扣款完成，已删除数据库相关行");
					}
				}

			}
		}
	}

	public static void changeToken(final Activity activity, final String authorizeCode, final String uid, final AnyCallBack anyCallBack){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a new thread. The params are signed with DEBUG_TOKEN_KEY before "sign"
				// is added, so the sign is not part of its own input.
				String mTime = TimeUtil.unixTimeString();
				Map<String, Object> params = new HashMap<>();
				params.put("uid", uid);
				params.put("authorize_code", authorizeCode);
				params.put("junior_id", SdkInfo.getInstance().getChannelId());
				params.put("app_id", SdkInfo.getInstance().getAppId());
				params.put("junior_app_id", SdkInfo.getInstance().getGameChannelId());
				params.put("time", mTime);
				String sign = DeviceInfo.getInstance().getTokenSign(params, DEBUG_TOKEN_KEY);
				LogUtil.d("sign==" + sign);
				params.put("sign", sign);
				AccountHttpHelper.getInstance().changeToken(params, new AnyCallBack() {
					@Override
					public void onSuccess(Object o) {
						anyCallBack.onSuccess(o);
					}

					@Override
					public void onFailure(String error) {
						anyCallBack.onFailure(error);
					}
				});
			}
		}).start();

	}

	/**
	 * Set to the game's callback each time pay passes the isInit check.
	 */
	public static AnyCallBack sPayInnerCallback;
	/**
	 * Saved by onCreate so that CreateSdk can pass it on after requestLog answers.
	 */
	public static Bundle mSavedInstanceState;

	public static void pay(final Activity activity, final String uid, final String outTradeNo, final String totalCharge, final String token,
						   final String productId, final int productAmount, final String productDesc,
						   final String roleId, final String roleName, final String serverId,
						   final String extend, final String notifyUrl,final AnyCallBack anyCallBack) {
		LogUtil.d("AnyChannelInterface charge begin");
		// Role and server are stored before the isInit check, so they are kept even when pay
		// throws.
		PreferenceUtil.putString(activity,"rolename",roleName);
		PreferenceUtil.putString(activity,"roleid",roleId);
		PreferenceUtil.putString(activity,"server_id",serverId);
		if (!isInit) {
			throw new AnyRuntimeException("invoke charge, sdk not init");
		} else {
			sPayInnerCallback = anyCallBack;
			AccountManager accountManager = new AccountManager();
			// tradeAuth decides the path: an empty msg pays at once, and any message opens a
			// dialog first. A failure goes straight to the callback.
			accountManager.tradeAuth(uid, token, totalCharge, new AnyCallBack() {
				@Override
				public void onSuccess(Object object) {
					JSONObject obj = (JSONObject) object;
					// A reply without "msg" gets no further action, and the callback is not
					// called.
					if (obj.has("msg")) {
						try {
							final String msg = obj.getString("msg");
							final int limit = obj.getInt("limit");

							if (TextUtils.isEmpty(msg)) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										payAuth(activity, uid, outTradeNo, totalCharge, token, productId, productAmount,
												productDesc, roleId, roleName, serverId, extend, notifyUrl, anyCallBack);
									}
								});
							} else {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										int type = 2;
										// limit 1 maps to type 3, where the continue button stays
										// only as the name-check button and only when visitor time
										// remains; otherwise type 2 keeps both buttons.
										if (limit == 1) {
											type = 3;
										}

										View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "any_dialog_permission"), null);
										final Dialog authIdentitydialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "AnyLoginTypeDialog"));
										authIdentitydialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
										authIdentitydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

										final Button btnCancel = view.findViewById(ResourceUtils.getId(activity, "btn_any_per_cancel"));
										Button btnTosetting = view.findViewById(ResourceUtils.getId(activity, "btn_any_per_tosetting"));
										btnTosetting.setText("继续支付");
										btnCancel.setText("取消支付");
										final TextView tv = view.findViewById(ResourceUtils.getId(activity, "tv_any_per_msg"));
										tv.setText(msg);
										tv.setTextColor(Color.parseColor("#959595"));

										if (type == 3) {
											if (hasVisitorTime) {
												btnTosetting.setVisibility(View.VISIBLE);
												btnTosetting.setText("去实名");
											} else {
												btnTosetting.setVisibility(View.GONE);
											}
										} else if (type == 2) {
											btnTosetting.setVisibility(View.VISIBLE);
										}

										TextView title = view.findViewById(ResourceUtils.getId(activity, "tv_any_per_title"));
										title.setVisibility(View.GONE);
										btnCancel.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												authIdentitydialog.dismiss();
											}
										});
										btnTosetting.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												authIdentitydialog.dismiss();
												// The click action is chosen by the button's current
												// label.
												if (btnTosetting.getText().toString().equals("继续支付")){
													payAuth(activity, uid, outTradeNo, totalCharge, token, productId, productAmount,
															productDesc, roleId, roleName, serverId, extend, notifyUrl, anyCallBack);
												} else if (btnTosetting.getText().toString().equals("去实名")) {
													if (usercenter != null){
														showAuthIdentityInputDialog(activity, false, usercenter, uid);
													}
												}
											}
										});
										authIdentitydialog.setCanceledOnTouchOutside(false);
										authIdentitydialog.setCancelable(false);
										authIdentitydialog.show();
									}
								});

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(String error) {
					Log.e("=======实名制请求失败","调用支付接口");
					anyCallBack.onFailure(error);
				}
			});
		}
	}

	public static void payAuth(Activity activity, String uid, String outTradeNo, final String totalCharge, String token,
							   final String productId, final int productAmount, final String productDesc,
							   final String roleId, final String roleName, final String serverId,
							   final String extend, final String notifyUrl,AnyCallBack anyCallBack) {
		LogUtil.d("AnyChannelInterface payAuth charge begin");
		// Channel 800 goes straight to the channel pay. Other channels use the H5 sdkPay in
		// api-type mode, and otherwise ask initPay which way to pay.
		if(!SdkInfo.getInstance().getChannelId().equals("800")){
			if (PreferenceUtil.getBoolean(activity,"anyYybApiType")){
				sdkPay(activity,uid,outTradeNo,totalCharge,token,productId,productAmount,productDesc,roleId,roleName,serverId,extend,notifyUrl,anyCallBack);
			}else {
				tradeInit(activity,uid,outTradeNo,totalCharge,token,productId,productAmount,productDesc,roleId,roleName,serverId,extend,notifyUrl,anyCallBack);
			}
		}else {
			payChannel(activity,uid,outTradeNo,totalCharge,token,productId,productAmount,productDesc,roleId,roleName,serverId,extend,notifyUrl,anyCallBack);
		}

	}

	private static void tradeInit(final Activity activity, String uid, final String outTradeNo, final String totalCharge, final String token,
								  final String productId, final int productAmount, final String productDesc,
								  final String roleId, final String roleName, final String serverId,
								  final String extend, final String notifyUrl,final AnyCallBack anyCallBack){
		// access_token is rebuilt from stored values as token,type,pf,pfKey, where type 1 takes
		// the pay token.
		Map<String, Object> params = new HashMap<>();
		params.put("id", uid);
		params.put("out_trade_no", outTradeNo);
		params.put("total_fee", totalCharge);
		params.put("server_id", serverId);
		params.put("role_id", roleId);
		params.put("role_name", roleName);
		params.put("product_id", productId);
		params.put("notify_url", notifyUrl);
		params.put("extend", extend);
		String uidOpenId = PreferenceUtil.getString(activity,"yybopenId");
		params.put("uid", uidOpenId);
		int type = PreferenceUtil.getInt(activity,"yybLoginType");
		String paytoken = PreferenceUtil.getString(activity,"yybpayToken");
		String token2 = PreferenceUtil.getString(activity,"yybaccessToekn");
		String pf = PreferenceUtil.getString(activity,"yybpf");
		String pfKey = PreferenceUtil.getString(activity,"yybpfKey");
		String ts = type == 1? paytoken : token2;
		String access_token = ts + "," + type + "," + pf + "," + pfKey;
		params.put("access_token", access_token);

		AccountHttpHelper.getInstance().initPay(params, new AnyCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> o) {
				// The server's "by" flag picks H5 pay when true and the channel pay when false; an
				// initPay failure is ignored, so anyCallBack is not called.
				boolean by = (boolean) o.get("by");
				if (by){
					sdkPay(activity,uid,outTradeNo,totalCharge,token,productId,productAmount,productDesc,roleId,roleName,serverId,extend,notifyUrl,anyCallBack);
				}else {
					payChannel(activity,uid,outTradeNo,totalCharge,token,productId,productAmount,productDesc,roleId,roleName,serverId,extend,notifyUrl,anyCallBack);
				}
			}

			@Override
			public void onFailure(String error) {
			}
		});
	}

	private static void sdkPay(Activity activity,String uid,String outTradeNo, String totalCharge, String token,
							   String productId, int productAmount, String productDesc,
							   String roleId, String roleName, String serverId,
							   String extend, String notifyUrl,AnyCallBack anyCallBack){
		int type = PreferenceUtil.getInt(activity,"yybLoginType");
		String paytoken = PreferenceUtil.getString(activity,"yybpayToken");
		String accesstoken = PreferenceUtil.getString(activity,"yybaccessToekn");
		String payPf = PreferenceUtil.getString(activity,"yybpf");
		String payPfKey = PreferenceUtil.getString(activity,"yybpfKey");
		String payOpenid = PreferenceUtil.getString(activity,"yybopenId");

		// The shared mUnionUserInfo is overwritten with the stored tokens before each H5 payment.
		mUnionUserInfo.setUid(uid);
		mUnionUserInfo.setAccess_token(accesstoken);
		mUnionUserInfo.setOpenId(payOpenid);
		mUnionUserInfo.setPayToken(paytoken);
		mUnionUserInfo.setChannelLoginType(type);
		mUnionUserInfo.setPf(payPf);
		mUnionUserInfo.setPfkey(payPfKey);

		PayInfo payInfo = new PayInfo();
		payInfo.setOut_trade_no(outTradeNo);
		// totalCharge has to be an integer string here.
		payInfo.setTotal_charge(Integer.parseInt(totalCharge));
		payInfo.setAccess_token(token);
		payInfo.setProduct_id(productId);
		payInfo.setProduct_amount(productAmount);
		payInfo.setProduct_desc(productDesc);
		payInfo.setRole_id(roleId);
		payInfo.setRole_name(roleName);
		payInfo.setServer_id(serverId);
		payInfo.setExtend(extend);
		payInfo.setNotify_url(notifyUrl);
		PayManager.getInstance().init(mUnionUserInfo, payInfo);
		try {
			Class clazz = Class.forName("com.solnevik.anycore.ui.InvokeUi");
			Method method = clazz.getDeclaredMethod("invokePay", Context.class, UserInfo.class, PayInfo.class, String.class);
			// The pay screen opens by reflection with the HTTPS H5 base URL; any reflective error
			// is passed to the callback.
			method.invoke(clazz.newInstance(), activity, mUnionUserInfo, payInfo, Url.H5_PAY_BASE_URL_HTTPS);
		} catch (Exception e) {
			e.printStackTrace();
			anyCallBack.onFailure(e.getMessage());
		}
	}

	public static void payChannel(final Activity activity, final String uid, final String outTradeNo, final String totalCharge, final String token,
								  final String productId, final int productAmount, final String productDesc,
								  final String roleId, final String roleName, final String serverId,
								  final String extend, final String notifyUrl,final AnyCallBack anyCallBack) {

		Runnable task = new Runnable() {
			@Override
			public void run() {
				// 利用服务器的下单接口获取下单信息
				final Map<String, Object> params = new HashMap<String, Object>();

				// Runs on a new thread; the order is made on the server with type 0 and the
				// rebuilt access token, then paid through the channel.
				params.put("id", uid);
				params.put("out_trade_no", outTradeNo);
				params.put("total_fee", totalCharge);
				params.put("server_id", serverId);
				params.put("role_id", roleId);
				params.put("role_name", roleName);
				params.put("product_id", productId);
				params.put("notify_url", notifyUrl);
				params.put("extend", extend);
				params.put("type",0);
				final String uidOpenId = PreferenceUtil.getString(activity,"yybopenId");
				params.put("uid", uidOpenId);
				int type = PreferenceUtil.getInt(activity,"yybLoginType");
				String paytoken = PreferenceUtil.getString(activity,"yybpayToken");
				String token2 = PreferenceUtil.getString(activity,"yybaccessToekn");
				String pf = PreferenceUtil.getString(activity,"yybpf");
				String pfKey = PreferenceUtil.getString(activity,"yybpfKey");
				String ts = type == 1? paytoken : token2;
				final String access_token = ts + "," + type + "," + pf + "," + pfKey;
				params.put("access_token", access_token);
				AccountHttpHelper.getInstance().pay(params, new AnyCallBack<Map<String, Object>>() {
					@Override
					public void onSuccess(Map<String, Object> retMap) {
						LogUtil.e("TAG", "paySuccess====" + retMap.toString());
						final String order_no = (String) retMap.get("order_no");
						Log.e("===========下单", order_no);
						String charge = (String) retMap.get("total_fee");
						Object extra = retMap.get("extra");
						String total_coin = (String) retMap.get("coin");
						// The game's own amount wins whenever the server's total_fee differs; a
						// server "599" against a game "600" keeps "600".
						if (!totalCharge.equals(charge)){
							charge = totalCharge;
						}
						final String finalcharge = charge;
						_channelAPI.getPayAPI().pay(activity, order_no, charge, total_coin, token, productId, productAmount, productDesc, roleId, roleName, serverId, extend, extra, notifyUrl, new AnyCallBack() {
							@Override
							public void onSuccess(Object o) {
								AccountManager accountManager = new AccountManager();
								accountManager.setGDTCharge(activity, uid, Integer.parseInt(finalcharge));
								// After a channel success the amount is stored as the GDT charge.
								// Channel 806 also reports a purchase and sends a midas request
								// whose result is only logged, and the game gets an empty success
								// either way.
								if(SdkInfo.getInstance().getChannelId().equals("806")) {
									upPurchaseToGDT(mActivity, uid, token, finalcharge);
									midasRequest(uid, uidOpenId, access_token,order_no,activity,new AnyCallBack() {
										@Override
										public void onSuccess(Object o) {
											LogUtil.d("midas success " + order_no);
										}
										@Override
										public void onFailure(String s) {
											LogUtil.d("midas failure " + s);
										}
									});
								}
								anyCallBack.onSuccess("");
							}
							@Override
							public void onFailure(String s) {
								anyCallBack.onFailure(s);
							}
						});
					}

					@Override
					public void onFailure(String error) {
						anyCallBack.onFailure(error);
					}
				});
			}
		};
		new Thread(task).start();
	}

	public static void midasRequest(String uid, String openId, String accessToken, String orderNo, Activity activity, final AnyCallBack anyCallBack) {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", uid);
		params.put("uid", openId);
		params.put("access_token", accessToken);
		params.put("order_no", orderNo);
		// Results pass straight through to the caller's callback.
		AccountHttpHelper.getInstance().midas(activity, params, new AnyCallBack() {
			@Override
			public void onSuccess(Object data) {
				anyCallBack.onSuccess(data);
			}
			@Override
			public void onFailure(String error) {
				anyCallBack.onFailure(error);
			}
		});
	}

	public static void logout(final Activity activity) {
		LogUtil.d("AnyChannelInterface logout");
		Log.e("======","AnyChannelInterface logout");
		// Local session values are cleared before the isInit check, so they are reset even when
		// logout throws.
		PreferenceUtil.putString(activity,"rolename","");
		PreferenceUtil.putString(activity,"roleid","");
		PreferenceUtil.putString(activity,"server_id","");
		PreferenceUtil.putString(activity,"username","");
		PreferenceUtil.putBoolean(activity,"isLogin",false);
		if (!isInit) {
			throw new AnyRuntimeException("invoke logout, sdk not init");
		} else {
			Log.e("======2","AnyChannelInterface logout");
			platform = "";
			PreferenceUtil.putString(activity,"yybnickname","");
			// Channel logout, hiding the float window and clearing the JPush alias run on the UI
			// thread; the alias is cleared with the channel id as the sequence number.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_channelAPI.getUserAPI().logout(activity);
					if (mUserCenterAdapter != null) {
						mUserCenterAdapter.hideFloatWindow();
					}
					JPushInterface.setAlias(activity,Integer.parseInt(SdkInfo.getInstance().getChannelId()),"");
					PreferenceUtil.putString(activity,"anyLoginRand","");
				}
			});
			if (statDurationManager != null){
				statDurationManager.stop();
			}
		}
	}

	public static void onResume(final Activity activity) {
		Log.e("=======anyCHannel", "onResume");
		Log.e("=======anyCHannel", "mUserCenterAdapter" + mUserCenterAdapter);
		LogUtil.e("AnyChannelInterface onResume");
		// With no channel loaded, the float window is shown first and loading follows the same
		// three paths as setLogoutCallBack; for channel 800 without the flag nothing is loaded or
		// forwarded.
		if(_channelAPI != null){
			_channelAPI.getUserAPI().onResume(activity);
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mUserCenterAdapter != null)
						mUserCenterAdapter.showFloatWindow();
				}
			});
			if (PreferenceUtil.getBoolean(mActivity,"anyYybApiType")){
				loadChannelImp(true);
				_channelAPI.getUserAPI().onResume(activity);
			}else {
				if(!SdkInfo.getInstance().getChannelId().equals("800")){
					while (true){
						if (PreferenceUtil.getInt(mActivity,"anyYybRequestState") == 1){
							break;
						}
					}
					loadChannelImp(PreferenceUtil.getBoolean(mActivity,"anyYybApiType"));
					_channelAPI.getUserAPI().onResume(activity);
				}
			}
		}
	}

	public static void onCreate(Activity activity, Bundle savedInstanceState) {
		LogUtil.d("onCreate");
		Log.e("=======anyCHannel", "onCreate");
		mActivity = activity;
		mSavedInstanceState = savedInstanceState;
		// A launcher intent that reaches an activity which is not the task root means the app is
		// already running beneath it; this copy finishes and nothing else runs.
		if (!mActivity.isTaskRoot()) {
			LogUtil.d("AnyChannelInterface isTaskRoot");
			Intent mainIntent = mActivity.getIntent();
			if (mainIntent != null) {
				String action = mainIntent.getAction();
				if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
						&& Intent.ACTION_MAIN.equals(action)) {
					LogUtil.d("AnyChannelInterface hasCategory");
					mActivity.finish();
					return;
				}
			}
		}
		if(_channelAPI != null){
			_channelAPI.getUserAPI().onCreate(activity, savedInstanceState);
		} else {
			// A stored api flag of true loads the default implementation. Outside channel 800,
			// getUserType decides, maybe after a server call. Channel 800 loads the regular
			// implementation yet stores the api flag true and request state 1, so the next start
			// takes the first branch.
			if (PreferenceUtil.getBoolean(mActivity,"anyYybApiType")){
				loadChannelImp(true);
				_channelAPI.getUserAPI().onCreate(activity, savedInstanceState);
			}else {
				if(!SdkInfo.getInstance().getChannelId().equals("800")){
					getUserType(mActivity);
				}else{
					loadChannelImp(false);
					LogUtil.d("application onCreate");
					PreferenceUtil.putBoolean(SdkInfo.getInstance().mContext,"anyYybApiType",true);
					PreferenceUtil.putInt(mActivity,"anyYybRequestState",1);
					_channelAPI.getUserAPI().onCreate(activity, savedInstanceState);
				}
			}
		}
		closeAndroidPDialog();
	}

	public static void getUserType(Context context) {
		// The newest stored account decides: api type 1 loads the default implementation at once;
		// any other type, or no accounts at all (id "0", type 0), asks the server through
		// requestLog.
		List<UserInfo> list = AnyUserDao.getInstance(context).findAllByTimeOrder();
		if (list.size()>0){
			useraccount = list.get(0).getUserAccount();
			int type = list.get(0).getByapi_LoginType();
			if (type == 1){
				loadChannelImp(true);
				PreferenceUtil.putBoolean(SdkInfo.getInstance().mContext,"anyYybApiType",true);
				PreferenceUtil.putInt(context,"anyYybRequestState",1);
			}else {
				requestLog(type);
			}
		}else {
			useraccount = "0";
			requestLog(0);
		}
	}

	public static void CreateSdk(Activity activity, Bundle savedInstanceState) {
		LogUtil.d("onCreate");
		mActivity = activity;
		// Called again after requestLog answers, when request state is already 1, so the spin
		// below exits at once; with a channel already loaded it only forwards onCreate.
		if (_channelAPI != null){
			_channelAPI.getUserAPI().onCreate(activity, savedInstanceState);
		} else {
			if (PreferenceUtil.getBoolean(activity,"anyYybApiType")){
				loadChannelImp(true);
				_channelAPI.getUserAPI().onCreate(activity, savedInstanceState);
			}else {
				if(!SdkInfo.getInstance().getChannelId().equals("800")){
					while (true){
						if (PreferenceUtil.getInt(mActivity,"anyYybRequestState") == 1){
							break;
						}
					}
					loadChannelImp(PreferenceUtil.getBoolean(mActivity,"anyYybApiType"));
					_channelAPI.getUserAPI().onCreate(activity, savedInstanceState);
				}
			}
		}
	}

	public static void requestLog(final int loginType) {
		String yyblist = getYybAccount();
		final Map<String, Object> params = new HashMap<>();
		params.put("id",useraccount);
		params.put("log",loginType);
		params.put("list",yyblist);
		AccountHttpHelper.getInstance().getApiType(params, new AnyCallBack() {
			@Override
			public void onSuccess(Object o) {
				JSONObject object = (JSONObject) o;
				try {
					boolean apiType;
					// A server "log" of 1 selects the default implementation. The choice is
					// stored, and also written to the account's row when that account is known; a
					// non-empty "list" is saved under anyYybAccountAndPsw.
					int enable = object.getInt("log");
					if (enable == 1){
						apiType = true;
					}else {
						apiType = false;
					}
					loadChannelImp(apiType);
					LogUtil.d("application onCreate");
					AnyUserDao userDao = AnyUserDao.getInstance(mActivity);
					if (userDao.findUserAccount(useraccount)) {
						userDao.updateByApiType(useraccount, apiType ? 1 : 0);
					}
					PreferenceUtil.putBoolean(SdkInfo.getInstance().mContext,"anyYybApiType",apiType);
					PreferenceUtil.putInt(mActivity,"anyYybRequestState",1);
					String str = object.getString("list");
					if (str.length()>0){
						PreferenceUtil.putString(SdkInfo.getInstance().mContext,"anyYybAccountAndPsw",str);
					}
					CreateSdk(mActivity,mSavedInstanceState);
				}catch (JSONException e){
					e.printStackTrace();
					// A malformed reply, like a failure, falls back to the regular implementation.
					// Every path sets request state 1 and calls CreateSdk, which frees the callers
					// spinning on that state.
					loadChannelImp(false);
					PreferenceUtil.putInt(mActivity,"anyYybRequestState",1);
					CreateSdk(mActivity,mSavedInstanceState);
				}

			}

			@Override
			public void onFailure(String msg) {
				loadChannelImp(false);
				PreferenceUtil.putInt(mActivity,"anyYybRequestState",1);
				CreateSdk(mActivity,mSavedInstanceState);
			}
		});
	}

	public static String getYybAccount() {
		List<YybUserInfoInit> listyyb = new ArrayList<>();
		AnyUserDao userDao = AnyUserDao.getInstance(mActivity);
		List<UserInfo> list = userDao.findUserYYBAccount();
		JSONArray listObject = new JSONArray();
		if (list.size() > 0) {
			for (UserInfo userInfo : list) {
				// Accounts with mark -99 are left out. The rest become id, hash and type entries
				// with type as text, so mark 2 gives type "2", and the Gson form of that list is
				// returned.
				if (userInfo.getMark() != -99){
					YybUserInfoInit yybUserInfoInit = new YybUserInfoInit();
					yybUserInfoInit.setId(userInfo.getUserAccount());
					yybUserInfoInit.setHash(userInfo.getHashcode());
					yybUserInfoInit.setType(""+userInfo.getMark());
					listyyb.add(yybUserInfoInit);
					JSONObject object = new JSONObject();
					try {
						object.put("id",yybUserInfoInit.getId());
						object.put("hash",yybUserInfoInit.getHash());
						object.put("type",yybUserInfoInit.getType());
					}catch (JSONException e){
						e.printStackTrace();
					}
					listObject.put(object);
				}
			}
		}
		Gson gson = new Gson();
		String yyblist = gson.toJson(listyyb);
		LogUtil.d("TAG=====", yyblist);
		return yyblist;
	}

	public static void onPause(final Activity activity) {
		Log.e("=======anyCHannel", "onPause");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.d("onPause");
				// Only with a channel loaded: the float window is hidden and the pause is
				// forwarded.
				if (_channelAPI != null){
					if (mUserCenterAdapter != null) {
						mUserCenterAdapter.hideFloatWindow();
					}
					_channelAPI.getUserAPI().onPause(activity);
				}

			}
		});
	}

	public static void onStop(Activity activity) {
		Log.e("=======anyCHannel", "onStop");
		LogUtil.d("onStop");
		if(_channelAPI != null){
			_channelAPI.getUserAPI().onStop(activity);
		}
		// Duration stats stop even when no channel is loaded; onRestart restarts them.
		if (statDurationManager != null){
			statDurationManager.stop();
		}
	}

	public static void onRestart(final Activity activity) {
		Log.e("=======anyCHannel", "onRestart");
		boolean hasPhonePermission = ContextCompat.checkSelfPermission(activity,
				Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
		// Retries init after the app comes back, if it is not yet done, an init was attempted
		// before, and the permission is now granted.
		if (!isInit && initCallback != null && hasPhonePermission) {
			LogUtil.d("permissionon AnyChannelInterface ActivityResult initAnySDk");
			initAnySDk(mActivity, initCallback);
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.d("onRestart");
				if(_channelAPI != null){
					_channelAPI.getUserAPI().onRestart(activity);
				}
			}
		});
		if (statDurationManager != null){
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The duration restart runs off the UI thread.
					statDurationManager.restart();
				}
			}).start();
		}
	}

	public static void onDestroy(final Activity activity) {
		Log.e("=======anyCHannel", "onDestroy");
		// The destroy mark is written first, on the calling thread; upAllPurchase reads it and
		// skips the next poll timer.
		PreferenceUtil.putString(activity,"any_onDestroy","any_onDestroy");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.d("onDestroy");
				if(_channelAPI != null){
					if (mUserCenterAdapter != null) {
						mUserCenterAdapter.release();
					}
					_channelAPI.getUserAPI().onDestroy(activity);
					// Request state goes back to 0, so the next start waits on the user-type
					// decision again.
					PreferenceUtil.putInt(mActivity,"anyYybRequestState",0);
				}
			}
		});
	}

	public static void exit(final Activity activity, final AnyCallBack anyCallBack) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.d("AnyChannelInterface exit");
				// With no channel loaded nothing runs, and the callback gets no answer.
				if (_channelAPI != null) {
					_channelAPI.exit(activity, new AnyCallBack() {
						@Override
						public void onSuccess(Object o) {
							if (mUserCenterAdapter != null) {
								mUserCenterAdapter.hideFloatWindow();
							}
							anyCallBack.onSuccess(o);
						}

						@Override
						public void onFailure(String s) {
							anyCallBack.onFailure(s);
						}
					});
				}
			}
		});
	}

	public static void onApplicationEvent(int whatEvent, Object... objects) {
		LogUtil.d("AnyChannelInterface onApplicationEvent");
		_channelAPI.onApplicationEvent(whatEvent, objects);
	}

	public static void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Forwards to the channel first, then to the user-center adapter, on the UI
				// thread.
				_channelAPI.onActivityResult(activity,requestCode, resultCode, data);
				if (mUserCenterAdapter != null) {
					mUserCenterAdapter.onActivityResult(requestCode, resultCode, data);
				}
			}
		});
	}

	/**
	 * load channel implement instance. One load at a time (onResume and the /app/init reply may both
	 * load): the new _channelAPI and the static user API that its constructor sets name the same one.
	 */
	public static synchronized void loadChannelImp(boolean apiType) {
		LogUtil.d("AnyChannelInterface load channel implement");
		boolean succ = true;
		// Both branches call a static no-argument factory by reflection. The api-type branch uses
		// DefaultInstantializer's method of the same name, and the other uses
		// Instantializer.instantialize. On any reflective failure _channelAPI keeps its earlier
		// value, which may be null.
		if (apiType) {
			try {
				Class<?> impClass = Class
						.forName("com.solnevik.anycommon.entry.DefaultInstantializer");
				Method impInstanceMethod = impClass
						.getMethod("DefaultInstantializer");
				_channelAPI = (AnyApi) impInstanceMethod
						.invoke(null);

				LogUtil.d("AnyChannelInterface load real beiyuchannel implement");

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				succ = false;
				LogUtil.w("while initing current beiyuchannel imp, 如果只有母包，忽略这个错误. error: "
						+ e.getMessage());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				succ = false;
				LogUtil.w("while initing current beiyuchannel imp, 如果只有母包，忽略这个错误. error: "
						+ e.getMessage());
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				succ = false;
				LogUtil.w("while initing current beiyuchannel imp, 如果只有母包，忽略这个错误. error: "
						+ e.getMessage());
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				succ = false;
				LogUtil.w("while initing current beiyuchannel imp, 如果只有母包，忽略这个错误. error: "
						+ e.getMessage());
			}
		} else {
			try {
				Class<?> impClass = Class
						.forName("com.solnevik.anycommon.entry.Instantializer");
				Method impInstanceMethod = impClass
						.getMethod("instantialize");
				_channelAPI = (AnyApi) impInstanceMethod
						.invoke(null);

				LogUtil.d("AnyChannelInterface load real channel implement");

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				succ = false;
				LogUtil.w("while initing current channel imp, 如果只有母包，忽略这个错误. error: "
						+ e.getMessage());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				succ = false;
				LogUtil.w("while initing current channel imp, 如果只有母包，忽略这个错误. error: "
						+ e.getMessage());
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				succ = false;
				LogUtil.w("while initing current channel imp, 如果只有母包，忽略这个错误. error: "
						+ e.getMessage());
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				succ = false;
				LogUtil.w("while initing current channel imp, 如果只有母包，忽略这个错误. error: "
						+ e.getMessage());
			}
		}

		// A failure is only logged, and callers go on to use _channelAPI.
		if (!succ) {
			LogUtil.d("load test channel implement");
		}
	}

	/**
	 * 上传用户登陆角色信息
	 * 
	 * @param activity
	 * @param roleInfo
	 * @param anyCallBack
	 */
	public static void uploadUserData(final Activity activity, final RoleInfo roleInfo, final AnyCallBack anyCallBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String role_id = roleInfo.getRole_id();
				int isRoleUpdate = PreferenceUtil.getInt(SdkInfo.getInstance().mContext,"isUpdateRoleInfo");
				String userId = PreferenceUtil.getString(activity,"uid");
				Log.e("======uploadUserData", "isRoleUpdate" + isRoleUpdate + "userId" + userId + "roleId:" + role_id);
				// Runs on a new thread. Nothing is sent, and the callback is not called, unless
				// isUpdateRoleInfo is 1 and both the stored uid and the role id are present.
				if (isRoleUpdate != 1 || TextUtils.isEmpty(userId) || TextUtils.isEmpty(role_id))
					return;

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("id", userId);
				params.put("action", roleInfo.getAction());
				// Null text fields are sent as empty strings and balance as text; the reply's time
				// is set on roleInfo before the channel gets it.
				params.put("server_id", (roleInfo.getServer_id() == null) ? "" : roleInfo.getServer_id());
				params.put("server_name", (roleInfo.getServer_name() == null) ? "" : roleInfo.getServer_name());
				params.put("role_id", (roleInfo.getRole_id() == null) ? "" : roleInfo.getRole_id());
				params.put("role_name", (roleInfo.getRole_name() == null) ? "" : roleInfo.getRole_name());
				params.put("role_level", (roleInfo.getRole_level() == null) ? "" : roleInfo.getRole_level());
				params.put("vip_level", (roleInfo.getVip_level() == null) ? "" : roleInfo.getVip_level());
				params.put("balance", roleInfo.getBalance() + "");
				params.put("party_name", (roleInfo.getParty_name() == null) ? "" : roleInfo.getParty_name());
				params.put("role_create_time", roleInfo.getRole_create_time());
				params.put("role_update_time", roleInfo.getRole_update_time());

				Log.e("======uploadUserData", "id:" + userId + "action:" + roleInfo.getAction() + "server_id:" + roleInfo.getServer_id() + "server_name:" + roleInfo.getServer_name() + "role_id:" +
						roleInfo.getRole_id() + "role_name:" + roleInfo.getRole_name() + "role_level:" + roleInfo.getRole_level() + "vip_level:" + roleInfo.getVip_level() +
						"balance:" + roleInfo.getBalance() + "party_name:" + roleInfo.getParty_name() + "role_create_time:" + roleInfo.getRole_create_time() + "role_update_time:" +
						roleInfo.getRole_update_time());
				PreferenceUtil.putString(activity,"red_packet_id",userId);
				Log.e("=======hongbao","server_id"+roleInfo.getServer_id()+"server_name"+roleInfo.getServer_name()+"role_id"+roleInfo.getRole_id()+"role_name"+
						roleInfo.getServer_name()+"role_level"+roleInfo.getRole_level());
				AccountHttpHelper.getInstance().updateRoleInfo(params, new AnyCallBack() {
					@Override
					public void onSuccess(Object o) {
						Log.e("TAG", "AnyChannelInterface uploadUserData success");
						int time = (int) o;
						roleInfo.setTime(time);
						// isInit is checked only after the server answers, so a throw here happens
						// on the callback's thread.
						if (!isInit) {
							throw new AnyRuntimeException("invoke uploadUserData, sdk not init");
						} else {
							_channelAPI.getUserAPI().uploadUserData(activity, roleInfo,anyCallBack);
						}
					}

					@Override
					public void onFailure(String error) {
						Log.e("TAG", "AnyChannelInterface uploadUserData failure");
						anyCallBack.onFailure(error);
					}
				});
			}
		}).start();
	}

	public static void uploadPropData(final Activity activity, final RoleInfo roleInfo, final AnyCallBack anyCallBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String role_id = roleInfo.getRole_id();
				String userId = PreferenceUtil.getString(activity,"uid");
				int isRoleUpdate = PreferenceUtil.getInt(SdkInfo.getInstance().mContext,"isUpdateOrderInfo");
				Log.e("======PropData+userId:", userId + "isRoleUpdate:" + isRoleUpdate + "roleId:" + role_id);
				// Same gate, under isUpdateOrderInfo; the coin and item fields are sent, and the
				// result also goes to the channel's uploadUserData.
				if (isRoleUpdate != 1 || TextUtils.isEmpty(userId) || TextUtils.isEmpty(role_id))
					return;

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("id", userId);
				params.put("action", roleInfo.getAction());
				params.put("server_id", (roleInfo.getServer_id() == null) ? "" : roleInfo.getServer_id());
				params.put("server_name", (roleInfo.getServer_name() == null) ? "" : roleInfo.getServer_name());
				params.put("role_id", (roleInfo.getRole_id() == null) ? "" : roleInfo.getRole_id());
				params.put("role_name", (roleInfo.getRole_name() == null) ? "" : roleInfo.getRole_name());
				params.put("role_level", (roleInfo.getRole_level() == null) ? "" : roleInfo.getRole_level());
				params.put("vip_level",(roleInfo.getVip_level() == null ) ? "" : roleInfo.getVip_level());
				// Coin fields are sent as text, and item_count as it is.
				params.put("coin", roleInfo.getCoin() + "");
				params.put("bind_coin", roleInfo.getBind_coin() + "");
				params.put("remain_coin", roleInfo.getRemain_coin() + "");
				params.put("remain_bind_coin", roleInfo.getRemain_bind_coin() + "");
				params.put("item_count", roleInfo.getItem_count());
				params.put("item_name", (roleInfo.getItem_name()) == null ? "" : roleInfo.getItem_name());
				params.put("item_desc", (roleInfo.getItem_desc()) == null ? "" : roleInfo.getItem_desc());

				Log.e("======uploadPropData", "id:" + userId + "action:" + roleInfo.getAction() + "server_id:" + roleInfo.getServer_id() + "server_name:" + roleInfo.getServer_name() + "role_id:" +
						roleInfo.getRole_id() + "role_name:" + roleInfo.getRole_name() + "role_level:" + roleInfo.getRole_level() + "vip_level:" + roleInfo.getVip_level() + "coin:" +
						roleInfo.getCoin() + "bind_coin:" + roleInfo.getBind_coin() + "remain_coin:" + roleInfo.getRemain_coin() + "remain_bind_coin:" + roleInfo.getRemain_bind_coin() +
						"item_count:" + roleInfo.getItem_count() + "item_name:" + roleInfo.getItem_name() + "item_desc:" + roleInfo.getItem_desc());

				AccountHttpHelper.getInstance().updatePropInfo(params, new AnyCallBack() {
					@Override
					public void onSuccess(Object o) {
						int time = (int) o;
						roleInfo.setTime(time);
						Log.e("TAG", "AnyChannelInterface uploadPropData success");
						if (!isInit) {
							throw new AnyRuntimeException("invoke uploadUserData, sdk not init");
						} else {
							_channelAPI.getUserAPI().uploadUserData(activity, roleInfo,anyCallBack);
						}
					}

					@Override
					public void onFailure(String error) {
						Log.e("TAG", "AnyChannelInterface uploadPropData failure");
						anyCallBack.onFailure(error);
					}
				});
			}
		}).start();
	}

	public static void onStart(final Activity activity) {
		Log.e("=======anyCHannel", "onStart");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If no channel is loaded, it loads the one named by the stored flag, and onStart
				// is not forwarded this time.
				if(_channelAPI == null){
					loadChannelImp(PreferenceUtil.getBoolean(activity,"anyYybApiType"));
				}else{
					_channelAPI.getUserAPI().onStart(activity);
				}
			}
		});

	}

	public static void onNewIntent(final Activity activity, final Intent intent) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_channelAPI.getUserAPI().onNewIntent(activity,intent);
			}
		});
	}

	@Deprecated
	public static void onWindowFocusChanged(final Activity activity, final boolean hasFocus,final AnyCallBack callback) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_channelAPI.getUserAPI().onWindowFocusChanged(activity,hasFocus,callback);
			}
		});
	}

	public static void onWindowFocusChanged(final Activity activity, final boolean hasFocus) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same as the deprecated form, with a null callback.
				_channelAPI.getUserAPI().onWindowFocusChanged(activity,hasFocus,null);
			}
		});
	}

	public static String getAnyAppId() {
		// These three getters ask the loaded channel directly.
		return _channelAPI.getAnyAppId();
	}

	public static String getAnyJuniorId() {
		return _channelAPI.getChannelId();
	}

	/**
	 * 获取渠道游戏定义的标识游戏版本的id
	 */
	public static String getAnyJuniorAppId() {
		return _channelAPI.getByGameChannelId();
	}

	public static void huaweigetSign(String sorData, final AnyCallBack callback) {
		// The data is sent as "json" with type 1 on top of the server public params, and both
		// results pass straight through.
		Map<String, Object> params = ServiceInfo.getServerPublicParams();
		params.put("json", sorData);
		params.put("type",1);
		AccountHttpHelper.getInstance().huaweisign(params, new AnyCallBack() {
			@Override
			public void onSuccess(Object o) {
				callback.onSuccess(o);
			}
			@Override
			public void onFailure(String error) {
				callback.onFailure(error);
			}
		});
	}

	private static void closeAndroidPDialog() {
		// Uses reflection on framework internals: it looks up a PackageParser$Package constructor
		// and makes it accessible, then sets ActivityThread's mHiddenApiWarningShown to true on
		// the current thread object. A failure in either step is only printed.
		try {
			Class aClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Class cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Init and login ask with this code.
	 */
	private final static int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 10085;
	/**
	 * Forwards to the channel first. In BD or ad-id mode, a granted 10085 runs init if needed and
	 * then starts the stored login, once isInit is set; a denied 10085 leads to asking again or
	 * to the settings dialog. Outside that mode, the permission is not needed to go on: 10085
	 * leads to init and login whether granted or denied.
	 */
	public static void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions,
			@NonNull int[] grantResults) {
		Log.e("TAG", "AnyChannelInterface onRequestPermissionsResult success");
		Log.e("======", "onRequestPermissionsResult，开始初始化");
		// The channel sees every result first, whatever its request code.
		if (_channelAPI != null){
			Log.e("======solnevik","onRequestPermissionsResult");
			_channelAPI.onRequestPermissionsResult(requestCode,permissions,grantResults);
		}
		String bdNames = SdkInfo.getInstance().getTtName();
		String GDTId = PreferenceUtil.getString(mActivity, "anyGdtDId");
		if ((!TextUtils.isEmpty(bdNames) && bdNames.contains("BD")) || !TextUtils.isEmpty(GDTId)) {
			if (requestCode == MY_PERMISSIONS_REQUEST_READ_PHONE_STATE) {
				// grantResults can be empty when the request was interrupted, and that counts as a
				// denial here.
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					Log.e("======", "onRequestPermissionsResult，权限申请成功");
					if (!isInit) {
						Log.e("======", "onRequestPermissionsResult，权限申请成功,开始初始化");
						LogUtil.i("onRequestPermissionsResult granted");
						initAnySDk(mActivity, initCallback);
					}
					// Init may answer through the UI thread, so the wait runs on its own thread; the login
					// that follows goes back to the UI thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
					while (true) {
						Log.e("======", "onRequestPermissionsResult，一直等待初始化");
						if (isInit) {
							Log.e("======", "onRequestPermissionsResult，权限申请和初始化成功,开始登录");
							if (loginCallBack != null) {
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showChannelLogin(mActivity, loginCallBack, platform);
									}
								});
							} else {
								Log.e("======", "loginCallBack为null");
							}
							break;
						}
					}
						}
					}).start();
				}else{
				LogUtil.e("onRequestPermissionsResult denied");
				// After a denial that can still be explained, the request is made again with a
				// toast; once the system stops asking, the settings dialog opens instead.
				if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_PHONE_STATE)) {
					LogUtil.e("onRequestPermissionsResult denied shouldShowRequestPermissionRationale");
					ActivityCompat.requestPermissions(mActivity,
							new String[]{Manifest.permission.READ_PHONE_STATE},
							MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
					Toast.makeText(mActivity, "请手动开启权限", Toast.LENGTH_SHORT).show();
				}else {
					if (phonePermissiondialog == null)
				       showPermissionDialog(mActivity, initCallback, 1);
				}
				}
			}
		} else {
			// In this mode the wait loops run on the thread that delivered the result, not on a
			// worker thread.
			if (requestCode == MY_PERMISSIONS_REQUEST_READ_PHONE_STATE) {
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					Log.e("======", "onRequestPermissionsResult，权限申请成功");
					if (!isInit) {
						Log.e("======", "onRequestPermissionsResult，权限申请成功,开始初始化");
						LogUtil.i("onRequestPermissionsResult granted");
						initAnySDk(mActivity, initCallback);
					}
					while (true) {
						Log.e("======", "onRequestPermissionsResult，一直等待初始化");
						if (isInit) {
							Log.e("======", "onRequestPermissionsResult，权限申请和初始化成功,开始登录");
							if (loginCallBack != null) {
								showChannelLogin(mActivity, loginCallBack, platform);
							} else {
								Log.e("======", "loginCallBack为null");
							}
							break;
						}
					}
				} else {
					LogUtil.e("onRequestPermissionsResult denied");
					if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_PHONE_STATE)) {
						LogUtil.e("onRequestPermissionsResult denied shouldShowRequestPermissionRationale");
					}
					// A denial still runs init and then login, because this mode does not need the
					// permission.
					if (!isInit) {
						initAnySDk(mActivity, initCallback);
					}
					while (true) {
						if (isInit) {
							break;
						}
					}
					if (loginCallBack != null) {
						showChannelLogin(mActivity, loginCallBack, platform);
					} else {
						Log.e("======", "loginCallBack为null");
					}
				}
			}
		}
	}
}
