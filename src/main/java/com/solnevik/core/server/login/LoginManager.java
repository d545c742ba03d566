/*
 * Starts a login for the calling Activity, which it remembers in a shared static soft reference,
 * and hands the request to whatever ILogin LoginFactory returns. LoginInnerCallback later uses
 * that same remembered Activity, so one of the login methods must run before the wrapper fires.
 */
package com.solnevik.core.server.login;

import android.app.Activity;
import android.content.Context;

import com.solnevik.core.common.bean.UserInfo;
import com.solnevik.core.interfaces.ILogin;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.utils.LogUtil;
import com.solnevik.core.utils.PreferenceUtil;
import com.solnevik.core.utils.UiUtil;

import java.lang.ref.SoftReference;

/**
 * 登录管理类
 */
public class LoginManager {
	/**
	 * Static and shared with LoginInnerCallback; each login call overwrites it, so the wrapper
	 * always acts on the most recent caller's Activity.
	 */
	private static SoftReference<Activity> mActivity;
	private static LoginManager mInstance;
	public static final String LOGIN_ON_BACK_PRESSED = "onBackPressed";

	private LoginManager() {
	}

	/**
	 * Lazily creates the single instance with no synchronization.
	 */
	public static LoginManager getInstance() {
		if (mInstance == null) {
			mInstance = new LoginManager();
		}
		return mInstance;
	}

	/**
	 * 联运后台登录,默认是登录，包含注册逻辑
	 */
	public void login(Context context, UserInfo userInfo, UnionCallBack<LoginResponse> callBack) {
		// The cast requires an Activity; any other Context type throws ClassCastException here.
		mActivity = new SoftReference<Activity>((Activity) context);
		ILogin unionLogin = LoginFactory.getLoginInstance();
		unionLogin.login(context, userInfo, callBack);
	}


	public void fastLogin(Context context, UnionCallBack<FastLoginResponse> callBack) {
		mActivity = new SoftReference<Activity>((Activity) context);
		ILogin unionLogin = LoginFactory.getLoginInstance();
		unionLogin.fastLogin(context, callBack);
	}

	public class LoginInnerCallback implements UnionCallBack<LoginResponse> {
		private UnionCallBack unionCallBack;

		public LoginInnerCallback(UnionCallBack unionCallBack) {
			this.unionCallBack = unionCallBack;
		}

		@Override
		public String onSuccess(LoginResponse loginResponse) {
			LogUtil.d("LoginInnerCallback onSuccess");
			// On success the remembered screen is closed and the is_login flag is stored, then the
			// response is forwarded on the UI thread; the return value is always null.
			mActivity.get().finish();
			PreferenceUtil.putBoolean(mActivity.get().getApplicationContext(), "is_login", true);
			mActivity.get().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					unionCallBack.onSuccess(loginResponse);
				}
			});
			return null;
		}

		@Override
		public void onFailure(final String msg) {
			LogUtil.d("LoginInnerCallback onFailure : " + msg);
			// Only the back-press marker reaches the wrapped callback; any other message is shown
			// as a toast on the UI thread instead.
			if (msg.equals(LOGIN_ON_BACK_PRESSED)) {
				unionCallBack.onFailure(msg);
			} else {
				mActivity.get().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UiUtil.showShortToast(mActivity.get(), "登录失败:" + msg);
					}
				});
			}
		}
	}

}
