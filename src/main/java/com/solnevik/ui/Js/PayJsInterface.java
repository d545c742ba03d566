/*
 * Serves the pay center page inside PayActivity. The page reads device, payment and user data as
 * Gson-serialised JSON strings, triggers payment and dialogs on the hosting PayActivity, and ends
 * the flow through the backToGame methods. The WebView is held in a static field, so the last
 * setWebView call from any instance decides which PayActivity these methods reach. The success and
 * failure variants report to the game through UnionSDK.sPayInnerCallback before finishing.
 * backToGame and backToGameWithCallback may also schedule a purchase report on payActivity one
 * minute later, chosen from pay_type, SdkInfo values and stored flags.
 */
package com.solnevik.ui.Js;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.solnevik.core.UnionApplication;
import com.solnevik.core.UnionSDK;
import com.solnevik.core.common.bean.DeviceInfo;
import com.solnevik.core.common.bean.SdkInfo;
import com.solnevik.core.server.pay.PayManager;
import com.solnevik.core.utils.LogUtil;
import com.solnevik.core.utils.PreferenceAnyUtil;
import com.solnevik.core.utils.PreferenceUtil;
import com.solnevik.ui.base.BaseWebView;
import com.solnevik.ui.pay.PayActivity;
import com.google.gson.Gson;

public class PayJsInterface implements JsInterface {

    /**
     * Name the page uses to reach this object.
     */
    public static final String INTERFACE_NAME = "UnionSDK";
    /**
     * Assigned only by backToGame and backToGameWithCallback, which are also the only senders to
     * mHandler, so the field is set before any message is handled.
     */
    PayActivity payActivity;
    /**
     * Static, so it is shared by every instance.
     */
    private static BaseWebView mWebView;
    private Context context;

    public PayJsInterface(Context context) {
        this.context = context;
    }
    //回传头条
    Handler mHandler = new Handler() {
        // Uses the no-argument Handler constructor, so messages run on the looper of the thread
        // that built this object; codes 1 to 5 each call a different upPurchase report on
        // payActivity, and other codes are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
//                头条

                payActivity.upPurchaseToTouTiao();

            }else if (msg.what == 2){
                //快手
                payActivity.upPurchaseToKS();
            }else if (msg.what == 3){
                //UC
                payActivity.upPurchaseToUC();
            }else if (msg.what == 4){
                //优量汇
                payActivity.upPurchaseToGDT();
            }else if (msg.what == 5){
                //bd
                payActivity.upPurchaseToBaiDu();
            }
        }
    };



    /**
     * 拉起支付显示支付方式页面.
     *
     * @param paymentId    支付渠道id
     * @param jsonRequStr  附加数据
     */

    @JavascriptInterface
    public void invokeType(int paymentId, String jsonRequStr) {
        LogUtil.i("PayJsInterface JS 调起  invokePayType  type: " + paymentId + ", extra: "
                + jsonRequStr);
        // A local that shadows the field; the page must be hosted in a PayActivity or the cast
        // throws.
        PayActivity payActivity = (PayActivity) mWebView.getContext();
        payActivity.pay(paymentId);
    }


    /**
     * 显示退出支付中心的弹框.
     */
    @JavascriptInterface
    public void showQuitDialog() {
        LogUtil.i("PayJsInterface JS 调起 showPayQuitDialog");
        PayActivity payActivity = (PayActivity) mWebView.getContext();
        payActivity.showDialog();
    }

    /**
     * 获取设备基本信息.
     *
     * @return 设备信息
     */

    @JavascriptInterface
    public String getDeviceInfo() {
        LogUtil.i("PayJsInterface JS 调起 getDeviceInfo");
        Gson gson = new Gson();
        // The extra-data map is serialised with Gson, whereas the account bridge serialises it
        // with JSONObject.
        String deviceInfo = gson.toJson(DeviceInfo.getInstance().getExtraData());
        LogUtil.i("getDeviceInfo =  " + deviceInfo);

        return deviceInfo;
    }

    /**
     * 获取支付配置.
     *
     * @return 支付配置信息
     */

    @JavascriptInterface
    public String getInfo() {
        LogUtil.i("PayJsInterface JS 调起 getPaymentInfo");
        Gson gson = new Gson();
        String paymentInfo = gson.toJson(PayManager.getInstance()
                .getPaymentInfo());
        LogUtil.i("getPaymentInfo =  " + paymentInfo);
        return paymentInfo;
    }

    /**
     * 返回用户登录信息.
     *
     * @return 用户登录信息
     */

    @JavascriptInterface
    public String getUserInfo() {
        LogUtil.i("PayJsInterface JS 调起 getUserInfo");
        Gson gson = new Gson();
        String userInfo = gson.toJson(PayManager.getInstance()
                .getUnionUserInfo());
        LogUtil.i("getUserInfo =  " + userInfo);

        return userInfo;
    }

    /**
     * 收银台通知游戏返回.
     */

    @JavascriptInterface
    public void backToGame() {
        payActivity = (PayActivity) mWebView.getContext();
        // pay_type 1 or 2 reports at once through upAllPurchase and leaves the page open; any
        // other value finishes the page and may schedule a delayed report.
        int pay_type = PreferenceAnyUtil.getInt(payActivity, "pay_type");
        Log.e("======backToGame", "pay_type" + pay_type);
        if (pay_type == 1 || pay_type == 2) {
            payActivity.upAllPurchase();

        } else {

            LogUtil.i("PayJsInterface JS 调起 backToGame");
            payActivity.finish();

            boolean enable = PreferenceUtil.getBoolean(context, "byIsEnableKS");


            //                头条
            if (SdkInfo.getInstance().getTtName() == null || SdkInfo.getInstance().getTtName().equals("null") || SdkInfo.getInstance().getTtAid() == null || SdkInfo.getInstance().getTtAid().equals("null")) {
                //            不走头条回传逻辑
                //优量汇
                if (!TextUtils.isEmpty(PreferenceAnyUtil.getString(context, "anyGdtDId"))) {
                    // Reached when the tracking name or aid is null or the literal "null"; only a
                    // non-empty anyGdtDId schedules message 4, and byIsEnableKS is not checked
                    // here.
                    mHandler.sendEmptyMessageDelayed(4, 1000 * 60);
                }

            } else {
                // ttName selects the report. A single token such as "abc" sends message 1, while
                // with a comma the second token picks message 2, 3 or 5. Any other second token
                // schedules nothing, and "abc," counts as one token because split drops trailing
                // empty strings.
                if (enable && mHandler != null) {
                    String ttName = SdkInfo.getInstance().getTtName();
                    String[] split = ttName.split(",");
                    if (split.length == 1) {
                        // 1000 * 60 ms, so every report fires one minute after the page closes.
                        mHandler.sendEmptyMessageDelayed(1, 1000 * 60);
                    } else if (split[1].equals("KS")) {
                        //快手回传数据
                        mHandler.sendEmptyMessageDelayed(2, 1000 * 60);
                    } else if (split[1].equals("UC")) {
                        //uc
                        mHandler.sendEmptyMessageDelayed(3, 1000 * 60);
                    } else if (split[1].equals("BD")) {
                        //bd
                        mHandler.sendEmptyMessageDelayed(5, 1000 * 60);
                    }
                }
            }
        }

    }

    /**
     * 通知游戏当前支付成功.
     */
    @JavascriptInterface
    public void backToGameWithSuccess() {
        LogUtil.i("PayJsInterface JS 调起 backToGameWithSuccess");
        // Requires UnionSDK.sPayInnerCallback to be non-null; it is told success with an empty
        // string before the page closes.
        UnionSDK.sPayInnerCallback.onSuccess("");
        PayActivity payActivity = (PayActivity) mWebView.getContext();
        payActivity.finish();

    }

    /**
     * 通知游戏当前支付失败.
     */

    @JavascriptInterface
    public void backToGameWithFailure() {
        LogUtil.i("PayJsInterface JS 调起 backToGameWithFailure");

        // Failure is reported with an empty message and no reason from the page.
        UnionSDK.sPayInnerCallback.onFailure("");
        PayActivity payActivity = (PayActivity) mWebView.getContext();
        payActivity.finish();
    }


    /**
     * 支付成功时由支付中心通知回调给游戏.
     */
    @JavascriptInterface
    public void backToGameWithCallback() {
        LogUtil.i("PayJsInterface JS 调起 backToGameWithCallback");

        // Reports success and finishes the page before the pay_type check, so with pay_type 1 or 2
        // upAllPurchase runs on an activity that is already finishing.
        UnionSDK.sPayInnerCallback.onSuccess("");

        payActivity = (PayActivity) mWebView.getContext();
        payActivity.finish();
        LogUtil.i("PayJsInterface JS 调起 backToGameWithCallback anyGdtId= " + PreferenceAnyUtil.getString(UnionApplication.getContext(), "anyGdtDId"));


        int pay_type = PreferenceAnyUtil.getInt(payActivity, "pay_type");
        Log.e("======backToGameWith", "pay_type" + pay_type);
        if (pay_type == 1 || pay_type == 2) {
            payActivity.upAllPurchase();

        } else {
            boolean enable = PreferenceUtil.getBoolean(context, "byIsEnableKS");
            //                头条
            if (SdkInfo.getInstance().getTtName() == null || SdkInfo.getInstance().getTtName().equals("null") || SdkInfo.getInstance().getTtAid() == null || SdkInfo.getInstance().getTtAid().equals("null")) {
                // Same scheduling as backToGame, except that anyGdtDId is read with the
                // application context.
                if (!TextUtils.isEmpty(PreferenceAnyUtil.getString(UnionApplication.getContext(), "anyGdtDId"))) {
                    mHandler.sendEmptyMessageDelayed(4, 1000 * 60);
                }


            } else {


                if (enable && mHandler != null) {
                    String ttName = SdkInfo.getInstance().getTtName();
                    String[] split = ttName.split(",");
                    if (split.length == 1) {
                        mHandler.sendEmptyMessageDelayed(1, 1000 * 60);
                    } else if (split[1].equals("KS")) {
                        //快手回传数据
                        mHandler.sendEmptyMessageDelayed(2, 1000 * 60);
                    } else if (split[1].equals("UC")) {
                        mHandler.sendEmptyMessageDelayed(3, 1000 * 60);
                    } else if (split[1].equals("BD")) {
                        //bd
                        mHandler.sendEmptyMessageDelayed(5, 1000 * 60);
                    }
                }
            }
        }


    }

    /**
     * 上报数据接口，仅记录日志.
     *
     * @param data 上报的数据
     */

    @JavascriptInterface
    public void uploadData(String data) {
        // The data argument is ignored; only the call is logged.
        LogUtil.i("PayJsInterface JS 调起 uploadData");
    }







    @Override
    public void setWebView(BaseWebView webView) {
        // Assigns the static field, so every instance now targets this WebView.
        mWebView = webView;
    }

}
