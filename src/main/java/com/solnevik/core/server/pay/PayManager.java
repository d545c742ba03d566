package com.solnevik.core.server.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.solnevik.core.action.UiAction;
import com.solnevik.core.common.bean.PayInfo;
import com.solnevik.core.common.bean.SdkInfo;
import com.solnevik.core.common.bean.ServiceInfo;
import com.solnevik.core.common.bean.UnionUserInfo;
import com.solnevik.core.httpServer.PayHttpHelper;
import com.solnevik.core.interfaces.IPay;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.utils.LogUtil;
import com.solnevik.core.utils.UiUtil;

import java.lang.ref.SoftReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付管理类
 */
public class PayManager {

	private static PayManager mInstance;
	/**
	 * Activity results are forwarded to it only when it is non-null.
	 */
	private IPay mIPay;
	private UnionUserInfo mUnionUserInfo;// 游戏用户信息
	private PayInfo mPayInfo;// 游戏支付信息
	/**
	 * Static so the nested PayInnerCallback can reach it; each pay call replaces it with the
	 * latest caller.
	 */
	private static SoftReference<Activity> mActivity;

	private PayManager() {
	}

	public static PayManager getInstance() {
		if (mInstance == null) {
			mInstance = new PayManager();
		}
		return mInstance;
	}

	// 初始化用户信息和支付信息
	public void init(UnionUserInfo unionUserInfo, PayInfo payInfo) {
		this.mUnionUserInfo = unionUserInfo;
		this.mPayInfo = payInfo;
	}

	/**
	 * <p>
	 * Description: 支付入口 <b>该方法必须放在主线程中执行</b>
	 */
	public void pay(Context context, final PayInfo payInfo,
			UnionUserInfo unionUserInfo, final UnionCallBack<String> payCallBack) {
		// getPayParams reads this field rather than the argument, so pay replaces the info from
		// init; the unionUserInfo argument only feeds the pay screen and does not replace the
		// stored user.
		mPayInfo = payInfo;
		mActivity = new SoftReference<Activity>((Activity) context);
		Map<String, Object> data = getPayParams();
		UiUtil.showProgressDialog(context);
		String payType = payInfo.getPay_type();
		PayHttpHelper.getInstance().requestOrder(data, payType,
				new UnionCallBack<JSONObject>() {
					@Override
					public String onSuccess(JSONObject response) {
						try {
							// The server's data field carries the pay URL; if the field is missing
							// a JSONException is thrown, and the catch routes it to this
							// callback's own onFailure.
							final String h5PayUrl = response.getString("data");
							Log.e("===========联运下单", "向服务器获取订单成功");
							// Dialog and activity work are posted to the UI thread, as Android
							// requires for view changes.
							mActivity.get().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									UiUtil.hideProgressDialog(mActivity.get());
									if (h5PayUrl.contains("weixin://")) {
										// 调取微信支付
										try {
											Intent intent = new Intent(Intent.ACTION_VIEW,
													Uri.parse(h5PayUrl));
											mActivity.get().startActivity(intent);
										} catch (Exception e) {
											e.printStackTrace();
											Toast.makeText(mActivity.get(), "请确认已安装微信", Toast.LENGTH_SHORT).show();
										}
									} else {
										Log.e("=====", "走微信支付宝支付");
										UiAction uiAction = new UiAction();
										uiAction.invokePayUI(mActivity.get(),
												unionUserInfo, payInfo, h5PayUrl);
									}
								}

							});

						} catch (JSONException e) {
							LogUtil.d("server response h5_pay_url is error : "
									+ e.toString());
							e.printStackTrace();
							onFailure("数据解释错误");
						}

						// Returns an empty string whichever branch ran.
						return "";
					}

					@Override
					public void onFailure(String msg) {
						// The caller hears of the failure first; then the dialog is hidden and the
						// message is toasted on the UI thread.
						payCallBack.onFailure(msg);
						UiUtil.hideProgressDialog(mActivity.get());
						UiUtil.showShortToastOnUiThread(mActivity.get(), msg);
					}
				});
	}

	/**
	 * Reads mPayInfo, so it must follow init or pay. extend is added only when non-empty, so an
	 * empty extend leaves the key out of the map.
	 */
	public Map<String, Object> getPayParams() {
		/* 从服务器下单参数 */
		Map<String, Object> data = ServiceInfo.getServerPublicParams();
		data.put("access_token", mPayInfo.getAccess_token());
		data.put("out_trade_no", mPayInfo.getOutTradeNo());
		data.put("server_id", mPayInfo.getServer_id());
		data.put("role_id", mPayInfo.getRole_id());
		data.put("role_name", mPayInfo.getRole_name());
		data.put("product_id", mPayInfo.getProduct_id());
		data.put("total_fee", mPayInfo.getTotal_fee());
		if (!TextUtils.isEmpty(mPayInfo.getExtend())) {
			data.put("extend", mPayInfo.getExtend());
		}
		return data;
	}

	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		if (mIPay != null) {
			mIPay.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	public UnionUserInfo getUnionUserInfo() {
		// Without an earlier init this shows a toast on the Activity remembered by pay and returns
		// null.
		if (mUnionUserInfo == null) {
			UiUtil.showShortToast(mActivity.get(), "setUserInfo is null");
			return null;
		}
		// Each call writes the current app id and union channel from SdkInfo onto the stored user
		// object before returning it.
		mUnionUserInfo.setUnion_app_id(SdkInfo.getInstance().getAppId());
		mUnionUserInfo.setUnion_channel(SdkInfo.getInstance()
				.getUnionChannel());
		LogUtil.d("getUnionUserInfo " + mUnionUserInfo.toString());
		return mUnionUserInfo;
	}

	public PayInfo getPaymentInfo() {
		return mPayInfo;
	}


	/**
	 * 判断用户是否实名制注册和是否已经成年
	 */
	public boolean isAntiAddiction(final UnionCallBack callback) {
		// Needs mUnionUserInfo from init. The check result arrives later through the callback, and
		// the returned value is always true.
		Map<String, Object> data = ServiceInfo.getServerPublicParams();
		data.put("access_token", mUnionUserInfo.getAccess_token());
		PayHttpHelper.getInstance().antiAddictionForPay(data,
				mUnionUserInfo.getUnion_user_id(),
				callback);
		return true;
	}


	/**
	 * A static nested class, so it reaches the Activity only through the static mActivity field.
	 */
	public static class PayInnerCallback implements UnionCallBack {
		private UnionCallBack unionCallBack;

		public PayInnerCallback(UnionCallBack unionCallBack) {
			this.unionCallBack = unionCallBack;
		}

		@Override
		public String onSuccess(Object result) {
			LogUtil.d("PayInnerCallback onSuccess");
			// Success always passes null to the wrapped callback on the UI thread, so the result
			// object is not forwarded.
			mActivity.get().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					unionCallBack.onSuccess(null);
				}
			});
			return null;
		}

		@Override
		public void onFailure(final String msg) {
			LogUtil.d("PayInnerCallback onFailure :" + msg);
			// With no remembered Activity the failure is delivered directly on the current thread;
			// otherwise it is posted to the UI thread.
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
