/*
 * The surface the game calls: init, account or fast login, registration, profile lookup, payment,
 * logout and exit. Each reports back through UnionCallBack or, for exit, ExitCallBack, and
 * isInited is the only synchronous query.
 */
package com.solnevik.core.interfaces;

import android.content.Context;

import com.solnevik.core.common.bean.PayInfo;
import com.solnevik.core.common.bean.UnionUserInfo;
import com.solnevik.core.common.bean.UserInfo;
import com.solnevik.core.server.account.UserCenter;
import com.solnevik.core.server.login.FastLoginResponse;
import com.solnevik.core.server.login.LoginResponse;

import org.json.JSONObject;

/**
 * 联运SDK对外接口
 */
public interface IUnionSdk {

    void setLogoutCallBack(UnionCallBack callback);

    void init(Context context, UnionCallBack<JSONObject> callBack);

    void login(Context context, UserInfo userInfo, UnionCallBack<LoginResponse> callBack);

    void fastLogin(Context context, UnionCallBack<FastLoginResponse> callBack);

    void regist(UserInfo userInfo, UnionCallBack callBack);

    void getUserInfo(String accessToken, UnionCallBack<UserCenter> callBack, Context context);

    /**
     * Reports a completed login's UnionUserInfo to the SDK; login's own callback delivers only a
     * LoginResponse holding the account and the authorisation code.
     */
    void onLoginRsp(Context context, UnionUserInfo userInfo);

    void onCheckBindPhone(String token, String uid, UnionCallBack callBack, Context context);

    boolean isInited();

    /**
     * This is a varargs parameter, so callers may pass zero, one or several callbacks.
     */
    void logout(Context context, UnionCallBack... callbacks);

    void pay(Context context, PayInfo payInfo, UnionCallBack payCallback);

    void exit(Context context, ExitCallBack exitCallBack);

    /**
     * Passing true shows the floating window and false hides it.
     */
    void showOrHideFloatWindow(boolean isShow);
}
