/*
 * Bridges the merge layer to the AnyChannelInterface channel SDK through one lazily created shared
 * instance. init stores the activity that every later call uses and registers the logout and init
 * callbacks. login sends the channel's authorize code to sdkImpl for verification, then decodes
 * the returned extension and keeps the access token and user info that pay needs later. Channel
 * results go back through sdkImpl, on the UI thread for init and login. submitExtraData, exit and
 * the lifecycle methods forward their arguments to the channel. The expected order is init, then
 * login, then pay or role uploads.
 */
package com.cyvatix.channel.anysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.solnevik.anycore.AnyChannelInterface;
import com.solnevik.anycore.bean.LoginResponse;
import com.solnevik.anycore.bean.RoleInfo;
import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.cyvatix.mergeSdk.merge.absImpl;
import com.cyvatix.mergeSdk.merge.log.LogUtil;
import com.cyvatix.mergeSdk.merge.param.PayParams;
import com.cyvatix.mergeSdk.merge.param.UserExtraData;
import com.cyvatix.mergeSdk.merge.verify.SDKToken;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AnySdkSDK {
    private Activity activity;
    private static AnySdkSDK instance;
    /**
     * Merge-layer object that receives every result: init, logout, login verification, pay
     * outcomes and errors.
     */
    private absImpl sdkImpl = absImpl.getInstance();

    private AnySdkSDK(){
    }

    /**
     * Creates the single instance on the first call. AnySdkPay and AnySdkUser both get it here, so
     * the activity, token and user state set through one are seen by the other.
     */
    public static AnySdkSDK getInstance() {
        if (instance == null) {
            instance = new AnySdkSDK();
        }
        return instance;
    }

    public void init(Activity context){
        LogUtil.d("init!!!!!!!!!!");
        // Kept for every later channel call and runOnUiThread, so init must run before login, pay,
        // submitExtraData, logout or exit.
        activity = context;
        // Registered before the channel is initialised. A logout on the channel side is forwarded
        // to sdkImpl.onLogout, and logout failures are ignored.
        AnyChannelInterface.setLogoutCallBack(new AnyCallBack() {
            @Override
            public void onSuccess(Object o) {
                sdkImpl.onLogout();
            }

            @Override
            public void onFailure(String s) { }
        });
        AnyChannelInterface.init(activity,new AnyCallBack() {
            @Override
            public void onSuccess(Object o) {
                // Posts the result to the UI thread so sdkImpl.onInit runs there, whatever thread
                // the channel uses for its callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sdkImpl.onInit();
                    }
                });

            }

            @Override
            public void onFailure(String s) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Init failure reaches sdkImpl as an error code together with the
                        // channel's message.
                        sdkImpl.onResult(-10,s);
                    }
                });
            }
        });
    }
    /**
     * Login state written by the login callback. pay reads the uid from userInfo and also reads
     * accessToken, so a successful login must come first.
     */
    SDKToken sdkToken;
    String accessToken;
    UserInfo userInfo;
    public void login(){
        AnyChannelInterface.login(activity,new AnyCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                final String authorize_code = loginResponse.getAuthorizeCode();
                final String uid = loginResponse.getUnionUserAccount();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Bundles the channel's authorize code and account with the channel
                            // app identifiers as JSON, for sdkImpl to verify.
                            JSONObject params = new JSONObject();
                            params.put("authorize_code",authorize_code);
                            params.put("uid",uid);
                            params.put("app_id", AnyChannelInterface.getAnyAppId());
                            params.put("junior_id", AnyChannelInterface.getAnyJuniorId());
                            params.put("junior_app_id", AnyChannelInterface.getAnyJuniorAppId());

                            // onLoginResult returns the token synchronously. If it is not
                            // successful, nothing more happens here and no user is handed back to
                            // the channel.
                            sdkToken = sdkImpl.onLoginResult(params.toString());
                            if (sdkToken.isSuc()) {
                                try {
                                    // The extension is Base64 text of a JSON object that must hold
                                    // unique_id and access_token. If either is missing, the
                                    // JSONException is caught and printed, and onLoginRsp is not
                                    // called.
                                    String extensionBase = sdkToken.getExtension();
                                    String extension = new String(Base64.decode(extensionBase.getBytes(), Base64.DEFAULT));
                                    JSONObject ext = new JSONObject(extension);
                                    String unique_id = ext.getString("unique_id");
                                    accessToken = ext.getString("access_token");
                                    LogUtil.e("ext:" + unique_id);
                                    userInfo = new UserInfo();
                                    userInfo.setUserAccount(""); // 设置用户名
                                    userInfo.setToken(accessToken); // 设置token
                                    userInfo.setUid(unique_id); // 设置用户UID
                                    AnyChannelInterface.onLoginRsp(activity, userInfo); // 返回游戏进行用户登录
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String s) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Channel login failure is reported as an error code plus the channel's
                        // message.
                        sdkImpl.onResult(-30,s);
                    }
                });
            }
        });
    }

    public void logout(){
        AnyChannelInterface.logout(activity);
    }

    public void pay(PayParams payParams){
        // price单位为分
        String price = payParams.getBuyNum()*payParams.getPrice()*100.0F+"";
        // The amount is formatted to a string and parsed back to an int in cents, rounded to the
        // nearest cent: buyNum 2 and price 4.99 give "997.99994", then 998.
        int cents = (int) Math.round(Double.valueOf(price));
        price = cents+"";
        LogUtil.e("price:"+ price);
        // Passes the rounded cent string, the uid and token kept from login, and the order,
        // product, role and server fields unchanged. Its callbacks call sdkImpl directly, not
        // through the UI thread.
        AnyChannelInterface.pay(
                activity,
                userInfo.getUid(),
                payParams.getOrderID(),
                price,
                accessToken,
                payParams.getProductID(),
                payParams.getBuyNum(),
                payParams.getProductDesc(),
                payParams.getRoleID(),
                payParams.getRoleName(),
                payParams.getServerID(),
                payParams.getExtension(),
                payParams.getPayNotifyUrl(),
                new AnyCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // Success reports an empty string with status 0; failure goes through
                        // onResult with an error code.
                        sdkImpl.onPayResult("",0);
                    }

                    @Override
                    public void onFailure(String s) {
                        sdkImpl.onResult(-50,s);
                    }
                });
    }
    public void submitExtraData(UserExtraData userExtraData){
        RoleInfo roleInfo = new RoleInfo();
        // Data types 1, 2 and 4 select enter-server, create-role and update-role. Any other value
        // leaves the action unset, and the role is still uploaded.
        if(userExtraData.getDataType().equals("1")){
            roleInfo.setAction(RoleInfo.ActionCode.ENTER_SERVER);
        }else if(userExtraData.getDataType().equals("2")){
            roleInfo.setAction(RoleInfo.ActionCode.CREATE_ROLE);
        }else if(userExtraData.getDataType().equals("4")){
            roleInfo.setAction(RoleInfo.ActionCode.UPDATE_ROLE);
        }
        roleInfo.setServer_id(userExtraData.getServerID());
        roleInfo.setServer_name(userExtraData.getServerName());
        roleInfo.setRole_id(userExtraData.getRoleID());
        roleInfo.setRole_name(userExtraData.getRoleName());
        roleInfo.setRole_level(userExtraData.getRoleLevel());
        roleInfo.setVip_level(userExtraData.getPayLevel());
        roleInfo.setBalance(60);
        roleInfo.setParty_name("unknown");
        // The role creation time must be a decimal integer string; otherwise Integer.parseInt
        // throws NumberFormatException before any upload.
        roleInfo.setRole_create_time(Integer.parseInt(userExtraData.getRoleCTime()));
        roleInfo.setRole_update_time(0);
        // Upload success and failure are both ignored.
        AnyChannelInterface.uploadUserData(activity, roleInfo, new AnyCallBack() {
            @Override
            public void onSuccess(Object o) { }

            @Override
            public void onFailure(String s) { }
        });
    }
    public void exit(){
        AnyChannelInterface.exit(activity, new AnyCallBack() {
            @Override
            public void onSuccess(Object o) {
                // A successful channel exit ends the whole process with status 0. A failed exit is
                // ignored and the app keeps running.
                System.exit(0);
            }

            @Override
            public void onFailure(String s) {

            }
        });
    }
    /**
     * Expects a JSON reply whose code is 1 on success. An empty reply is reported to sdkImpl as an
     * init error, and any other code is reported the same way with the reply's msg.
     */
    private void parseChannelInfo() {
        String result = sdkImpl.getChannelInfo();
        LogUtil.d(result);
        if(TextUtils.isEmpty(result)){
            sdkImpl.onResult(-10,"初始化时获取渠道信息失败");
            return;
        }else{
            try {
                JSONObject jsonObj = new JSONObject(result);
                int code = jsonObj.getInt("code");
                if(code!=1){
                    sdkImpl.onResult(-10,"初始化时获取渠道信息失败,MSG:"+jsonObj.getString("msg"));
                }else{
                    String ext = jsonObj.getJSONObject("data").getString("extension");
                    ext = new String(Base64.decode(ext.getBytes(), Base64.DEFAULT));
                    HashMap<String, String> map = new HashMap<>();
                    // Drops the first and last characters, which are the braces of a JSON object,
                    // removes all double quotes, then splits on commas and colons. For example,
                    // {"a":"1","b":"2"} becomes a:1,b:2, giving the map a to 1 and b to 2.
                    String kvStr = ext.substring(1,ext.length() - 1).replaceAll("\"", "");
                    String[] kvs = kvStr.split(",");
                    for(String kv:kvs){
                        String[] kvList = kv.split(":");
                        map.put(kvList[0],kvList[1]);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each lifecycle hook forwards the activity it is given, not the one stored by init, to the
     * matching channel callback.
     */
    public void onCreate(Activity activity,Bundle bundle) {
        AnyChannelInterface.onCreate(activity,bundle);
    }

    public void onResume(Activity activity) {
        AnyChannelInterface.onResume(activity);
    }


    public void onPause(Activity activity) {
        AnyChannelInterface.onPause(activity);
    }

    public void onStop(Activity activity) {
        AnyChannelInterface.onStop(activity);
    }

    public void onRestart(Activity activity) {
        AnyChannelInterface.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        AnyChannelInterface.onDestroy(activity);
    }

    public void onStart(Activity activity) {
        AnyChannelInterface.onStart(activity);
    }

    public void onNewIntent(Activity activity,Intent intent) {
        AnyChannelInterface.onNewIntent(activity,intent);
    }

    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
        AnyChannelInterface.onActivityResult(activity,requestCode, resultCode, data);
    }

    public void onWindowFocusChanged(Activity activity,boolean hasFocus) {
        AnyChannelInterface.onWindowFocusChanged(activity,hasFocus);
    }
}
