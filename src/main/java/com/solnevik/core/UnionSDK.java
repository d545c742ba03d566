/*
 * Acts as the single entry point through which a host game drives the SDK: init, login, fastLogin,
 * regist, getUserInfo, pay, logout and exit check their arguments and then delegate to one
 * LogicAction instance, while static inner-callback fields hold wrapped caller callbacks for other
 * SDK classes to fire later. After a server login, onLoginRsp stores the session in preferences,
 * hands the user to the float-window adapter and UserManager, and, when channel reporting is
 * enabled, sends login, purchase and activation events to the library picked by the
 * comma-separated TT name. Activation, registration and purchase reports are sampled against a
 * cached random draw and a configured rate. Activity lifecycle methods show, hide and release the
 * float window, and setLogoutCallBack has to run before init.
 */
package com.solnevik.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.solnevik.core.action.LogicAction;
import com.solnevik.core.adapter.UserCenterAdapter;
import com.solnevik.core.common.bean.PayInfo;
import com.solnevik.core.common.bean.SdkInfo;
import com.solnevik.core.common.bean.UnionRoleInfo;
import com.solnevik.core.common.bean.UnionUserInfo;
import com.solnevik.core.common.bean.UserInfo;
import com.solnevik.core.db.UserDao;
import com.solnevik.core.interfaces.ExitCallBack;
import com.solnevik.core.interfaces.IActivityLifecycle;
import com.solnevik.core.interfaces.IUnionSdk;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.otherchannel.Baidu;
import com.solnevik.core.server.account.AccountManager;
import com.solnevik.core.server.account.UserCenter;
import com.solnevik.core.server.login.FastLoginResponse;
import com.solnevik.core.server.login.LoginManager;
import com.solnevik.core.server.login.LoginResponse;
import com.solnevik.core.server.pay.PayManager;
import com.solnevik.core.usercenter.UserManager;
import com.solnevik.core.utils.LogUtil;
import com.solnevik.core.utils.PreferenceAnyUtil;
import com.solnevik.core.utils.PreferenceUtil;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.event.PayGismEvent;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <描述功能> 联运SDK业务实现类
 * <p>
 * UnionSDK单例类，该类主要是封装了SDK对外的接口方法，通过实例SDK方法的调用，
 * 进行SDK内部注册、登录、支付等业务处理。
 */
public class UnionSDK implements IActivityLifecycle, IUnionSdk
{
    /**
     * Created on the first getInstance call and never reset here, so every caller shares the same
     * LogicAction and user state.
     */
    private static UnionSDK sInstance;

    /**
     * Shared statically and created lazily by login or onLoginRsp with the context passed there;
     * onDestroy releases it and sets it back to null, so every other use null-checks it or
     * recreates it.
     */
    public static UserCenterAdapter mUserCenterAdapter;

    /**
     * Wrapped callbacks kept statically so other SDK classes can report results later; each call
     * to the matching public method replaces the previous wrapper. The logout wrapper must exist
     * before init, and logout passes it on for non-web apps.
     */
    public static LogicAction.LogoutInnerCallback sLogoutInnerCallback;
    public static LogicAction.ExitInnerCallback sExitInnerCallback;
    public static PayManager.PayInnerCallback sPayInnerCallback;
    public static LoginManager.LoginInnerCallback sLoginInnerCallback;

    /**
     * Starts as an empty UnionUserInfo and is replaced in onLoginRsp; pay inspects its fields by
     * reflection and fails when one of them is still null, so pay only works after onLoginRsp.
     */
    private UnionUserInfo mUserInfo;
    private LogicAction mLogicAction;

    /**
     * Polling state for upAllPurchase: times counts order-status checks and is saved under
     * any_ration_times, so onLoginRsp can reload it and resume polling after the app restarts; the
     * timer is replaced on each new schedule.
     */
    private static CountDownTimer countDownTimer;
    private static int times = 1;

    /**
     * Each instance owns one LogicAction, which all the delegating methods below share.
     */
    private UnionSDK()
    {
        mUserInfo = new UnionUserInfo();
        mLogicAction = new LogicAction();
    }

    /**
     * Not synchronized; the first call creates the instance and later calls return it.
     */
    public static UnionSDK getInstance()
    {
        if (null == sInstance)
        {
            sInstance = new UnionSDK();
        }
        return sInstance;
    }

    /**
     * A null callback throws instead of reporting failure, because without it there would be
     * nothing to report to; the wrapper is an inner class of the shared LogicAction.
     */
    @Override
    public void setLogoutCallBack(UnionCallBack callback) {
        LogUtil.d("UnionSDK setLogoutCallBack");
        Log.e("=====UnionSDK LogoutCB",callback+"");
        if (callback == null)
        {
            throw new RuntimeException("UnionSDK logout fail," + "UnionCallBack can not be null");
        }
        sLogoutInnerCallback = mLogicAction.new LogoutInnerCallback(callback);
    }

    /**
     * The init wrapper is built before the null check, so a null callBack still throws. A null
     * context fails through the wrapper and returns early. When setLogoutCallBack has not run yet,
     * the wrapper reports a failure that tells the caller to call it before init.
     */
    @Override
    public void init(Context context, UnionCallBack<JSONObject> callBack)
    {
        LogUtil.d("UnionSDK init");
        LogicAction.InitInnerCallback initCb = mLogicAction.new InitInnerCallback(callBack);
        if (callBack == null)
        {
            throw new RuntimeException("UnionSDK init fail,UnionCallBack can not be null");
        }
        if (context == null)
        {
            LogUtil.e("UnionSDK init fail,context can not be null");
            initCb.onFailure("UnionSDK init fail,context can not be null");
            return;
        }
        if (sLogoutInnerCallback==null){
            LogUtil.e("UnionSDK init fail,請把setLogoutCallBack放在init接口前調用");
            initCb.onFailure("UnionSDK init fail,請把setLogoutCallBack放在init接口前調用");
        }
        Log.e("UnionSDK init","mUserCenterAdapter"+mUserCenterAdapter);
        mLogicAction.init(context, initCb);
    }

    /**
     * Creates the float-window adapter on first use with this context. The static login wrapper is
     * stored before the null check, but LogicAction receives the raw callBack rather than the
     * wrapper.
     */
    @Override
    public void login(Context context, UserInfo userInfo, UnionCallBack<LoginResponse> callBack)
    {
        LogUtil.d("UnionSDK login");
        Log.e("UnionSDK login","mUserCenterAdapter"+mUserCenterAdapter);
        if (mUserCenterAdapter == null)
        {
            mUserCenterAdapter = new UserCenterAdapter(context);
        }

        Log.e("UnionSDK login","mUserCenterAdapter"+mUserCenterAdapter);
        sLoginInnerCallback = LoginManager.getInstance().new LoginInnerCallback(callBack);
        if (callBack == null)
        {
            throw new RuntimeException("UnionCallBack<LoginResponse> can not be null.");
        }
        if (context == null)
        {
            LogUtil.e("UnionSDK login fail,context can not be null");
            callBack.onFailure("UnionSDK login fail,context can not be null");
            return;
        }
        mLogicAction.login(context, userInfo, callBack);
    }

    /**
     * Same order of checks as login: null callback throws, null context reports failure and
     * returns, otherwise LogicAction does the work.
     */
    @Override
    public void fastLogin(Context context, UnionCallBack<FastLoginResponse> callBack)
    {
        LogUtil.d("UnionSDK FastLogin");
        if (callBack == null)
        {
            throw new RuntimeException("UnionCallBack<FastLoginResponse> can not be null.");
        }
        if (context == null)
        {
            LogUtil.e("UnionSDK FastLogin fail,context can not be null");
            callBack.onFailure("UnionSDK FastLogin fail,context can not be null");
            return;
        }
        mLogicAction.fastLogin(context, callBack);
    }

    /**
     * Only the callback is checked; userInfo goes to LogicAction as given, even when null.
     */
    @Override
    public void regist(UserInfo userInfo, UnionCallBack callBack)
    {
        if (callBack == null)
        {
            throw new RuntimeException("UnionCallBack can not be null.");
        }
        mLogicAction.regist(userInfo, callBack);
    }

    /**
     * Throws on a null callback; the token and context are passed on unchecked.
     */
    @Override
    public void getUserInfo(String accessToken, UnionCallBack<UserCenter> callBack, Context activity)
    {
        if (callBack == null)
        {
            throw new RuntimeException("UnionCallBack can not be null.");
        }
        mLogicAction.getUserInfo(accessToken, callBack, activity);
    }

    /**
     * Must be called with an Activity, because the float window is shown through runOnUiThread on
     * it. A null userInfo returns before any preference, adapter or user state is touched.
     */
    @Override
    public void onLoginRsp(final Context context, UnionUserInfo userInfo)
    {
        LogUtil.d("UnionSDK onLoginRsp");
        LogUtil.d("UnionSDK UnionUserInfo = " + userInfo);
        // Saves the session keys; is_login is read by onResume to decide whether to show the float
        // window, and onDestroy sets it back to false.
        if (userInfo != null)
        {
            PreferenceUtil.putString(context, "access_token", userInfo.getAccess_token());
            PreferenceUtil.putString(context, "username", userInfo.getUnion_user_account());
            PreferenceUtil.putString(context, "solnevik_user_id", userInfo.getUnion_user_id());
            PreferenceUtil.putBoolean(context, "is_login", true);
        }
        else
        {
            return;
        }

        // Replaces the account name with the value UserDao stores under "cur", after the server
        // account was already saved as "username", so the preference and mUserInfo can hold
        // different account names.
        UserDao userDao=UserDao.getInstance(context.getApplicationContext());
        String curAccount=userDao.findPassword("cur");
        userInfo.setUnion_user_account(curAccount);

        Log.e("UnionSDK onLoginRsp","mUserCenterAdapter"+mUserCenterAdapter);
        if (mUserCenterAdapter == null)
        {
            mUserCenterAdapter = new UserCenterAdapter(context);
        }
        // The cast below throws ClassCastException when context is not an Activity; the Runnable
        // reads the static adapter field when it runs, not the instance captured here.
        mUserCenterAdapter.setUserInfo(userInfo);
        ((Activity) context).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.e("UnionSDK onLoginRsp","mUserCenterAdapter2"+mUserCenterAdapter);
                mUserCenterAdapter.showFloatWindow();
            }
        });

        // From here on pay and the order-status polling read this user, so it must be set before
        // either runs.
        mUserInfo = userInfo;

        UserManager userManager = UserManager.getInstance();
        userManager.setUserInfo(mUserInfo);

        UserInfo user = new UserInfo();
        user.setUserAccount(userInfo.getUnion_user_account());
        user.setUid(userInfo.getUnion_user_id());
        user.setToken(PreferenceUtil.getString(context, "access_token"));
        // No callback is passed, so the outcome of the phone-binding check does not come back to
        // this method.
        mLogicAction.checkBindTel(userInfo.getAccess_token(), userInfo.getUnion_user_id(), null, context);


        Log.e("UnionSDK onLoginRsp","mUserCenterAdapter3"+mUserCenterAdapter);
        mUserCenterAdapter.showFloatWindow();

        // 推广渠道
        // 1.游戏推广维度：如果string数组长度是1代表是只是游戏，不存在推广维度；=====》头条维度
        if(PreferenceUtil.getBoolean(context,"byIsEnableKS")){
            // Reporting runs only when both the TT name and aid are present and neither is the
            // literal text "null", which is how an unset value can arrive as a string.
            if((null!=SdkInfo.getInstance().getTtName()&&!SdkInfo.getInstance().getTtName().equals("null"))&&(null!=SdkInfo.getInstance().getTtAid()&&!SdkInfo.getInstance().getTtAid().equals("null"))){
                LogUtil.e("TTName=="+SdkInfo.getInstance().getTtName()+"===TTAdid=="+SdkInfo.getInstance().getTtAid());
                // 上报自定义日志
                if(PreferenceUtil.getBoolean(UnionApplication.getContext(),"byChannelLog"))
                {
                    // Channel log event type 4 carries the user id; its failure callback is empty,
                    // so a failed upload is dropped without a retry.
                    AccountManager mAccountManager = new AccountManager();
                    mAccountManager.channelUploadLog(SdkInfo.getInstance().getTtAid(), 4, userInfo.getUnion_user_id(), "", new UnionCallBack() {
                        @Override
                        public String onSuccess(Object o) {
                            LogUtil.d("ChannelAction onCreate Channel Login===" + SdkInfo.getInstance().getTtAid() + ",上报成功");
                            return "";
                        }

                        @Override
                        public void onFailure(String errorMsg) {

                        }
                    });
                }
                // The first entry names the game and an optional second entry picks the library:
                // "game" gives length 1 and uses GameReportHelper and AppLog, while "game,UC"
                // gives split[1] equal to "UC".
                String[] split = SdkInfo.getInstance().getTtName().split(",");


                // Clears the marker that onDestroy writes.
                PreferenceUtil.putString(context,"any_onDestroy","");

                // A stored count from 1 to 19 means an earlier order-status poll was cut short, so
                // polling restarts here; 0, the value stored after a report, skips it.
                times = PreferenceUtil.getInt(context,"any_ration_times");
                if(times > 0 && times < 20){
                    upAllPurchase(context,userInfo);
                }
                // The single-entry case is the GameReportHelper path; any other case only acts for
                // the "UC" tag below.
                if(split.length==1){

                    int register_rm = PreferenceAnyUtil.getInt(context,"register_rm");

                    // A stored 0 means no draw yet, so a value from 0 to 99 is drawn and cached; a
                    // draw of 0 is redrawn on a later call. uploadRegister shares this key, so
                    // both use the same draw.
                    int registerrandom = PreferenceUtil.getInt(context,"registerrandom");
                    if("0".equals(registerrandom+"")){
                        registerrandom = (int)(Math.random()*100);
                        PreferenceUtil.putInt(context,"registerrandom",registerrandom);
                        Log.e("=======registerrandom",registerrandom+"");
                    }

                    Log.e("=======registerrandom",registerrandom+"register_rm："+register_rm);
                    LogUtil.d("UnionSDK random registerrandom = "+ registerrandom+",register_rm = "+register_rm);
                    // 数据上报概率
                    if(registerrandom <= (100 - register_rm)){
                        Log.e("=======TTregisterrandom","数据上报");
                    }
                    GameReportHelper.onEventLogin(userInfo.getUnion_user_account(), true);


                    // Ties later AppLog events to the SDK user id.
                    AppLog.setUserUniqueID(userInfo.getUnion_user_id());

                    // Purchase reporting for this path is decided inside upPurchaseToTouTiao,
                    // including whether it was already sent for this account.
                    upPurchaseToTouTiao(context,userInfo);
                }else{
                    // The condition holds only when split[1] is "UC", since a value equal to "UC"
                    // can never equal "KS".
                    if(!split[1].equals("KS") && split[1].equals("UC")){
                        // uc激活 上报数据
                        int active_rm = PreferenceAnyUtil.getInt(context,"active_rm");

                        // Cached under activerandom, a different key from the activeerandom draw
                        // used in onCreate, so the two activation samples are independent.
                        int activerandom = PreferenceUtil.getInt(context,"activerandom");
                        if("0".equals(activerandom+"")){
                            activerandom = (int)(Math.random()*100);
                            PreferenceUtil.putInt(context,"activerandom",activerandom);
                        }

                        Log.e("=======activerandom",activerandom+"active_rm："+active_rm);
                        LogUtil.d("UnionSDK random activerandom = "+ activerandom+",active_rm = "+active_rm);
                        // 数据上报概率
                        if(activerandom <= (100 - active_rm)){
                            Log.e("=======UCactiverandom","数据上报");
                            // Sent only when the draw is at or below 100 minus active_rm, for
                            // example 40 passes when active_rm is 50.
                            GismSDK.onLaunchApp();
                        }

                    }
                }
            }

        }
    }

    /**
     * Looks up the stored order id and checks its status with the server, polling every 60 seconds
     * until the order is both completed and first or until times goes past 20, then runs the
     * sampled purchase report through uploadOtherChannel.
     */
    private void upAllPurchase(Context context,UnionUserInfo userInfo){
                Log.e("======unionsdk","upAllPurchase");
                Log.e("======unionsdk","upAllPurchaseUnionUserInfo"+userInfo.toString());

                AccountManager accountManager = new AccountManager();
                // The charge is read once here and captured by the callbacks, so every report made
                // from this call uses the same value.
                final int charge = accountManager.getTTCharge(context,userInfo.getUnion_user_account());
                Log.e("======unionsdk","upAllPurchasecharge:"+charge);
                // The order id saved under any_ration_order is the one polled; this method does
                // not set it.
                String any_ration_order = PreferenceUtil.getString(context,"any_ration_order");
                Log.e("======unionsdk","upAllPurchaseany_ration_order:"+any_ration_order);

                // getTtName must be non-null here, because split is called on it without a check.
                final String[] split = SdkInfo.getInstance().getTtName().split(",");

                // 获取订单状态
                accountManager.getOrderStatus(any_ration_order, new UnionCallBack() {
                    // Server answers go through the rule below: completed 1 with is_first 0 and
                    // times 3 schedules another poll; both 1 resets the count and reports;
                    // completed 0 with times 21 does nothing and stores nothing.
                    @Override
                    public String onSuccess(Object result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.toString());
                            int is_real = jsonObject.getInt("completed") ;
                            // The value is discarded, but a missing completed_at key throws
                            // JSONException and skips the whole decision, including any further
                            // polling.
                            jsonObject.getString("completed_at");
                            int is_first = jsonObject.getInt("is_first") ;
                            // times is the static counter, which the timer increments after each
                            // poll, so this stops scheduling once 20 is exceeded.
                            if((is_real==0||is_first==0) && times <= 20){
                                Log.e("======unionsdk","upAllPurchasetimes:"+times);
                                rotationOrderStatus(context,60);
                                PreferenceUtil.putInt(context,"any_ration_times",times);
                            }else{
                                if(is_real==1||is_first==1){
                                    // Resets the counter so onLoginRsp no longer resumes polling
                                    // for this order.
                                    PreferenceUtil.putInt(context,"any_ration_times",0);
                                    // 数据上报概率
                                    int pay_rm = PreferenceAnyUtil.getInt(UnionApplication.getContext(),"pay_rm");

                                    // Shared with upPurchaseToTouTiao under the same key, with 0
                                    // again meaning not yet drawn.
                                    int payrandom = PreferenceUtil.getInt(context,"payrandom");

                                    if("0".equals(payrandom+"")){
                                        payrandom = (int)(Math.random()*100);
                                        PreferenceUtil.putInt(context,"payrandom",payrandom);
                                    }

                                    Log.e("=======payrandom",payrandom+"");
                                    LogUtil.d("UnionSDK random payrandom = "+ payrandom+",pay_rm = "+pay_rm);
                                    // The test here is strictly below 100 minus pay_rm, while
                                    // upPurchaseToTouTiao uses at-or-below, so a draw exactly on
                                    // the limit passes there but not here.
                                    if(payrandom < ( 100 - pay_rm)){
                                        Log.e("=======TTpayrandom","数据上报");

                                        // 上报自定义日志
                                        if(PreferenceUtil.getBoolean(UnionApplication.getContext(),"byChannelLog"))
                                        {
                                            AccountManager mAccountManager = new AccountManager();
                                            // Channel log event type 5 carries the charge as text
                                            // and no user id.
                                            mAccountManager.channelUploadLog(SdkInfo.getInstance().getTtAid(), 5, "" , charge+"", new UnionCallBack() {
                                                @Override
                                                public String onSuccess(Object o) {
                                                    LogUtil.d("ChannelAction onCreate ChannelPurchase===" + SdkInfo.getInstance().getTtAid() + ",上报成功");
                                                    return "";
                                                }

                                                @Override
                                                public void onFailure(String errorMsg) {

                                                }
                                            });
                                        }

                                        Log.e("=======PayTTpayrandom",payrandom+"");
                                        // The split and draw are passed through only for dispatch
                                        // and logging.
                                        uploadOtherChannel(split,payrandom,charge,userInfo);
                                    }

                                }
                            }

                        } catch (JSONException e) {
                            // A malformed response is only printed, and no poll is scheduled, so
                            // polling stops until the next onLoginRsp.
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                },context);

    }

    /**
     * Chooses the purchase library from the TT name split, or falls back to GDTAction when no
     * valid TT name or aid is configured and a stored anyGdtDId exists.
     */
    private void uploadOtherChannel(String[] split,int payrandom,int charge,UnionUserInfo userInfo){

        // Same validity test as in onLoginRsp; it is repeated here because this runs later from a
        // network callback.
        if((null!=SdkInfo.getInstance().getTtName()&&!SdkInfo.getInstance().getTtName().equals("null"))&&(null!=SdkInfo.getInstance().getTtAid()&&!SdkInfo.getInstance().getTtAid().equals("null"))){
            // One entry sends a GameReportHelper purchase with fixed item details and the real
            // charge.
            if(split.length==1){
                // 今日头条-支付
                Log.e("=======PayTTpayrandom", payrandom+"");
                GameReportHelper.onEventPurchase("tt", "元宝", "1", 60, "ali", "¥", true, charge);
            }else{
                // Only "KS", "UC" and "BD" are matched; any other tag sends nothing.
                if(split[1].equals("KS")){
                    // 快手支付 上报数据
                    Log.e("=======Paykspayrandom", payrandom+"");
                    TurboAgent.onPay(charge);
                }else if(split[1].equals("UC")){
                    // uc支付 上报数据
                    Log.e("=======Payucpayrandom", payrandom+"");
                    PayGismEvent.Builder payEvent = GismEventBuilder.onPayEvent();
                    payEvent.isPaySuccess(true);
                    payEvent.payAmount(charge);
                    GismSDK.onEvent(payEvent.build());

                }else if(split[1].equals("BD")){
                    // 百度支付 上报数据
                    JSONObject msgObj = new JSONObject();
                    // A JSONException is only printed, and the upload still goes out with whatever
                    // fields were added.
                    try {
                        msgObj.put("value",charge);
                        msgObj.put("outer_action_id",userInfo.getUnion_user_id());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("=======Paybdpayrandom", payrandom+"");
                    // Sends the value and user id as a purchase event through Baidu.uploadLog.
                    Baidu.uploadLog(Baidu.PURCHASE, msgObj);
                }
            }

        }else{
            // Only this fallback runs without a valid TT name or aid, and it needs a non-empty
            // anyGdtDId preference.
            if(!TextUtils.isEmpty(PreferenceAnyUtil.getString(UnionApplication.getContext(),"anyGdtDId"))){
                Log.e("=======Paygdtpayrandom", payrandom+"");
                // 广点通
                JSONObject params = new JSONObject();
                try {
                    // The value is the charge times 100, so a charge of 6 is sent as 600.
                    params.put("value",charge*100);
                    params.put("outer_action_id",userInfo.getUnion_user_id());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GDTAction.logAction("PURCHASE", params);
            }
        }
    }

    /**
     * Builds the timer on the UI thread because CountDownTimer delivers its callbacks on the
     * thread that created it, which must have a Looper; context must be an Activity for the cast.
     * leaveTime is in seconds, so 60 gives a 60000 ms timer ticking every second.
     */
    public void rotationOrderStatus(final Context context, final long leaveTime){
        ((Activity)context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Looper.getMainLooper();
                // Assigning the static field replaces any earlier timer reference without
                // cancelling it.
                countDownTimer = new CountDownTimer(leaveTime*1000, 1000){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        LogUtil.d("auth_identity onTick: millisUntilFinished="+millisUntilFinished);
                    }

                    // Re-runs the status check with mUserInfo, the user stored by onLoginRsp,
                    // rather than the argument of the first call, and counts the poll afterwards.
                    @Override
                    public void onFinish() {
                        // 轮询
                        upAllPurchase(context,mUserInfo);
                        Log.e("======unionsdk","rotationOrderStatusmUserInfo:"+mUserInfo.toString());
                        times++;
                    }
                };
                countDownTimer.start();
            }
        });

    }

    /**
     * Sends one purchase event through GameReportHelper for an account that was registered today,
     * has paid, and has not been reported before, subject to the payrandom sample.
     */
    public void upPurchaseToTouTiao(Context context,UnionUserInfo userInfo){

        AccountManager accountManager = new AccountManager();

        // Both flags come from data AccountManager keeps per account name; they are read once and
        // captured by the callback.
        boolean isTodayRegister = accountManager.findRegisterTimeIsToday(context,userInfo.getUnion_user_account());
        LogUtil.d("upPurchaseToTouTiao isTodayRegister = "+isTodayRegister);

        // True when no earlier report was recorded for this account, which setRegisterBefore
        // changes below.
        boolean isNotUpdateBefore = !accountManager.findRegisterBefore(context,userInfo.getUnion_user_account());
        LogUtil.d("upPurchaseToTouTiao isNotUpdateBefore = "+isNotUpdateBefore);

        // The purchase amount sent is this stored charge, not the Rm value fetched from the
        // server.
        final int charge = accountManager.getTTCharge(context,userInfo.getUnion_user_account());

        // 数据上报概率
        int pay_rm = PreferenceAnyUtil.getInt(context,"pay_rm");

        // Same cached draw and 0-means-unset rule as upAllPurchase.
        int payrandom = PreferenceUtil.getInt(context,"payrandom");

        if("0".equals(payrandom+"")){
            payrandom = (int)(Math.random()*100);
            PreferenceUtil.putInt(context,"payrandom",payrandom);
        }

        Log.e("=======payrandom",payrandom+"pay_rm:"+pay_rm);
        LogUtil.d("UnionSDK random payrandom = "+ payrandom+",pay_rm = "+pay_rm);
        // Skips the network call when the account was already reported or the draw exceeds 100
        // minus pay_rm.
        if(isNotUpdateBefore && payrandom <= ( 100 - pay_rm) ){
            Log.e("=======TTpayrandom","数据上报,pay_rm = "+pay_rm);
            // 判断有无充值
            accountManager.getUserInfo(userInfo.getAccess_token(), new UnionCallBack<UserCenter>() {
                @Override
                public String onSuccess(UserCenter result) {
                    // Any positive paid amount counts; 0 or a negative value stops the report.
                    double userPay = result.getRm();
                    // isNotUpdateBefore was checked before the request too; it still holds the
                    // value read before the request.
                    if(userPay > 0 && isTodayRegister && isNotUpdateBefore){
                        // 上报自定义日志
                        if(PreferenceUtil.getBoolean(UnionApplication.getContext(),"byChannelLog"))
                        {
                            AccountManager mAccountManager = new AccountManager();
                            mAccountManager.channelUploadLog(SdkInfo.getInstance().getTtAid(), 5, "" , charge+"", new UnionCallBack() {
                                @Override
                                public String onSuccess(Object o) {
                                    LogUtil.d("ChannelAction onCreate Channel Purchase===" + SdkInfo.getInstance().getTtAid() + ",上报成功");
                                    return "";
                                }

                                @Override
                                public void onFailure(String errorMsg) {

                                }
                            });
                        }

                        // After sending, the account is marked through setRegisterBefore so later
                        // logins skip this report.
                        Log.e("=======UnionTpayrandom","数据上报");
                        // 今日头条-支付
                        GameReportHelper.onEventPurchase("tt", "元宝", "1", 60, "ali", "¥", true, charge);

                        // 记录已上报
                        accountManager.setRegisterBefore(context,userInfo.getUnion_user_account());
                    }
                    return null;
                }

                @Override
                public void onFailure(String errorMsg) {

                }
            },context);

        }
    }


    /**
     * Passes the caller's callback on, unlike onLoginRsp, which passes null.
     */
    @Override
    public void onCheckBindPhone(String token, String uid, UnionCallBack callBack, Context context)
    {
        mLogicAction.checkBindTel(token, uid, callBack, context);
    }

    /**
     * Reports LogicAction's init state; this class keeps no flag of its own.
     */
    @Override
    public boolean isInited()
    {
        return mLogicAction.isSDKInit();
    }

    /**
     * For web H5 apps at least one callback must be passed, because callbacks[0] is read without a
     * length check and an empty array throws.
     */
    @Override
    public void logout(Context context, UnionCallBack... callbacks)
    {
        // Clears the red packet id and the role keys that pay writes, so a new login starts
        // without the old role.
        PreferenceAnyUtil.putString(context,"red_packet_id","");
        PreferenceUtil.putString(context,"rolename", "");
        PreferenceUtil.putString(context,"roleid", "");
        PreferenceUtil.putString(context,"server_id", "");
        // Other apps use the wrapper from setLogoutCallBack, so logout reports to whatever
        // callback was set before init.
        boolean isWebH5App = PreferenceUtil.getBoolean(context,"isWebH5App");
        if (!isWebH5App)
        {
            mLogicAction.logout(context, sLogoutInnerCallback);
            Log.e("=====sdk1 logout",sLogoutInnerCallback+"");
        }
        else
        {
            mLogicAction.logout(context, callbacks[0]);
        }

    }

    /**
     * Checks the order fields for logging only, then requires every mUserInfo field other than
     * union_app_id and union_channel to be non-null, stores the role data, and lets LogicAction
     * start the payment.
     */
    @Override
    public void pay(Context context, PayInfo payInfo, UnionCallBack payCallback)
    {
        LogUtil.d("UnionSDK pay");
        LogUtil.d("setUserInfo = " + mUserInfo);
        LogUtil.d("payInfo = " + payInfo);

        // Built before the null check so that a null context can fail through it; a null
        // payCallback still throws.
        sPayInnerCallback = new PayManager.PayInnerCallback(payCallback);
        if (payCallback == null)
        {
            throw new RuntimeException("UnionSDK pay fail,UnionCallBack can not be null");
        }
        if (context == null)
        {
            LogUtil.e("UnionSDK pay fail,context can not be null");
            sPayInnerCallback.onFailure("UnionSDK pay fail,context can not be null");
            return;
        }
        // payInfo is dereferenced without a check, so a null order throws NullPointerException.
        Field[] payFieldArray = payInfo.getClass().getDeclaredFields();
        for (Field f : payFieldArray)
        {
            f.setAccessible(true);
            try
            {
                // union_extend, pay_type and synthetic fields are skipped because they may stay
                // empty.
                if(f.getName().equals(("union_extend")) || f.getName().equals(("pay_type")) || f.isSynthetic())
                {
                    continue;
                }
                else
                {
                    // A null order field is only logged and the loop goes on; it does not stop the
                    // payment.
                    if (f.get(payInfo) == null)
                    {
                        LogUtil.e(f.getName() + " can not be " + f.get(payInfo));
                        continue;
                    }
                    // An Integer field equal to 0 is also only logged, for example an amount of 0.
                    if((f.get(payInfo).getClass().getName()).equals("java.lang.Integer") && (int)f.get(payInfo) == 0)
                    {
                        LogUtil.e(f.getName() + " can not be " + f.get(payInfo));
                    }
                }
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
        // Unlike the order fields, a null user field stops the payment and reports through the pay
        // wrapper.
        Field[] userFieldArray = mUserInfo.getClass().getDeclaredFields();
        for (Field f : userFieldArray)
        {
            f.setAccessible(true);
            try
            {
                // union_app_id and union_channel may be null; every other declared field must be
                // set, which normally happens in onLoginRsp.
                if(f.getName().equals(("union_app_id")) || f.getName().equals(("union_channel")) || f.isSynthetic())
                {
                    continue;
                }
                else
                {
                    if (f.get(mUserInfo) == null)
                    {
                        String errorCode = f.getName() + " can not be " + f.get(mUserInfo);
                        LogUtil.e(errorCode);
                        LogUtil.e("获取用户token失败，请检查登录校验后是否调用LoginRsp接口");
                        sPayInnerCallback.onFailure(errorCode);
                        return;
                    }
                }
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
        // Saved under rolename, roleid and server_id, the keys logout clears.
        PreferenceUtil.putString(context, "rolename", payInfo.getRole_name());
        PreferenceUtil.putString(context, "roleid", payInfo.getRole_id());
        PreferenceUtil.putString(context, "server_id", payInfo.getServer_id());

        // The raw payCallback is passed on; the static wrapper stays available to other classes.
        mLogicAction.pay(context, mUserInfo, payInfo, payCallback);
    }

    /**
     * A null context is treated as a choice to keep playing, through onContinueGame, rather than
     * as an error.
     */
    @Override
    public void exit(Context context, ExitCallBack exitCallBack)
    {
        LogUtil.d("UnionSDK exit");

        // Built before the null check, so a null exitCallBack still throws instead of reporting.
        sExitInnerCallback = mLogicAction.new ExitInnerCallback(exitCallBack);
        if (exitCallBack == null)
        {
            throw new RuntimeException("UnionSDK exit fail,UnionCallBack can not be null");
        }
        if (context == null)
        {
            LogUtil.e("UnionSDK exit fail,context can not be null");
            sExitInnerCallback.onContinueGame();
            return;
        }
        mLogicAction.exit(context);
    }

    /**
     * Sends activation reports: a channel log of type 2 when byChannelLog is set, and
     * TurboAgent.onAppActive only for the "KS" tag.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
        LogUtil.d("UnionSDK onCreate");

        // 输出激活上报
        boolean isEnableKS = PreferenceUtil.getBoolean(activity,"byIsEnableKS");

        // 数据上报概率
        int active_rm = PreferenceAnyUtil.getInt(activity,"active_rm");

        // Cached under activeerandom; a stored 0 triggers a fresh 0 to 99 draw.
        int activeerandom = PreferenceUtil.getInt(activity,"activeerandom");

        if("0".equals(activeerandom+"")){
            activeerandom = (int)(Math.random()*100);
            PreferenceUtil.putInt(activity,"activeerandom",activeerandom);
        }

        Log.e("=======activeerandom",activeerandom+"");
        LogUtil.d("UnionSDK random activeerandom = "+ activeerandom+",active_rm = "+active_rm);
        // All of these must hold: draw at or below 100 minus active_rm, the byIsEnableKS flag, and
        // a valid TT name and aid. With active_rm 20, a draw of 80 passes and 81 does not.
        if(activeerandom <= (100 - active_rm) && isEnableKS && (null!=SdkInfo.getInstance().getTtName()&&!SdkInfo.getInstance().getTtName().equals("null"))&&(null!=SdkInfo.getInstance().getTtAid()&&!SdkInfo.getInstance().getTtAid().equals("null"))){
            Log.e("=======activeerandom","数据上报");
            // 上报自定义日志
            if(PreferenceUtil.getBoolean(UnionApplication.getContext(),"byChannelLog"))
            {
                AccountManager mAccountManager = new AccountManager();
                // Channel log event type 2 sends no user id or amount.
                mAccountManager.channelUploadLog(SdkInfo.getInstance().getTtAid(), 2, "" , "", new UnionCallBack() {
                    @Override
                    public String onSuccess(Object o) {
                        LogUtil.d("ChannelAction onCreate ChannelActive===" + SdkInfo.getInstance().getTtAid() + ",上报成功");
                        return "";
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });
            }
            // A single-entry name sends only the channel log above.
            String[] split = SdkInfo.getInstance().getTtName().split(",");

            if(split.length!=1 && split[1].equals("KS")){
                // 快手激活 上报数据
                Log.e("=======KSUnionSDK","数据上报,active_rm = "+active_rm);
                TurboAgent.onAppActive();
            }
        }
    }


    /**
     * Sends registration reports for the given id: a channel log of type 3 and one library event
     * picked by the TT name tag, all behind the shared registration sample.
     */
    public void uploadRegister(Context context,String id){
        LogUtil.d("UnionSDK uploadRegister");
        // 输出注册上报
        boolean isEnableKS = PreferenceUtil.getBoolean(context,"byIsEnableKS");

        // 数据上报概率
        int register_rm = PreferenceAnyUtil.getInt(context,"register_rm");

        // Shares the registerrandom key with onLoginRsp, so once drawn the same value decides
        // both.
        int registerrandom = PreferenceUtil.getInt(context,"registerrandom");
        if("0".equals(registerrandom+"")){
            registerrandom = (int)(Math.random()*100);
            PreferenceUtil.putInt(context,"registerrandom",registerrandom);
        }

        Log.e("=======registerrandom",registerrandom+"");
        LogUtil.d("UnionSDK random registerrandom = "+ registerrandom+",register_rm = "+register_rm);
        // Same gates as onCreate, using register_rm; with register_rm 0, every draw from 0 to 99
        // passes.
        if(registerrandom <= (100 - register_rm) && isEnableKS && (null!=SdkInfo.getInstance().getTtName()&&!SdkInfo.getInstance().getTtName().equals("null"))&&(null!=SdkInfo.getInstance().getTtAid()&&!SdkInfo.getInstance().getTtAid().equals("null"))){
            Log.e("=======registerrandom","数据上报");
            // 上报自定义日志
            if(PreferenceUtil.getBoolean(UnionApplication.getContext(),"byChannelLog"))
            {
            AccountManager mAccountManager = new AccountManager();
            // Unlike the other channel logs, failure here is logged with the error message.
            mAccountManager.channelUploadLog(SdkInfo.getInstance().getTtAid(), 3, id, "", new UnionCallBack() {
                    @Override
                    public String onSuccess(Object o) {
                        LogUtil.d("ChannelAction onCreate ChannelRegister===" + SdkInfo.getInstance().getTtAid() + ",上报成功");
                        return "";
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        LogUtil.d("ChannelAction onCreate ChannelRegister===" + SdkInfo.getInstance().getTtAid() + ",上报失败"+errorMsg);
                    }
                });
            }

            String[] split = SdkInfo.getInstance().getTtName().split(",");

            // "game" gives a GameReportHelper registration with a fixed name; "game,KS", "game,UC"
            // and "game,BD" each select one library below.
            if(split.length==1){
                // 今日头条-注册
                Log.e("=======TTUnionSDK","数据上报,registerrandom = "+ registerrandom);
                GameReportHelper.onEventRegister("examplegame", true);
            }else{
                if(split[1].equals("KS")){
                    // 快手注册 上报数据
                    LogUtil.d("UnionSDK uploadRegister KS");
                    Log.e("=======KSUnionSDK","数据上报,registerrandom = "+ registerrandom);
                    TurboAgent.onRegister();
                }else if(split[1].equals("UC")){
                    // uc 注册数据上报
                    Log.e("=======UCUnionSDK","数据上报,registerrandom = "+ registerrandom);
                    GismSDK.onEvent(
                            GismEventBuilder
                                    .onRegisterEvent()
                                    .isRegisterSuccess (true)
                                    .registerType("mobile")
                                    .build());
                }
                // A separate if from the chain above; it can only match when split[1] is "BD".
                if(split[1].equals("BD")){
                    // 百度注册 上报数据
                    Log.e("=======BDUnionSDK","数据上报,registerrandom = "+ registerrandom + split[0]);
                    Baidu.uploadLog(Baidu.REGISTER, null);
                }

            }
        }

    }


    /**
     * Sends GismSDK.onExitApp without any sampling when reporting is enabled and the TT name tag
     * is "UC".
     */
    public void uploadexitUc(Context context){
        LogUtil.d("UnionSDK uploadRegister");
        boolean isEnableKS = PreferenceUtil.getBoolean(context,"byIsEnableKS");


        if(isEnableKS && (null!=SdkInfo.getInstance().getTtName()&&!SdkInfo.getInstance().getTtName().equals("null"))&&(null!=SdkInfo.getInstance().getTtAid()&&!SdkInfo.getInstance().getTtAid().equals("null"))){
            String[] split = SdkInfo.getInstance().getTtName().split(",");

            // The condition reduces to split[1] equal to "UC".
            if(split.length!=1 && !split[1].equals("KS") && split[1].equals("UC")){
                // uc退出数据上报
                LogUtil.d("UnionSDK uploadexitUc");

                GismSDK.onExitApp();
            }
        }

    }


    /**
     * Only logs.
     */
    @Override
    public void onStart(Activity activity)
    {
        LogUtil.d("UnionSDK onStart");
    }



    /**
     * Treats text after "~" as comma-separated account types: "tok~1,2" gives true, "tok~5,2"
     * gives false, and "tok" with no "~" is saved as the access token and gives false.
     */
    private boolean isJuheSdkYYbAccount( String ret ){
        String[] split = ret.split("~");
        boolean isJuhe = false;
        // One comma entry, such as "tok~1", gives false even when the value is 0 or 1.
        if( split.length > 1) {
            String[] accountTypes = split[1].split(",");
            if (accountTypes.length > 1) {
                // A non-numeric first entry throws NumberFormatException.
                int YybValue = Integer.parseInt(accountTypes[0]);
                if (YybValue == 0 || YybValue == 1) {
                    isJuhe = true;
                }
            }
        } else {
            // Overwrites the stored access_token that onLoginRsp wrote.
            PreferenceUtil.putString(UnionApplication.getContext(), "access_token",ret);
        }
        return isJuhe;
    }


    /**
     * Forwards page resume to TurboAgent for the "KS" tag, then shows the float window only while
     * is_login is true and an adapter exists.
     */
    @Override
    public void onResume(Activity activity)
    {
        LogUtil.d("UnionSDK onResume");

        // 快手
        boolean isEnableKS = PreferenceUtil.getBoolean(activity,"byIsEnableKS");
        if(isEnableKS && (null!=SdkInfo.getInstance().getTtName()&&!SdkInfo.getInstance().getTtName().equals("null"))&&(null!=SdkInfo.getInstance().getTtAid()&&!SdkInfo.getInstance().getTtAid().equals("null"))){
            String[] split = SdkInfo.getInstance().getTtName().split(",");
            if(split.length!=1 && split[1].equals("KS")){
                TurboAgent.onPageResume(activity);
            }
        }
        Log.e("=======unionsdk","onResume"+PreferenceUtil.getBoolean(activity.getApplicationContext(), "is_login")+" "+mUserCenterAdapter);
        // onDestroy clears both conditions, so the window is not shown again until the next
        // onLoginRsp.
        if (PreferenceUtil.getBoolean(activity.getApplicationContext(), "is_login") && mUserCenterAdapter != null)
        {
            PreferenceUtil.getString(UnionApplication.getContext(),"access_token");
            mUserCenterAdapter.showFloatWindow();
        }
    }

    /**
     * Forwards page pause for the "KS" tag and hides the float window that onResume shows.
     */
    @Override
    public void onPause(Activity activity)
    {
        LogUtil.d("UnionSDK onPause");

        // 快手
        boolean isEnableKS = PreferenceUtil.getBoolean(activity,"byIsEnableKS");
        if(isEnableKS && (null!=SdkInfo.getInstance().getTtName()&&!SdkInfo.getInstance().getTtName().equals("null"))&&(null!=SdkInfo.getInstance().getTtAid()&&!SdkInfo.getInstance().getTtAid().equals("null"))){
            String[] split = SdkInfo.getInstance().getTtName().split(",");
            if(split.length!=1 && split[1].equals("KS")){
                TurboAgent.onPagePause(activity);
            }
        }
        if(mUserCenterAdapter!=null){
            mUserCenterAdapter.hideFloatWindow();
        }
    }

    /**
     * Only hiding is handled; isShow true leaves the window as it is, and showing happens in
     * onResume and onLoginRsp.
     */
    @Override
    public void showOrHideFloatWindow(final boolean isShow){
        LogUtil.d("UnionSDK onPause");
        if(!isShow  && mUserCenterAdapter!=null){
            mUserCenterAdapter.hideFloatWindow();
        }
    }

    @Override
    public void onStop(Activity activity)
    {
        LogUtil.d("UnionSDK onStop");
    }

    /**
     * Ends the login state for this activity: onResume then stops showing the window, and login or
     * onLoginRsp must create a new adapter.
     */
    @Override
    public void onDestroy(Activity activity)
    {
        LogUtil.d("UnionSDK onDestroy");
        // Written on the application context, the same one onResume reads.
        PreferenceUtil.putBoolean(activity.getApplicationContext(),"is_login", false);

        // Released before being cleared, so the next adapter is built fresh.
        if(mUserCenterAdapter!=null){
            mUserCenterAdapter.release();
            mUserCenterAdapter = null;
        }

        // Marker that onLoginRsp clears on the next reported login.
        PreferenceUtil.putString(activity,"any_onDestroy","any_onDestroy");
    }

    @Override
    public void onRestart(Activity activity)
    {
        LogUtil.d("UnionSDK onRestart");
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults)
    {
    }

    /**
     * Forwards results to the adapter when one exists; otherwise they are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        LogUtil.d("UnionSDK onActivityResult");
        if (mUserCenterAdapter != null)
        {
            mUserCenterAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stores role data under server_id, server_name, role_id, role_name and role_level; pay uses
     * roleid and rolename instead, and logout clears only the pay keys and server_id.
     */
    public  void redPacket(Activity activity,UnionRoleInfo roleInfo){
        PreferenceUtil.putString(activity, "server_id", roleInfo.getServer_id());
        PreferenceUtil.putString(activity, "server_name", roleInfo.getServer_name());
        PreferenceUtil.putString(activity, "role_id", roleInfo.getRole_id());
        PreferenceUtil.putString(activity, "role_name", roleInfo.getRole_name());
        PreferenceUtil.putString(activity, "role_level", roleInfo.getRole_level());
        Log.e("=======redPacketdata","server_id"+roleInfo.getServer_id()+"server_name"+roleInfo.getServer_name()+"role_id"+roleInfo.getRole_id()+"role_name"+roleInfo.getRole_name()+"role_level"+roleInfo.getRole_level());
    }
}
