/*
 * Posts payment requests to the trade place and trade status endpoints through HttpUtil.postNew,
 * and turns each HTTP reply into one AnyCallBack outcome. Both methods share the same response
 * rule. HTTP 200 with JSON "state" 1 passes the "data" object to onSuccess, and any other state
 * passes the server's "msg" to onFailure. A body that is not the expected JSON, a non-200 code and
 * a transport error each map to a fixed Chinese message. The helper keeps no per-request state,
 * and getInstance creates its single instance lazily.
 */
package com.solnevik.anycore.http;

import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.utils.HttpUtil;
import com.solnevik.anycore.utils.LogUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayHttpHelper {
    private static PayHttpHelper sInstance = null;

    private PayHttpHelper() {
    }

    /**
     * Created on first call, with no locking.
     */
    public static PayHttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PayHttpHelper();
        }
        return sInstance;
    }

    /**
     * 实际发起支付请求
     */
    public void requestOrder(final Map<String, Object> params, final AnyCallBack unionCallBack) {
        // the token is kept out of the log
        JSONObject logData = new JSONObject(params);
        // The key is removed only from the JSONObject copy used for logging. The params map still
        // carries the token into the request.
        logData.remove("access_token");
        LogUtil.i("payData==" + logData.toString());
        HttpUtil.getInstance().postNew("https://agent.paygate.example/trade/place", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                // The body is read once, before the status check, so it is logged for every status
                // code. The stream cannot be read a second time.
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        // getInt throws JSONException when "state" is missing or not numeric, so
                        // such replies end in the catch below rather than with the server message.
                        if (json.getInt("state") == 1) {
                            JSONObject result = json.getJSONObject("data");
                            unionCallBack.onSuccess(result);
                        } else {
                            // A failing reply without a "msg" string likewise falls through to the
                            // JSON-error branch.
                            String serverResponse = json.getString("msg");
                            LogUtil.d("server response msg : " + serverResponse);
                            unionCallBack.onFailure(serverResponse);
                        }
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    // For a non-200 status, the reason phrase is only logged and the caller
                    // receives a generic server-error text.
                    LogUtil.d("server response message : " + response.message());
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }


    /**
     * 查询订单信息
     */
    public void getOrderStatus(final Map<String, Object> params, final AnyCallBack unionCallBack) {
        LogUtil.i("paygetOrderData==" + (new JSONObject(params)).toString());
        // Uses the same response handling as requestOrder; only the endpoint differs.
        HttpUtil.getInstance().postNew("https://agent.paygate.example/trade/status", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        if (json.getInt("state") == 1) {
                            JSONObject result = json.getJSONObject("data");
                            unionCallBack.onSuccess(result);
                        } else {
                            String serverResponse = json.getString("msg");
                            LogUtil.d("server response msg : " + serverResponse);
                            unionCallBack.onFailure(serverResponse);
                        }
                    } catch (JSONException exception) {
                        exception.printStackTrace();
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
