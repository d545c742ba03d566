/*
 * Builds request parameters for account operations on top of ServiceInfo's public parameters and
 * hands them to the AccountHttpHelper singleton, which reports back through the caller's
 * AnyCallBack. Per-user local values are read and written through the AnyUserDao singleton for the
 * given Context, keyed by uid: registration time, GDT charge amount, and the charge, register and
 * login markers. The markers are written as int 1 and read back as true only when the stored value
 * equals 1. The class keeps no fields, so every call stands alone and no call order is required.
 */
package com.solnevik.anycore.http;

import android.content.Context;

import com.solnevik.anycore.bean.ServiceInfo;
import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.db.AnyUserDao;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.utils.LogUtil;
import com.solnevik.anycore.utils.TimeUtil;

import java.text.ParseException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {

    /**
     * 获取用户信息
     *
     * @param token
     * @param uid
     * @param anyCallBack
     */
    public void getUserInfo(String token, String uid, AnyCallBack<UserInfo> anyCallBack) {
        // Starts from ServiceInfo's public parameters, then adds the token and uid that identify
        // the user to the server.
        Map map = ServiceInfo.getServerPublicParams();
        map.put("access_token", token);
        map.put("id", uid);
        AccountHttpHelper.getInstance().getUserInfo(map, anyCallBack);
    }

    /**
     * 请求验证码
     */
    public void requestVerifyCode(UserInfo unionUserInfo, String pv, AnyCallBack anyCallBack) {
        // The pv argument is sent unchanged as the "type" field, next to the phone number, token
        // and uid taken from the UserInfo.
        Map params = ServiceInfo.getServerPublicParams();
        params.put("phone", unionUserInfo.getTelNum());
        params.put("access_token", unionUserInfo.getToken());
        params.put("type", pv);
        params.put("id", unionUserInfo.getUid());
        AccountHttpHelper.getInstance().requestSMSCode(params, anyCallBack);
    }

    /**
     * 绑定用户手机号
     */
    public void bindTel(final UserInfo unionUserInfo, AnyCallBack anyCallBack) {
        // Sends the same fields as unBindTel and differs only in the "type" value "bindPhone".
        // Both go through AccountHttpHelper.unBindTel, so that field is all that tells the two
        // requests apart.
        Map params = ServiceInfo.getServerPublicParams();
        params.put("phone", unionUserInfo.getTelNum());
        params.put("code", unionUserInfo.getVerifyCode());
        params.put("access_token", unionUserInfo.getToken());
        params.put("id", unionUserInfo.getUid());
        params.put("type", "bindPhone");
        AccountHttpHelper.getInstance().unBindTel(params, anyCallBack);
    }

    /**
     * 通过验证码解绑手机
     */
    public void unBindTel(final UserInfo unionUserInfo, AnyCallBack anyCallBack) {
        Map params = ServiceInfo.getServerPublicParams();
        params.put("phone", unionUserInfo.getTelNum());
        params.put("code", unionUserInfo.getVerifyCode());
        params.put("access_token", unionUserInfo.getToken());
        params.put("id", unionUserInfo.getUid());
        params.put("type", "unbindPhone");
        AccountHttpHelper.getInstance().unBindTel(params, anyCallBack);
    }

    /**
     * 初始化账户，存入服务器
     */
    public void accountInit(String thirdId, String channel, AnyCallBack anyCallBack) {
        // The channel overload adds a "channel" key. The overload below leaves the key out
        // entirely rather than sending an empty value.
        Map map = ServiceInfo.getServerPublicParams();
        map.put("third_id", thirdId);
        map.put("channel", channel);
        AccountHttpHelper.getInstance().accountInit(map, anyCallBack);
    }

    public void accountInit(String thirdId, AnyCallBack anyCallBack) {
        Map map = ServiceInfo.getServerPublicParams();
        map.put("third_id", thirdId);
        AccountHttpHelper.getInstance().accountInit(map, anyCallBack);
    }

    /**
     * 查询用户是否是今天注册的
     *
     * @return true 是今天注册的
     */
    public Boolean findRegisterTimeIsToday(Context context, String uid) {
        // Register time comes from the local database for this uid. A null or empty string returns
        // false without calling TimeUtil.
        String time = AnyUserDao.getInstance(context).findRegisterTime(uid);
        LogUtil.d("findRegisterTimeIsToday update = " + time);
        boolean isToday = false;
        if (time != null && time.length() > 0) {
            try {
                isToday = TimeUtil.IsToday(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return isToday;
    }

    /**
     * 查询用户是否是昨天注册的
     *
     * @return true 是昨天注册的
     */
    public Boolean findRegisterTimeIsYesterDay(Context context, String uid) {
        // Follows the same null, empty and parse-failure rules as findRegisterTimeIsToday, but
        // tests the stored time with TimeUtil.IsYesterday.
        String time = AnyUserDao.getInstance(context).findRegisterTime(uid);
        LogUtil.d("findRegisterTimeIsToday update = " + time);
        boolean day = false;
        if (time != null && time.length() > 0) {
            try {
                day = TimeUtil.IsYesterday(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return day;
    }

    /**
     * gdt设置付费金额
     *
     * @param chargeAmt
     */
    public void setGDTCharge(Context context, String uid, int chargeAmt) {
        // The DAO's success flag is only logged, so the caller cannot tell whether the amount was
        // stored.
        boolean update = AnyUserDao.getInstance(context).updateGDTCharge(uid, chargeAmt);
        LogUtil.d("setGDTCharge update = " + update);
    }

    /**
     * gdt获取付费金额
     */
    public int getGDTCharge(Context context, String uid) {
        return AnyUserDao.getInstance(context).findUpdateGDTCharge(uid);
    }

    /**
     * 设置自然注册时间
     *
     * @param registerTime
     */
    public boolean setGDTRegisterTime(Context context, String uid, String registerTime) {
        // Unlike setGDTCharge, this returns the DAO result so the caller can react when the update
        // fails.
        boolean update = AnyUserDao.getInstance(context).updateRegisterTime(uid, registerTime);
        LogUtil.d("setGDTRegisterTime update = " + update);
        return update;
    }

    /**
     * 设置充值记录
     */
    public void setChargeBefore(Context context, String uid) {
        // The marker is stored as 1. findUpdateChargeBefore treats only 1 as set, so any other
        // stored value, such as 0, reads as false.
        boolean update = AnyUserDao.getInstance(context).updateIsChargeBefore(uid, 1);
        LogUtil.d("setGDTChargeBefore update = " + update);
    }

    /**
     * 查询充值记录
     */
    public Boolean findUpdateChargeBefore(Context context, String uid) {
        int update = AnyUserDao.getInstance(context).findUpdateChargeBefore(uid);
        return update == 1;
    }

    /**
     * 查询首次注册标记
     */
    public Boolean findUpdateRegisterBefore(Context context, String uid) {
        // Reads the register marker written by setRegisterBefore. Only a stored 1 yields true.
        int update = AnyUserDao.getInstance(context).findRegisterBefore(uid);
        return update == 1;
    }

    /**
     * 设置首次注册标记
     */
    public void setRegisterBefore(Context context, String uid) {
        boolean update = AnyUserDao.getInstance(context).updateIsRegisterBefore(uid, 1);
        LogUtil.d("setRegisterBefore update = " + update);
    }

    /**
     * 查询首次登录标记
     */
    public Boolean findUpdateLoginBefore(Context context, String uid) {
        // Reads the login marker written by setLoginBefore. Only a stored 1 yields true.
        int update = AnyUserDao.getInstance(context).findLoginBefore(uid);
        return update == 1;
    }

    /**
     * 设置首次登录标记
     */
    public void setLoginBefore(Context context, String uid) {
        boolean update = AnyUserDao.getInstance(context).updateIsLoginBefore(uid, 1);
        LogUtil.d("setLoginBefore update = " + update);
    }

    /**
     * 实名认证
     */
    public void bindIdCard(String uid, String token, String idCardNo, String name, AnyCallBack anyCallBack) {
        // Real-name binding sends the ID card number as "id_card" and the name as "real_name",
        // together with the uid and token.
        Map map = ServiceInfo.getServerPublicParams();
        map.put("id", uid);
        map.put("access_token", token);
        map.put("id_card", idCardNo);
        map.put("real_name", name);
        AccountHttpHelper.getInstance().bindIdCard(map, anyCallBack);
    }

    public void onlineTime(String uid, long intervalTime, AnyCallBack anyCallBack) {
        // Reports the online interval as a long under "interval", keyed only by uid. No access
        // token is added here, unlike the other requests.
        Map map = ServiceInfo.getServerPublicParams();
        map.put("id", uid);
        map.put("interval", intervalTime);
        AccountHttpHelper.getInstance().onlineTime(map, anyCallBack);
    }

    public void tradeAuth(String uid, String token, String authCode, AnyCallBack anyCallBack) {
        Map map = ServiceInfo.getServerPublicParams();
        map.put("access_token", token);
        map.put("id", uid);
        // The authCode argument is sent under the key "count".
        map.put("count", authCode);
        AccountHttpHelper.getInstance().tradeAuth(map, anyCallBack);
    }

    public void channelUploadLog(String uid, int event, String extUid, String payOrderNo, AnyCallBack anyCallBack) {
        // The "extend" field is a JSON string whose content depends on the event code.
        Map map = ServiceInfo.getServerPublicParams();
        map.put("id", uid);
        map.put("event", event);
        JSONObject extend = new JSONObject();
        // Events 3 and 4 put extUid under "userid", and event 5 puts payOrderNo under "value". For
        // example, event 5 with order "A1" yields {"value":"A1"}, while event 3 with user "u9"
        // yields {"userid":"u9"}.
        if (event == 3 || event == 4) {
            try {
                extend.put("userid", extUid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (event == 5) {
            try {
                extend.put("value", payOrderNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Sent even when no branch matched, in which case the value is the empty object "{}".
        map.put("extend", extend.toString());
        AccountHttpHelper.getInstance().channelUploadLog(map, anyCallBack);
    }

}
