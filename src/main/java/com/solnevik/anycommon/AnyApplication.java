/*
 * Application entry point that forwards attach, create and configuration-change events to a proxy
 * application loaded by class name from a JSON asset. Around that proxy it initialises SDK
 * singletons, push, device identifier collection and a remote ad-tracking config. onCreate waits
 * until the "GDTInit" preference becomes 1, which the config request's callbacks set, then
 * initialises GDTAction before calling onProxyCreate. For channel "806" the login channel is
 * decided from the newest stored user and a server reply. State is shared through preferences such
 * as "GDTInit", "anyYybRequestState" and "anyYybApiType".
 */
package com.solnevik.anycommon;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.solnevik.anycore.AnyChannelInterface;
import com.solnevik.anycore.bean.DeviceInfo;
import com.solnevik.anycore.bean.SdkInfo;
import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.db.AnyUserDao;
import com.solnevik.anycore.http.AccountHttpHelper;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.utils.LogUtil;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.google.gson.Gson;
import com.qq.gdt.action.GDTAction;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnyApplication extends Application {

	// 默认配置文件路径
	private static final String ANY_JSON_CONFIG_PATH = "chameleon"
			+ File.separator + "any_channel_config.json";

	/**
	 * Set in onCreate from getApplicationContext, so getContext returns null before then,
	 * including during attachBaseContext.
	 */
	private static Context sContext;

	public static Context getContext() {
		return sContext;
	}

	// 默认包名
	private static final String DEFAULT_PKG_NAME = "com.solnevik.anycommon";
	private static final String PROXY_NAME = "UnionByApplication";
	/**
	 * Created in attachBaseContext. It stays null when the configured class can't be found or
	 * instantiated, and every forwarding call checks for that.
	 */
	private IApplicationListener listener;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs after super.attachBaseContext so that getAssets, used by getAnyConfigJson, has a
		// base context to work with.
		listener = initProxyApplication();
		if (listener != null) {
			listener.onProxyAttachBaseContext(base);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (listener != null) {
			listener.onProxyConfigurationChanged(newConfig);
		}
	}

	boolean isEnable=false;
	@Override
	public void onCreate() {
		super.onCreate();

		JLibrary.InitEntry(this);
		// run() is called directly, so this executes synchronously on the current thread. It
		// resets "GDTInit" and "anyYybRequestState" to 0 so the wait below cannot pass on a value
		// stored by an earlier launch.
		new Runnable() {
			@Override
			public void run() {
				sContext = getApplicationContext();
				//GDT渠道
				PreferenceUtil.putInt(sContext, "GDTInit", 0);
				PreferenceUtil.putInt(sContext, "anyYybRequestState", 0);
				PreferenceUtil.putInt(getApplicationContext(),"GDTInit",0);
			}
		}.run();
		//初始化sdk相关参数
		SdkInfo.getInstance().init(getApplicationContext());
		DeviceInfo.getInstance().init(getApplicationContext());
		com.solnevik.core.common.bean.SdkInfo.getInstance().init(getApplicationContext());
		com.solnevik.core.common.bean.DeviceInfo.getInstance().init(getApplicationContext());

		//极光推送
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);

		//获取OAID等设备标识
		LogUtil.d("Mdid mdid=="+MdidSdkHelper.InitSdk(sContext, true,new IIdentifierListener() {
			@Override
			public void OnSupport(boolean isSupported, IdSupplier idSupplier) {
				LogUtil.d("Mdid isSupported=="+isSupported);
				if(isSupported){
					String oaid=idSupplier.getOAID();
					String aaid=idSupplier.getAAID();
					String vaid=idSupplier.getVAID();

					LogUtil.d("Mdid OAID=="+oaid+",AAID="+aaid+",VAID="+vaid);
					PreferenceUtil.putString(sContext,"anyOaid",oaid);
					PreferenceUtil.putString(sContext,"anyAaid",aaid);
					PreferenceUtil.putString(sContext,"anyVaid",vaid);
				}
			}
		}));


		// Both callbacks of this request end by setting "GDTInit" to 1, and the loop below spins
		// until one of them has done so.
		requestGDTAPPID(getApplicationContext());
		// 等待GDT配置请求结束
		while (PreferenceUtil.getInt(getApplicationContext(),"GDTInit")!=1){}

		// setId and secret are filled only when the response held "id"; otherwise GDTAction is not
		// initialised.
		if(!TextUtils.isEmpty(setId)&&!TextUtils.isEmpty(secret)){
			GDTAction.init(getApplicationContext(),setId,secret);
			LogUtil.d("GDTAction onCreate GDTInit==="+setId);
		}
		if (listener != null) {
			LogUtil.d("GDTInit isEnable=="+isEnable);
			listener.onProxyCreate();
		}
		// Channel "806" takes the getUserType path and returns early. The channel load and the
		// preference writes at the end of onCreate then happen inside getUserType or requestLog's
		// callbacks instead.
		if(SdkInfo.getInstance().getChannelId().equals("806")){
			getUserType();
			return;
		}
		AnyChannelInterface.loadChannelImp(false);
		LogUtil.d("application onCreate");
		PreferenceUtil.putBoolean(SdkInfo.getInstance().mContext,"anyYybApiType",true);
		PreferenceUtil.putInt(sContext, "anyYybRequestState", 1);
	}

	String setId="";
	String secret="";
	/**
	 * Sends an empty parameter map. On success it stores discount, id and the three "_rm" integers
	 * when "id" is present, and separately stores "pay_type" when that key is present.
	 */
	public void requestGDTAPPID(final Context context) {
		Map<String, Object> param = new HashMap<String, Object>();
		AccountHttpHelper.getInstance().GDTGetAppId(param, new AnyCallBack() {

					@Override
					public void onFailure(String error) {
						LogUtil.d("application onCreate GDTInit fail");
						PreferenceUtil.putInt(getApplicationContext(),"GDTInit",1);
					}

					@Override
					public void onSuccess(Object obj) {
						JSONObject resultObject = (JSONObject) obj;
						LogUtil.d("======GDTInitdata");
						if(resultObject.has("id")) {
							try {
								// If a later read throws, the remaining keys are skipped. setId
								// may already be set at that point while secret is still "".
								setId = resultObject.getString("id");
								secret = resultObject.getString("secret");
								LogUtil.d("======GDTInit===" + setId);
								LogUtil.d("application onCreate GDTInit===" + setId);
								String discount=resultObject.getString("discount");
								PreferenceUtil.putString(context,"anyGdtDiscount",discount);
								PreferenceUtil.putString(context,"anyGdtDId",setId);
								int active_rm=resultObject.getInt("active_rm");
								int register_rm=resultObject.getInt("register_rm");
								int pay_rm=resultObject.getInt("pay_rm");
								PreferenceUtil.putInt(getApplicationContext(),"active_rm",active_rm);
								PreferenceUtil.putInt(getApplicationContext(),"register_rm",register_rm);
								PreferenceUtil.putInt(getApplicationContext(),"pay_rm",pay_rm);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if(resultObject.has("pay_type")) {
							try {
								int pay_type = resultObject.getInt("pay_type");
								Log.e("========requestGDTAPPID", "pay_type" + pay_type);
								PreferenceUtil.putInt(getApplicationContext(), "pay_type", pay_type);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Written last so that onCreate continues only after the values above have
						// been stored.
						PreferenceUtil.putInt(getApplicationContext(),"GDTInit",1);
					}

				});

	}
	/**
	 * Account id sent to the server by requestLog; "0" means no stored user.
	 */
	String useraccount = "0";
	/**
	 * Treats the first entry of findAllByTimeOrder as the current user. A stored login type of 1
	 * loads the channel implementation with true and marks the request finished without calling
	 * the server. Any other type, or an empty user list, asks the server through requestLog. The
	 * method always returns false.
	 */
	private boolean getUserType(){
		AnyUserDao dao=AnyUserDao.getInstance(getContext());
		List<UserInfo> listuser=dao.findAllByTimeOrder();
		if(listuser.size()>0){
			UserInfo userInfo=listuser.get(0);
			useraccount=userInfo.getUserAccount();
			int type=userInfo.getByapi_LoginType();
			if(type==1){
				AnyChannelInterface.loadChannelImp(true);
				PreferenceUtil.putBoolean(SdkInfo.getInstance().mContext,"anyYybApiType",true);
				PreferenceUtil.putInt(sContext, "anyYybRequestState", 1);
			}else {
				requestLog(type);
			}
		}else {
			useraccount="0";
			requestLog(0);
		}
		return false;
	}
	/**
	 * Posts the account id, the login type and the serialised account list. On success a "log" of
	 * 1 keeps type 1 and any other value becomes 0; this is saved to the user's row if that row
	 * exists and to "anyYybApiType". Failure and JSON errors also set "anyYybRequestState" and
	 * "GDTInit" to 1.
	 */
	public void requestLog(int log){
		String list=getYybAccount();
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("id",useraccount);
		params.put("log",log);
		params.put("list", list);
		AccountHttpHelper.getInstance().getApiType(params,new AnyCallBack() {

			@Override
			public void onFailure(String message) {
				//标记请求已结束
				PreferenceUtil.putInt(sContext, "anyYybRequestState", 1);
				PreferenceUtil.putInt(getApplicationContext(),"GDTInit",1);
			}

			@Override
			public void onSuccess(Object obj) {

				JSONObject data = (JSONObject) obj;
				try {
					int type=data.getInt("log");
					if(type==1){ //登录类型 api
						type=1;
					}else{
						type=0;
					}
					LogUtil.d("application onCreate");
					AnyUserDao dao=AnyUserDao.getInstance(getContext());
					if(dao.findUserAccount(useraccount)){
						dao.updateByApiType(useraccount,type);
					}
					PreferenceUtil.putBoolean(SdkInfo.getInstance().mContext,"anyYybApiType",type!=0);
					PreferenceUtil.putInt(sContext, "anyYybRequestState", 1);
					PreferenceUtil.putInt(getApplicationContext(),"GDTInit",1);
					String accountAndPsw=data.getString("list");
					// A non-empty "list" value is stored, while an empty one leaves any earlier
					// "anyYybAccountAndPsw" untouched.
					if(accountAndPsw.length()>0){
						PreferenceUtil.putString(SdkInfo.getInstance().mContext,"anyYybAccountAndPsw",accountAndPsw);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					PreferenceUtil.putInt(sContext, "anyYybRequestState", 1);
					PreferenceUtil.putInt(getApplicationContext(),"GDTInit",1);
				}

			}
		});
	}
	/**
	 * Keeps only accounts whose mark is 0 or 1 and returns yyb serialised by Gson, one object per
	 * account with id, hash and type. Type is the mark as a string, so mark 1 gives "1".
	 */
	public String getYybAccount(){
		List<YybUserInfoInit> yyb = new ArrayList<YybUserInfoInit>();
		AnyUserDao dao=AnyUserDao.getInstance(getContext());
		List<UserInfo> listuser=dao.findUserYYBAccount();
		JSONArray arrays=new JSONArray();
		if(listuser.size()>0){
			for(int i=0;i<listuser.size();i++){
				UserInfo user=listuser.get(i);
				if(user.getMark()==0||user.getMark()==1){
					YybUserInfoInit item=new YybUserInfoInit();
					item.setId(user.getUserAccount());
					item.setHash(user.getHashcode());
					item.setType(""+user.getMark());
					yyb.add(item);
					JSONObject object=new JSONObject();
					try {
						object.put("id",item.getId());
						object.put("hash",item.getHash());
						object.put("type",item.getType());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					arrays.put(object);
				}
			}
		}
		Gson gson = new Gson();
		String result = gson.toJson(yyb);
		LogUtil.d("TAG=====",result);
		return result;
	}
	/**
	 * 初始化需要代理的Application
	 */
	private IApplicationListener initProxyApplication() {
		// Reads "APPLICATIONPATH_NAME". A missing key, a missing asset or an empty value falls
		// back to DEFAULT_PKG_NAME + "." + PROXY_NAME.
		JSONObject proxyInfo = getAnyConfigJson();
		String proxy = null;
		try {
			if (proxyInfo != null)
				proxy = proxyInfo
					.getString("APPLICATIONPATH_NAME");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.d("APPLICATION========================="+proxy);
		if (proxy == null || TextUtils.isEmpty(proxy)) {
			proxy = DEFAULT_PKG_NAME + "." + PROXY_NAME;
		}
		LogUtil.d("APPLICATION================"+proxy);
		// A leading dot is resolved against the default package, so ".Foo" becomes
		// "com.solnevik.anycommon.Foo".
		if (proxy.startsWith(".")) {
			proxy = DEFAULT_PKG_NAME + proxy;
		}
		LogUtil.d("APPLICATION========="+proxy);
		Class<?> pClass = null;
		IApplicationListener application = null;
		try {
			pClass = Class.forName(proxy);
			LogUtil.d("APPLICATION=="+pClass);
			// Requires an accessible no-argument constructor. A class that doesn't implement
			// IApplicationListener throws ClassCastException, which these catches do not handle.
			application = (IApplicationListener) pClass.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return application;
	}

	/**
	 * Reads the whole asset at ANY_JSON_CONFIG_PATH into one string, dropping line breaks, and
	 * parses it. Any failure is logged and the method returns null.
	 */
	protected final JSONObject getAnyConfigJson() {
		try {
			Context context = this;
			if (this == null) {
				SdkInfo.getInstance().init(this);
				context = SdkInfo.getInstance().mContext;
			}
			LogUtil.d("CONTEXT=="+context);
			InputStream is = context.getAssets().open(ANY_JSON_CONFIG_PATH);
			LogUtil.d("JSON_CONFIG_PATH: " + ANY_JSON_CONFIG_PATH);
			BufferedReader bf = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));
			String line;
			StringBuilder sb = new StringBuilder();
			while ((line = bf.readLine()) != null) {
				sb.append(line);
			}
			bf.close();
			LogUtil.d("json from StringBuilder, json string: "
					+ sb.toString());
			return new JSONObject(sb.toString());
		} catch (JSONException e) {
			LogUtil.e("getConfigJson, JSONException. error="
					+ e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			LogUtil.e("getConfigJson, IOException. error="
					+ e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			LogUtil.e("getConfigJson, Exception. error="
					+ e.getMessage());
			e.printStackTrace();
		}
		return null;
	}
}
