package com.solnevik.anycore.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.solnevik.anycore.bean.PayInfo;
import com.solnevik.anycore.bean.ServiceInfo;
import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.utils.LogUtil;

import java.lang.ref.SoftReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
    private UserInfo mUnionUserInfo;
    private PayInfo mPayInfo;
    //H5界面所需要的activity
    private static SoftReference<Activity> mActivity;
    private static PayManager mInstance;

    private PayManager() {

    }

    /**
     * Created lazily on first call, with no locking.
     */
    public static PayManager getInstance() {
        if (mInstance == null) {
            mInstance = new PayManager();
        }
        return mInstance;
    }

    public void init(UserInfo mUnionUserInfo, PayInfo mPayInfo) {
        this.mUnionUserInfo = mUnionUserInfo;
        this.mPayInfo = mPayInfo;
    }

    public void pay(final Context context, final UserInfo unionUserInfo, final PayInfo payInfo, final AnyCallBack<String> payCallBack) {
        mPayInfo = payInfo;
        // The context is cast to Activity, so passing a non-Activity context throws
        // ClassCastException before any request is sent.
        mActivity = new SoftReference<>((Activity) context);
        // Reads mUnionUserInfo set by init, not the unionUserInfo argument. That argument only
        // reaches invokePay below.
        Map<String, Object> payParams = getPayParams();
        PayHttpHelper.getInstance().requestOrder(payParams, new AnyCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // jsonObject is already the reply's "data" object, so the pay URL sits under
                    // data.data in the server response.
                    final String h5PayUrl = jsonObject.getString("data");
                    mActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //添加处理H5界面显示逻辑
                            if (h5PayUrl.contains("weixin://")) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(h5PayUrl));
                                    mActivity.get().startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(mActivity.get(), "请确认已安装微信", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                try {
                                    // The InvokeUi class is loaded by name and invokePay is called
                                    // on a new instance. Any reflective failure, such as a missing
                                    // class or a signature mismatch, is only printed, and
                                    // payCallBack is not told.
                                    Class<?> clazz = Class.forName("com.solnevik.anycore.ui.InvokeUi");
                                    clazz.getDeclaredMethod("invokePay", Context.class, UserInfo.class, PayInfo.class, String.class).invoke(clazz.newInstance(), mActivity.get(), unionUserInfo, payInfo, h5PayUrl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });


                } catch (JSONException e) {
                    // A reply without a "data" string is only logged; payCallBack receives nothing
                    // in this case.
                    LogUtil.d("server response h5_pay_url is error : " + e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                // Only request failures reach payCallBack. A successful order hands control to the
                // WeChat or H5 screen instead.
                payCallBack.onFailure(msg);
            }
        });
    }

    public void getOrderStatus(Context context, String outTradeNo, AnyCallBack anyCallBack) {
        Map params = ServiceInfo.getServerPublicParams();
        // The status query sends only out_trade_no on top of the public parameters.
        params.put("out_trade_no", outTradeNo);
        PayHttpHelper.getInstance().getOrderStatus(params, anyCallBack);

    }

    public Map<String, Object> getPayParams() {
        Map params = ServiceInfo.getServerPublicParams();
        params.put("out_trade_no", mPayInfo.getOutTradeNo()); // 商户订单号
        params.put("server_id", mPayInfo.getServer_id()); // 服务器ID
        params.put("role_id", mPayInfo.getRole_id()); // 角色ID
        params.put("role_name", mPayInfo.getRole_name());
        params.put("product_id", mPayInfo.getProduct_id());
        params.put("total_fee", mPayInfo.getTotal_fee());
        // extend is added only when non-empty, so a null or "" value omits the key.
        if (!TextUtils.isEmpty(mPayInfo.getExtend())) {
            params.put("extend", mPayInfo.getExtend());
        }
        params.put("notify_url", mPayInfo.getNotify_url());
        params.put("id", mUnionUserInfo.getUid());
        params.put("uid", mUnionUserInfo.getOpenId());
        // The token field is a comma-joined composite. For example, token "abc", pay type "wx", pf
        // "p" and pfkey "k" give "abc,wx,p,k". The pay type is also sent on its own as "type".
        params.put("access_token", mUnionUserInfo.getAccess_token() + "," + mPayInfo.getPay_type() + "," + mUnionUserInfo.getPf() + "," + mUnionUserInfo.getPfkey());
        params.put("type", mPayInfo.getPay_type());

        return params;
    }

    public UserInfo getUnionUserInfo() {
        LogUtil.d("getUnionUserInfo " + mUnionUserInfo);
        return mUnionUserInfo;
    }

    public PayInfo getPaymentInfo() {
        return mPayInfo;
    }

    /**
     * Wraps a callback so that results are delivered on the UI thread of the Activity saved by the
     * latest pay call.
     */
    public static class PayInnerCallback implements AnyCallBack {
        private AnyCallBack unionCallBack;

        public PayInnerCallback(AnyCallBack unionCallBack) {
            this.unionCallBack = unionCallBack;
        }

        @Override
        public void onSuccess(Object result) {
            LogUtil.d("PayInnerCallback onSuccess");
            mActivity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The result is not passed on; the wrapped callback always receives null on
                    // success.
                    unionCallBack.onSuccess(null);
                }
            });

        }

        @Override
        public void onFailure(final String msg) {
            LogUtil.d("PayInnerCallback onFailure :" + msg);

            // If pay has never run, no Activity is stored, so the failure is delivered directly on
            // the calling thread.
            if (mActivity == null) {
                unionCallBack.onFailure(msg);
            } else {
                mActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unionCallBack.onFailure(msg);
                    }
                });
            }
        }
    }
}
