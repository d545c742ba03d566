/*
 * Sends account, payment and reporting requests to the app's server and turns each reply into an
 * AnyCallBack result. Every request method posts its parameter map through HttpUtil.postNew with
 * an OkHttp Callback. Each response body is read once as a string, and only HTTP 200 replies are
 * parsed as JSON. Other replies are reported as failures with fixed messages, and several paths
 * wait a second before reporting one. Some handlers also copy server-sent values into
 * PreferenceUtil through the context held by SdkInfo, where later code can read them. The midas
 * request keeps a local record of charges through UserPayDao with two private helpers: one saves
 * an order when the request fails, and one removes the matching row once a 200 reply arrives.
 */
package com.solnevik.anycore.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.solnevik.anycore.AnyChannelInterface;
import com.solnevik.anycore.bean.AuthIdentityInfo;
import com.solnevik.anycore.bean.SdkInfo;
import com.solnevik.anycore.bean.TokenResponse;
import com.solnevik.anycore.bean.UnPayInfo;
import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.common.constants.Url;
import com.solnevik.anycore.db.UserPayDao;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.utils.HttpUtil;
import com.solnevik.anycore.utils.LogUtil;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.solnevik.anycore.utils.TimeUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountHttpHelper {

    /**
     * The single shared instance. It stays null until getInstance first runs and is never replaced
     * after that.
     */
    private static AccountHttpHelper sInstance;

    /**
     * Private so that code outside this class can only get the helper through getInstance.
     */
    private AccountHttpHelper() {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards. The class
     * keeps no per-call state, so all callers share only this one object.
     */
    public static AccountHttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AccountHttpHelper();
        }
        return sInstance;
    }

    /**
     * Sends the activation parameters. On a 200 reply whose body has a "data" object, that object
     * goes to the callback first, and only after that are the sync flags, interval,
     * support-contact fields and channel flag written to preferences. Because of this order, code
     * inside onSuccess that reads those preferences still sees the values from the previous
     * activation.
     */
    public void activate(Map<String, Object> map, final AnyCallBack<JSONObject> anyCallBack) {
        HttpUtil.getInstance().postNew("https://api.platform.example/app/active", map, new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                // The exception text is logged before the fixed network-error message goes to the
                // callback.
                LogUtil.w(arg1.toString());

                LogUtil.d("activate " + "网络错误～");


                // Waits one second on the callback thread before the failure is reported. If the
                // wait is interrupted, the stack trace is printed and the failure is still
                // reported.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                anyCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                Log.e("TAG", "https://api.platform.example/app/active");
                LogUtil.d("response = " + response.toString());
                // string() consumes the body and can be read only once, so the text is kept here.
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                // Only status 200 is parsed. Any other code, including other 2xx codes, goes to
                // the else branch as a server error.
                if (response.code() == 200) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(body);

                        LogUtil.d("activate success");
                        // getJSONObject throws when "data" is absent or is not an object, which
                        // sends control to the outer catch before onSuccess can run.
                        JSONObject childjsonObject = jsonObject.getJSONObject("data");
                        anyCallBack.onSuccess(jsonObject.getJSONObject("data"));

                        // -1 marks a flag the server did not send, and interval defaults to 86400
                        // when it is not read. currentTime stays 0 unless all four reads below
                        // succeed, because it is set last in the same try.
                        int isUpdateRoleInfo = -1;
                        int isUpdateOrderInfo = -1;
                        long currentTime = 0;
                        int interval = 86400;

                        int channelLog = 0;
                        // All four reads share one try, so the first missing or non-numeric key
                        // stops the rest. For example, with "role" 1 and no "stream", the flags
                        // stay 1 and -1, interval stays 86400, channelLog stays 0 and currentTime
                        // stays 0.
                        try {
                            isUpdateRoleInfo = childjsonObject.getInt("role");
                            isUpdateOrderInfo = childjsonObject.getInt("stream");
                            interval = childjsonObject.getInt("interval");
                            channelLog = childjsonObject.getInt("kf");

                            currentTime = TimeUtil.unixTime();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Preferences are written when at least one flag was read. Since "role" is
                        // read first, in practice this means "role" parsed. With the example
                        // above, the stored values are 1, -1, "86400" and "0".
                        if ((isUpdateRoleInfo != -1 || isUpdateOrderInfo != -1)) {
                            PreferenceUtil.putInt(SdkInfo.getInstance().mContext, "isUpdateRoleInfo", isUpdateRoleInfo);
                            PreferenceUtil.putInt(SdkInfo.getInstance().mContext, "isUpdateOrderInfo", isUpdateOrderInfo);
                            // The interval and the time stamp are stored as strings, not as
                            // numbers, so readers must parse them back.
                            PreferenceUtil.putString(SdkInfo.getInstance().mContext, "interval", interval + "");
                            PreferenceUtil.putString(SdkInfo.getInstance().mContext, "lastestIntervalTime", currentTime + "");
                        }
                        // The support flag is true only when "kf" equals 1. Any other value, or a
                        // failed read that leaves 0, stores false.
                        boolean isChannelLog = false;
                        if (channelLog == 1) {
                            isChannelLog = true;

                            // onSuccess has already run, so an absent "contact" or field must not
                            // throw to the outer catch: a missing one is stored as "".
                            JSONObject jsonObject1 = childjsonObject.optJSONObject("contact");
                            // With no "contact" object, none of the contact keys are touched and
                            // the values from earlier activations stay in place.
                            if (jsonObject1 != null) {
                                PreferenceUtil.putString(SdkInfo.getInstance().mContext, "qq", jsonObject1.optString("qq"));
                                PreferenceUtil.putString(SdkInfo.getInstance().mContext, "tel", jsonObject1.optString("tel"));
                                PreferenceUtil.putString(SdkInfo.getInstance().mContext, "email", jsonObject1.optString("email"));
                                PreferenceUtil.putString(SdkInfo.getInstance().mContext, "contact_time", jsonObject1.optString("time"));
                                // The "mp" value is stored under the "wx" key, and only when the
                                // key is present. Otherwise the old stored value is kept.
                                if (jsonObject1.has("mp")) {
                                    PreferenceUtil.putString(SdkInfo.getInstance().mContext, "wx", jsonObject1.getString("mp"));

                                }
                                // This block has its own catch, so a problem with "online" is only
                                // logged and the contact fields already stored stay in place. If
                                // "online" is non-empty but "online_text" is missing,
                                // "contact_online" is still written before getString throws, and
                                // "online_text" is left as it was.
                                try {
                                    if (jsonObject1.has("online")
                                            && jsonObject1.getString("online") != null
                                            && !TextUtils.isEmpty(jsonObject1.getString("online"))) {
                                        PreferenceUtil.putString(SdkInfo.getInstance().mContext, "contact_online", jsonObject1.getString("online"));
                                        PreferenceUtil.putString(SdkInfo.getInstance().mContext, "online_text", jsonObject1.getString("online_text"));
                                    }
                                } catch (Exception e) {
                                    LogUtil.e("数据解析错误，没有online");
                                }
                            }
                        }
                        // Written after every parse that gets this far, so a reply without "kf"
                        // equal to 1 turns the stored support flag off.
                        PreferenceUtil.putBoolean(SdkInfo.getInstance().mContext, "any_kefu", isChannelLog);
                        if (channelLog == 1) {
                            // "contact" is looked up a second time for the group keys. Since
                            // "group_key_android" is read with optString, a missing key counts as
                            // empty and neither group key is written.
                            JSONObject jsonObject1 = childjsonObject.optJSONObject("contact");
                            // Both "group" and "group_key_android" must be present and non-empty.
                            if (jsonObject1 != null && jsonObject1.has("group")
                                    && jsonObject1.getString("group") != null && !TextUtils.isEmpty(jsonObject1.getString("group"))
                                    && jsonObject1.optString("group_key_android") != null && !TextUtils.isEmpty(jsonObject1.optString("group_key_android"))) {
                                PreferenceUtil.putString(SdkInfo.getInstance().mContext, "contact_group", jsonObject1.getString("group"));
                                PreferenceUtil.putString(SdkInfo.getInstance().mContext, "contact_group_key", jsonObject1.getString("group_key_android"));
                            }
                        }

                        // The channel flag changes only when "channel" is present, and it is true
                        // only for 1. A non-numeric value throws to the outer catch.
                        if (childjsonObject.has("channel")) {
                            boolean channel = childjsonObject.getInt("channel") == 1;
                            LogUtil.d("=======activate ", "channel:" + channel);
                            PreferenceUtil.putBoolean(SdkInfo.getInstance().mContext, "anyChannelLog", channel);
                        }

                    } catch (JSONException e) {
                        // Reached on an unparseable body or a missing "data".
                        e.printStackTrace();
                        LogUtil.d("activate " + "数据解释错误～");
                        // Same one-second pause as the network-failure path, here before the parse
                        // failure is reported.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        anyCallBack.onFailure("数据解释错误");
                    }

                } else {
                    // For non-200 replies, the HTTP reason phrase is logged and added to the end
                    // of the failure message.
                    String message = response.message();
                    LogUtil.d("server response message : " + message);
                    LogUtil.d("activate " + "服务器出错了～");
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    anyCallBack.onFailure("服务器出错了～" + message);
                }
            }
        });
    }

    /**
     * Sends role data, logging the map before the request. On a 200 reply the callback receives
     * the integer "now" from "data", boxed as an Integer. Transport failures are reported at once,
     * without the pause used in activate.
     */
    public void updateRoleInfo(Map<String, Object> map, final AnyCallBack anyCallBack) {
        LogUtil.d("Before==" + map.toString());
        HttpUtil.getInstance().postNew("https://api.platform.example/game/role", map, new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                LogUtil.w(arg1.toString());
                anyCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(body);

                        // A missing "data" object falls to the outer catch, which waits one second
                        // and then reports the parse-failure message.
                        JSONObject childjsonObject = jsonObject.getJSONObject("data");

                        try {
                            // Only "now" is read from "data", and it is passed on as it is, with
                            // no check of its range.
                            int intervalTime = childjsonObject.getInt("now");
                            anyCallBack.onSuccess(intervalTime);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.d("activate " + "数据解释错误～");
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        anyCallBack.onFailure("数据解释错误");
                    }

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);

                    // Unlike activate, this failure message does not include the HTTP reason
                    // phrase. The phrase is only logged.
                    anyCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }


    /**
     * Same reply handling as updateRoleInfo, but for the stream endpoint: a 200 reply with "data"
     * gives the callback the integer "now".
     */
    public void updatePropInfo(Map<String, Object> map, final AnyCallBack anyCallBack) {
        HttpUtil.getInstance().postNew("https://api.platform.example/game/stream", map, new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                LogUtil.w(arg1.toString());
                anyCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(body);

                        JSONObject childjsonObject = jsonObject.getJSONObject("data");

                        try {
                            // The callback receives a boxed Integer, so callers must cast the
                            // value they get.
                            int intervalTime = childjsonObject.getInt("now");
                            anyCallBack.onSuccess(intervalTime);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.d("activate " + "数据解释错误～");
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        anyCallBack.onFailure("数据解释错误");
                    }

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);

                    anyCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * Reports the login result. The stored "isShowAnyPay" flag and the alias handed to the
     * callback both come from "data".
     */
    public void uploadLoginRsp(Map<String, Object> map, final AnyCallBack anyCallBack) {
        HttpUtil.getInstance().postNew("https://api.platform.example/account/login", map, new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                LogUtil.w(arg1.toString());
                anyCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                // Starts empty, so the finally block below delivers "" when parsing stops before
                // "alias" is read.
                String alias = "";
                if (response.code() == 200) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(body);

                        LogUtil.d("uploadLoginResp success");
                        JSONObject childjsonObject = jsonObject.getJSONObject("data");
                        // getBoolean throws when "by" is missing, or is neither a boolean nor a
                        // "true"/"false" string. In that case the preference is not written and
                        // alias stays "".
                        boolean isShowAnyPay = childjsonObject.getBoolean("by");

                        PreferenceUtil.putBoolean(SdkInfo.getInstance().mContext, "isShowAnyPay", isShowAnyPay);
                        // Read after the flag is stored, so a reply that lacks only "alias" still
                        // updates "isShowAnyPay".
                        alias = childjsonObject.getString("alias");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.d("activate " + "数据解释错误～");
                        // The pause happens only on the parse-error path, and it comes before the
                        // finally block runs.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    } finally {
                        // Runs for every 200 reply, parsed or not. A 200 reply therefore always
                        // counts as success here, and only the alias value shows whether "data"
                        // was read in full.
                        anyCallBack.onSuccess(alias);
                    }

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);


                    anyCallBack.onFailure("服务器出错了～" + message);
                }
            }
        });
    }


    /**
     * Fetches init data and passes the "data" object to the callback.
     */
    public void getApiType(Map<String, Object> map, final AnyCallBack anyCallBack) {
        HttpUtil.getInstance().postNew("https://api.platform.example/app/init", map, new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                LogUtil.w(arg1.toString());
                anyCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(body);

                        LogUtil.d("uploadLoginResp success");
                        JSONObject childjsonObject = jsonObject.getJSONObject("data");
                        // The whole "data" object goes to the callback unchanged, so callers pick
                        // out the fields they need themselves.
                        anyCallBack.onSuccess(childjsonObject);

                    } catch (JSONException e) {
                        // A body that is not JSON, or that lacks "data", is reported as a failure.
                        e.printStackTrace();
                        LogUtil.d("activate " + "数据解释错误～");
                        // Unlike most handlers in this class, this parse failure is reported with
                        // no one-second pause.
                        anyCallBack.onFailure("数据解释错误");
                    }

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);


                    anyCallBack.onFailure("服务器出错了～" + message);
                }
            }
        });
    }

    public void changeToken(Map<String, Object> map, final AnyCallBack anyCallBack) {
        HttpUtil.getInstance().postNew("https://api.platform.example/account/token", map, new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {

                LogUtil.w(arg1.toString());
                anyCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                // the body carries the access token, so it is not logged
                LogUtil.d("response body length = " + body.length());
                if (response.code() == 200) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(body);

                        LogUtil.d("changeToken success");
                        JSONObject childjsonObject = jsonObject.getJSONObject("data");

                        try {
                            // The username is always empty here. "load" is set only when the key
                            // exists, so otherwise it keeps whatever default TokenResponse has.
                            TokenResponse tokenResponse = new TokenResponse();
                            tokenResponse.setId(childjsonObject.getString("unique_id"));
                            tokenResponse.setAccess_token(childjsonObject.getString("access_token"));
                            tokenResponse.setUsername("");
                            if (childjsonObject.has("load")) {
                                tokenResponse.setLoad(childjsonObject.getString("load"));
                            }


                            // Reached only when both "unique_id" and "access_token" exist.
                            // Otherwise the inner catch reports the failure.
                            anyCallBack.onSuccess(tokenResponse);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A missing "unique_id" or "access_token" is reported at once here,
                            // without the pause the outer catch uses.
                            anyCallBack.onFailure("数据解释错误");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.d("activate " + "数据解释错误～");
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        anyCallBack.onFailure("数据解释错误");
                    }

                } else {
                    // The reason phrase is logged but is not part of the failure message.
                    LogUtil.d("server response message : " + response.message());
                    anyCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * Places an order. On a 200 reply the callback receives a map built from "data", holding
     * order_no, total_fee, extra and coin.
     */
    public void pay(Map<String, Object> map, final AnyCallBack anyCallBack) {

        HttpUtil.getInstance().postNew("https://api.platform.example/trade/place", map, new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                LogUtil.w(arg1.toString());
                anyCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(body);

                        JSONObject childjsonObject = jsonObject.getJSONObject("data");

                        try {
                            Map<String, Object> payInfoMap = new HashMap<String, Object>();
                            payInfoMap.put("order_no", childjsonObject.getString("order_no"));
                            payInfoMap.put("total_fee", childjsonObject.getString("total_fee"));
                            // get keeps the value's JSON type, so "extra" may be a JSONObject, a
                            // string or a number. It still throws when the key is missing.
                            payInfoMap.put("extra", childjsonObject.get("extra"));
                            // coin is read as an int and turned back into text. For example, 60
                            // becomes "60", so every value in the map except "extra" is a String.
                            payInfoMap.put("coin", childjsonObject.getInt("coin") + "");


                            anyCallBack.onSuccess(payInfoMap);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.d("activate " + "数据解释错误～");
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        anyCallBack.onFailure("数据解释错误");
                    }

                } else {
                    LogUtil.d("server response message : " + response.message());
                    anyCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }


    /**
     * Asks the trade-init endpoint for the "by" setting. On a 200 reply the callback receives a
     * one-entry map whose "by" value is a Boolean.
     */
    public void initPay(Map<String, Object> map, final AnyCallBack anyCallBack) {
        HttpUtil.getInstance().postNew("https://api.platform.example/trade/init", map, new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                LogUtil.w(arg1.toString());
                anyCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(body);

                        JSONObject childjsonObject = jsonObject.getJSONObject("data");

                        try {
                            Map<String, Object> payInfoMap = new HashMap<String, Object>();
                            // getBoolean also accepts the strings "true" and "false", ignoring
                            // case. Any other value throws.
                            payInfoMap.put("by", childjsonObject.getBoolean("by"));

                            anyCallBack.onSuccess(payInfoMap);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.d("activate " + "数据解释错误～");
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        anyCallBack.onFailure("数据解释错误");
                    }

                } else {
                    LogUtil.d("server response message : " + response.message());
                    anyCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }


    /**
     * Sends the charge request. A transport failure calls this method again with the same
     * activity, map and callback, and then stores the order as not yet charged. A 200 reply
     * reports success and clears the matching stored order.
     */
    public void midas(final Activity activity, final Map<String, Object> map, final AnyCallBack anyCallBack) {
        HttpUtil.getInstance().postNew("https://api.platform.example/trade/midas", map, new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                LogUtil.w(arg1.toString());
                // The retry is made before the save, and each failure both retries and adds one
                // more stored record through saveUnPayInfo.
                midas(activity, map, anyCallBack);
                saveUnPayInfo(activity, map);
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(body);

                        JSONObject childjsonObject = jsonObject.getJSONObject("data");

                        Map<String, Object> payInfoMap = new HashMap<String, Object>();
                        payInfoMap.put("order_no", childjsonObject.getString("order_no"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.d("activate " + "数据解释错误～");
                    } finally {
                        // The finally block runs for every 200 reply, even when the body does not
                        // parse. The callback gets "" and the stored record is then checked
                        // against this map's uid and order_no.
                        anyCallBack.onSuccess("");
                        checkUnPayInfo(activity, map);
                    }

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);
                    // A non-200 reply reports failure and leaves the stored unpaid orders as they
                    // are.
                    anyCallBack.onFailure("服务器出错了～" + message);
                }
            }
        });
    }

    /**
     * 扣款完成后删除数据库中对应的未扣款订单数据
     */
    private void checkUnPayInfo(Activity activity, Map<String, Object> map) {
        // uid and order_no are cast straight to String, so the map must hold them as strings or
        // the cast throws.
        String uid = (String) map.get("uid");
        String order_no = (String) map.get("order_no");
        UserPayDao userPayDao = UserPayDao.getInstance(activity);
        // Looks through every stored row for this uid and compares each row's order number with
        // the one in the request map.
        for (UnPayInfo unPayInfo : userPayDao.findAll(uid)) {
            if (unPayInfo.getOrder_no().equals(order_no)) {
                if (userPayDao.delete(uid)) {
                    LogUtil.e("有未扣款订单请求扣款完成，已删除数据库相关行");
                }
            }
        }
    }

    /**
     * 保存未扣款订单数据
     */
    private void saveUnPayInfo(Activity activity, Map<String, Object> map) {
        UserPayDao userPayDao = UserPayDao.getInstance(activity);
        // id, uid and order_no are taken from the same map sent to the server. Each must be a
        // String, or be absent and so null, for the casts to succeed.
        String id = (String) map.get("id");
        String uid = (String) map.get("uid");
        String order_no = (String) map.get("order_no");
        // add reports whether the row was written, and the log line appears only when it was.
        if (userPayDao.add(id, uid, order_no)) {
            LogUtil.e("有未扣款订单，已保存到数据库");
        }
    }


    /**
     * Fetches the profile. When the top-level "state" is 1, it builds a UserInfo from "data" and
     * stores the user id and any notice in preferences. Other states pass the server's "msg" to
     * the callback, and a missing "state" counts as a parse error.
     */
    public void getUserInfo(Map<String, Object> map, final AnyCallBack<UserInfo> unionCallBack) {
        HttpUtil.getInstance().postNew("https://api.platform.example/account/profile", map, new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                // Unlike the other handlers, this one does not log the transport exception.
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(body);
                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            //成功
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            UserInfo userInfo = new UserInfo();
                            userInfo.setUid(dataObject.getString("id"));
                            Log.e("=======id", "800开头的用户id" + dataObject.getString("id"));
                            // The id is stored under "any_init_id" before the optional fields are
                            // read, so it stays stored even if a later read fails.
                            PreferenceUtil.putString(SdkInfo.getInstance().mContext, "any_init_id", dataObject.getString("id"));
                            // Any non-zero "showBind" turns the bind prompt on. For example, both
                            // 1 and 2 give true.
                            userInfo.setShowBindPhone(dataObject.getInt("showBind") != 0);
                            // "phone" must be present, or getString throws and the whole call
                            // fails. An empty value is allowed and leaves the phone number unset.
                            if (!TextUtils.isEmpty(dataObject.getString("phone"))) {
                                userInfo.setTelNum(dataObject.getString("phone"));
                            }

                            if (dataObject.has("from_at")) {
                                userInfo.setFrom_at(dataObject.getString("from_at"));
                            }

                            // The real-name fields are read only when "rm" is present, and
                            // "interval" is read only together with "id_card".
                            if (dataObject.has("rm")) {
                                userInfo.setRm(dataObject.getInt("rm"));
                                if (dataObject.has("id_card")) {
                                    userInfo.setId_card(dataObject.getString("id_card"));
                                    userInfo.setInterval(dataObject.getInt("interval"));
                                }
                                if (dataObject.has("auth_identity")) {
                                    if (dataObject.getJSONObject("auth_identity").has("auth_rule")) {
                                        // getString on a nested object returns its JSON text,
                                        // which Gson then maps onto AuthIdentityInfo. This happens
                                        // only when the object has "auth_rule".
                                        AuthIdentityInfo authIdentityInfo = new Gson().fromJson(dataObject.getString("auth_identity"), AuthIdentityInfo.class);
                                        LogUtil.d("server response auth_identity : " + authIdentityInfo.toString());
                                        userInfo.setAuthIdentityInfo(authIdentityInfo);

                                    }
                                }
                                //公告存储
                                JSONObject msg = dataObject.getJSONObject("msg");
                                // Whenever "rm" is present, "msg" is required, so a missing notice
                                // object fails the call even though the UserInfo was built. A
                                // notice id of 0 stores nothing, and any other id replaces the
                                // stored id, title and content.
                                int msgId = msg.getInt("id");
                                if (msgId == 0) {
                                } else {
                                    String msgTitle = msg.getString("title");
                                    String msgContent = msg.getString("content");
                                    PreferenceUtil.putString(SdkInfo.getInstance().mContext, "any_notifacation_id", "" + msgId);
                                    PreferenceUtil.putString(SdkInfo.getInstance().mContext, "any_notifacation_title", msgTitle);
                                    PreferenceUtil.putString(SdkInfo.getInstance().mContext, "any_notifacation_content", msgContent);
                                }
                            }
                            // Reached only when every required read succeeded, so the callback
                            // never receives a half-built UserInfo.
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

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);

                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * Asks the server to send a code. When "state" is 1 the callback gets null, and otherwise it
     * gets the server's "msg".
     */
    public void requestSMSCode(Map<String, Object> map, final AnyCallBack unionCallBack) {
        HttpUtil.getInstance().postNew("https://api.platform.example/app/code", map, new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                LogUtil.w(arg1.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(body);

                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            // No data comes back on success, so callers must not read the
                            // argument.
                            unionCallBack.onSuccess(null);
                        } else {
                            String msg = jsonObject.getString("msg");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);

                    unionCallBack.onFailure("服务器错误～");
                }
            }
        });
    }

    /**
     * 解绑手机号
     */
    public void unBindTel(Map<String, Object> map, final AnyCallBack unionCallBack) {
        HttpUtil.getInstance().postNew("https://api.platform.example/account/phone", map, new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                LogUtil.w(arg1.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(body);

                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            // Success carries no data, and the callback receives null.
                            unionCallBack.onSuccess(null);
                        } else {
                            String msg = jsonObject.getString("msg");
                            // The server's "msg" text goes to the callback unchanged as the
                            // failure message.
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);

                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }


    public void huaweisign(Map<String, Object> map, final AnyCallBack unionCallBack) {
        // The endpoint comes from Url.HUAWEISIGNURL and is not written inline like most of the
        // others here.
        HttpUtil.getInstance().postNew(Url.HUAWEISIGNURL, map, new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                LogUtil.w(arg1.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(body);


                        // The junior id decides the result. For "807" and "808" only the top-level
                        // "sign" string is delivered. For every other id the raw body text is
                        // delivered, and it still has to parse as JSON because of the constructor
                        // above.
                        String juniorId = AnyChannelInterface.getAnyJuniorId();

                        if (juniorId.equals("807") || juniorId.equals("808")) {
                            if (jsonObject.has("sign")) {
                                unionCallBack.onSuccess(jsonObject.getString("sign"));
                            } else {
                                // A reply that lacks "sign" is reported as a failure with an empty
                                // message.
                                unionCallBack.onFailure("");
                            }
                        } else {
                            unionCallBack.onSuccess(body);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }


    public void GDTGetAppId(Map<String, Object> map, final AnyCallBack unionCallBack) {
        // The URL comes from Url.GDTGETAPPID. When "state" is 1 the callback receives the "data"
        // object, and otherwise it receives the server's "msg".
        HttpUtil.getInstance().postNew(Url.GDTGETAPPID, map, new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                LogUtil.w(arg1.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(body);

                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            jsonObject = jsonObject.getJSONObject("data");
                            unionCallBack.onSuccess(jsonObject);
                        } else {
                            String msg = jsonObject.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }


    /**
     * Starts account setup. When "state" is 1 the callback receives the "rand" string from "data",
     * and otherwise it receives the server's "msg".
     */
    public void accountInit(Map<String, Object> map, final AnyCallBack unionCallBack) {
        HttpUtil.getInstance().postNew("https://api.platform.example/account/init", map, new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                LogUtil.w(arg1.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(body);

                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            jsonObject = jsonObject.getJSONObject("data");
                            // getString turns a numeric "rand" into text, so the callback always
                            // gets a String.
                            String rand = jsonObject.getString("rand");
                            unionCallBack.onSuccess(rand);
                        } else {
                            String msg = jsonObject.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * 上传身份证信息
     */
    public void bindIdCard(Map<String, Object> map, final AnyCallBack unionCallBack) {
        HttpUtil.getInstance().postNew(Url.BINDIDCARD, map, new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                LogUtil.w(arg1.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(body);

                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            jsonObject = jsonObject.getJSONObject("data");
                            // The "limit" integer from "data" goes to the callback as a boxed
                            // Integer.
                            int limit = jsonObject.getInt("limit");
                            unionCallBack.onSuccess(limit);
                        } else {
                            // With a non-1 state the server must send "msg", or getString throws
                            // and the parse-failure message is reported instead.
                            String msg = jsonObject.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }


    /**
     * 上传在线时长
     */
    public void onlineTime(Map<String, Object> map, final AnyCallBack unionCallBack) {
        HttpUtil.getInstance().postNew(Url.ONLINETIME, map, new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                LogUtil.w(arg1.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(body);

                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            // "data" is read with getString, so a non-string value arrives as its
                            // text form. For example, a number 1 arrives as "1" and an object
                            // arrives as its JSON text.
                            String dataState = jsonObject.getString("data");
                            unionCallBack.onSuccess(dataState);
                        } else {
                            String msg = jsonObject.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }


    /**
     * 上传交易防沉迷
     */
    public void tradeAuth(Map<String, Object> map, final AnyCallBack unionCallBack) {
        HttpUtil.getInstance().postNew(Url.TRADEIDENTITY, map, new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                LogUtil.w(arg1.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(body);

                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            // "data" replaces the top-level object, and the callback receives only
                            // that inner object.
                            jsonObject = jsonObject.getJSONObject("data");
                            unionCallBack.onSuccess(jsonObject);
                        } else {
                            String msg = jsonObject.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }


    /**
     * 上传渠道打点信息
     */
    public void channelUploadLog(Map<String, Object> map, final AnyCallBack unionCallBack) {
        HttpUtil.getInstance().postNew(Url.CHANNELUPLOADLOG, map, new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                LogUtil.w(arg1.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(body);

                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            // Success carries no data, and the callback receives null.
                            unionCallBack.onSuccess(null);
                        } else {
                            String msg = jsonObject.getString("msg");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * Queries an order's status. When "state" is 1 the callback receives the "data" object, and
     * otherwise it receives the server's "msg". The context argument is not read by this method.
     */
    public void getOrderStatus(Map<String, Object> map, final AnyCallBack unionCallBack, Context context) {
        HttpUtil.getInstance().postNew("https://dev.platform.example/pay/status", map, new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {

                // The transport failure is reported without being logged.
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(body);

                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            jsonObject = jsonObject.getJSONObject("data");
                            // The "data" object goes to the callback as it is, with no check of
                            // which fields it holds.
                            unionCallBack.onSuccess(jsonObject);
                        } else {
                            String msg = jsonObject.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }
}
