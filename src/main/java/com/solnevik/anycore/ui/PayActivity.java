/*
 * Hosts a web payment page, then polls the order's status and reports qualifying purchases through
 * GDTAction and an optional channel log. initVariable reads the extras that InvokeUi.invokePay
 * set; initView builds a fresh BaseWebView, loads the URL and exposes a PayJsInterface to page
 * script. upAllPurchase asks PayManager for the order status, and while the order is not yet
 * decided, rotationOrderStatus schedules another check after 60 seconds. The static times counter
 * limits this. Reporting is gated by preferences (pay_type, pay_rm, anyGdtDId, anyChannelLog) and
 * by per-uid records kept in AccountManager.
 */
package com.solnevik.anycore.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.solnevik.anycore.AnyChannelInterface;
import com.solnevik.anycore.bean.PayInfo;
import com.solnevik.anycore.bean.SdkInfo;
import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.http.AccountManager;
import com.solnevik.anycore.http.PayManager;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.interfaces.PayJsInterface;
import com.solnevik.anycore.utils.LogUtil;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.solnevik.anycore.utils.TimeUtil;
import com.qq.gdt.action.GDTAction;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These three keys are shared with InvokeUi.invokePay, which writes the extras that
	 * initVariable reads.
	 */
	public static final String PAY_INFO = "pay_info";
	public static final String PAY_URL = "pay_url";
	public static final String PAY_USER_INFO = "pay_user_info";
	private Button payContinueBtn;
	private Button payCancelBtn;
	private Dialog dialog = null;
	private BaseWebView webView = null;
	private AnyCallBack mUnionCallBack;
	private UserInfo mUnionUserInfo;
	private PayInfo mPayInfo;
	private String mUrl;
	/**
	 * Static, so the reference is shared by every instance. Each new countdown replaces it without
	 * cancelling the previous timer.
	 */
	private static CountDownTimer countDownTimer;
	/**
	 * Process-wide poll counter starting at 1. Each finished countdown adds one, and upAllPurchase
	 * stops rescheduling once a response sees 19.
	 */
	private static int times = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		initListener();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first, so that initVariable's getIntent calls return the new extras;
		// initView then replaces the content with a new web view.
		setIntent(intent);
		initVariable();
		initView();
	}

	@Override
	protected void initVariable() {
		// Read at this moment from the static field; pay passes this captured value to PayManager.
		mUnionCallBack = AnyChannelInterface.sPayInnerCallback;
		mPayInfo = (PayInfo) getIntent().getSerializableExtra(PAY_INFO);
		mUnionUserInfo = (UserInfo) getIntent().getSerializableExtra(
				PAY_USER_INFO);
		mUrl = getIntent().getStringExtra(PAY_URL);
	}

	@Override
	protected void initView() {
		webView = new BaseWebView(this);
		LogUtil.d("pay_ui = " + mUrl);
		webView.loadUrl(mUrl);
		PayJsInterface pji = new PayJsInterface(this);

		pji.setWebView(webView);
		// Page script reaches pji as window.UnionSDK.
		webView.addJavascriptInterface(pji, "UnionSDK");
		setContentView(webView);
	}

	@Override
	protected void initListener() {
	}

	/**
	 * Most setters here write a field's own getter value back. The changes are access_token, taken
	 * from the user's token; total_fee, taken from total_charge; out_trade_no, taken from the
	 * differently named getOutTradeNo; and pay_type. For example, type 2 is stored as "2".
	 */
	public void pay(int type) {
		mPayInfo.setAccess_token(mUnionUserInfo.getToken());
		mPayInfo.setOut_trade_no(mPayInfo.getOutTradeNo());
		mPayInfo.setProduct_amount(mPayInfo.getProduct_amount());
		mPayInfo.setServer_id(mPayInfo.getServer_id());
		mPayInfo.setRole_id(mPayInfo.getRole_id());
		mPayInfo.setRole_name(mPayInfo.getRole_name());
		mPayInfo.setProduct_id(mPayInfo.getProduct_id());
		mPayInfo.setExtend(mPayInfo.getExtend());
		mPayInfo.setTotal_fee(mPayInfo.getTotal_charge());
		mPayInfo.setNotify_url(mPayInfo.getNotify_url());
		mPayInfo.setPay_type(type+"");
		PayManager.getInstance().pay(this, mUnionUserInfo, mPayInfo,
				mUnionCallBack);
	}

	@Override
	public void onBackPressed() {
		// Back first walks through the web page history and closes the activity only when there is
		// none left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			showDialog();
		}
	}

	/**
	 * Despite its name, this shows nothing and just closes the activity.
	 */
	public void showDialog() {
		LogUtil.d("payActivity showDialog");
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == payCancelBtn.getId()) {
			dialog.dismiss();
			finish();
		} else if (id == payContinueBtn.getId()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("===========","==onActivityResult==");
	}


	public void upPurchaseToGDT(){
		String mUid = PreferenceUtil.getString(this, "uid");
		if (TextUtils.isEmpty(mUid)) {
			String accessToken = mUnionUserInfo.getAccess_token();
			// Without a stored uid, it is taken from the access token: split on "~", then the
			// second piece split on ",", using its second field, so "a~x,y" gives "y". A token
			// without "~" falls back to the user's uid.
			String[] strings = accessToken.split("~");
			if (strings.length > 1) {
				String s = strings[1];
				String[] strings1 = s.split(",");
				mUid = strings1[1];
			} else {
				mUid = mUnionUserInfo.getUid();
			}

		}
		String access_token = PreferenceUtil.getString(this,"access_token");


		AccountManager accountManager = new AccountManager();
		// The result is only logged, and the report below is not gated by it.
		boolean isNotUpdateBefore = accountManager.findUpdateChargeBefore(this,mUid);
		LogUtil.d("upPurchaseToGDT isNotUpdateBefore = " + (!isNotUpdateBefore));

		// This order's total_charge is stored for the uid, and the amount reported is whatever
		// getGDTCharge then returns for that uid.
		accountManager.setGDTCharge(this,mUid,mPayInfo.getTotal_charge());
		float chargeGdt = accountManager.getGDTCharge(this,mUid);

		// Float.parseFloat throws on null or bad text, and the catch keeps the amount unchanged in
		// that case.
		String discount = PreferenceUtil.getString(this,"anyGdtDiscount");
		try {
			float discountF = Float.parseFloat(discount);
			// Only a positive multiplier applies; for example, a charge of 30 with discount 0.8
			// reports 24.
			if(discountF>0){
				chargeGdt = chargeGdt*discountF;
			}
		} catch (Exception e) {
		}
		// These are effectively final copies, so the anonymous callback can capture them.
		float finalCharge = chargeGdt;
		String finalMUid = mUid;
		accountManager.getUserInfo(access_token, mUnionUserInfo.getUid(), new AnyCallBack<UserInfo>() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				LogUtil.d("GDTAction.logAction userCenter.rm=" + userInfo.getRm());
				String registerTime = userInfo.getFrom_at();
				LogUtil.d("GDTAction.logAction registerTime = " + registerTime);
				boolean isTodayRegister = false;
				// Only a non-empty registration time is checked. A parse failure leaves isTodayRegister
				// false, so nothing is reported.
				if (registerTime!= null && registerTime.length() >0){
					try {
						isTodayRegister = TimeUtil.IsToday(registerTime);
					} catch (ParseException parseException) {
						parseException.printStackTrace();
					}
				}
				// Reported only for a user the server marks with rm above 0 and who registered
				// today.
				if (userInfo.getRm() > 0 && isTodayRegister) {
					LogUtil.d("GDTAction.logAction userCenter.rm>0");
					String GDTId = PreferenceUtil.getString(SdkInfo.getInstance().mContext, "anyGdtDId");
					LogUtil.d("GDTAction.logAction userCenter.GDTId=" + GDTId);
					int pay_rm = PreferenceUtil.getInt(PayActivity.this,"pay_rm");
					// random is 0 to 99, so about (100 − pay_rm)% of purchases are reported.
					// pay_rm 30 passes values 0 to 69, or 70%; 0 always reports; 100 or more never
					// does.
					int random = (int) (Math.random() * 100);
					LogUtil.d("AnyChannelInterface random pay_rm = " + pay_rm);
					if (!TextUtils.isEmpty(GDTId) && random < (100 - pay_rm)) {
						LogUtil.d("AnyChannelInterface random pay");
						JSONObject obj = new JSONObject();
						try {
							obj.put("value", finalCharge);
							obj.put("outer_action_id", finalMUid);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						LogUtil.d("GDTAction.logAction PURCHASE");
						// The channel log is optional, but GDTAction.logAction below runs whenever
						// this branch is reached.
						if (PreferenceUtil.getBoolean(SdkInfo.getInstance().mContext, "anyChannelLog")) {
							// 上报GDT 支付行为(5)
							accountManager.channelUploadLog(GDTId, 5, "", finalCharge + "",
									new AnyCallBack() {
										@Override
										public void onSuccess(Object o) {
											LogUtil.d("GDTAction onCreate GDTPURCHASE===" + GDTId + ",上报成功");
										}

										@Override
										public void onFailure(String msg) {
											LogUtil.d("GDTAction onCreate GDTPURCHASE===" + GDTId + ",上报失败" + msg);
										}
									});
						}
						GDTAction.logAction("PURCHASE", obj);

						// Marks this uid as already reported, in AccountManager's per-uid record.
						accountManager.setChargeBefore(PayActivity.this,finalMUid);
					}
				}
			}

			@Override
			public void onFailure(String msg) {
			}
		});
	}

	/**
	 * 	倒计时结束后请求一次订单状态
	 * @param time 倒计时秒数
	 */
	public void rotationOrderStatus(long time){
		// CountDownTimer needs a thread with a Looper to post its ticks. Creating it on the UI
		// thread lets this be called from network callbacks.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// time is in seconds, with one tick per second; for example, 60 gives a 60000 ms
				// countdown with about 60 logged ticks.
				countDownTimer = new CountDownTimer(1000 * time, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						LogUtil.d("auth_identity onTick: millisUntilFinished=" + millisUntilFinished);
					}

					@Override
					public void onFinish() {
						// upAllPurchase sends a new status request, and times is raised
						// afterwards. The response, arriving later, decides whether to schedule
						// again.
						upAllPurchase();
						times = times +1;
						Log.e("======PayActivity","rotationOrderStatus"+times);
					}
				}.start();
			}
		});
	}

	/**
	 * 用于上报用户服务端支付行为
	 */
	public void upAllPurchase(){
		// This uses the same uid derivation as upPurchaseToGDT: stored uid, else the token's
		// "~"/"," fields, else the user's uid.
		String mUid = PreferenceUtil.getString(this, "uid");
		if (TextUtils.isEmpty(mUid)) {
			String accessToken = mUnionUserInfo.getAccess_token();
			String[] strings = accessToken.split("~");
			if (strings.length > 1) {
				String s = strings[1];
				String[] strings1 = s.split(",");
				mUid = strings1[1];
			} else {
				mUid = mUnionUserInfo.getUid();
			}

		}
		String finalMUid = mUid;

		AccountManager accountManager = new AccountManager();
		// The registration check comes from AccountManager's stored data rather than a server user
		// lookup, and only the pay_type 1 branch uses it.
		boolean isTodayRegister = accountManager.findRegisterTimeIsToday(this,finalMUid);
		LogUtil.d("=======any gdt 支付逻辑2","isTodayRegister = " + isTodayRegister);
		boolean isNotUpdateBefore = accountManager.findUpdateChargeBefore(this,finalMUid);
		LogUtil.d("upPurchaseToGDT isNotUpdateBefore = " + (!isNotUpdateBefore));

		// The charge is recorded for the uid, but the amount reported here is this order's own
		// total_charge, not the value read back.
		accountManager.setGDTCharge(this,finalMUid,mPayInfo.getTotal_charge());
		LogUtil.d("=======any gdt 支付逻辑2","Total_charge = " + mPayInfo.getTotal_charge());


		float chargeGdt = mPayInfo.getTotal_charge();

		String discount = PreferenceUtil.getString(this,"anyGdtDiscount");
		try {
			float discountF = Float.parseFloat(discount);
			if(discountF>0){
				chargeGdt = chargeGdt*discountF;
				LogUtil.d("=======any gdt 支付逻辑2","discountF = " + discountF+"charge"+chargeGdt);
			}
		} catch (Exception e) {
		}

		float finalCharge = chargeGdt;
		LogUtil.d("=======any gdt 支付逻辑2","finalCharge22 = " + finalCharge+"charge"+finalCharge);

		// It queries by out_trade_no, which pay() copies from getOutTradeNo.
		PayManager.getInstance().getOrderStatus(this, mPayInfo.getOut_trade_no(), new AnyCallBack() {

			@Override
			public void onSuccess(Object o) {
				// The stored pay_type, not the order's, picks the mode. With 2, the code waits for
				// completed; with 1, it waits for is_first, for users registered today. Any other
				// value does nothing.
				int pay_type = PreferenceUtil.getInt(PayActivity.this,"pay_type");
				try {
					JSONObject payStatusJo = new JSONObject(o.toString());
					// If any of these keys is missing, a JSONException jumps to the catch, so
					// polling stops without another check.
					int completed = payStatusJo.getInt("completed");
					String completedAt = payStatusJo.getString("completed_at");
					int isFirst = payStatusJo.getInt("is_first");

					Log.e("=======any gdt 支付逻辑2","completed:"+completed+"completed_at:"+completedAt+"is_first:"+isFirst);

					if(pay_type==2){
						//判断是否已收到销毁标记
						String onDestroyValue = PreferenceUtil.getString(PayActivity.this,"any_onDestroy");
						// completed = 0就是还没成功
						if(completed == 0 && times<20) {
							//判断 times如果时间为下次第19次就不再进行判断了
							if (times ==19){
								// Returning here ends polling with no further timer and without
								// saving the count.
								return;
							}
							Log.e("======PayActivity","times"+times);
							//存储轮询次数和订单号
							PreferenceUtil.putInt(PayActivity.this,"any_ration_times",times);
							// The round count and order number are saved, so polling state can be
							// seen outside this instance.
							PreferenceUtil.putString(PayActivity.this,"any_ration_order", mPayInfo.getOut_trade_no());

							// A non-empty any_onDestroy stops rescheduling.
							if(TextUtils.isEmpty(onDestroyValue)){
								rotationOrderStatus(60);
							}else {
								// This only drops the static reference; a countdown that is
								// already running is not cancelled.
								countDownTimer = null;
							}
						}else  if (completed == 1){
							//是1 表示支付成功，可以上报GDT
							LogUtil.d("=======any gdt 支付逻辑2", "completed = pay_type" + completed+pay_type);
							// This resets the saved round count; the static times counter keeps
							// its value.
							PreferenceUtil.putInt(PayActivity.this,"any_ration_times",0);
							LogUtil.d("GDTAction.logAction userCenter.rm>0");
							String GDTId = PreferenceUtil.getString(SdkInfo.getInstance().mContext, "anyGdtDId");
							LogUtil.d("GDTAction.logAction userCenter.GDTId=" + GDTId);
							int pay_rm = PreferenceUtil.getInt(PayActivity.this,"pay_rm");
							int random = (int) (Math.random() * 100);
							LogUtil.d("AnyChannelInterface random pay_rm = " + pay_rm);
							// This uses the same sampling as upPurchaseToGDT: it needs a GDT id
							// and random below 100 − pay_rm.
							if (!TextUtils.isEmpty(GDTId) && random < (100 - pay_rm)) {
								LogUtil.d("AnyChannelInterface random pay");
								JSONObject obj = new JSONObject();
								try {
									obj.put("value", finalCharge);
									obj.put("outer_action_id", finalMUid);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								LogUtil.d("GDTAction.logAction PURCHASE");
								if (PreferenceUtil.getBoolean(SdkInfo.getInstance().mContext, "anyChannelLog")) {
									// 上报GDT 支付行为(5)
									accountManager.channelUploadLog(GDTId, 5, "", finalCharge + "",
											new AnyCallBack() {
												@Override
												public void onSuccess(Object o) {
													LogUtil.d("GDTAction onCreate GDTPURCHASE===" + GDTId + ",上报成功");
												}

												@Override
												public void onFailure(String msg) {
													LogUtil.d("GDTAction onCreate GDTPURCHASE===" + GDTId + ",上报失败" + msg);
												}
											});
								}
								LogUtil.d("=======any gdt 支付逻辑2", "finalCharge = " + finalCharge);
								GDTAction.logAction("PURCHASE",obj);
								//记录已上报
								accountManager.setChargeBefore(PayActivity.this,finalMUid);
								//清除上一条成功结束的订单
								PreferenceUtil.putString(PayActivity.this,"any_ration_order","");
							}
						}

					}else if(pay_type==1&&isTodayRegister) {
						// This branch mirrors the pay_type 2 logic, but it is keyed on is_first
						// instead of completed, and it runs only when isTodayRegister is true.
						LogUtil.d("=======any gdt 支付逻辑2","isTodayRegister = " + isTodayRegister+pay_type);
						String onDestroyValue = PreferenceUtil.getString(PayActivity.this,"any_onDestroy");
						//isFirst = 0 还不是首充
						if(isFirst == 0 && times<20) {
							//判断 times如果时间为下次第19次就不再进行判断了
							if (times ==19){
								// Once times reaches 19, polling ends here as in the pay_type 2
								// branch.
								return;
							}
							Log.e("======PayActivity343","times"+times);
							//存储轮询次数和订单号
							PreferenceUtil.putInt(PayActivity.this,"any_ration_times",times);
							PreferenceUtil.putString(PayActivity.this,"any_ration_order", mPayInfo.getOut_trade_no());

							// Rescheduling stops once any_onDestroy is non-empty, as above.
							if(TextUtils.isEmpty(onDestroyValue)){
								rotationOrderStatus(60);
							}else {
								countDownTimer = null;
							}
						}else  if (isFirst == 1){
							//是1 表示是首充，可以上报GDT
							//重置轮询次数
							PreferenceUtil.putInt(PayActivity.this,"any_ration_times",0);
							LogUtil.d("43GDTAction.logAction userCenter.rm>0");
							String GDTId = PreferenceUtil.getString(SdkInfo.getInstance().mContext, "anyGdtDId");
							LogUtil.d("GDwe2TAction.logAction userCenter.GDTId=" + GDTId);
							int pay_rm = PreferenceUtil.getInt(PayActivity.this,"pay_rm");
							int random = (int) (Math.random() * 100);
							LogUtil.d("3234AnyChannelInterface random pay_rm = " + pay_rm);
							if (!TextUtils.isEmpty(GDTId) && random < (100 - pay_rm)) {
								LogUtil.d("AnyChannelInterface random pay");
								JSONObject obj = new JSONObject();
								try {
									obj.put("value", finalCharge);
									obj.put("outer_action_id", finalMUid);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								LogUtil.d("dfdGDTAction.logAction PURCHASE");
								if (PreferenceUtil.getBoolean(SdkInfo.getInstance().mContext, "anyChannelLog")) {
									// 上报GDT 支付行为(5)
									accountManager.channelUploadLog(GDTId, 5, "", finalCharge + "",
											new AnyCallBack() {
												@Override
												public void onSuccess(Object o) {
													LogUtil.d("GDTAction onCreate GDTPURCHASE===" + GDTId + ",上报成功");
												}

												@Override
												public void onFailure(String msg) {
													LogUtil.d("GDTAction onCreate GDTPURCHASE===" + GDTId + ",上报失败" + msg);
												}
											});
								}
								LogUtil.d("=======any gdt 支付逻辑2", "finalCharge = " + finalCharge);
								GDTAction.logAction("PURCHASE",obj);
								//记录已上报
								accountManager.setChargeBefore(PayActivity.this,finalMUid);
								//清除上一条成功结束的订单
								PreferenceUtil.putString(PayActivity.this,"any_ration_order","");
								LogUtil.d("=======any gdt 支付逻辑3","finalCharge = " + finalCharge);
							}
						}
					}
				}catch (JSONException jsonException){
					jsonException.printStackTrace();
				}

			}

			// A failed status request ends polling silently, because no new countdown is
			// scheduled.
			@Override
			public void onFailure(String msg) {

			}
		});
	}
}
