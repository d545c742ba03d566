/*
 * Bridges a web page and AnyChannelInterface for init, login, payment, logout, role reporting and
 * request signing. Asynchronous results return to the page through pushCallBack. It evaluates
 * window.<name>(<json>) on the UI thread, taking name from the request's "callback" field and
 * wrapping results as {state, data, msg}. Fields carry state between calls: onLoginRsp or
 * setAccessToken stores the token and uid that boot later sends with a payment. logout stores the
 * callback name that the logout listener registered in sdkInit pushes to, so sdkInit must run
 * first.
 */
package com.solnevik.anycore.js;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.solnevik.anycore.AnyChannelInterface;
import com.solnevik.anycore.bean.DeviceInfo;
import com.solnevik.anycore.bean.LoginResponse;
import com.solnevik.anycore.bean.PayInfo;
import com.solnevik.anycore.bean.RoleInfo;
import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.ui.BaseWebView;
import com.solnevik.anycore.utils.LogUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountJsInterface implements JsInterface {
    public static final String INTERFACE_NAME = "ByTeam";
    public static String DEBUG_TOKEN_KEY_F = "YOUR_DEBUG_TOKEN_KEY";
    /**
     * Stays empty until setAccessToken or onLoginRsp runs; boot passes it unchanged.
     */
    private String PayUid = "";
    private String accessToken = "";
    int state = 0;
    String msgInfo="fail";
    String authCode="";
    String uid="";
    /**
     * Empty until logout is called; because pushCallBack skips empty names, a logout reported
     * before then reaches no page callback.
     */
    private String logoutCallBackName = "";
    private Context context;
    private SoftReference<Activity> mActivity;
    private Activity activity;

    /**
     * context must be an Activity, or the cast throws ClassCastException; activity keeps a strong
     * reference taken from the soft one at once.
     */
    public AccountJsInterface(Context context) {
        this.context = context;
        mActivity = new SoftReference<>((Activity) context);
        activity = mActivity.get();
    }

    private BaseWebView mWebView;

    @Override
    public void setWebView(BaseWebView webView) {
        this.mWebView = webView;
    }

    public void setAccessToken(String mAccessToken, String uid) {
        this.accessToken = mAccessToken;
        this.PayUid = uid;
    }

    public static void setDebugTokenKeyF(String key) {
        DEBUG_TOKEN_KEY_F = key;
    }

    @JavascriptInterface
    public void sdkInit(String jsonString) {
        LogUtil.i("AccountJsInterface JS 调起  init " + jsonString);
        final String callBackName = getCallBackName(jsonString);
        // init wants a logout callback first: a logout, from the page or the float window, is pushed
        // to the callback that the page's logout named.
        AnyChannelInterface.setLogoutCallBack(new AnyCallBack() {
            @Override
            public void onSuccess(Object data) {
                pushCallBack(logoutCallBackName, getPushData(new JSONObject(), 1, "success"));
            }

            @Override
            public void onFailure(String msg) {
                pushCallBack(logoutCallBackName, getPushData(null, 0, msg));
            }
        });

        AnyChannelInterface.init(activity, new AnyCallBack() {
            @Override
            public void onSuccess(Object data) {
                state = 1;
                msgInfo = "success";
                pushCallBack(callBackName, getPushData(new JSONObject(),state,msgInfo));
            }

            @Override
            public void onFailure(String msg) {
                pushCallBack(callBackName, getPushData(null,0,msg));

            }
        });

    }

    /**
     * Example: getPushData(new JSONObject(), 1, "success") yields an object with state 1, an empty
     * data object and msg "success". Key order is not fixed because the map is a HashMap.
     */
    public String getPushData(JSONObject object, int state, String msg) {
        Map<String, Object> map = new HashMap<>();
        map.put("state", state);
        map.put("data", object);
        map.put("msg", msg);
        return new JSONObject(map).toString();
    }

    /**
     * data is inserted as a script expression, so callback "onInit" with {"state":1,...} runs
     * window.onInit({"state":1,...}). Script calls arrive off the UI thread while WebView methods
     * need it, hence runOnUiThread.
     */
    public void pushCallBack(final String finalCallBackName, final String data) {
        if (!TextUtils.isEmpty(finalCallBackName)) {
            mActivity = new SoftReference<Activity>((Activity) context);
            mActivity.get().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if(mWebView!=null) {
                        mWebView.loadUrl("javascript:window." + finalCallBackName + "(" + data + ")");
                    }else{
                        Log.e("=====","mWebView为空" );
                    }
                }
            });

        }
    }

    /**
     * Returns "" for malformed JSON or when "callback" is missing, since getString throws in that
     * case.
     */
    public String getCallBackName(String jsonString) {
        String callBackName = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            callBackName = jsonObject.getString("callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return callBackName;
    }

    @JavascriptInterface
    public void login(String jsonString) {
        String callBackName = getCallBackName(jsonString);
        channelLogin(callBackName);
    }

    /**
     * On success the page receives {authorize_code, uid} with state 1. On failure the SDK logs the
     * user out and the login callback receives nothing.
     */
    private void channelLogin(final String callBackName) {
        AnyChannelInterface.login(activity, new AnyCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse data) {
              authCode = data.getAuthorizeCode();
              uid = data.getUnionUserAccount();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("authorize_code",authCode);
                    obj.put("uid",uid);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                pushCallBack(callBackName, getPushData(obj,1,"success"));


            }

            @Override
            public void onFailure(String msg) {
                AnyChannelInterface.logout(activity);
            }
        });

    }


    /**
     * Fields are read in a fixed order, and the first missing or mistyped one throws and skips
     * every later setter. The payment still starts with a partly filled PayInfo: without
     * "server_id", for example, role, product, fee, extend and notify URL keep PayInfo's defaults.
     */
    @JavascriptInterface
    public void boot(String jsonString) {
        LogUtil.i("PayJsInterface JS 调起  invokePayType  jsonString: " + jsonString);
        final String callbackName = getCallBackName(jsonString);
        PayInfo info = new PayInfo();

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            info.setOut_trade_no(jsonObject.getString("out_trade_no"));
            info.setProduct_amount(jsonObject.getInt("game_coin"));
            info.setServer_id(jsonObject.getString("server_id"));
            info.setRole_id(jsonObject.getString("role_id"));
            info.setRole_name(jsonObject.getString("role_name"));
            info.setProduct_id(jsonObject.getString("product_id"));
            info.setAccess_token("");
            info.setTotal_charge(jsonObject.getInt("total_fee"));
            info.setProduct_desc(jsonObject.getString("product_name"));
            info.setExtend(jsonObject.getString("extend"));
            info.setNotify_url(jsonObject.getString("notify_url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i("AccountJsInterface JS  调起  invokePayType " + PayUid);

        // total_fee is sent as a decimal string, e.g. 600 becomes "600". The token sent here is
        // the field from onLoginRsp, not the empty one set on PayInfo.
        AnyChannelInterface.pay(activity, PayUid, info.getOutTradeNo(), info.getTotal_charge() + "",
                accessToken, info.getProduct_id(), info.getProduct_amount(), info.getProduct_desc(), info.getRole_id()
                , info.getRole_name(), info.getServer_id(), info.getExtend(), info.getNotify_url(), new AnyCallBack() {
                    // Success pushes nothing to the page; only failure returns state 0 with the
                    // message.
                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onFailure(String msg) {
                        pushCallBack(callbackName, getPushData(null, 0, msg));
                    }
                });
    }

    @JavascriptInterface
    public void logout(String jsonString) {
        LogUtil.i("AccountJsInterface JS 调起  logout " + jsonString);
        // Stored before logging out so the listener from sdkInit can push the result to this name.
        logoutCallBackName = getCallBackName(jsonString);
        AnyChannelInterface.logout(activity);
    }

    @JavascriptInterface
    public String getSdkInfo() {
        LogUtil.i("AccountJsInterface JS 调起  getSdkInfo ");
        state = 1;
        msgInfo = "success";
        LogUtil.i("AccountJsInterface JS 调起  getsdkInfo " + new JSONObject(DeviceInfo.getInstance().getExtraData()).toString());
        return new JSONObject(DeviceInfo.getInstance().getExtraData()).toString();

    }

    @JavascriptInterface
    public String getSign(String jsonString) {
        LogUtil.i("AccountJsInterface JS 调起  getSign " + jsonString);
        String sign="";
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator iterator = jsonObject.keys();
            Map<String, Object> map = new HashMap<>();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                map.put(key, jsonObject.get(key));

            }
             sign = DeviceInfo.getInstance().getTokenSign(map, AnyChannelInterface.DEBUG_TOKEN_KEY);
            LogUtil.d("sign=="+sign);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i("AccountJsInterface JS 调起  getSign " + sign);

        return sign;
    }

    @JavascriptInterface
    public void onLoginRsp(String jsonString) {
        LogUtil.i("AccountJsInterface JS 调起  onLoginRsp");
        String callBackName = "";
        UserInfo info = new UserInfo();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
            String uniqueId = jsonObject.getString("unique_id");
            String token = jsonObject.getString("access_token");
            this.accessToken = token;
            this.PayUid = uniqueId;
            callBackName = getCallBackName(jsonString);
            info.setToken(token);
            info.setUid(uniqueId);
            info.setUserAccount("");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(callBackName)) {
            pushCallBack(callBackName, getPushData(jsonObject, 1, "success"));
        }
        AnyChannelInterface.onLoginRsp(activity, info);
    }

    @JavascriptInterface
    public void roleLog(String jsonString) {
        LogUtil.i("AccountJsInterface JS 调起  roleLog " + jsonString);
        String callBackName = "";
        UserInfo info = new UserInfo();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
            int action = jsonObject.getInt("action");
            int serverId = jsonObject.getInt("server_id");
            String serverName = jsonObject.getString("server_name");
            String roleId = jsonObject.getString("role_id");
            String roleName = jsonObject.getString("role_name");
            String roleLevel = jsonObject.getString("role_level");
            String vipLevel = jsonObject.getString("vip_level");
            String balance = jsonObject.getString("balance");
            String partyName = jsonObject.getString("party_name");
            String roleCreateTime = jsonObject.getString("role_create_time");
            String roleUpdateTime = jsonObject.getString("role_update_time");
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setAction(action);
            roleInfo.setServer_id(serverId + "");
            roleInfo.setServer_name(serverName);
            roleInfo.setRole_id(roleId);
            roleInfo.setRole_name(roleName);
            roleInfo.setRole_level(roleLevel);
            roleInfo.setVip_level(vipLevel);
            roleInfo.setBalance(Float.parseFloat(balance));
            roleInfo.setParty_name(partyName);
            roleInfo.setRole_create_time(Integer.parseInt(roleCreateTime));
            roleInfo.setRole_update_time(Integer.parseInt(roleUpdateTime));


            AnyChannelInterface.uploadUserData(activity, roleInfo, new AnyCallBack() {
                @Override
                public void onSuccess(Object data) {

                    LogUtil.i("AccountJsInterface JS 调起  uploadUserData success");
                }

                @Override
                public void onFailure(String msg) {
                    LogUtil.i("AccountJsInterface JS 调起  uploadUserData fail" + msg);
                }
            });
            callBackName = getCallBackName(jsonString);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(callBackName)) {
            pushCallBack(callBackName, getPushData(jsonObject, 1, "success"));
        }
    }


}
