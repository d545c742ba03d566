/*
 * Exposes payment-page actions to JavaScript in a WebView hosted by PayActivity. Each action
 * reaches the activity by casting the WebView's context to PayActivity, so setWebView must be
 * called before any script call. The getters serialize singleton data to JSON with Gson and return
 * it synchronously. The back-to-game calls first tell AnyChannelInterface.sPayInnerCallback the
 * outcome and then finish the activity.
 */
package com.solnevik.anycore.interfaces;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.solnevik.anycore.AnyChannelInterface;
import com.solnevik.anycore.bean.DeviceInfo;
import com.solnevik.anycore.http.PayManager;
import com.solnevik.anycore.ui.BaseWebView;
import com.solnevik.anycore.ui.PayActivity;
import com.solnevik.anycore.utils.LogUtil;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.google.gson.Gson;

public class PayJsInterface implements JsInterface {

    public static final String INTERFACE_NAME = "UnionSDK";
    /**
     * Static, so every instance shares the last WebView passed to any instance's setWebView.
     */
    private static BaseWebView mWebView;
    private Context context;
    /**
     * Assigned only in backToGameWithCallback, just before the delayed message is scheduled, so
     * the handler always sees it set.
     */
    PayActivity payActivity;
    /**
     * A no-argument Handler binds to the creating thread's Looper; handleMessage ignores what and
     * arguments and only reports the purchase on payActivity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            payActivity.upPurchaseToGDT();
        }
    };


    public PayJsInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void invokeType(int type, String extra) {
        LogUtil.i("PayJsInterface JS 调起  invokePayType  type: " + type + ", extra: " + extra);
        ((PayActivity) mWebView.getContext()).pay(type);
    }

    @JavascriptInterface
    public void showQuitDialog() {
        LogUtil.i("PayJsInterface JS 调起 showPayQuitDialog");
        ((PayActivity) mWebView.getContext()).showDialog();
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        LogUtil.i("PayJsInterface JS 调起 getDeviceInfo");
        Gson gson = new Gson();
        String data = gson.toJson(DeviceInfo.getInstance().getExtraData());
        LogUtil.i("getDeviceInfo =  " + data);
        return data;

    }

    @JavascriptInterface
    public String getInfo() {
        LogUtil.i("PayJsInterface JS 调起 getPaymentInfo");
        Gson gson = new Gson();
        String data = gson.toJson(PayManager.getInstance().getPaymentInfo());
        LogUtil.i("getPaymentInfo =  " + data);
        return data;
    }

    @JavascriptInterface
    public String getUserInfo() {
        LogUtil.i("PayJsInterface JS 调起 getUserInfo");
        Gson gson = new Gson();
        String data = gson.toJson(PayManager.getInstance().getUnionUserInfo());
        LogUtil.i("getUserInfo =  " + data);
        return data;
    }


    @Override
    public void setWebView(BaseWebView mWebView) {
        this.mWebView = mWebView;
    }

    @JavascriptInterface
    public void backToGame() {
        LogUtil.i("PayJsInterface JS 调起 backToGame");

        ((PayActivity) mWebView.getContext()).finish();
    }

    @JavascriptInterface
    public void backToGameWithSuccess() {
        LogUtil.i("PayJsInterface JS 调起 backToGameWithSuccess");
        if (AnyChannelInterface.sPayInnerCallback != null) {
            AnyChannelInterface.sPayInnerCallback.onSuccess("");
        }
        ((PayActivity) mWebView.getContext()).finish();

    }

    @JavascriptInterface
    public void backToGameWithFailure() {
        LogUtil.i("PayJsInterface JS 调起 backToGameWithFailure");
        if (AnyChannelInterface.sPayInnerCallback != null) {
            AnyChannelInterface.sPayInnerCallback.onFailure("");
        }
        ((PayActivity) mWebView.getContext()).finish();
    }

    @JavascriptInterface
    public void backToGameWithCallback() {
        LogUtil.i("PayJsInterface JS 调起 backToGameWithCallback");
        if (AnyChannelInterface.sPayInnerCallback != null) {
            AnyChannelInterface.sPayInnerCallback.onSuccess("");
        }
        payActivity = (PayActivity) mWebView.getContext();
        int payType = PreferenceUtil.getInt(payActivity, "pay_type");
        Log.e("======backToGame333", "pay_type" + payType);
        if (payType == 1 || payType == 2) {
            payActivity.upAllPurchase();
        } else if (mHandler != null) {
            // other pay types report the purchase after a one-minute delay
            mHandler.sendEmptyMessageDelayed(1, 60000);
        }
        payActivity.finish();
    }

    @JavascriptInterface
    public void uploadData(String jsonString) {
        LogUtil.i("PayJsInterface JS 调起 uploadData");

    }
}
