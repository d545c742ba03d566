// Stand-in for the Tencent YSDK sign-in and billing service: login/logout with a generated record, user info, recharge
// into a Midas balance that the stand-in server's deduction draws on.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Results reach the listeners on the main thread, posted like the real SDK does (under Robolectric: idle the main
 * looper). Tests read the static fields and steer the answers with setPlatformInstalled / setNextRechargePaid.
 */
public class YSDKApi {
    public static UserListener userListener;
    // The signed-in record, null when logged out.
    public static UserLoginRet loginRecord;
    public static String nickName;
    // Lifecycle calls in order: "onCreate", "onResume", ... and "onActivityResult:<request>:<result>".
    public static final List<String> lifecycle = new ArrayList<>();
    // One entry per recharge: {zoneId, saveValue, isCanChange, appResData, ysdkExtInfo}.
    public static final List<Object[]> recharges = new ArrayList<>();
    private static final Set<ePlatform> installed = new HashSet<>();
    private static boolean nextRechargePaid;
    // The Midas game-coin balance of each open id: a paid recharge adds to it, the game server's deduction takes from it.
    private static final Map<String, Integer> balances = new HashMap<>();

    public static void setPlatformInstalled(ePlatform platform, boolean isInstalled) {
        if (isInstalled) {
            installed.add(platform);
        } else {
            installed.remove(platform);
        }
    }

    // Makes the next recharge succeed, once.
    public static void setNextRechargePaid(boolean paid) {
        nextRechargePaid = paid;
    }

    public static void onCreate(Activity activity) {
        lifecycle.add("onCreate");
    }

    public static void onResume(Activity activity) {
        lifecycle.add("onResume");
    }

    public static void onPause(Activity activity) {
        lifecycle.add("onPause");
    }

    public static void onStop(Activity activity) {
        lifecycle.add("onStop");
    }

    public static void onDestroy(Activity activity) {
        lifecycle.add("onDestroy");
    }

    public static void onRestart(Activity activity) {
        lifecycle.add("onRestart");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        lifecycle.add("onActivityResult:" + requestCode + ":" + resultCode);
    }

    /**
     * Empty body, so the intent is ignored; the real YSDK reads it to handle the wake-up and login
     * results that QQ or WeChat send back.
     */
    public static void handleIntent(Intent intent) {
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    /**
     * The listener is dropped, so no crash-report callbacks ever arrive, unlike the real SDK,
     * which keeps it for Bugly.
     */
    public static void setBuglyListener(BuglyListener listener) {
    }

    public static boolean isPlatformInstalled(ePlatform platform) {
        return installed.contains(platform);
    }

    // Signs in on the platform with fresh ids and tokens, then sends OnLoginNotify (flag 0). WeChat sign-in needs
    // WeChat installed (setPlatformInstalled); without it OnLoginNotify gets flag 2000 and nobody is signed in.
    public static void login(ePlatform platform) {
        // Ids and tokens are made up locally, with no hand-off to the QQ or WeChat client, whereas
        // the real login sends the player there to authorize.
        final UserLoginRet notify = new UserLoginRet();
        if (platform == ePlatform.WX && !installed.contains(platform)) {
            notify.ret = 1;
            notify.flag = 2000;
            notify.msg = "WeChat is not installed";
            notify.platform = platform.val();
            postLogin(notify);
            return;
        }
        UserLoginRet r = new UserLoginRet();
        r.ret = 0;
        r.flag = 0;
        r.msg = "success";
        r.platform = platform.val();
        r.open_id = hex(UUID.randomUUID()).toUpperCase();
        String name = platform == ePlatform.WX ? "wx" : "qq";
        r.pf = "desktop_m_" + name + "-2001-android-2011-" + name;
        r.pf_key = hex(UUID.randomUUID());
        r.setTokens(hex(UUID.randomUUID()), hex(UUID.randomUUID()));
        loginRecord = r;
        nickName = name + "_" + r.open_id.substring(0, 6);
        r.copyTo(notify);
        postLogin(notify);
    }

    private static void postLogin(final UserLoginRet notify) {
        post(new Runnable() {
            @Override
            public void run() {
                if (userListener != null) {
                    userListener.OnLoginNotify(notify);
                }
            }
        });
    }

    public static void logout() {
        loginRecord = null;
        nickName = null;
    }

    // ret 0 with the signed-in record, or ret 1 (flag 3100) when nobody is signed in; returns the platform.
    public static int getLoginRecord(UserLoginRet ret) {
        if (loginRecord != null) {
            loginRecord.copyTo(ret);
        } else {
            UserLoginRet none = new UserLoginRet();
            none.ret = 1;
            none.flag = 3100;
            none.platform = ePlatform.None.val();
            none.msg = "not logged in";
            none.copyTo(ret);
        }
        return ret.platform;
    }

    // Sends OnRelationNotify with the signed-in person (empty list when nobody is signed in).
    public static void queryUserInfo(ePlatform platform) {
        final UserRelationRet rel = new UserRelationRet();
        if (loginRecord != null) {
            PersonInfo person = new PersonInfo();
            person.nickName = nickName;
            person.openId = loginRecord.open_id;
            rel.persons.add(person);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (userListener != null) {
                    userListener.OnRelationNotify(rel);
                }
            }
        });
    }

    // Unpaid (payState 1, cancelled) unless a test called setNextRechargePaid(true); not signed in gives ret 1, flag 3100.
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
                                String ysdkExtInfo, final PayListener listener) {
        // No Midas payment screen opens here, unlike the real recharge; the outcome comes only
        // from setNextRechargePaid and the sign-in state. isCanChange and appResData are only
        // recorded, and saveValue must parse as an integer on a paid recharge.
        recharges.add(new Object[]{zoneId, saveValue, isCanChange, appResData, ysdkExtInfo});
        final PayRet ret = new PayRet();
        ret.extendInfo = ysdkExtInfo;
        if (loginRecord == null) {
            ret.ret = 1;
            ret.flag = 3100;
            ret.payState = -1;
        } else if (nextRechargePaid) {
            nextRechargePaid = false;
            synchronized (balances) {
                balances.merge(loginRecord.open_id, Integer.parseInt(saveValue), Integer::sum);
            }
            ret.ret = 0;
            ret.payState = 0;
            ret.realSaveNum = Integer.parseInt(saveValue);
            ret.payChannel = loginRecord.platform;
            ret.provideState = 0;
        } else {
            ret.ret = 0;
            ret.payState = 1;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    // The deduction that the game server asks of Midas: false when the open id's balance is short.
    public static boolean deduct(String openId, int coins) {
        synchronized (balances) {
            Integer balance = balances.get(openId);
            if (balance == null || balance < coins) {
                return false;
            }
            balances.put(openId, balance - coins);
            return true;
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static String hex(UUID id) {
        return id.toString().replace("-", "");
    }
}
