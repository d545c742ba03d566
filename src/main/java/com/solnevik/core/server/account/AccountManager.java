/*
 * Builds the form maps for account, phone, identity, password and channel-statistics requests, and
 * hands each one to AccountHttpHelper, which runs it asynchronously and reports through the given
 * UnionCallBack. Each request starts from ServiceInfo's public parameters and adds only its own
 * fields; changeToken also adds a signature computed from the finished map. Login calls go through
 * LoginManager instead. A second group of methods reads and writes per-username flags and times
 * kept by UserDao: the registration time, a registered-before flag and a charge value.
 */
package com.solnevik.core.server.account;

import android.content.Context;

import com.solnevik.core.common.bean.DeviceInfo;
import com.solnevik.core.common.bean.SdkInfo;
import com.solnevik.core.common.bean.ServiceInfo;
import com.solnevik.core.common.bean.UserInfo;
import com.solnevik.core.db.UserDao;
import com.solnevik.core.httpServer.AccountHttpHelper;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.server.login.FastLoginResponse;
import com.solnevik.core.server.login.LoginManager;
import com.solnevik.core.server.login.LoginResponse;
import com.solnevik.core.server.login.TokenResponse;
import com.solnevik.core.utils.EncryptUtil;
import com.solnevik.core.utils.LogUtil;
import com.solnevik.core.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state of its own; every method builds its request or query from its arguments alone.
 */
public class AccountManager {


    /**
     * 快速登录,调用登录的登录接口
     *
     * @param context
     * @param callBack
     */
    public void fastLogin(Context context, UnionCallBack<FastLoginResponse> callBack) {
        // Delegates the whole flow to LoginManager, so results arrive through its callback and not
        // through AccountHttpHelper.
        LoginManager.getInstance().fastLogin(context, callBack);
    }

    /**
     * 请求注册信息
     *
     * @param
     */
    public void getRegisterInfo(UnionCallBack callBack) {
        //表单请求
        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        // No fields are added, so the request carries only the public parameters.
        AccountHttpHelper.getInstance().getRegisterInfo(map, callBack);
    }


    /**
     * 账号密码登录,调用登录的登录接口
     *
     * @param userInfo
     * @param context
     * @param callBack
     */
    public void login(Context context, UserInfo userInfo, UnionCallBack<LoginResponse> callBack) {
        LoginManager.getInstance().login(context, userInfo, callBack);
    }

    /**
     * 注册账号
     *
     * @param userInfo
     * @param callBack
     */
    public void register(UserInfo userInfo, UnionCallBack callBack) {
        //表单请求
        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        map.put("username", userInfo.getUserAccount());
        // The password goes into the form exactly as held by UserInfo; md5Password is not applied
        // on this path.
        map.put("password", userInfo.getPassword());
        //异步post请求
        AccountHttpHelper.getInstance().register(map, callBack);
    }

    /**
     * 使用code置换AccessToken
     *
     * @param code
     * @param callBack
     */
    public void changeToken(String code, String appSecret, UnionCallBack<TokenResponse> callBack) {
        //时间戳
        String timestamp = TimeUtil.unixTimeString();
        //表单请求
        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        map.put("authorize_code", code);
        map.put("scope", "base");
        map.put("app_id", SdkInfo.getInstance().getAppId());
        map.put("time", timestamp);
        //sign 签名
        String sign = DeviceInfo.getInstance().getTokenSign(map, appSecret);
        map.put("sign", sign);
        //异步post请求
        AccountHttpHelper.getInstance().getAccessToken(map, callBack);
    }

    /**
     * 获取用户中心信息
     *
     * @param accessToken
     * @param callBack
     */
    public void getUserInfo(String accessToken, UnionCallBack<UserCenter> callBack, Context activity) {
        //表单请求
        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        map.put("access_token", accessToken);
        //异步post请求
        AccountHttpHelper.getInstance().getUserInfo(map, callBack ,activity);
    }

    /**
     * 查询订单状态
     *
     * @param out_trade_no
     * @param callBack
     */
    public void getOrderStatus(String out_trade_no, UnionCallBack callBack, Context activity) {
        //表单请求
        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        map.put("out_trade_no", out_trade_no);
        //异步post请求
        AccountHttpHelper.getInstance().getOrderStatus(map, callBack , activity);
    }

    /**
     * 查询Token检查绑定手机
     *
     * @param token
     * @param callBack
     */
    public void checkBindTel(String token, UnionCallBack callBack) {
        //表单请求
        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        map.put("access_token", token);
        //异步post请求
        AccountHttpHelper.getInstance().checkBindTel(map, callBack);
    }

    /**
     * 请求绑定手机验证码
     *
     * @param userInfo
     * @param callBack
     */
    public void requestVerifyCode(UserInfo userInfo, String type, UnionCallBack callBack) {
        //表单请求
        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        map.put("phone", userInfo.getTelNum());
        AccountHttpHelper.getInstance().requestSMSCode(map, type, callBack);
    }

    /**
     * 绑定手机
     *
     * @param userInfo
     * @param callBack
     */
    public void bindTel(UserInfo userInfo, int rebind, UnionCallBack callBack) {
        //表单请求
        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        map.put("phone", userInfo.getTelNum());
        map.put("code", userInfo.getVerifyCode());
        map.put("access_token", userInfo.getToken());
        // rebind is passed on unchanged as an int; the server decides what each value means.
        map.put("rebind", rebind);
        AccountHttpHelper.getInstance().bindTel(map, callBack);
    }

    /**
     * 解绑手机
     *
     * @param userInfo
     * @param callBack
     */
    public void unBindTel(UserInfo userInfo, UnionCallBack callBack) {
        //表单请求
        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        map.put("phone", userInfo.getTelNum());
        map.put("code", userInfo.getVerifyCode());
        map.put("access_token", userInfo.getToken());
        AccountHttpHelper.getInstance().unBindTel(map, callBack);
    }

    /**
     * 新用户通过实名上传，进行防沉迷信息绑定
     *
     * @param accessToken
     * @param realName
     * @param idCard
     * @param callBack
     */
    public void identityBind(String accessToken, String realName, String idCard, UnionCallBack callBack) {
        //表单请求
        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        map.put("access_token", accessToken);
        map.put("id_card", idCard);
        map.put("real_name", realName);
        AccountHttpHelper.getInstance().identityBind(map, callBack);
    }

    /**
     * 修改密码
     *
     * @param userInfo
     * @param callBack
     */
    public void resetPassword(UserInfo userInfo, UnionCallBack callBack) {
        //表单请求
        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        map.put("raw_password", userInfo.getPassword());
        map.put("new_password", userInfo.getNewPassword());
        // repeat_password is filled from the same getter as new_password, so the two fields always
        // match in the request.
        map.put("repeat_password", userInfo.getNewPassword());
        map.put("access_token", userInfo.getToken());
        // The uid is passed beside the map, not inside it, so it is not one of the posted form
        // fields.
        AccountHttpHelper.getInstance().resetPassword(map, userInfo.getUid(), callBack);
    }

    /**
     * 忘记密码
     *
     * @param userInfo
     * @param callBack
     */
    public void forgetPassword(UserInfo userInfo, UnionCallBack callBack) {
        //表单请求
        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        map.put("code", userInfo.getVerifyCode());
        map.put("password", userInfo.getNewPassword());
        map.put("phone", userInfo.getTelNum());
        AccountHttpHelper.getInstance().forgetPassword(map, callBack);
    }


    /**
     * Hashes twice: the raw password is joined with its own MD5 and the joined string is hashed
     * again, so for "abc" the result is md5("abc" + md5("abc")).
     */
    public static String md5Password(String rawPassword) {
        String firstMd5 = EncryptUtil.md5(rawPassword);
        return EncryptUtil.md5(rawPassword + firstMd5);
    }


    public void getAppConfig(UnionCallBack callBack) {
        //表单请求
        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        //异步post请求
        AccountHttpHelper.getInstance().getAppConfig(map, callBack);
    }

    public Boolean findRegisterTimeIsToday(final Context context, String username) {

        // The stored value is multiplied by 1000 to give the milliseconds Date expects, so a
        // stored 60 becomes 60000 ms; a result of zero or below returns false without formatting.
        long d = UserDao.getInstance(context).findRegisterTime(username);
        d = d * 1000;
        if (d <= 0) {
            return false;
        }
        Date date = new Date(d);
        // The time is formatted in the device's default time zone and then handed to
        // TimeUtil.IsToday as text; a ParseException leaves isToday false.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String registTime = format.format(date);
        boolean isToday = false;
        try {
            isToday = TimeUtil.IsToday(registTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isToday;
    }

    public Boolean findRegisterBefore(final Context context, String username) {
        // Only a stored value of exactly 1 counts as registered before; any other value gives
        // false.
        return UserDao.getInstance(context).findRegisterBefore(username)==1;
    }

    public void setRegisterBefore(final Context context, String username) {
        // Writes the same value 1 that findRegisterBefore tests for.
        boolean updated = UserDao.getInstance(context).updateIsUpdateBefore(username, 1);
        LogUtil.d("setRegisterBefore update = " + updated);
    }

    public void setTTCharge(final Context context, String username, int charge) {
        boolean updated = UserDao.getInstance(context).updateTTCharge(username, charge);
        LogUtil.d("setRegisterBefore update = " + updated);
    }

    public int getTTCharge(final Context context, String username) {
        // Returns whatever UserDao stores for this username; the value written by setTTCharge is
        // read back here.
        return UserDao.getInstance(context).findUpdateTTCharge(username);
    }


    /**
     * 请求一键注册
     *
     * @param phoneType
     * @param appSecret
     * @param callBack
     */
    public void requestPhoneRegister(String phoneType, String appSecret, UnionCallBack callBack) {
        //表单请求
        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        // The two arguments are sent under the "phone" and "code" keys as they stand.
        map.put("phone", phoneType);
        map.put("code", appSecret);
        //异步post请求
        AccountHttpHelper.getInstance().requestPhoneRegister(map, callBack);
    }


    /**
     * 三网取号登录
     *
     * @param phoneType
     * @param appSecret
     * @param callBack
     */
    public void phoneVerifyAuth(String phoneType, String appSecret, String token, UnionCallBack callBack) {
        //表单请求
        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        map.put("phone", phoneType);
        map.put("code", appSecret);
        // Same fields as requestPhoneRegister, plus the access token.
        map.put("access_token", token);
        //异步post请求
        AccountHttpHelper.getInstance().phoneVerifyAuth(map, callBack);
    }


    /**
     * 渠道统计
     * @param id
     * @param event
     * @param userId
     * @param orderSerial
     * @param callBack
     */
    public void channelUploadLog(String id, int event, String userId, String orderSerial, UnionCallBack callBack) {
        //表单请求
        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        map.put("id", id);
        map.put("event", event);
        JSONObject jsonObject = new JSONObject();
        // Only events 3 and 4 add "userid", and only event 5 adds "value"; any other event sends
        // an empty object, so event 5 with orderSerial "A1" sends extend as {"value":"A1"}, and
        // event 1 sends {}.
        if (event == 3||event == 4) {
            try {
                jsonObject.put("userid", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (event == 5) {
            try {
                jsonObject.put("value", orderSerial);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // extend is posted as a JSON string inside the form, not as a nested map.
        map.put("extend", jsonObject.toString());

        //异步post请求
        AccountHttpHelper.getInstance().channelUploadLog(map, callBack);
    }
}
