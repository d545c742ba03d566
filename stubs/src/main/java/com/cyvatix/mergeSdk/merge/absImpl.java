// Stand-in for the merge host's singleton that channel plug-ins report to; its login check exchanges the authorize code at the SDK's server.
package com.cyvatix.mergeSdk.merge;

import android.util.Base64;

import com.cyvatix.mergeSdk.merge.log.LogUtil;
import com.cyvatix.mergeSdk.merge.verify.SDKToken;
import com.solnevik.anycore.AnyChannelInterface;
import com.solnevik.anycore.bean.DeviceInfo;
import com.solnevik.anycore.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class absImpl {
    private static final String TOKEN_URL = "https://api.platform.example/account/token";
    private static absImpl instance;

    // What the plug-in reported, in order.
    public static int initCount;
    public static int logoutCount;
    // {code, msg} per onResult.
    public static final List<Object[]> results = new ArrayList<>();
    // The JSON each onLoginResult received, and the token it returned last.
    public static final List<String> loginRequests = new ArrayList<>();
    public static SDKToken lastToken;
    // What getChannelInfo answers; set by the caller.
    public static String channelInfo;

    public static absImpl getInstance() {
        if (instance == null) {
            instance = new absImpl();
        }
        return instance;
    }

    public void onInit() {
        initCount++;
    }

    public void onResult(int code, String msg) {
        results.add(new Object[]{code, msg});
    }

    public void onLogout() {
        logoutCount++;
    }

    public void onPayResult(String msg, int code) {
    }

    public String getChannelInfo() {
        return channelInfo;
    }

    // Exchanges the login's authorize code for the user's id and token; blocks the caller until the server answers.
    public SDKToken onLoginResult(String json) {
        loginRequests.add(json);
        final SDKToken[] out = {new SDKToken(false, null)};
        final CountDownLatch answered = new CountDownLatch(1);
        try {
            HttpUtil.getInstance().post(TOKEN_URL, tokenParams(json), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e("token exchange failed: " + e);
                    answered.countDown();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    out[0] = token(response);
                    answered.countDown();
                }
            });
            answered.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (JSONException e) {
            LogUtil.e("token exchange failed: " + e);
        }
        lastToken = out[0];
        return out[0];
    }

    // The same request as AnyChannelInterface.changeToken: POST /account/token with the signed params.
    private static Map<String, Object> tokenParams(String json) throws JSONException {
        JSONObject in = new JSONObject(json);
        Map<String, Object> params = new HashMap<>();
        params.put("uid", in.optString("uid"));
        params.put("authorize_code", in.optString("authorize_code"));
        params.put("junior_id", in.optString("junior_id"));
        params.put("app_id", in.optString("app_id"));
        params.put("junior_app_id", in.optString("junior_app_id"));
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("sign", DeviceInfo.getInstance().getTokenSign(params, AnyChannelInterface.DEBUG_TOKEN_KEY));
        return params;
    }

    private static SDKToken token(Response response) {
        try {
            String body = response.body().string();
            if (response.code() != 200) {
                LogUtil.e("token exchange failed: " + response.code());
                return new SDKToken(false, null);
            }
            JSONObject data = new JSONObject(body).getJSONObject("data");
            JSONObject ext = new JSONObject();
            ext.put("unique_id", data.getString("unique_id"));
            ext.put("access_token", data.getString("access_token"));
            String extension = Base64.encodeToString(ext.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            return new SDKToken(true, extension);
        } catch (Exception e) {
            LogUtil.e("token exchange failed: " + e);
            return new SDKToken(false, null);
        } finally {
            response.close();
        }
    }
}
