/*
 * Logs in against the account server. When the form shows the remembered-password placeholder,
 * login swaps in the stored password, then sends the username, the password and a base scope on
 * top of the shared public parameters. On success it stores the authorize code and user name in
 * preferences, marks the account as current, saves its password and reports new registrations.
 * fastLogin sends only the public parameters and relays the result unchanged.
 */
package com.solnevik.core.server.login;

import android.content.Context;
import android.text.TextUtils;

import com.solnevik.core.UnionSDK;
import com.solnevik.core.common.bean.ServiceInfo;
import com.solnevik.core.common.bean.UserInfo;
import com.solnevik.core.db.UserDao;
import com.solnevik.core.httpServer.AccountHttpHelper;
import com.solnevik.core.interfaces.ILogin;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.utils.PreferenceUtil;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 联运登录模块 调用各家联运后台的登录接口 处理各联运之间的差异
 */
public class UnionLogin implements ILogin {

	/**
	 * 联运登录
	 */
	@Override
	public void login(final Context context, final UserInfo userInfo, final UnionCallBack<LoginResponse> unionCallBack) {

		final UserDao userDao = UserDao.getInstance(context);
		// 记住密码时界面显示占位符，实际密码从数据库读取
		if (userInfo.getPassword().equals("\u2605\u2605\u2605\u2605\u2605\u2605")) {
			// The stored password is looked up by account name, so the placeholder only works for
			// an account that savePassword has already stored.
			String password = userDao.findPassword(userInfo.getUserAccount());
			userInfo.setPassword(password);
		} else {
			userInfo.setPassword(userInfo.getPassword());
		}
		// Each request starts from the shared public parameter map and then adds its own fields.
		Map<String, Object> data = ServiceInfo.getServerPublicParams();
		data.put("password", userInfo.getPassword());
		data.put("username", userInfo.getUserAccount());
		data.put("scope", "base");
		AccountHttpHelper.getInstance().login(context, data, new UnionCallBack<LoginResponse>() {

			@Override
			public String onSuccess(LoginResponse t) {
				// When the host check passes, the code gets the fixed prefix before it is stored,
				// so both the preference and the caller see the prefixed value.
				if (isJuheSdk()) {
					String authorizeCode = "806~" + t.getAuthorizeCode();
					t.setAuthorizeCode(authorizeCode);
				}
				PreferenceUtil.putString(context, "authorize_code", t.getAuthorizeCode());
				PreferenceUtil.putString(context, "user_name", userInfo.getUserAccount());
				// The caller is notified before the account is marked current and the password is
				// saved, so those writes happen after the callback returns.
				unionCallBack.onSuccess(t);
				/* 记住当前账号 */
				userDao.update("cur", userInfo.getUserAccount());
				// 登录成功保存密码
				savePassword(context, userInfo);
				// 只有注册时才上传
				if (userInfo.isRegister()) {
					UnionSDK.getInstance().uploadRegister(context, userInfo.getUserAccount());
				}
				return null;
			}

			@Override
			public void onFailure(String msg) {
				// A failed login still marks the typed account as current before the message is
				// forwarded.
				userDao.update("cur", userInfo.getUserAccount());
				unionCallBack.onFailure(msg);
			}
		});
	}


	// 判断宿主是否是聚合SDK
	private boolean isJuheSdk() {
		// Looks up the host class by name through reflection and calls its no-argument getter on a
		// new instance; a non-empty id other than 800 counts as a match. A missing class, method
		// or constructor, or a non-String result, is caught and leaves the result false.
		boolean isJuhesdk = false;
		try {
			Class<?> clz = Class.forName("com.solnevik.anycore.AnyChannelInterface");
			Method method = clz.getDeclaredMethod("getAnyJuniorId");
			Object obj = clz.newInstance();
			String anyJuniorId = (String) method.invoke(obj);
			if (!TextUtils.isEmpty(anyJuniorId) && !"800".equals(anyJuniorId)) {
				isJuhesdk = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isJuhesdk;
	}

	/**
	 * 游戏快登,静默登录
	 */
	@Override
	public void fastLogin(Context context, final UnionCallBack<FastLoginResponse> unionCallBack) {
		Map<String, Object> data = ServiceInfo.getServerPublicParams();
		AccountHttpHelper.getInstance().fastLogin(data, new UnionCallBack<FastLoginResponse>() {
			@Override
			public String onSuccess(FastLoginResponse t) {
				unionCallBack.onSuccess(t);
				return null;
			}

			@Override
			public void onFailure(String msg) {
				unionCallBack.onFailure(msg);
			}
		});

	}


	/**
	 * Inserts the account on its first successful login, passing the register flag only for
	 * registrations; for an account that is already stored it overwrites the saved password.
	 */
	private void savePassword(Context context, UserInfo userInfo) {
		String userAccount = userInfo.getUserAccount();
		String password = userInfo.getPassword();
		UserDao userDao = UserDao.getInstance(context);
		if (!userDao.findUserAccount(userAccount)) {
			if (userInfo.isRegister()) {
				userDao.add(userAccount, password, userInfo.isRegister());
			} else {
				userDao.add(userAccount, password);
			}
		} else {
			userDao.update(userAccount, password);
		}

	}


	/**
	 * Keeps the account row but blanks its password, adding a row with an empty password if the
	 * account is not stored yet.
	 */
	private void clearPassword(Context context, UserInfo userInfo) {
		String userAccount = userInfo.getUserAccount();
		UserDao userDao = UserDao.getInstance(context);
		if (userDao.findUserAccount(userAccount)) {
			userDao.update(userAccount, "");
		} else {
			userDao.add(userAccount, "");
		}

	}

}
