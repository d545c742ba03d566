/*
 * Login strategies handed out by LoginFactory. Account login yields a LoginResponse, and fast
 * login yields a FastLoginResponse carrying an assigned username and password.
 */
package com.solnevik.core.interfaces;

import android.content.Context;

import com.solnevik.core.common.bean.UserInfo;
import com.solnevik.core.server.login.FastLoginResponse;
import com.solnevik.core.server.login.LoginResponse;

/**
 * 登录接口
 */
public interface ILogin {

    void login(Context context, UserInfo userInfo, UnionCallBack<LoginResponse> callBack);

    void fastLogin(Context context, UnionCallBack<FastLoginResponse> callBack);
}
