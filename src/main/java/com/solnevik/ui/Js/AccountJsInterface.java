/*
 * Bridges an H5 game page in a BaseWebView to the native UnionSDK. The page calls the
 * @JavascriptInterface methods with a JSON string, and each method reads its "callback" field
 * through getCallBackName. It then runs the matching UnionSDK or UserManager operation and answers
 * by evaluating window.<callback>(json) in the WebView. Replies are wrapped by getPushData into
 * {state, data, msg}, and pushCallBack posts the script to the UI thread of the Activity passed as
 * context. setWebView must run before any reply is pushed, since every reply goes through
 * mWebView. The authCode saved by login is later signed by getSign, so login must come first for
 * that code to be non-empty.
 */
package com.solnevik.ui.Js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.solnevik.core.UnionSDK;
import com.solnevik.core.common.bean.DeviceInfo;
import com.solnevik.core.common.bean.PayInfo;
import com.solnevik.core.common.bean.SdkInfo;
import com.solnevik.core.common.bean.ServiceInfo;
import com.solnevik.core.common.bean.UnionUserInfo;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.server.login.LoginResponse;
import com.solnevik.core.usercenter.UserManager;
import com.solnevik.core.utils.LogUtil;
import com.solnevik.core.utils.PreferenceUtil;
import com.solnevik.ui.activity.BindTelActivity;
import com.solnevik.ui.activity.BindTelInstructionActivity;
import com.solnevik.ui.activity.WebActivity;
import com.solnevik.ui.base.BaseWebView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountJsInterface implements JsInterface {

    /**
     * Name the page uses to reach this object; the fixed float-logout callback pushed by logout
     * starts with the same text.
     */
    public static final String INTERFACE_NAME = "BYh5game";
    private Context context;
    /**
     * Rebuilt from context on every push by casting context to Activity, so the constructor must
     * receive an Activity for any reply to reach the page.
     */
    private SoftReference<Activity> mActivity;
    private BaseWebView mWebView;
    /**
     * Assigned by backToGame and bindTelPhone from the WebView's context, which must be a
     * WebActivity for their casts to succeed.
     */
    WebActivity webActivity;

    public AccountJsInterface(Context context) {
        this.context = context;
    }


    /**
     * Shared result fields written by sdkInit's callbacks and by getSdkInfo; state 1 pairs with
     * "success" and 0 with "fail".
     */
    int state = 0;
    String msgInfo = "fail";
    /**
     * Authorize code from the last successful login; it stays empty until then and is what getSign
     * sends as authorize_code.
     */
    String authCode = "";

    public static final String DEBUG_TOKEN_KEY = "YOUR_DEBUG_TOKEN_KEY";

    /**
     * Accepts a dotted chain of JavaScript identifiers such as "game.onInit" or "$cb". It rejects
     * text with parentheses, quotes or spaces, such as "f();x", because the name is pasted
     * straight into a javascript: URL.
     */
    private static final Pattern CALLBACK_NAME_PATTERN =
            Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

    /**
     * Null-safe; an empty name also fails because the pattern needs at least one character.
     */
    private static boolean isCallbackName(String name) {
        return name != null && CALLBACK_NAME_PATTERN.matcher(name).matches();
    }

    //初始化接口

    @JavascriptInterface
    public void sdkInit(String jsonString) {
        // With no "callback" key the name is empty, so every push below is skipped but
        // initialisation still runs.
        final String callBackName = getCallBackName(jsonString);
        // An H5 game: logout hands its result to the page's callback (UnionSDK.logout).
        PreferenceUtil.putBoolean(context, "isWebH5App", true);
        // An already-initialised SDK is answered at once with state 1 rather than being
        // initialised again.
        if (UnionSDK.getInstance().isInited()) {
            state = 1;
            msgInfo = "success";
            pushCallBack(callBackName, getPushData(new JSONObject(), state, msgInfo));
        } else {
            // Registers a logout callback whose handlers do nothing, before init is started.
            UnionSDK.getInstance().setLogoutCallBack(new UnionCallBack() {
                @Override
                public String onSuccess(Object result) {


                    return null;
                }

                @Override
                public void onFailure(String msg) {

                }
            });

            // The result arrives asynchronously; both outcomes update the shared state and msgInfo
            // fields and push {state, data:{}, msg} to the page.
            UnionSDK.getInstance().init(context, new UnionCallBack<JSONObject>() {

                @Override
                public String onSuccess(JSONObject result) {
                    state = 1;
                    msgInfo = "success";
                    pushCallBack(callBackName, getPushData(new JSONObject(), state, msgInfo));
                    return null;
                }

                @Override
                public void onFailure(String msg) {
                    state = 0;
                    msgInfo = "fail";
                    pushCallBack(callBackName, getPushData(new JSONObject(), state, msgInfo));

                }
            });
        }
    }


    /**
     * Builds the reply envelope; for example state 1, an empty object and "success" produce
     * {"state":1,"data":{},"msg":"success"} with the keys in map order.
     */
    public String getPushData(JSONObject jsonObject, int state, String msg) {
        Map<String, Object> backMap = new HashMap<>();
        backMap.put("state", state);
        backMap.put("data", jsonObject);
        backMap.put("msg", msg);
        return new JSONObject(backMap).toString();
    }

    /**
     * Only names that pass isCallbackName are loaded. The load is posted to the UI thread because
     * JavascriptInterface calls arrive on a background thread, while the WebView must be driven
     * from its UI thread.
     */
    public void pushCallBack(String finalCallBackName, String data) {
        if (!TextUtils.isEmpty(finalCallBackName) && isCallbackName(finalCallBackName)) {
            mActivity = new SoftReference<>((Activity) context);
            mActivity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Produces a URL such as javascript:window.onLogin({"state":1,...}); data is
                    // inserted unquoted, so it must already be a JSON literal.
                    mWebView.loadUrl("javascript:window." + finalCallBackName + "(" + data + ")");
                }
            });
        }
    }


    /**
     * Returns "" when the input is not JSON or has no "callback" string; the exception is only
     * printed, so callers treat an empty name as "no reply".
     */
    public String getCallBackName(String jsonString) {
        String finalCallBackName = "";
        try {
            JSONObject jsStr = new JSONObject(jsonString);
            finalCallBackName = jsStr.getString("callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return finalCallBackName;
    }


    //登录接口

    @JavascriptInterface
    public void login(String jsonString) {
        // The login UI is started on the WebView's context, not on the stored context.
        final String callBackName = getCallBackName(jsonString);
        UnionSDK.getInstance().login(mWebView.getContext(), null, new UnionCallBack<LoginResponse>() {
            @Override
            public String onSuccess(LoginResponse loginResponse) {
                // Kept in the field so that a later getSign call can include it in the signature.
                authCode = loginResponse.getAuthorizeCode();
                JSONObject dataJson = new JSONObject();
                try {
                    dataJson.put("authorize_code", authCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success carries {"authorize_code": code}; failure sends state 0 with the SDK's
                // message as msg and empty data.
                pushCallBack(callBackName, getPushData(dataJson, 1, "success"));
                return null;
            }

            @Override
            public void onFailure(String msg) {
                pushCallBack(callBackName, getPushData(new JSONObject(), 0, msg));
            }
        });

    }


    @Override
    public void setWebView(BaseWebView webView) {
        this.mWebView = webView;
    }

    //支付接口
    @JavascriptInterface
    public void boot(String jsonString) {
        LogUtil.i("PayJsInterface JS 调起  invokePayType  jsonString: " + jsonString);
        // The callback name is read separately, so a reply can still be pushed even if the order
        // fields below fail to parse.
        final String callbackName = getCallBackName(jsonString);
        final PayInfo payInfo = new PayInfo();

        // getString and getInt throw on the first missing or mistyped key and leave the later
        // PayInfo fields unset; pay is still called below with that partial object.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            payInfo.setOut_trade_no(jsonObject.getString("out_trade_no"));
            // JSON keys and PayInfo fields differ in name: game_coin becomes product_amount,
            // total_fee becomes total_charge and product_name becomes product_desc.
            payInfo.setProduct_amount(jsonObject.getInt("game_coin"));
            payInfo.setServer_id(jsonObject.getString("server_id"));
            payInfo.setRole_id(jsonObject.getString("role_id"));
            payInfo.setRole_name(jsonObject.getString("role_name"));
            payInfo.setProduct_id(jsonObject.getString("product_id"));
            // The token comes from the user held by UserManager, normally stored by onLoginRsp,
            // not from the page's JSON.
            payInfo.setAccess_token(UserManager.getInstance().getUserInfo().getAccess_token());
            payInfo.setTotal_charge(jsonObject.getInt("total_fee"));
            payInfo.setProduct_desc(jsonObject.getString("product_name"));
            payInfo.setExtend(jsonObject.getString("extend"));


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only success is pushed, as {"order_no": orderNum}; a failed payment sends no reply to
        // the page.
        UnionSDK.getInstance().pay(context, payInfo, new UnionCallBack<String>() {

            @Override
            public String onSuccess(String orderNum) {
                JSONObject backData = new JSONObject();
                try {
                    backData.put("order_no", orderNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.i("callBack=" + getPushData(backData, 1, "success"));
                pushCallBack(callbackName, getPushData(backData, 1, "success"));
                return null;
            }

            @Override
            public void onFailure(String msg) {
                //支付失败
            }
        });
    }



    //注销回调

    @JavascriptInterface
    public void logout(String jsonString) {
        LogUtil.i("AccountJsInterface JS 调起  logout " + jsonString);
        // On success the page receives the id and username of the user still held by UserManager;
        // onFailure pushes nothing.
        final String callbackName = getCallBackName(jsonString);
        UnionSDK.getInstance().logout(context, new UnionCallBack() {
            @Override
            public String onSuccess(Object result) {
                JSONObject backData = new JSONObject();
                try {
                    backData.put("id", UserManager.getInstance().getUserInfo().getUnion_user_id());
                    backData.put("username", UserManager.getInstance().getUserInfo().getUnion_user_account());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Written to the application preferences; onLoginRsp sets the same flag back to
                // true.
                PreferenceUtil.putBoolean(context.getApplicationContext(), "is_login", false);
                //        注销成功后把浮窗和登陆信息回收
                pushCallBack(callbackName, getPushData(backData, 1, "success"));
                // A second reply goes to a fixed global callback name, which passes isCallbackName
                // because it is a plain identifier.
                pushCallBack("BYh5gameFloatLogout", getPushData(new JSONObject(), 1, "success"));
                // The float window is hidden only after both replies have been posted.
                UnionSDK.getInstance().showOrHideFloatWindow(false);
                return null;
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    //获取sdkInfo


    @JavascriptInterface
    public String getSdkInfo() {
        // Answers synchronously through the return value; it also marks the shared state as
        // success although nothing is pushed.
        LogUtil.i("AccountJsInterface JS 调起  getSdkInfo ");
        state = 1;
        msgInfo = "success";
        return new JSONObject(DeviceInfo.getInstance().getExtraData()).toString();
    }

    @JavascriptInterface
    public String getSign(String jsonString) {
        LogUtil.i("AccountJsInterface JS 调起  getSign " + jsonString);
        // Returns "" if the JSON cannot be parsed or lacks "time" or "scope".
        String token = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String time = jsonObject.getString("time");
            // scope must be present, but the signed scope is always "base"
            jsonObject.getString("scope");
            // Starts from the common server parameters, adds the login code, app id and the page's
            // time, and signs the map with DEBUG_TOKEN_KEY; before any login, authorize_code is
            // the empty string.
            Map<String, Object> map = ServiceInfo.getServerPublicParams();
            map.put("authorize_code", authCode);
            map.put("scope", "base");
            map.put("app_id", SdkInfo.getInstance().getAppId());
            map.put("time", time);
            token = DeviceInfo.getInstance().getTokenSign(map, DEBUG_TOKEN_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return token;
    }

    @JavascriptInterface
    public void onLoginRsp(String jsonString) {
        LogUtil.i("AccountJsInterface JS 调起  onLoginRsp");
        // Every required field is read before any setter runs, so a missing id, access_token or
        // username leaves userInfo empty and saves nothing.
        UnionUserInfo userInfo = new UnionUserInfo();
        JSONObject jsonObject;
        String callbackName = "";
        try {
            jsonObject = new JSONObject(jsonString);
            int id = jsonObject.getInt("id");
            String access_token = jsonObject.getString("access_token");
            String username = jsonObject.getString("username");
            // The callback name is read after the required fields, so a parse failure leaves it
            // empty and no reply is pushed.
            callbackName = getCallBackName(jsonString);
            userInfo.setAccess_token(access_token);
            userInfo.setUnion_user_account(username);
            userInfo.setUnion_user_id(id + "");

            // The same login is stored both in UserManager and in preferences under access_token
            // and username.
            UserManager.getInstance().setUserInfo(userInfo);//保存user_info
            PreferenceUtil.putString(context, "access_token", access_token);
            PreferenceUtil.putString(context, "username", username);

            PreferenceUtil.putBoolean(context.getApplicationContext(), "is_login", true);
            LogUtil.i("ISLOGIN==" + PreferenceUtil.getBoolean(context, "is_login"));


        } catch (JSONException e) {
            e.printStackTrace();
            // Nulled on error, but that path also leaves callbackName empty, so the push below
            // never receives null data.
            jsonObject = null;
        }
        if (!TextUtils.isEmpty(callbackName)) {
            // The page's whole incoming JSON is echoed back as data.
            pushCallBack(callbackName, getPushData(jsonObject, 1, "success"));
        }
        // Always called, even when parsing failed and userInfo is empty.
        UnionSDK.getInstance().onLoginRsp(mWebView.getContext(), userInfo);
    }

    //红包js接口
    @JavascriptInterface
    public void redEnvelopeInit(String jsonString) {

        // Builds the reply from stored preference values only; the request's fields are not read
        // here, and the reply is the raw object rather than a getPushData envelope.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", PreferenceUtil.getString(context, "user_name"));
            jsonObject.put("authorize_code", PreferenceUtil.getString(context, "authorize_code"));
            jsonObject.put("server_id", PreferenceUtil.getString(context, "server_id"));
            jsonObject.put("server_name", PreferenceUtil.getString(context, "server_name"));
            jsonObject.put("role_id", PreferenceUtil.getString(context, "role_id"));
            jsonObject.put("role_name", PreferenceUtil.getString(context, "role_name"));
            jsonObject.put("role_level", PreferenceUtil.getString(context, "role_level"));
            Log.e("==========redEnvelope", "username" + PreferenceUtil.getString(context, "user_name") + "authorize_code" + PreferenceUtil.getString(context, "authorize_code") + "server_id" + PreferenceUtil.getString(context, "server_id") + "server_name" + PreferenceUtil.getString(context, "server_name") + "role_id" + PreferenceUtil.getString(context, "role_id") + "role_name" + PreferenceUtil.getString(context, "role_name") + "role_level" + PreferenceUtil.getString(context, "role_level"));
            // The raw request JSON is passed on, and pushRedPacketCallBack extracts the callback
            // name from it.
            pushRedPacketCallBack(jsonString, jsonObject.toString());
            Log.e("==========reddata", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike pushCallBack, this takes the whole request JSON and returns without pushing if it is
     * empty, has no "callback" or the name fails isCallbackName.
     */
    public void pushRedPacketCallBack(String redJsonString, String redData) {
        if (!TextUtils.isEmpty(redJsonString)) {
            mActivity = new SoftReference<>((Activity) context);
            try {
                JSONObject jsonObject = new JSONObject(redJsonString);
                String finalCallBackName = jsonObject.getString("callback");
                if (!isCallbackName(finalCallBackName)) {
                    return;
                }
                mActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("==========redsssdata", redData);
                        mWebView.loadUrl("javascript:window." + finalCallBackName + "(" + redData + ")");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //关闭红包页面
    @JavascriptInterface
    public void backToGame() {
        // Closes the hosting page; the cast throws if the WebView is not inside a WebActivity.
        webActivity = (WebActivity) mWebView.getContext();
        webActivity.finish();
        Log.e("==========backToGame", "关闭红包界面");
    }

    //绑定手机号
    @JavascriptInterface
    public void bindTelPhone() {
        // The WebActivity is finished first, and BindTelActivity is then started from the stored
        // context.
        webActivity = (WebActivity) mWebView.getContext();
        webActivity.finish();
        Log.e("==========绑定手机号", "绑定手机号");
        String access_token = PreferenceUtil.getString(context, "access_token");
        String uid = PreferenceUtil.getString(context, "solnevik_user_id");
        PreferenceUtil.putBoolean(context, "restart_red_packet", true);
        // The token and user id come from preferences and are passed under keys defined on
        // BindTelInstructionActivity.
        Intent intent = new Intent(context, BindTelActivity.class);
        intent.putExtra(BindTelInstructionActivity.ACCESS_TOKEN, access_token);
        intent.putExtra(BindTelInstructionActivity.USER_ID, uid);
        context.startActivity(intent);
    }


}
