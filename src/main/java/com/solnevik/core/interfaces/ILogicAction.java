/*
 * Business layer behind the SDK facade: initialisation, login, logout, payment, phone-binding
 * check and exit. Results come back asynchronously through UnionCallBack rather than as return
 * values, and isSDKInit is the only synchronous query.
 */
package com.solnevik.core.interfaces;

import android.content.Context;

import com.solnevik.core.common.bean.PayInfo;
import com.solnevik.core.common.bean.UnionUserInfo;
import com.solnevik.core.common.bean.UserInfo;
import com.solnevik.core.server.login.LoginResponse;

import org.json.JSONObject;

/**
 * SDK业务逻辑接口
 */
public interface ILogicAction {

    void init(Context context, UnionCallBack<JSONObject> callBack);

    void login(Context context, UserInfo userInfo, UnionCallBack<LoginResponse> callBack);

    void logout(Context context, UnionCallBack callBack);

    void pay(Context context, UnionUserInfo unionUserInfo, PayInfo payInfo, UnionCallBack callBack);

    /**
     * The argument order differs from the other methods here: the context comes last.
     */
    void checkBindTel(String accessToken, String uid, UnionCallBack callBack, Context context);

    void exit(Context context);

    boolean isSDKInit();
}
