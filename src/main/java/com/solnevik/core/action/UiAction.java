/*
 * Opens the SDK's screens by calling methods of InvokeUi, loaded by class name through reflection.
 * Each method creates a new InvokeUi instance and passes its arguments on. Any failure, such as a
 * missing class, a signature mismatch or an exception inside the target, is printed and not
 * reported to the caller. invokeLoginUI first moves a user from the jh_user_info preferences into
 * UserDao. It then builds a UserInfo from the current stored account.
 */
package com.solnevik.core.action;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnevik.core.common.bean.PayInfo;
import com.solnevik.core.common.bean.UnionUserInfo;
import com.solnevik.core.common.bean.UserInfo;
import com.solnevik.core.db.UserDao;
import com.solnevik.core.utils.LogUtil;

import java.lang.reflect.Method;

public class UiAction {

    /**
     * Package-private, called by LogicAction.login. Any account found in the older preferences is
     * made current before the screen opens.
     */
    void invokeLoginUI(Context context) {
        UserDao dbUserDao = UserDao.getInstance(context);

        SharedPreferences sp = context.getSharedPreferences("jh_user_info", Context.MODE_PRIVATE);

        String userName = sp.getString("user_name", "");
        String password = sp.getString("password", "");
        LogUtil.d("old sp userName=" + userName);
        if (!userName.isEmpty()) {
            LogUtil.d("getInstance old union userInfo");
            // The "cur" entry is pointed at this user before checking whether the account row
            // exists, and the row is added with its password only if missing.
            dbUserDao.update("cur", userName);
            boolean accountSaved = dbUserDao.findUserAccount(userName);
            if (!accountSaved) {
                dbUserDao.add(userName, password);
            }
        }
        UserInfo userInfo = new UserInfo();
        // The value stored under "cur" is used as the account name and looked up again for its
        // password. When it is empty, the screen gets a blank UserInfo.
        String curAccount = dbUserDao.findPassword("cur");
        if (!curAccount.isEmpty()) {
            userInfo.setUserAccount(curAccount);
            userInfo.setPassword(dbUserDao.findPassword(curAccount));
        }

        try {
            Class<?> invokeCls = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = invokeCls.getDeclaredMethod("invokeMain", Context.class, UserInfo.class);
            Object invokeObject = invokeCls.newInstance();
            method.invoke(invokeObject, context, userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * html is passed as given; LogicAction.pay supplies Url.H5_PAY_BASE_URL_HTTPS.
     */
    public void invokePayUI(Context context, UnionUserInfo unionUserInfo, PayInfo payInfo, String html) {
        try {
            Class<?> invokeCls = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = invokeCls.getDeclaredMethod("invokePay", Context.class, UnionUserInfo.class, PayInfo.class, String.class);
            Object invokeObject = invokeCls.newInstance();
            method.invoke(invokeObject, context, unionUserInfo, payInfo, html);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void invokePayRedirectUI(Context context, String html) {
        try {
            Class<?> invokeCls = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = invokeCls.getDeclaredMethod("invokePayRedirect", Context.class, String.class);
            Object invokeObject = invokeCls.newInstance();
            method.invoke(invokeObject, context, html);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void invokeServiceUI(Context context) {
        try {
            Class<?> invokeCls = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = invokeCls.getDeclaredMethod("invokeService", Context.class);
            Object invokeObject = invokeCls.newInstance();
            method.invoke(invokeObject, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void invokeUserCenterUI(Context context) {
        try {
            Class<?> invokeCls = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = invokeCls.getDeclaredMethod("invokeUserCenter", Context.class);
            Object invokeObject = invokeCls.newInstance();
            method.invoke(invokeObject, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Package-private, like the dialog below, and called only from LogicAction.
     */
    void invokeExitUI(Context context) {
        try {
            Class<?> invokeCls = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = invokeCls.getDeclaredMethod("invokeExit", Context.class);
            Object invokeObject = invokeCls.newInstance();
            method.invoke(invokeObject, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void invokeAntiAddictionDialog(Context context) {
        try {
            Class<?> invokeCls = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = invokeCls.getDeclaredMethod("invokeAntiAddictionDialog", Context.class);
            Object invokeObject = invokeCls.newInstance();
            method.invoke(invokeObject, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives both the token and the uid that LogicAction.checkBindTel was called with.
     */
    public void invokeBindTelInstructionUI(Context context, String accessToken, String uid) {
        try {
            Class<?> invokeCls = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = invokeCls.getDeclaredMethod("invokeBindTelInstruction", Context.class, String.class,
                    String.class);
            Object invokeObject = invokeCls.newInstance();
            method.invoke(invokeObject, context, accessToken, uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from checkBindTel after showVIPDialog has already marked the account as shown.
     */
    public void invokeNewUISVipContact(Context context) {
        try {
            Class<?> invokeCls = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = invokeCls.getDeclaredMethod("invokeSVipContact", Context.class);
            Object invokeObject = invokeCls.newInstance();
            method.invoke(invokeObject, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void invokeNewUIRedPacketContact(Context context) {
        try {
            Class<?> invokeCls = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = invokeCls.getDeclaredMethod("invokeRedPacket", Context.class);
            Object invokeObject = invokeCls.newInstance();
            method.invoke(invokeObject, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
