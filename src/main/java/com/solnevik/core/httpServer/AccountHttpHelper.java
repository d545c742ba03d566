/*
 * Sends the SDK's activation, account, profile, SMS, payment-status, log-upload and red-packet
 * requests through HttpUtil and turns each JSON reply into a call on a UnionCallBack. Each method
 * posts its params map with its own OkHttp Callback. Apart from checkSMSCode and redPacket, that
 * callback reads the body into a string and requires HTTP 200. It then parses an envelope whose
 * integer "state" of 1 means success, passing a value taken from "data" to onSuccess, or the
 * server's "msg" to onFailure. activate and getUserInfo also copy reply fields into
 * PreferenceUtil, and activate rewrites static Url fields, so later code in the process sees those
 * values.
 */
package com.solnevik.core.httpServer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.solnevik.core.common.bean.SdkInfo;
import com.solnevik.core.common.bean.UserInfo;
import com.solnevik.core.common.constants.Url;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.server.account.UserCenter;
import com.solnevik.core.server.login.FastLoginResponse;
import com.solnevik.core.server.login.LoginResponse;
import com.solnevik.core.server.login.TokenResponse;
import com.solnevik.core.utils.Base64;
import com.solnevik.core.utils.HttpUtil;
import com.solnevik.core.utils.LogUtil;
import com.solnevik.core.utils.PreferenceUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request data: each method builds an anonymous Callback that captures only its own
 * arguments, so requests made through it share nothing here beyond the preference store and the
 * static Url fields.
 */
public class AccountHttpHelper {

    /**
     * Created on the first getInstance call and then handed to every caller; activate also reaches
     * its own redPacket request through it.
     */
    private static AccountHttpHelper sInstance;

    private AccountHttpHelper() {
    }

    /**
     * Lazily builds the single instance: the first call finds sInstance null and creates it, and
     * each later call returns that same object.
     */
    public static AccountHttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AccountHttpHelper();
        }
        return sInstance;
    }

    /**
     * Besides the activate request, every call also sends a redPacket request (see below).
     */
    public void activate(Map<String, Object> params, final UnionCallBack<JSONObject> unionCallBack, final Context context) {
        // Set to true before the request goes out, so the float view stays enabled unless a
        // successful reply later stores false at the fl step; a failed, rejected or unparsable
        // reply leaves it true.
        PreferenceUtil.putBoolean(context, "showFloatView", true);
        // Network failures reach onFailure below; any reply, including a non-200 one, reaches
        // onResponse, which reads the body before looking at the status code.
        HttpUtil.getInstance().postNew("https://api.game-sdk.example/app/active", params, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                LogUtil.d("activate 网络错误～");
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                // The body string is read once here and reused, because an OkHttp ResponseBody can
                // be consumed only one time and a second string() call would fail.
                String responseBody = response.body().string();
                LogUtil.d("response body = " + responseBody);
                if (response.code() == 200) {
                    // Records whether onSuccess has been called, so the JSONException handler can
                    // tell a reply that broke before the caller was answered from one that broke
                    // while its extra fields were being stored.
                    boolean answered = false;
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // getInt throws JSONException when "state" is absent or not numeric, which
                        // sends the reply to the catch block below and so to onFailure after a
                        // one-second pause.
                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            LogUtil.d("activate success");
                            JSONObject data = jsonObject.getJSONObject("data");

                            // Fallback values used when a field is not read: "" keeps the current
                            // URL, -1 marks that no sec value arrived, 0 leaves logo and kf off,
                            // and 1 for fl keeps the float view on.
                            String response_lk = "";
                            String response_lp = "";
                            int response_logo = 0;
                            int response_kf = 0;
                            int response_fl = 1;
                            int response_sec = -1;
                            // All six reads share one try, so the first missing or mistyped key
                            // stops the rest. For example, a reply without "sec" still sets logo,
                            // kf and lk, while sec stays -1, lp stays "" and fl stays 1. The
                            // exception is only printed, and processing continues with those
                            // defaults.
                            try {
                                response_logo = data.getInt("logo");
                                response_kf = data.getInt("kf");
                                response_lk = data.getString("lk");
                                response_sec = data.getInt("sec");
                                response_lp = data.getString("lp");
                                response_fl = data.getInt("fl");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // -1 is the unset marker, so the stored autoRegistSec is replaced only
                            // when the reply actually carried "sec"; a server value of -1 is
                            // treated the same as absent.
                            if (response_sec != -1) {
                                PreferenceUtil.putInt(context, "autoRegistSec", response_sec);
                            }
                            // lk arrives Base64-encoded; the decoded text replaces the static
                            // Url.WebJs_URL for the whole process, and an empty or missing lk
                            // keeps whatever value it already had.
                            if (!TextUtils.isEmpty(response_lk)) {
                                Url.WebJs_URL = new String(Base64.decode(response_lk));
                                LogUtil.i("response_lk==" + response_lk + "response_h5==" + Url.WebJs_URL);
                            }
                            // Same rule for lp: a non-empty value is decoded into
                            // Url.H5_PAY_BASE_URL_HTTPS, and an empty one leaves that field
                            // unchanged.
                            if (!TextUtils.isEmpty(response_lp)) {
                                Url.H5_PAY_BASE_URL_HTTPS = new String(Base64.decode(response_lp));
                                LogUtil.i("response_lp==" + response_lp + "response_payUrl==" + Url.H5_PAY_BASE_URL_HTTPS);
                            }
                            // Only exactly 1 turns the logo flag on; 0, 2 or a missing field
                            // (default 0) all store false.
                            boolean logo = response_logo == 1;
                            PreferenceUtil.putBoolean(context, "logo", logo);

                            // Stored as by_kefu further down; it stays false unless kf is exactly
                            // 1.
                            boolean kf = false;
                            // When kf is 1, unionCallBack.onSuccess runs before the contact values
                            // below are stored; otherwise it runs in the else branch.
                            if (response_kf == 1) {
                                kf = true;
                                // getJSONObject throws rather than returning null when "contact"
                                // is missing, and this happens before onSuccess, so a reply with
                                // kf 1 but no contact object is reported through onFailure
                                // instead.
                                JSONObject contact = data.getJSONObject("contact");
                                unionCallBack.onSuccess(jsonObject.getJSONObject("data"));
                                answered = true;
                                if (contact != null) {
                                    // Each getString here throws if its key is absent. Because
                                    // answered is already true, such a reply ends in the catch
                                    // without a failure report, and every setting after this
                                    // point, including by_kefu and showFloatView, is left
                                    // unwritten.
                                    PreferenceUtil.putString(context, "qq", contact.getString("qq"));
                                    PreferenceUtil.putString(context, "tel", contact.getString("tel"));
                                    PreferenceUtil.putString(context, "email", contact.getString("email"));
                                    PreferenceUtil.putString(context, "wx", contact.getString("mp"));
                                    PreferenceUtil.putString(context, "contact_time", contact.getString("time"));

                                    // The online entry is optional: only when it is present and
                                    // non-empty is it Base64-decoded into contact_online, stored
                                    // together with online_text.
                                    if (contact.has("online") && contact.getString("online") != null && !TextUtils.isEmpty(contact.getString("online"))) {
                                        String kefuUrl = new String(Base64.decode(contact.getString("online")));
                                        PreferenceUtil.putString(context, "contact_online", kefuUrl);
                                        PreferenceUtil.putString(context, "online_text", contact.getString("online_text"));
                                    }
                                }

                            } else {
                                unionCallBack.onSuccess(data);
                                answered = true;
                            }
                            // Written on both branches, so a reply whose kf is not 1 replaces an
                            // earlier stored true with false.
                            PreferenceUtil.putBoolean(context, "by_kefu", kf);
                            // Any non-zero fl shows the float view; with the default of 1, a
                            // missing fl keeps it visible, and only an explicit 0 hides it.
                            boolean fl = response_fl != 0;
                            PreferenceUtil.putBoolean(context, "showFloatView", fl);
                            // Second pass over contact for group data, stored only when both
                            // "group" and "group_key_android" are non-empty; when "group" is
                            // absent, the has() check skips the block and the stored group values
                            // stay as they were.
                            if (response_kf == 1) {
                                JSONObject contact = data.getJSONObject("contact");
                                if (contact != null&&contact.has("group")&&contact.getString("group")!=null && !TextUtils.isEmpty(contact.getString("group"))&&contact.getString("group_key_android")!=null && !TextUtils.isEmpty(contact.getString("group_key_android"))) {
                                    PreferenceUtil.putString(context, "contact_group", contact.getString("group"));
                                    PreferenceUtil.putString(context, "contact_group_key", contact.getString("group_key_android"));
                                }
                            }
                            // Optional: when "phone" is present, its integer is stored as
                            // byShowVisitorRegist unchanged; when absent, the previous stored
                            // value remains.
                            if (data.has("phone")){
                                int phone = data.getInt("phone");
                                PreferenceUtil.putInt(context, "byShowVisitorRegist", phone);
                            }
                            // Only a value of exactly 1 stores true; any other integer stores
                            // false, and an absent field leaves the old setting in place.
                            if (data.has("channel")){//1 开启
                                boolean byChannelLog = data.getInt("channel")==1;
                                PreferenceUtil.putBoolean(context, "byChannelLog", byChannelLog);
                            }
                        } else {
                            // Non-1 state: the server's "msg" text is forwarded as the failure
                            // message; if "msg" is missing, getString throws and the fixed
                            // parse-error message is sent instead, after the pause.
                            String msg = jsonObject.getString("msg");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.d("activate 数据解释错误～");
                        try {
                            // The one-second sleep runs on the thread delivering this callback, so
                            // that thread is held before onFailure is reported.
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        // A reply that fails after the caller was answered is not reported again.
                        if (!answered) {
                            unionCallBack.onFailure("数据解释错误");
                        }
                    }

                } else {//服务器出错了
                    // Non-200 replies are never parsed; only the HTTP reason phrase is logged, and
                    // the caller gets a fixed server-error message.
                    LogUtil.d("server response message : " + response.message());
                    LogUtil.d("activate 服务器出错了～");
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
        // The red-packet request is built and sent from activate itself rather than from the
        // activate callback, so it goes out on every activate call no matter how the activation
        // reply turns out; it needs only the app id from SdkInfo.
        Map<String, Object> params2 = new HashMap<>();
        params2.put("app_id", SdkInfo.getInstance().getAppId());
        // getInstance() returns this same object. The callback is untyped, so onSuccess receives
        // the raw Object that redPacket passes on, which is the reply body string.
        getInstance().redPacket(params2, new UnionCallBack() {
            @Override
            public String onSuccess(Object response) {
                String url = "";
                String icon_half_l_url = null;
                String icon_solid_url = null;
                String icon_half_r_url = null;
                Log.e("=====", "红包活动接口请求成功111：" + response.toString());
                try {
                    // redPacket hands over the body without parsing it, so the envelope is parsed
                    // here; text that is not a JSON object throws and is only logged, leaving the
                    // stored red-packet values as they were.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int state = jsonObject.getInt("state");
                    if (state == 1) {
                        JSONObject jsonObjectnew = jsonObject.getJSONObject("data");
                        // All four keys are read before any is stored, so a missing key throws
                        // into the catch and none of the four stored values changes.
                        url = jsonObjectnew.getString("url");
                        icon_half_l_url = jsonObjectnew.getString("icon_half_l_url");
                        icon_half_r_url = jsonObjectnew.getString("icon_half_r_url");
                        icon_solid_url = jsonObjectnew.getString("icon_solid_url");
                        // The four values are stored as a set: either all are non-empty and all
                        // are written, or every one is overwritten with "", so readers never see a
                        // partial combination.
                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(icon_half_l_url) && !TextUtils.isEmpty(icon_solid_url) && !TextUtils.isEmpty(icon_half_r_url)) {
                            PreferenceUtil.putString(context, "red_envelope_url", url);
                            PreferenceUtil.putString(context, "icon_half_l_url", icon_half_l_url);
                            PreferenceUtil.putString(context, "icon_half_r_url", icon_half_r_url);
                            PreferenceUtil.putString(context, "icon_solid_url", icon_solid_url);
                            Log.e("=====", "红包活动" + url);
                            Log.e("=====", "红包活动icon_half_urlL" + icon_half_l_url);
                            Log.e("=====", "红包活动icon_solid_url" + icon_solid_url);
                            Log.e("=====", "红包活动icon_solid_urlR" + icon_half_r_url);
                        } else {
                            PreferenceUtil.putString(context, "red_envelope_url", "");
                            PreferenceUtil.putString(context, "icon_half_l_url", "");
                            PreferenceUtil.putString(context, "icon_half_r_url", "");
                            PreferenceUtil.putString(context, "icon_solid_url", "");
                            Log.e("=====", "红包活动url为null");
                        }
                    } else {
                        // A non-1 state only logs the message and keeps the previously stored
                        // values; the activate caller is not told.
                        Log.e("=====", "红包活动初始化失败" + jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("=====", "红包活动初始化失败");
                }
                // redPacket ignores the String returned by onSuccess, so null is returned.
                return null;
            }

            @Override
            public void onFailure(String msg) {
                // Reached when the red-packet request fails or gets a non-200 reply; the message
                // is then passed on to the callback that activate was given.
                Log.e("=====", "红包活动接口请求失败" + msg);
                unionCallBack.onFailure(msg);
            }
        });

    }

    /**
     * Exchanges the credentials in params for an authorization code. On success the LoginResponse
     * pairs the "username" value from the request map, not from the reply, with the
     * "authorize_code" found in data.
     */
    public void login(Context context, final Map<String, Object> params, final UnionCallBack<LoginResponse> unionCallBack) {
        HttpUtil.getInstance().postNew("https://api.game-sdk.example/account/authorize", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String responseBody = response.body().string();
                // Only HTTP 200 replies are parsed; any other code goes straight to the
                // server-error message without the body being examined.
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            LoginResponse loginResponse = new LoginResponse();
                            // The cast requires the "username" entry to be a String or absent; an
                            // absent entry yields a null account, while any other type throws
                            // ClassCastException inside this callback.
                            loginResponse.setUnionUserAccount((String) params.get("username"));
                            // getString throws if "authorize_code" is missing, so such a reply is
                            // reported as a parse error rather than as a success.
                            loginResponse.setAuthorizeCode(data.getString("authorize_code"));
                            LogUtil.d("UnionSDK login onSuccess");
                            unionCallBack.onSuccess(loginResponse);

                        } else {
                            String msg = jsonObject.getString("msg");
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {//服务器出错了
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * Asks the quick endpoint for a ready-made account; on success both "username" and "password"
     * must be present in data, and they come back inside a FastLoginResponse.
     */
    public void fastLogin(final Map<String, Object> params, final UnionCallBack<FastLoginResponse> unionCallBack) {
        HttpUtil.getInstance().postNew("https://api.game-sdk.example/account/quick", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String responseBody = response.body().string();
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Both fields are read before onSuccess runs, so a reply missing
                            // either one produces the parse-error failure and never a half-filled
                            // response.
                            FastLoginResponse fastLoginResponse = new FastLoginResponse();
                            fastLoginResponse.setUsername(data.getString("username"));
                            fastLoginResponse.setPassword(data.getString("password"));
                            LogUtil.d("UnionSDK login onSuccess");
                            unionCallBack.onSuccess(fastLoginResponse);

                        } else {
                            String msg = jsonObject.getString("msg");
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {//服务器出错了
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });

    }

    /**
     * Posts a registration; success carries no data, so onSuccess always receives null and only
     * which callback method runs tells the outcome.
     */
    public void register(Map<String, Object> params, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().postNew("https://api.game-sdk.example/account/register", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String responseBody = response.body().string();
                LogUtil.d("response body = " + responseBody);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int state = jsonObject.getInt("state");
                        // The reply's data is ignored; state 1 alone means success.
                        if (state == 1) {
                            unionCallBack.onSuccess(null);

                        } else {
                            String msg = jsonObject.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {//服务器出错了
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * Unlike most methods here, it goes through HttpUtil.post rather than postNew. On success all
     * four fields (username, access_token, expires_in, id) must be present, with expires_in and id
     * readable as integers, or the reply is reported as a parse error.
     */
    public void getAccessToken(Map<String, Object> params, final UnionCallBack<TokenResponse> unionCallBack) {
        HttpUtil.getInstance().post("https://api.game-sdk.example/account/token", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String responseBody = response.body().string();
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            TokenResponse tokenResponse = new TokenResponse();
                            tokenResponse.setUsername(data.getString("username"));
                            tokenResponse.setAccess_token(data.getString("access_token"));
                            tokenResponse.setExpires_in(data.getInt("expires_in"));
                            tokenResponse.setId(data.getInt("id"));

                            LogUtil.d("UnionSDK accessToken onSuccess");
                            unionCallBack.onSuccess(tokenResponse);

                        } else {
                            String msg = jsonObject.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {//服务器出错了
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * Same endpoint as fastLogin, but the reply is mapped into a UserInfo.
     */
    public void getRegisterInfo(Map<String, Object> params, final UnionCallBack<UserInfo> unionCallBack) {
        HttpUtil.getInstance().postNew("https://api.game-sdk.example/account/quick", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String responseBody = response.body().string();
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Both username and password must be present in data; if either is
                            // missing the reply becomes the parse-error failure, so a UserInfo is
                            // never delivered with only one of them set. Nothing is written to
                            // preferences here.
                            UserInfo userInfo = new UserInfo();
                            userInfo.setUserAccount(data.getString("username"));
                            userInfo.setPassword(data.getString("password"));

                            unionCallBack.onSuccess(userInfo);

                        } else {
                            String msg = jsonObject.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {//服务器出错了
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * Fetches the profile summary. Required fields in data are read first, and any missing one
     * ends in the parse-error failure. Then the optional password, svip and msg sections are
     * applied, with svip and msg also written to preferences before the UserCenter reaches
     * onSuccess.
     */
    public void getUserInfo(Map<String, Object> params, final UnionCallBack<UserCenter> unionCallBack, final Context context) {
        HttpUtil.getInstance().postNew("https://api.game-sdk.example/profile/overview", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String responseBody = response.body().string();
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            UserCenter userInfo = new UserCenter();
                            // Eight fields are required: id as an int, the two is_bind flags as
                            // booleans, rm as a double and the rest as strings; a missing or
                            // unconvertible key throws and no partial UserCenter is delivered.
                            userInfo.setId(data.getInt("id"));
                            userInfo.setIs_bind_identity(data.getBoolean("is_bind_identity"));
                            userInfo.setIs_bind_phone(data.getBoolean("is_bind_phone"));
                            userInfo.setId_card(data.getString("id_card"));
                            userInfo.setPhone(data.getString("phone"));
                            userInfo.setReal_name(data.getString("real_name"));
                            userInfo.setUsername(data.getString("username"));
                            userInfo.setRm(data.getDouble("rm"));
                            // password is optional and stays unset when absent.
                            if (data.has("password")) {
                                userInfo.setPassword(data.getString("password"));
                            }
                            // When "svip" exists, its object and its "is_svip" integer are read
                            // outside the inner try blocks, so a malformed svip section fails the
                            // whole call; is_svip 1 stores byShowSvip true, and any other value
                            // stores false.
                            if (data.has("svip")) {//是否开启svip
                                int is_svip = data.getJSONObject("svip").getInt("is_svip");
                                boolean byShowSvip = is_svip == 1;
                                PreferenceUtil.putBoolean(context, "byShowSvip", byShowSvip);
                                userInfo.setIs_svip(is_svip);
                            }
                            // A second look at svip for the contact fields, only when is_svip is
                            // non-zero. Any exception is swallowed, and setters already called
                            // keep their values: for example, a missing "wechat" leaves gm_name
                            // set but wechat, wechat_qrcode and qq unset.
                            try {
                                if (data.has("svip")) {//当前账号SVIP信息
                                    JSONObject jsonObject1 = data.getJSONObject("svip");
                                    if (jsonObject1.getInt("is_svip") != 0) {
                                        userInfo.setGm_name(jsonObject1.getString("gm_name"));
                                        userInfo.setWechat(jsonObject1.getString("wechat"));
                                        userInfo.setWechat_qrcode(jsonObject1.getString("wechat_qrcode"));
                                        userInfo.setQq(jsonObject1.getString("qq"));
                                    }
                                }
                            } catch (Exception e) {
                                // SVIP信息缺失时忽略，继续读取公告
                            }
                            // Login notice: an id of 0 means there is no notice and nothing is
                            // written, so any notice stored earlier stays in place; otherwise id,
                            // title and content are all stored.
                            try {
                                if (data.has("msg")) {//登录公告
                                    JSONObject jsonObjectNew = data.getJSONObject("msg");
                                    int id = jsonObjectNew.getInt("id");
                                    if (id != 0) {//id不为0时：表示有公告信息|title：公告标题|content：公告内容
                                        String by_notifacation_title = jsonObjectNew.getString("title");
                                        String by_notifacation_content = jsonObjectNew.getString("content");
                                        // id is stored as a String (for example 12 becomes "12"),
                                        // so readers of by_notifacation_id must treat it as text.
                                        PreferenceUtil.putString(context, "by_notifacation_id", id + "");
                                        PreferenceUtil.putString(context, "by_notifacation_title", by_notifacation_title);
                                        PreferenceUtil.putString(context, "by_notifacation_content", by_notifacation_content);
                                    }
                                }
                            } catch (Exception e) {
                                // 公告信息解析失败时忽略
                            } finally {
                                // The finally block delivers the result even when notice parsing
                                // throws, so once the required fields and the svip flag have been
                                // read, the caller gets onSuccess.
                                unionCallBack.onSuccess(userInfo);
                            }


                        } else {
                            String msg = jsonObject.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {//服务器出错了
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });

    }

    /**
     * Queries a payment's status; on state 1 the whole data object is passed to onSuccess
     * untouched, leaving its interpretation to the caller.
     */
    public void getOrderStatus(Map<String, Object> params, final UnionCallBack unionCallBack, final Context context) {
        HttpUtil.getInstance().postNew("https://api.game-sdk.example/pay/status", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String responseBody = response.body().string();
                LogUtil.d("response body = " + responseBody);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            unionCallBack.onSuccess(data);
                        } else {
                            String msg = jsonObject.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {//服务器出错了
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });

    }

    /**
     * Asks whether the account has a bound phone; on state 1 the boolean is_bind_phone from data
     * is delivered, and a non-1 state forwards the server msg.
     */
    public void checkBindTel(Map<String, Object> params, final UnionCallBack<Boolean> unionCallBack) {
        HttpUtil.getInstance().postNew("https://api.game-sdk.example/profile/isBindPhone", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String responseBody = response.body().string();
                LogUtil.d("response body = " + responseBody);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // getBoolean throws when is_bind_phone is missing, so onSuccess runs
                            // only with a value read from the reply.
                            boolean is_bind_phone = data.getBoolean("is_bind_phone");

                            unionCallBack.onSuccess(is_bind_phone);

                        } else {
                            String msg = jsonObject.getString("msg");
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {//服务器出错了
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });

    }

    /**
     * Binds a phone using the fields in params; success carries null, and failure carries the
     * server msg or one of the fixed messages.
     */
    public void bindTel(Map<String, Object> params, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().postNew("https://api.game-sdk.example/code/bindPhone", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String responseBody = response.body().string();
                LogUtil.d("response body = " + responseBody);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            unionCallBack.onSuccess(null);

                        } else {
                            String msg = jsonObject.getString("msg");
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {//服务器出错了
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * Counterpart of bindTel for unbinding, with the same envelope handling and a null success
     * value.
     */
    public void unBindTel(Map<String, Object> params, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().postNew("https://api.game-sdk.example/code/unbindPhone", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String responseBody = response.body().string();
                LogUtil.d("response body = " + responseBody);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            unionCallBack.onSuccess(null);

                        } else {
                            String msg = jsonObject.getString("msg");
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {//服务器出错了
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * Submits identity data; success carries null, and failure carries the server msg or one of
     * the fixed messages.
     */
    public void identityBind(Map<String, Object> params, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().postNew("https://api.game-sdk.example/profile/bindIdentity", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String responseBody = response.body().string();
                LogUtil.d("response body = " + responseBody);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            unionCallBack.onSuccess(null);

                        } else {
                            String msg = jsonObject.getString("msg");
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {//服务器出错了
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * smsType is inserted as the final path segment through String.format, so a type of bind ends
     * the request path in sms/bind. Success carries null; non-200 replies use their own fixed
     * message text.
     */
    public void requestSMSCode(Map<String, Object> params, String smsType, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().postNew(String.format("https://api.game-sdk.example/sms/%s", smsType), params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String responseBody = response.body().string();
                LogUtil.d("response body = " + responseBody);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            unionCallBack.onSuccess(null);

                        } else {
                            String msg = jsonObject.getString("msg");
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {//服务器出错了
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器错误～");
                }
            }
        });
    }

    /**
     * Fire-and-forget: there is no callback parameter, so the caller learns nothing about the
     * outcome, and network errors and replies are only logged. Like getAccessToken, it uses
     * HttpUtil.post.
     */
    public void checkSMSCode(Map<String, Object> params) {
        HttpUtil.getInstance().post("https://api.game-sdk.example/?", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                LogUtil.d("response body = " + response.body());
            }
        });
    }

    /**
     * Sends the password reset built from params; success carries null, and a non-1 state forwards
     * the server msg.
     */
    public void resetPassword(Map<String, Object> params, String uid, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().postNew(String.format("https://api.game-sdk.example/profile/passwordReset", uid), params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String responseBody = response.body().string();
                LogUtil.d("response body = " + responseBody);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            unionCallBack.onSuccess(null);

                        } else {
                            String msg = jsonObject.getString("msg");
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {//服务器出错了
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * Recovery request for a forgotten password; success carries null, and any non-1 state
     * forwards the server msg.
     */
    public void forgetPassword(Map<String, Object> params, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().postNew("https://api.game-sdk.example/code/forgot", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String responseBody = response.body().string();
                LogUtil.d("response body = " + responseBody);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            unionCallBack.onSuccess(null);

                        } else {
                            String msg = jsonObject.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {//服务器出错了
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * Reads only the "logo" integer from data; nothing is stored in preferences here, unlike the
     * logo value handled by activate.
     */
    public void getAppConfig(Map<String, Object> params, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().postNew("https://api.game-sdk.example/app/config", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String responseBody = response.body().string();
                LogUtil.d("response body = " + responseBody);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int state = jsonObject.getInt("state");

                        if (state == 1) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            int logo = data.getInt("logo");

                            // The int is autoboxed for the untyped callback, so listeners receive
                            // an Integer and must cast accordingly.
                            unionCallBack.onSuccess(logo);

                        } else {
                            String msg = jsonObject.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {//服务器出错了
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * Registers by phone; on success the server-issued "password" string from data is delivered to
     * onSuccess, and its absence turns the reply into a parse error.
     */
    public void requestPhoneRegister(Map<String, Object> params, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().postNew("https://api.game-sdk.example/code/register", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String responseBody = response.body().string();
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            // The password is read straight from the nested data object; a missing
                            // data object throws in the same way as a missing password.
                            String password = jsonObject.getJSONObject("data").getString("password");
                            unionCallBack.onSuccess(password);

                        } else {
                            String msg = jsonObject.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {//服务器出错了
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * Phone verification step; success carries null, and any other state forwards the server msg.
     */
    public void phoneVerifyAuth(Map<String, Object> params, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().postNew("https://api.game-sdk.example/code/auth", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String responseBody = response.body().string();
                LogUtil.d("response body = " + responseBody);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            unionCallBack.onSuccess(null);

                        } else {
                            String msg = jsonObject.getString("msg");
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {//服务器出错了
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }
    //日志上传
    public void channelUploadLog(Map<String, Object> params, final UnionCallBack unionCallBack) {
        // The target comes from the static Url.CHANNELUPLOADLOG, so whatever value that field
        // holds at call time is used. Success carries null.
        HttpUtil.getInstance().postNew(Url.CHANNELUPLOADLOG, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String responseBody = response.body().string();
                LogUtil.d("response body = " + responseBody);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            unionCallBack.onSuccess(null);

                        } else {
                            String msg = jsonObject.getString("msg");
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {//服务器出错了
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * Posts to Url.RED_ENVELOPE and does no JSON handling: any 200 reply's body string goes to
     * onSuccess whatever its content, which is why activate parses it itself. Other codes deliver
     * the HTTP reason phrase to onFailure.
     */
    public void redPacket(Map<String, Object> params, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().postNew(Url.RED_ENVELOPE, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String responseBody = response.body().string();
                LogUtil.d("response body = " + responseBody);
                if (response.code() == 200) {
                    // A 200 reply with a rejected state still arrives here as success; the caller
                    // must inspect "state" inside the string.
                    unionCallBack.onSuccess(responseBody);
                } else {//服务器出错了
                    String responseMessage = response.message();
                    LogUtil.d("server response message : " + responseMessage);
                    unionCallBack.onFailure(responseMessage);
                }
            }
        });
    }
}
