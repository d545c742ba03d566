/*
 * Sends payment-related POST requests and turns each asynchronous HTTP reply into one call on a
 * UnionCallBack. requestOrder posts the caller's map to a payment path chosen by orderType and
 * hands back the reply's "data" object. antiAddictionForPay posts to a fixed identity path and
 * hands back only the "is_bind_identity" flag. Both use the same reply handling: a network error
 * or an unreadable body gives a network message; a status other than 200 gives a server message; a
 * reply whose "state" is not 1 gives the server's "msg"; a JSON problem gives a parse message.
 */
package com.solnevik.core.httpServer;

import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.utils.HttpUtil;
import com.solnevik.core.utils.LogUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayHttpHelper {

    /**
     * Created on the first getInstance call and returned unchanged by every later one.
     */
    private static PayHttpHelper sInstance;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private PayHttpHelper() {
    }

    public static PayHttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PayHttpHelper();
        }
        return sInstance;
    }

    /** The reply's body, or null after a failed read has gone to the callback's onFailure. */
    private static String readBody(Callback callback, Call call, Response response) {
        try {
            return response.body().string();
        } catch (IOException e) {
            // Callers pass their own anonymous Callback as callback, so a failed body read takes
            // the same path as a network error and the UnionCallBack gets the network message.
            callback.onFailure(call, e);
            return null;
        }
    }

    /**
     * 请求订单
     *
     * @param map
     * @param orderType
     * @param unionCallBack
     */
    public void requestOrder(
            Map<String, Object> map,
            String orderType,
            final UnionCallBack unionCallBack) {

        // This JSONObject is built only for the log line; postNew is given the map itself.
        JSONObject object = new JSONObject(map);
        LogUtil.i("payData==" + object.toString());
        // orderType becomes the last path segment, so orderType "alipay" posts to .../pay/alipay.
        HttpUtil.getInstance().postNew(String.format("https://api.gameservice.example/pay/%s", orderType), map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                // On null the failure has already been reported through onFailure, so returning
                // here keeps the UnionCallBack from being called twice.
                String responseStr = readBody(this, call, response);
                if (responseStr == null) {
                    return;
                }
                LogUtil.d("response body = " + responseStr);
                // Only status 200 has its body parsed; any other status gets the generic
                // server-error message, whatever the body holds.
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseStr);
                        // A missing "state", "data" or "msg" key makes getInt, getJSONObject or
                        // getString throw JSONException, which ends in the parse-error message
                        // below.
                        if (jsonObject.getInt("state") == 1) {
                            JSONObject info = jsonObject.getJSONObject("data");
                            unionCallBack.onSuccess(info);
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
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

    /**
     * 支付时判断是防沉迷
     *
     * @param map
     */
    public void antiAddictionForPay(final Map<String, Object> map, String userId,
                                    final UnionCallBack<Boolean> unionCallBack) {
        HttpUtil.getInstance().postNew("https://api.gameservice.example/profile/isBindIdentity", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String responseStr = readBody(this, call, response);
                if (responseStr == null) {
                    return;
                }
                LogUtil.d("response body = " + responseStr);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseStr);
                        if (jsonObject.getInt("state") == 1) {
                            JSONObject info = jsonObject.getJSONObject("data");
                            // A "data" object without a boolean "is_bind_identity" throws
                            // JSONException and is reported as a parse error, not as false.
                            boolean isBindIdentity = info.getBoolean("is_bind_identity");
                            unionCallBack.onSuccess(isBindIdentity);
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
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }
}
