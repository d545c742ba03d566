/*
 * Adapts the core single-SDK channel contract to the UnionSDK singleton: init, login, pay, exit,
 * logout and lifecycle events are forwarded to it, and its UnionCallBack results are turned back
 * into AnyCallBack calls. init must run first, because it registers the SDK logout listener that
 * later routes a logout to this instance's callback or to the shared one. After the SDK init
 * succeeds, accounts saved in preferences are imported before success is reported. Role and prop
 * uploads are answered locally without reaching the SDK.
 */
package com.solnevik.anycommon.union;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solnevik.anycore.AnyChannelInterface;
import com.solnevik.anycore.SingleSDKChannelAPI;
import com.solnevik.anycore.bean.RoleInfo;
import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.utils.LogUtil;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.solnevik.core.UnionSDK;
import com.solnevik.core.action.LogicAction;
import com.solnevik.core.common.bean.PayInfo;
import com.solnevik.core.common.bean.UnionUserInfo;
import com.solnevik.core.interfaces.ExitCallBack;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.server.login.LoginResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultChannelAPI extends SingleSDKChannelAPI.SingleSDK {

    @Override
    public String getGameChannelId() {
        // Returns null, so this channel supplies no game channel id.
        return null;
    }

    /**
     * Holds the callback from the most recent login call.
     */
    AnyCallBack loginCallBack;
    /**
     * Set from the activity passed to the most recent logout call.
     */
    public Activity activity;
    /**
     * Takes precedence over the shared AnyChannelInterface.logoutCallBack when the SDK reports a
     * logout.
     */
    public AnyCallBack logoutCallBack;

    @Override
    public void setLogoutCallBack(AnyCallBack anyCallBack) {
        this.logoutCallBack = anyCallBack;
    }

    @Override
    public void init(final Activity activity, final AnyCallBack cb) {
        // The listener is registered only here, so logout handling exists only after init has run.
        // If neither callback is set, the event is dropped.
        UnionSDK.getInstance().setLogoutCallBack(new UnionCallBack() {
            @Override
            public String onSuccess(Object o) {
                if (DefaultChannelAPI.this.logoutCallBack != null) {
                    DefaultChannelAPI.this.logoutCallBack.onSuccess("");
                } else if (AnyChannelInterface.logoutCallBack != null) {
                    AnyChannelInterface.logoutCallBack.onSuccess("");
                }
                return "";
            }

            @Override
            public void onFailure(String s) {

            }
        });
        UnionSDK.getInstance().init(activity, new UnionCallBack<JSONObject>() {
            @Override
            public String onSuccess(JSONObject jsonObject) {
                LogUtil.i("UnionChannelAPI sdk init ok");
                // Expects a JSON array of objects with username and password fields. For example,
                // a two-element array leads to two addByAccount calls, made in array order.
                String accountAndPsw = PreferenceUtil.getString(activity, "anyYybAccountAndPsw");
                // The finally block reports init success with the SDK's JSON whether or not the
                // account import throws.
                try {
                    JSONArray jsonArray = new JSONArray(accountAndPsw);
                    LogicAction logicAction = new LogicAction();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String accountName = jsonObject1.getString("username");
                            String accountPassword = jsonObject1.getString("password");
                            logicAction.addByAccount(accountName, accountPassword, activity);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed array, or an entry missing either field, stops the import at
                    // that entry. Accounts added before it stay added.
                    e.printStackTrace();
                } finally {
                    //添加账号添加结束
                    cb.onSuccess(jsonObject);
                }

                return null;
            }

            @Override
            public void onFailure(String s) {
                LogUtil.e("UnionChannelAPI sdk init fail");
                // On init failure the SDK message goes straight to cb, and no accounts are
                // imported.
                cb.onFailure(s);
            }
        });
    }

    @Override
    public void login(Activity activity, final AnyCallBack cb, String tag) {
        // super.login runs before the SDK call and receives the same callback.
        super.login(activity, cb);
        loginCallBack = cb;
        LogUtil.d("UnionChannelAPI login");
        UnionSDK.getInstance().login(activity, null, new UnionCallBack<LoginResponse>() {
            @Override
            public String onSuccess(LoginResponse loginResponse) {
                LogUtil.i("UnionChannelAPI login success");
                // Converts the SDK's LoginResponse into the anycore bean of the same name, copying
                // only the authorize code and the union user account.
                com.solnevik.anycore.bean.LoginResponse data = new com.solnevik.anycore.bean.LoginResponse();
                data.setAuthorizeCode(loginResponse.getAuthorizeCode());
                data.setUnionUserAccount(loginResponse.getUnionUserAccount());
                cb.onSuccess(data);
                return null;
            }

            @Override
            public void onFailure(String s) {
                cb.onFailure(s);
            }
        });

    }

    @Override
    public boolean onLoginRsp(Activity activity, UserInfo userinfo) {
        Log.e("TAG", "UnionChannelAPI onLoginRsp");
        // Maps the anycore UserInfo onto the SDK bean: uid becomes union_user_id, token becomes
        // access_token, and the user account becomes union_user_account.
        UnionUserInfo data = new UnionUserInfo();
        data.setUnion_user_id(userinfo.getUid());
        data.setAccess_token(userinfo.getToken());
        data.setUnion_user_account(userinfo.getUserAccount());
        UnionSDK.getInstance().onLoginRsp(activity, data);
        // Always returns false after forwarding.
        return false;
    }

    @Override
    public void getOppoChannelInfo(AnyCallBack cb) {

    }

    @Override
    public void uploadUserData(Activity activity, RoleInfo data, AnyCallBack cb) {
        // Role data is not forwarded, and the caller is told it succeeded at once.
        cb.onSuccess("");
    }

    @Override
    public void uploadPropData(Activity activity, RoleInfo data, AnyCallBack cb) {
        // Same as the user upload: prop data stays here, and success is reported at once.
        cb.onSuccess("");
    }

    @Override
    public void logout(Activity activity) {
        this.activity = activity;
        // The SDK reports completion through the listener registered in init, not through a
        // callback here.
        UnionSDK.getInstance().logout(activity);
    }

    @Override
    public void pay(Activity activity, String out_trade_no, String total_charge, String reserved, String access_token,
                    String product_id, int product_amount, String product_desc, String role_id, String role_name,
                    String server_id, String extend, Object activityRsp, String tag, final AnyCallBack anyCallBack) {
        PayInfo payInfo = new PayInfo();
        payInfo.setOut_trade_no(out_trade_no);
        // total_charge must be a decimal integer string; for example "600" becomes 600. Anything
        // else throws NumberFormatException before the SDK pay call is reached.
        payInfo.setTotal_charge(Integer.parseInt(total_charge));
        payInfo.setAccess_token(access_token);
        payInfo.setProduct_id(product_id);
        payInfo.setProduct_amount(product_amount);
        payInfo.setProduct_desc(product_desc);
        payInfo.setRole_id(role_id);
        payInfo.setRole_name(role_name);
        payInfo.setServer_id(server_id);
        payInfo.setExtend(extend);
        UnionSDK.getInstance().pay(activity, payInfo, new UnionCallBack() {
            @Override
            public String onSuccess(Object o) {
                // The SDK's result object is passed through unchanged.
                anyCallBack.onSuccess(o);
                return null;
            }

            @Override
            public void onFailure(String s) {
                anyCallBack.onFailure(s);
            }
        });
    }

    @Override
    public void exit(Activity activity, final AnyCallBack callBack) {
        LogUtil.d("UnionChannelAPI EXIT");
        UnionSDK.getInstance().exit(activity, new ExitCallBack() {
            @Override
            public void onContinueGame() {
                // Choosing to keep playing is reported through onFailure with a message, and only
                // the exit choice reaches onSuccess.
                callBack.onFailure("继续游戏");
            }

            @Override
            public void onExitGame() {
                callBack.onSuccess("");
            }
        });
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        // For create, destroy, stop and activity result, the superclass hook runs before the SDK
        // call, while resume and pause go to the SDK only.
        super.onCreate(activity, bundle);
        UnionSDK.getInstance().onCreate(activity, bundle);
        LogUtil.d("UnionChannelAPI onCreate");
    }

    @Override
    public void onResume(Activity activity) {
        LogUtil.d("UnionChannelAPI onResume");
        UnionSDK.getInstance().onResume(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        LogUtil.d("UnionChannelAPI onDestroy");
        UnionSDK.getInstance().onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.d("UnionChannelAPI onPause");
        UnionSDK.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        LogUtil.d("UnionChannelAPI onStop");
        UnionSDK.getInstance().onStop(activity);
    }

    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        LogUtil.d("UnionChannelAPI onActivityResult");
        // The SDK receives the request code, result code and intent, but not the activity.
        UnionSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
