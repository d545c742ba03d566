/*
 * Implements the SDK's account, payment and exit entry points. init must run first: it stores the
 * context, fills the SdkInfo and DeviceInfo singletons, creates the AccountManager, resets
 * is_login and calls the activate endpoint. login, pay and exit open screens through UiAction,
 * while fastLogin, regist and getUserInfo forward AccountManager results unchanged. checkBindTel
 * fetches the user centre data and decides which prompts to show, using preference and database
 * records to limit repeats. The inner callback classes pass results back on the UI thread of
 * mContext, which must then be an Activity.
 */
package com.solnevik.core.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.solnevik.core.common.bean.DeviceInfo;
import com.solnevik.core.common.bean.PayInfo;
import com.solnevik.core.common.bean.SdkInfo;
import com.solnevik.core.common.bean.UnionUserInfo;
import com.solnevik.core.common.bean.UserInfo;
import com.solnevik.core.common.constants.Url;
import com.solnevik.core.db.DbNotifacationDao;
import com.solnevik.core.db.UserDao;
import com.solnevik.core.httpServer.AccountHttpHelper;
import com.solnevik.core.interfaces.ExitCallBack;
import com.solnevik.core.interfaces.ILogicAction;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.server.account.AccountManager;
import com.solnevik.core.server.account.UserCenter;
import com.solnevik.core.server.login.FastLoginResponse;
import com.solnevik.core.server.login.LoginResponse;
import com.solnevik.core.server.pay.PayManager;
import com.solnevik.core.utils.LogUtil;
import com.solnevik.core.utils.PreferenceUtil;
import com.solnevik.core.utils.UiUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LogicAction implements ILogicAction {

    /**
     * Set by init and replaced by exit. It is read by isSDKInit, by the prompt helpers and by the
     * inner callbacks, which cast it to Activity.
     */
    private Context mContext;
    /**
     * Together with mDeviceInfo, left null until init runs, which is what isSDKInit tests.
     */
    private SdkInfo mSdkInfo;
    private DeviceInfo mDeviceInfo;
    private AccountManager accountManager;

    @Override
    public void init(Context context, final UnionCallBack<JSONObject> callBack) {

        mContext = context;

        // 初始化全局信息
        mSdkInfo = SdkInfo.getInstance().init(context.getApplicationContext());
        mDeviceInfo = DeviceInfo.getInstance().init(context.getApplicationContext());

        // 初始化账号
        accountManager = new AccountManager();

        // 设置接口测试开关
        setDebugMode(mSdkInfo.isDebugEnable());

        // 设置登录状态
        PreferenceUtil.putBoolean(context.getApplicationContext(), "is_login", false);
        // 激活接口,在激活接口中做初始化工作
        activate(callBack);

    }

    /**
     * 设置调试开关
     *
     * @param isDebugEnable
     */
    private void setDebugMode(boolean isDebugEnable) {
        if (isDebugEnable) {
            LogUtil.d("UnionSDK had open debug model");
            // Toggled after the log call above, so "open" is logged under the previous setting and
            // "close" is logged before logging turns off.
            LogUtil.enableLog();
        } else {
            LogUtil.d("UnionSDK had close debug model");
            LogUtil.disableLog();
        }
    }

    /**
     * invoke部分
     */

    private void startService(Context context) {
        // Loads InvokeUi by name, creates a new instance and calls its startService. A missing
        // class or method is only printed.
        try {
            Class<?> invokeCls = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = invokeCls.getDeclaredMethod("startService", Context.class);
            Object invokeObject = invokeCls.newInstance();
            method.invoke(invokeObject, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the static Typeface.SERIF for the asset font through reflection, so later lookups of
     * SERIF get it. A missing asset or field is printed and ignored.
     */
    private void replaceFont(Context context) {
        try {
            //hack font
            Typeface typefaceNew = Typeface.createFromAsset(context.getAssets(), "fonts/fz.ttf");
            Field fieldSerif = Typeface.class.getDeclaredField("SERIF");
            fieldSerif.setAccessible(true);
            fieldSerif.set(null, typefaceNew);
            //hack font end
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 激活部分
     *
     * @param callBack
     */
    private void activate(final UnionCallBack callBack) {
        HashMap<String, Object> map = new HashMap<>();

        AccountHttpHelper.getInstance().activate(map, callBack, mContext);
    }

    private void checkAndRequestPermission(Context context) {

        List<String> needRequestPermissionList = new ArrayList<>();
        // 读取手机状态权限
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            needRequestPermissionList.add("android.permission.READ_PHONE_STATE");
        }
        // 写外部存储权限
        if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            needRequestPermissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        // 需要再次申请的权限列表
        if (needRequestPermissionList.size() != 0) {
            UiUtil.requestSelfPermission(context, needRequestPermissionList.toArray(new String[]{}));
        }

    }

    /**
     * 登陆部分
     *
     * @param context
     * @param userInfo
     * @param callBack
     */
    @Override
    public void login(final Context context, final UserInfo userInfo, final UnionCallBack<LoginResponse> callBack) {

        // 判断是否初始化完毕
        if (!isSDKInit()) {
            LogUtil.e("UnionSDK not init yet");
            callBack.onFailure("UnionSDK not init yet");
            return;
        }

        LogUtil.d("UnionSDK invokeLoginUI");
        new UiAction().invokeLoginUI(context);
    }


    /**
     * Needs init to have created accountManager. The result is forwarded unchanged, and the inner
     * onSuccess returns null.
     */
    public void fastLogin(final Context context, final UnionCallBack<FastLoginResponse> loginInnerCallback) {

        // 快速登陆
        accountManager.fastLogin(context, new UnionCallBack<FastLoginResponse>() {
            @Override
            public String onSuccess(FastLoginResponse fastLoginResponse) {
                loginInnerCallback.onSuccess(fastLoginResponse);
                return null;
            }

            @Override
            public void onFailure(String msg) {
                loginInnerCallback.onFailure(msg);
            }
        });

    }

    public void regist(UserInfo userInfo, final UnionCallBack callBack) {

        accountManager.register(userInfo, new UnionCallBack() {
            @Override
            public String onSuccess(Object object) {
                callBack.onSuccess(object);
                return null;
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        });

    }

    public void getUserInfo(String access_token, final UnionCallBack<UserCenter> callBack, Context context) {
        accountManager.getUserInfo(access_token, new UnionCallBack<UserCenter>() {
            @Override
            public String onSuccess(UserCenter userCenter) {
                callBack.onSuccess(userCenter);
                return null;
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        }, context);
    }

    /**
     * 登出部分
     *
     * @param context
     * @param callBack
     */
    @Override
    public void logout(Context context, UnionCallBack callBack) {
        // The flag is read through mContext, but the cleared values are written through the
        // context argument.
        if (PreferenceUtil.getBoolean(mContext, "is_login")) {
            LogUtil.d("UnionSDK logout onSuccess");
            PreferenceUtil.putString(context, "rolename", "");
            PreferenceUtil.putString(context, "roleid", "");
            PreferenceUtil.putString(context, "server_id", "");
            PreferenceUtil.putString(context, "access_token", "");
            PreferenceUtil.putBoolean(context, "is_login", false);
            // Success is reported with a null payload.
            callBack.onSuccess(null);
            Log.e("=====logic logout", callBack + "");
        } else {
            LogUtil.d("UnionSDK logout onFailure");
            callBack.onFailure("没有登录");
        }
    }

    /**
     * 支付部分
     * 支付开始跳转支付界面
     *
     * @param context
     * @param payInfo
     * @param callBack
     */
    @Override
    public void pay(final Context context, final UnionUserInfo unionUserInfo, final PayInfo payInfo, UnionCallBack callBack) {
        LogUtil.d("UnionSDK invokePayUI");
        // The user and order are stored in the shared PayManager before the anti-addiction check
        // runs on them.
        PayManager.getInstance().init(unionUserInfo, payInfo);
        PayManager.getInstance().isAntiAddiction(new UnionCallBack<Boolean>() {

            @Override
            public String onSuccess(Boolean isSuccess) {
                // true opens the H5 pay page and false opens the anti-addiction dialog; in both
                // cases callBack is not called here. It is called only when the check itself
                // fails.
                if (isSuccess) {
                    new UiAction().invokePayUI(context, unionUserInfo, payInfo, Url.H5_PAY_BASE_URL_HTTPS);
                } else {
                    new UiAction().invokeAntiAddictionDialog(context);
                }
                return null;
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d(msg);
                callBack.onFailure(msg);
            }
        });

    }

    @Override
    public void checkBindTel(String access_token, final String uid, final UnionCallBack callBack, final Context context) {
        // An empty or null token ends the check here, with a toast through mContext and no network
        // call.
        if (TextUtils.isEmpty(access_token)) {
            UiUtil.showShortToast(mContext, "请重新登录");
            LogUtil.e("please re login.");
            if (callBack != null) {
                callBack.onFailure("请重新登录");
            }
            return;
        }
        // A fresh local AccountManager is used, not the field that init creates.
        AccountManager accountManager = new AccountManager();
        accountManager.getUserInfo(access_token, new UnionCallBack<UserCenter>() {
            @Override
            public String onSuccess(UserCenter userCenter) {
                double rm = userCenter.getRm();
                // The balance is stored as text, so 12.5 becomes "12.5".
                PreferenceUtil.putString(context, "byKsRm", rm + "");
                /**
                 * 本地保存的通知 id 尚未记入数据库时显示通知
                 */
                if (!TextUtils.isEmpty(PreferenceUtil.getString(context, "by_notifacation_id"))) {
                    String byNotificationId = PreferenceUtil.getString(context, "by_notifacation_id");
                    DbNotifacationDao dao = DbNotifacationDao.getInstance(context);
                    boolean recorded = dao.findNotiId(byNotificationId);
                    if (!recorded) {
                        try {
                            Class<?> invokeCls = Class.forName("com.sdk.invoke.InvokeUi");
                            Method method = invokeCls.getDeclaredMethod("invokeNotification", Context.class);
                            Object invokeObject = invokeCls.newInstance();
                            method.invoke(invokeObject, context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                /**
                 * 判断是否弹出绑定手机提示
                 */
                boolean isBindTel = showDialog(userCenter);
                if (isBindTel) {
                    new UiAction().invokeBindTelInstructionUI(mContext, access_token, uid);
                }

                /**
                 * SVIP 提示只弹一次
                 */
                boolean showDialog = showVIPDialog(userCenter, uid);
                if (showDialog) {
                    new UiAction().invokeNewUISVipContact(context);
                }
                if (callBack != null) {
                    callBack.onSuccess(userCenter);
                }
                return null;
            }

            @Override
            public void onFailure(String msg) {
                if (callBack != null) {
                    callBack.onFailure(msg);
                }
            }
        }, context);

    }

    /**
     * Decides whether to prompt for phone binding; it is never shown for a bound phone or a zero
     * balance. With an unbound phone and a balance above 0, the prompt shows when no user is
     * stored yet or the stored user differs. For the same user, at least 86,400,000 ms must have
     * passed since the stored time. Because saveTime runs on every call, that time is the previous
     * check, prompted or not: a check 23 h later returns false and resets the clock.
     */
    private boolean showDialog(UserCenter userCenter) {
        //现在时间
        long nowTimeLong = System.currentTimeMillis();

        String latestLong = PreferenceUtil.getString(mContext, "showLatestBindPhoneTime");
        long latestTime = 0;
        if (!TextUtils.isEmpty(latestLong)) {
            // The stored text was written by saveTime from a long, and an empty value counts as
            // time 0.
            latestTime = Long.parseLong(latestLong);
        }

        String latestBindPhoneUid = PreferenceUtil.getString(mContext, "showLatestBindPhoneUid");
        boolean isEmpty = TextUtils.isEmpty(latestBindPhoneUid);

        //是否绑定手机号
        boolean isBindPhone = userCenter.isIs_bind_phone();
        //未绑定手机且有余额时提示；同一账号距上次提示需满一天
        boolean isBindTel = false;
        if (!isBindPhone) {
            if (isEmpty) {
                if (userCenter.getRm() > 0) {
                    isBindTel = true;
                }
            } else {
                if (PreferenceUtil.getString(mContext, "showLatestBindPhoneUid").equals(userCenter.getUsername())) {
                    if (userCenter.getRm() > 0) {
                        // 24 * 3600 * 1000 is 86,400,000, which fits in an int. The now > latest
                        // test also rejects a stored time in the future.
                        if (nowTimeLong > latestTime && ((nowTimeLong - latestTime) >= 24 * 3600 * 1000)) {
                            isBindTel = true;
                        }
                    }

                } else {
                    if (userCenter.getRm() > 0) {
                        isBindTel = true;
                    }
                }
            }
        }
        saveTime(nowTimeLong, userCenter);
        return isBindTel;
    }

    private boolean showVIPDialog(UserCenter userCenter, String uid) {
        // Only the value 1 counts as SVIP; anything else returns false without touching the
        // database.
        boolean is_svip = userCenter.getIs_svip() == 1;
        if (!is_svip) {
            return false;
        } else {

            UserDao dbUserDao = UserDao.getInstance(mContext);
            int showVipBefore = dbUserDao.findShowVipBefore(userCenter.getUsername());
            if (showVipBefore == 1) {
                return false;
            } else {
                //更新
                dbUserDao.updateShowVipBefore(userCenter.getUsername(), 1);
                return true;
            }
        }
    }

    /**
     * Keyed by username, which showDialog compares against on the next call.
     */
    private void saveTime(long nowTimeLong, UserCenter userCenter) {
        PreferenceUtil.putString(mContext, "showLatestBindPhoneUid", userCenter.getUsername());
        //用一个字符串存储上次提示的时间
        PreferenceUtil.putString(mContext, "showLatestBindPhoneTime", nowTimeLong + "");
    }

    /**
     * 退出部分
     *
     * @param context
     */
    @Override
    public void exit(Context context) {
        LogUtil.d("UnionSDK invokeExitUI");
        // Replaces mContext so that later UI-thread posts from the inner callbacks target this
        // context.
        this.mContext = context;
        new UiAction().invokeExitUI(context);
    }

    /**
     * 判断初始化hub
     *
     * @return
     */
    @Override
    public boolean isSDKInit() {
        // True only when init has stored a context and both singletons.
        if (mContext == null || mSdkInfo == null || mDeviceInfo == null) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Can be called on any thread. It clears is_login and posts the result to the UI thread of
     * mContext.
     */
    public class LogoutInnerCallback implements UnionCallBack {
        private UnionCallBack unionCallBack;

        public LogoutInnerCallback(UnionCallBack unionCallBack) {
            this.unionCallBack = unionCallBack;
        }

        @Override
        public String onSuccess(Object object) {
            LogUtil.d("LogoutInnerCallback onSuccess");
            // 清除登陆状态
            PreferenceUtil.putBoolean(mContext, "is_login", false);

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unionCallBack.onSuccess(null);
                }
            });
            return null;
        }

        @Override
        public void onFailure(final String msg) {
            LogUtil.d("LogoutInnerCallback onFailure : " + msg);
            UiUtil.showShortToastOnUiThread(mContext, msg);

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unionCallBack.onFailure(msg);
                }
            });

        }
    }


    /**
     * Posts the exit choice to the UI thread of mContext and leaves the login state as it is.
     */
    public class ExitInnerCallback implements ExitCallBack {
        private ExitCallBack unionCallBack;

        public ExitInnerCallback(ExitCallBack unionCallBack) {
            this.unionCallBack = unionCallBack;
        }

        @Override
        public void onExitGame() {
            LogUtil.d("ExitInnerCallback onExitGame");
            // 不需要清除登陆状态
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unionCallBack.onExitGame();
                }
            });
        }

        @Override
        public void onContinueGame() {
            LogUtil.d("ExitInnerCallback onContinueGame");
            // 不需要清除登陆状态
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unionCallBack.onContinueGame();
                }
            });
        }
    }


    /**
     * On success, it only moves the result to the UI thread. On failure, it notifies the caller
     * and then shows a dialog that cannot be cancelled.
     */
    public class InitInnerCallback implements UnionCallBack<JSONObject> {
        private UnionCallBack<JSONObject> unionCallBack;

        public InitInnerCallback(UnionCallBack<JSONObject> unionCallBack) {
            this.unionCallBack = unionCallBack;
        }

        @Override
        public String onSuccess(final JSONObject jsonObject) {

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unionCallBack.onSuccess(jsonObject);
                }
            });
            return null;
        }

        @Override
        public void onFailure(final String msg) {
            LogUtil.d("InitInnerCallback onFailure : " + msg);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unionCallBack.onFailure(msg);

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("提示");
                    builder.setMessage("初始化失败,退出游戏");
                    builder.setCancelable(false);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Pressing the button ends the whole process.
                            System.exit(0);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }
    }

    /**
     * Does nothing when the account is already stored. Only a newly added account becomes the
     * "cur" entry.
     */
    public void addByAccount(String user, String pwd, Context context) {
        UserDao dbUserDao = UserDao.getInstance(context);
        if (!dbUserDao.findUserAccount(user)) {
            LogUtil.e("addResult==" + dbUserDao.add(user, pwd));
            dbUserDao.update("cur", user);
        }
    }

}
