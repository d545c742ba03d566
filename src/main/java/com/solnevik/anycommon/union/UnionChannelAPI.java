/*
 * Connects the game's channel interface to YSDK for QQ and WeChat login, logout and payment. init
 * registers the shared YybListener, login either reuses YSDK's saved login record through
 * autoLogin or starts a new platform login, and the listener's callbacks later report results to
 * the stored AnyCallBack fields. Login credentials (pf, pf_key, open id, access token, pay token
 * and loginType) are written to preferences by autoLogin, OnLoginNotify and getInfo under the same
 * keys. The login result's authorize code joins token, loginType, pf and pf_key with commas. init
 * must run first, because the listener and getInfo write preferences through the context that init
 * sets.
 */
package com.solnevik.anycommon.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.solnevik.anycore.AnyChannelInterface;
import com.solnevik.anycore.SingleSDKChannelAPI;
import com.solnevik.anycore.bean.LoginResponse;
import com.solnevik.anycore.bean.RoleInfo;
import com.solnevik.anycore.bean.SdkInfo;
import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.db.AnyUserDao;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.utils.LogUtil;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.solnevik.anycore.utils.ResourceUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class UnionChannelAPI extends SingleSDKChannelAPI.SingleSDK {

    /**
     * Set by login to the requested platform label; nothing else in this class reads it.
     */
    String platform;
    /**
     * Set on each login call; OnLoginNotify does nothing while it is null, so a login finished by
     * YSDK before login() has run produces no result.
     */
    private AnyCallBack loginCallBack;
    /**
     * Replaced by each pay call; OnPayNotify reports only to the most recent one and ignores
     * results while it is null.
     */
    private AnyCallBack payCallBack;
    private Context context;
    /**
     * Starts at -1, becomes 1 when QQ is requested and 0 when WeChat is requested, and is
     * recomputed from the record in autoLogin; it is saved under "yybLoginType", put into the
     * authorize code and matched against account marks in OnRelationNotify.
     */
    private int loginType = -1;
    /**
     * logout prefers this callback and falls back to AnyChannelInterface.logoutCallBack only when
     * this is null.
     */
    AnyCallBack logoutCallBack;

    @Override
    public void setLogoutCallBack(AnyCallBack any) {
        logoutCallBack = any;
    }

    @Override
    public void init(Activity activity, AnyCallBack initCallBack) {

        // A failing onCreate is only logged; the finally block still registers the listeners and
        // handles the launch intent, so login and crash callbacks are wired either way.
        try {
            YSDKApi.onCreate(activity);
        } catch (Exception e) {
            LogUtil.e("ysdk oncreate error:"+e.getMessage());
        } finally {
            // The user and Bugly listeners are separate YybListener objects, but as inner-class
            // instances they all read and write this object's fields.
            YSDKApi.setUserListener(new YybListener());
            YSDKApi.handleIntent(activity.getIntent());
            YSDKApi.setBuglyListener(new YybListener());
            // Saves under "showWxLoginUI" whether YSDK reports the WeChat platform as installed.
            boolean wxInstalled = YSDKApi.isPlatformInstalled(ePlatform.WX);
            PreferenceUtil.putBoolean(activity, "showWxLoginUI", wxInstalled);
            LogUtil.i("TAGWXInstalled=="+wxInstalled);
        }

        // Success is reported before context is assigned, and the assignment happens only if the
        // callback returns normally.
        initCallBack.onSuccess("");
        this.context = activity;

    }



    @Override
    public void logout(Activity activity) {
        YSDKApi.logout();
        // After logging out, the login record is read again, and only ret.ret == 1 counts as a
        // successful logout; every other value reports the failure message. If both callbacks are
        // null, nothing is reported.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        Log.e("TAG", ret.toString());

        if (ret.ret == 1) {
            if (logoutCallBack != null) {
                logoutCallBack.onSuccess("");
            } else if (AnyChannelInterface.logoutCallBack != null) {
                AnyChannelInterface.logoutCallBack.onSuccess("");
            }
        } else {
            if (logoutCallBack != null) {
                logoutCallBack.onFailure("退出失败");
            } else if (AnyChannelInterface.logoutCallBack != null) {
                AnyChannelInterface.logoutCallBack.onFailure("退出失败");
            }
        }

    }

    public ePlatform getPlatform(){
        // Returns the recorded platform only when the record's flag is 0, otherwise
        // ePlatform.None.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret.flag == 0 ? ePlatform.getEnum(ret.platform) : ePlatform.None;
    }

    @Override
    public void login(Activity activity, AnyCallBack loginCallBack, String platform) {
        this.loginCallBack = loginCallBack;
        this.platform = platform;
        // Both platforms and ret come from the current login record; getPlatform reads its own
        // copy.
        ePlatform platforms = getPlatform();
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (TextUtils.isEmpty(platform)) {
            // With no platform label, the platform chooser is shown with
            // AnyChannelInterface.loginCallBack rather than the callback passed in, unless the
            // record has ret 0 and a platform other than None, in which case the record is reused.
            if (ret.ret != 0 || ret.platform == ePlatform.None.val() ) {
                AnyChannelInterface.showLoginPlatform(activity, AnyChannelInterface.loginCallBack);
            } else {
                autoLogin(activity,ret,platforms);
            }
        } else if ("QQ登录".equals(platform)) {
            loginType= 1;
            if (ePlatform.QQ== platforms) {
                autoLogin(activity,ret,platforms);
            } else if (ePlatform.None == platforms) {
                YSDKApi.login(ePlatform.QQ);
            } else {
                YSDKApi.login(ePlatform.QQ);
            }
        } else if ("微信登录".equals(platform)) {
            // Same flow as QQ, with loginType 0 and the WeChat platform.
            loginType=0;

            if (ePlatform.WX == platforms) {
                autoLogin(activity,ret,platforms);

            } else if (ePlatform.None== platforms) {
                YSDKApi.login(ePlatform.WX);
            } else {
                YSDKApi.login(ePlatform.WX);
            }
        }

    }


    /**
     * 自动登录
     * @param activity
     * @param ret
     * @param platforms
     */
    private void autoLogin(Activity activity,UserLoginRet ret,ePlatform platforms){
        // loginType is taken from the record, not from the requested label: a record platform of 2
        // gives 0 and any other value gives 1.
        if (ret.platform == 2) {
            loginType=0;
        } else {
            loginType=1;
        }
        String accessToken=ret.getAccessToken();
        String open_id = ret.open_id;
        String pf=ret.pf;
        String pf_key=ret.pf_key;
        String payToken=ret.getPayToken();
        if(loginType==-1){
            loginType=PreferenceUtil.getInt(activity,"yybLoginType");
        }
        // These keys are the same ones OnLoginNotify and getInfo write, so the newest writer's
        // values win.
        PreferenceUtil.putString(activity, "yybpf",pf);
        PreferenceUtil.putString(activity, "yybpfKey",pf_key);
        PreferenceUtil.putString(activity, "yybopenId", open_id);
        PreferenceUtil.putString(activity, "yybaccessToekn", accessToken);
        PreferenceUtil.putInt(activity, "yybLoginType", loginType);
        PreferenceUtil.putString(activity, "yybpayToken", payToken);
        // The answer to this query arrives in OnRelationNotify, which compares it with the open id
        // saved just above.
        YSDKApi.queryUserInfo(platforms);
        Log.e("TAG",open_id+"=="+pf+"=="+loginType);

        LoginResponse response = new LoginResponse();
        response.setUnionUserAccount(open_id);
        // Fields are joined in a fixed order; for token "abc", loginType 1, pf "p" and pf_key "k"
        // the code is "abc,1,p,k".
        response.setAuthorizeCode(accessToken+","+loginType+","+pf+","+pf_key);
        LogUtil.e("TAG",response.toString());
        // loginCallBack is the field set in login; on the empty-label path it is the callback
        // passed to login.
        loginCallBack.onSuccess(response);
    }

    /**
     * One class answers user, Bugly and pay notifications; pay passes a fresh instance to
     * recharge, and its results still reach this object's payCallBack.
     */
    public class YybListener implements UserListener, BuglyListener, PayListener {

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            if (3302 != ret.flag && ret.flag != 3303) {
                int flag = ret.flag;
            }
        }

        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // Only flag 0 is a successful login; every other flag is turned into a failure message
            // below.
            Log.e("TAG", "FLAG==" + ret.flag);
            Log.e("TAG", "MSG==" + ret.msg);
            if (loginCallBack != null) {
                switch (ret.flag) {
                    case 0:

                        // Tokens and pf values are read from a fresh login record rather than from
                        // ret, while the account id uses ret.open_id.
                        YSDKApi.queryUserInfo(getPlatform());
                        UserLoginRet record = new UserLoginRet();
                        int getRecord = YSDKApi.getLoginRecord(record);
                        String accessToken = record.getAccessToken();
                        String open_id = record.open_id;
                        String pf = record.pf;
                        String pf_key = record.pf_key;
                        String payToken = record.getPayToken();
                        PreferenceUtil.putString(context,"yybpf",pf);
                        PreferenceUtil.putString(context,"yybpfKey",pf_key);
                        PreferenceUtil.putString(context,"yybopenId", open_id);
                        PreferenceUtil.putString(context,"yybaccessToekn", accessToken);
                        // Saves the loginType chosen in login (1 for QQ, 0 for WeChat), not one
                        // derived from the record as autoLogin does.
                        PreferenceUtil.putInt(context, "yybLoginType", loginType);
                        PreferenceUtil.putString(context, "yybpayToken", payToken);


                        Log.e("TAG",  getRecord +"===" +open_id+"=="+pf );
                        LoginResponse response = new LoginResponse();
                        response.setUnionUserAccount(ret.open_id);
                        response.setAuthorizeCode(accessToken+","+loginType+","+pf+","+pf_key);
                        loginCallBack.onSuccess(response);

                        break;
                    case 1001:
                        // Each known flag maps to its own message; for example 1001 and 2002 both
                        // say the user cancelled authorization, and any unlisted flag gets the
                        // generic "login error, try later" message.
                        loginCallBack.onFailure("用户取消授权，请重试");
                        break;
                    case 1002:
                        loginCallBack.onFailure("QQ登录失败，请重试");
                        break;
                    case 1003:
                        loginCallBack.onFailure("QQ登录异常，请重试");
                        break;
                    case 1004:
                        loginCallBack.onFailure("手机未安装手Q，请安装后重试");
                        break;
                    case 1005:
                        loginCallBack.onFailure("手机手Q版本太低，请升级后重试");
                        break;
                    case 2000:
                        loginCallBack.onFailure("手机未安装微信，请安装后重试");
                        break;
                    case 2001:
                        loginCallBack.onFailure("手机微信版本太低，请升级后重试");
                        break;
                    case 2002:
                        loginCallBack.onFailure("用户取消授权，请重试");
                        break;
                    case 2003:
                        loginCallBack.onFailure("用户拒绝了授权，请重试");
                        break;
                    case 2004:
                        loginCallBack.onFailure("微信登录失败，请重试");
                        break;
                    case 3100:
                        loginCallBack.onFailure("您尚未登录或者之前的登录已过期，请重试");
                        break;
                    case 3101:
                        loginCallBack.onFailure("您的账号没有进行实名认证，请实名认证后重试");
                        break;
                    default:
                        loginCallBack.onFailure("登录异常，请稍后再试！");
                        break;


                }
            }
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            // Only the first person in the result is used. An empty list does nothing, and an
            // empty nickname skips both the save and the database update.
            LogUtil.e("==="+ret.persons.size());
            if(ret.persons.size() >0) {
                PersonInfo info = ret.persons.get(0);
                if(!TextUtils.isEmpty(info.nickName)){
                    PreferenceUtil.putString(context, "yybnickname", info.nickName);
                    String openIds=PreferenceUtil.getString(context, "yybopenId");
                    // The stored account's nickname is filled only when this person matches the
                    // saved open id, the most recent account has no nickname and its mark equals
                    // the current loginType; exceptions from the update are swallowed.
                    if(info.openId.equals(openIds)){
                        AnyUserDao instance = AnyUserDao.getInstance(context);
                        List<UserInfo> accountsByTimeOrder = instance.findAllByTimeOrder();
                        if(accountsByTimeOrder.size()>0){
                            UserInfo account=accountsByTimeOrder.get(0);
                            if(TextUtils.isEmpty(account.getNickname())&&account.getMark()==loginType){
                                try {
                                    instance.updateNickname(account.getUserAccount(), info.nickName);
                                }catch(Exception e){

                                }
                            }
                        }
                    }

                }
            }

        }

        @Override
        public byte[] OnCrashExtDataNotify() {
            // No extra data or message is attached to crash reports.
            return new byte[0];
        }

        @Override
        public String OnCrashExtMessageNotify() {
            return null;
        }


        @Override
        public void OnPayNotify(PayRet ret) {
            if (payCallBack != null) {
                // ret 0 means the call went through, and payState gives the outcome: only 0 is
                // success, -1, 1 and 2 are failures, and any other state calls no callback. A
                // non-zero ret is reported as a failure chosen by flag.
                if (ret.ret == 0) {
                    switch (ret.payState) {
                        case -1:

                            payCallBack.onFailure("用户支付结果未知，建议查询余额：" + ret.toString());
                            break;
                        case 0: {
                            Log.e("PAYRESULT","用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道：" + ret.payChannel
                                    + ";发货状态：" + ret.provideState + ";业务类型：" + ret.extendInfo
                                    + ";建议查询余额：" + ret.toString());
                            // The success text carries the saved amount, pay channel, provide
                            // state, extend info and the full result string.
                            payCallBack.onSuccess("用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道：" + ret.payChannel
                                            + ";发货状态：" + ret.provideState + ";业务类型：" + ret.extendInfo
                                            + ";建议查询余额：" + ret.toString());
                        }
                        break;
                        case 1:

                            payCallBack.onFailure("用户取消支付：" + ret.toString());

                            break;
                        case 2:

                            payCallBack.onFailure("支付异常" + ret.toString());
                            // 支付过程异常
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (ret.flag) {
                        // Flags 3100, 4001 and 4002 get specific messages, and every other flag
                        // gets the generic payment error text.
                        case 3100:

                            payCallBack.onFailure("登录态过期，请重新登录：" + ret.toString());


                            break;
                        case 4001:
                            payCallBack.onFailure("用户取消支付：" + ret.toString());
                            break;
                        case 4002:
                            payCallBack.onFailure("支付失败，参数错误" + ret.toString());
                            break;
                        default:

                            payCallBack.onFailure("支付异常" + ret.toString());
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void pay(Activity activity, String orderNo, String amount, String itemId, String itemName, String itemDesc, int itemNum,
                    String roleId, String roleName, String roleLevel, String vipLevel, String badge, Object ext, String serverId,
                    AnyCallBack callBack) {
        // Storing the callback before recharge ensures that OnPayNotify finds it when YSDK
        // reports.
        payCallBack = callBack;

        String amoun = "";
        if (SdkInfo.getInstance().getAppId().equals("50870")) {
            amoun += Integer.parseInt(amount) / 100;
        }
        // amount must be an integer string or parseInt throws; integer division gives coin, so
        // "1000" becomes 100 and "15" becomes 1. Of the order details, only amount reaches
        // recharge.
        int coin = Integer.parseInt(amount) / 10;
        LogUtil.e("UnionChannelAPI coin="+coin);


        // The drawable named "sample_yuanbao" must exist and decode, or bmp is null and compress
        // throws; it is sent to recharge as full-quality PNG bytes.
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), ResourceUtils.getDrawableId(activity, "sample_yuanbao"));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appResData = baos.toByteArray();
        // The new listener routes the payment result to OnPayNotify, which reports to payCallBack.
        YSDKApi.recharge("1", coin + "", false, appResData, "ysdkExt", new YybListener());
    }

    @Override
    public String getGameChannelId() {
        // No game channel id is provided by this channel.
        return null;
    }

    @Override
    public void exit(Activity activity, AnyCallBack exitCallBack) {
        // Exit reports success at once, without calling YSDK.
        exitCallBack.onSuccess("");
    }

    @Override
    public void uploadUserData(Activity activity, RoleInfo roleInfo, AnyCallBack anyCallBack) {
        // User data is not sent anywhere; success is reported immediately.
        anyCallBack.onSuccess("");
    }

    @Override
    public void uploadPropData(Activity activity, RoleInfo roleInfo, AnyCallBack anyCallBack) {
        // Prop data is not sent anywhere; success is reported immediately.
        anyCallBack.onSuccess("");
    }

    @Override
    public void getOppoChannelInfo(AnyCallBack callback) {

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        try{
            // init also calls YSDKApi.onCreate; here a failure is likewise only logged.
            YSDKApi.onCreate(activity);
        } catch (Exception e) {
            LogUtil.e("ysdk oncreate error:"+e.getMessage());
        }

    }


    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        YSDKApi.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        YSDKApi.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        YSDKApi.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        YSDKApi.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        // New intents are passed to YSDK so that it can handle them, just as init does with the
        // launch intent.
        YSDKApi.handleIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // After YSDK handles the result, getInfo copies the current login record into preferences.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
        getInfo();
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        YSDKApi.onRestart(activity);
    }


    public void getInfo() {
        // Writes the record's values to preferences whatever result getLoginRecord returns,
        // together with the current loginType, which is still -1 if no login has run; context must
        // already be set by init.
        UserLoginRet record = new UserLoginRet();

        int result = YSDKApi.getLoginRecord(record);
        String accessToken = record.getAccessToken();
        String payToken = record.getPayToken();
        String open_id = record.open_id;
        int flag = record.flag;
        String msg = record.msg;
        String pf=record.pf;
        String pf_key=record.pf_key;
        LogUtil.i("INFO=="+result+",=="+open_id+",=="+pf);
        PreferenceUtil.putString(context,"yybpf", pf);
        PreferenceUtil.putString(context,"yybpfKey",pf_key);
        PreferenceUtil.putString(context,"yybopenId", open_id);
        PreferenceUtil.putString(context,"yybaccessToekn", accessToken);
        PreferenceUtil.putInt(context,"yybLoginType", loginType);
        PreferenceUtil.putString(context,"yybpayToken", payToken);
    }
}
