/*
 * Shows a payment web page in a WebView and, after payment, reports the purchase to advertising
 * attribution SDKs and optionally to the SDK's own server. initVariable reads the order, the user
 * and the page URL from the launching Intent, and the result callback from UnionSDK. initView
 * loads that URL and registers a PayJsInterface bound to this activity. Each upPurchaseTo method
 * reads registration and "reported before" flags through AccountManager, fetches user info, and
 * reports only when a per-device random value stored under payrandom is below 100 minus the pay_rm
 * preference. upAllPurchase instead polls the server order status, re-arming a 60-second timer
 * through rotationOrderStatus, and hands completed orders to uploadOtherChannel; the timer and the
 * poll counter are static and shared by all instances.
 */
package com.solnevik.ui.pay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.solnevik.core.UnionApplication;
import com.solnevik.core.UnionSDK;
import com.solnevik.core.common.bean.PayInfo;
import com.solnevik.core.common.bean.SdkInfo;
import com.solnevik.core.common.bean.UnionUserInfo;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.otherchannel.Baidu;
import com.solnevik.core.res.UIManager;
import com.solnevik.core.server.account.AccountManager;
import com.solnevik.core.server.account.UserCenter;
import com.solnevik.core.server.pay.PayManager;
import com.solnevik.core.utils.LogUtil;
import com.solnevik.core.utils.PreferenceAnyUtil;
import com.solnevik.core.utils.PreferenceUtil;
import com.solnevik.ui.Js.PayJsInterface;
import com.solnevik.ui.base.BaseActivity;
import com.solnevik.ui.base.BaseWebView;
import com.bytedance.applog.GameReportHelper;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.event.PayGismEvent;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Quit-confirmation dialog built by showDialog; it is replaced on every back press with no web
	 * history and dismissed by onClick.
	 */
	private Dialog dialog = null;
	private BaseWebView webView = null;//支付链接容器，支付宝支付，微信支付公用
	public static final String PAY_INFO = "pay_info";//支付订单数据
	public static final String PAY_USER_INFO = "pay_user_info";//用户信息
	public static final String PAY_URL = "pay_url";//支付链接地址
	/**
	 * Read again from the static UnionSDK.sPayInnerCallback on every initVariable and passed to
	 * PayManager.pay, which delivers the payment result through it.
	 */
	private UnionCallBack mUnionCallBack;
	private PayInfo mPayInfo;//带入的订单信息
	private UnionUserInfo mUnionUserInfo; //带入用户信息
	private String mUrl;//带入的url支付链接
	/**
	 * Buttons of the most recent quit dialog; onClick tells them apart by comparing view ids
	 * against these two fields.
	 */
	private Button payCancelBtn,payContinueBtn;
	/**
	 * Created anew in initVariable; it serves registration flags, user info, stored charge and
	 * order status lookups for every report method.
	 */
	private AccountManager accountManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initVariable must run before initView, because initView loads mUrl, which is only set
		// here from the Intent.
		initVariable();
		initView();
		initListener();
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come before initVariable so that getIntent returns the new extras;
		// otherwise the previous order, user and URL would be read again.
		setIntent(intent);

		initVariable();
		// Builds a fresh BaseWebView and sets it as content, so the previous page and its back
		// history are dropped.
		initView();
	}

	@Override
	protected void initVariable() {
		accountManager=new AccountManager();
		mUnionCallBack = UnionSDK.sPayInnerCallback;
		// Both extras are cast without a check; pay and every report method dereference them, so
		// the launching Intent must carry them.
		mPayInfo = (PayInfo) getIntent().getSerializableExtra(PAY_INFO);
		mUnionUserInfo = (UnionUserInfo) getIntent().getSerializableExtra(PAY_USER_INFO);
		mUrl = getIntent().getStringExtra(PAY_URL);

	}

	@Override
	protected void initView() {

		// A new WebView is made on every call; webView always points to the one currently shown,
		// which onBackPressed consults.
		webView = new BaseWebView(this);
		LogUtil.d("pay_ui = "+mUrl);
		webView.loadUrl(mUrl);
		PayJsInterface pji = new PayJsInterface(this);
		pji.setWebView(webView);
		// The interface gets both this activity and the WebView, and is exposed to page scripts
		// under PayJsInterface.INTERFACE_NAME.
		webView.addJavascriptInterface(pji, PayJsInterface.INTERFACE_NAME);
		setContentView(webView);
	}
	
	/**
	 * Copies the order fields into the snake-case fields PayManager sends, takes the access token
	 * from the user info and total_fee from total_charge, then sets the pay type. Both mPayInfo
	 * and mUnionUserInfo must be non-null here.
	 */
	public void pay(int type){
		// 作为用户凭证
		mPayInfo.setAccess_token(mUnionUserInfo.getAccess_token());
		// 用户订单号
		mPayInfo.setOut_trade_no(mPayInfo.getOutTradeNo());
		mPayInfo.setProduct_amount(mPayInfo.getProduct_amount());
		// 区服id
		mPayInfo.setServer_id(mPayInfo.getServer_id());
		mPayInfo.setRole_id(mPayInfo.getRole_id());
		mPayInfo.setRole_name(mPayInfo.getRole_name());
		// 游戏内商品代码
		mPayInfo.setProduct_id(mPayInfo.getProduct_id());
		mPayInfo.setExtend(mPayInfo.getExtend());
		// 商品价格，以分为单位
		mPayInfo.setTotal_fee(mPayInfo.getTotal_charge());
		// Type 1 selects wechatOrder; every other value, for example 2, 0 or -1, falls back to
		// alipayOrder.
		if(type==1){
			mPayInfo.setPay_type("wechatOrder");
		}else if(type==2){
			mPayInfo.setPay_type("alipayOrder");
		}else{
			mPayInfo.setPay_type("alipayOrder");
		}
		// The result reaches mUnionCallBack; activity results from PayManager's flow are forwarded
		// again in onActivityResult.
		PayManager.getInstance().pay(this, mPayInfo, mUnionUserInfo, mUnionCallBack);
	}
	
	@Override
	public void onBackPressed() {
		// Back first walks the page's own history; only at its first page does the quit dialog
		// appear instead of leaving.
		if(webView.canGoBack()){
			webView.goBack();
		}else{
			showDialog();
		}
	}
	
	public void showDialog(){
		//点击返回键且网页没有历史记录时，弹出确认对话框
		LogUtil.d("payActivity showDialog");
		// Layout and ids are resolved by name through UIManager rather than through generated R
		// constants.
		View dialogView = LayoutInflater.from(this).inflate(UIManager.getLayout(this, "by_dialog_pay_quit"), null);
		dialog = new AlertDialog.Builder(this).create();
		// show() comes before setContentView on the window, because an AlertDialog installs its
		// own content when first shown and would otherwise replace the custom view.
		dialog.show();
		dialog.getWindow().setContentView(dialogView);
		
		payCancelBtn = (Button) dialogView.findViewById(UIManager.getID(this, "by_btn_pay_cancel"));
		payContinueBtn = (Button) dialogView.findViewById(UIManager.getID(this, "by_btn_pay_continue"));

	
		payCancelBtn.setOnClickListener(this);
		payContinueBtn.setOnClickListener(this);
	}
	
	/**
	 * 监听按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		// Cancel closes the dialog and finishes the activity; continue only closes the dialog and
		// leaves the payment page open.
		if (id == payCancelBtn.getId()) {
			dialog.dismiss();
			PayActivity.this.finish();

		} else if (id == payContinueBtn.getId()) {
			dialog.dismiss();


		} 
		
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarding lets PayManager handle results of any activity it started from this one.
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("===========", "==onActivityResult==");
		// 把返回结果传递到PayManager中做进一步的处理
		PayManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void initListener() {

	}
	
	/**
	 * 头条渠道支付完成上传
	 */
	public void upPurchaseToTouTiao() {
		// Both flags are read before the asynchronous user-info call and captured by the callback,
		// so it uses values from the moment of the call.
		boolean isTodayRegister=accountManager.findRegisterTimeIsToday(PayActivity.this,
				mUnionUserInfo.getUnion_user_account());
		LogUtil.d("upPurchaseToTouTiao isTodayRegister = "+isTodayRegister);
		boolean isNotUpdateBefore=!accountManager.findRegisterBefore(PayActivity.this,
				mUnionUserInfo.getUnion_user_account());
		LogUtil.d("upPurchaseToTouTiao isNotUpdateBefore = "+isNotUpdateBefore);
		// The charge divided by 100 is stored for the account before any check, so it is saved
		// even when nothing is reported.
		accountManager.setTTCharge(PayActivity.this,
				mUnionUserInfo.getUnion_user_account(),mPayInfo.getTotal_charge()/100);
		// When a report was already made the activity finishes at once; on the other path neither
		// callback below calls finish.
		if (isNotUpdateBefore) {
			accountManager.getUserInfo(mUnionUserInfo.getAccess_token(), new UnionCallBack<UserCenter>() {
				@Override
				public String onSuccess(UserCenter t) {
					int pay_rm=PreferenceAnyUtil.getInt(UnionApplication.getContext(), "pay_rm");
					// payrandom is drawn once in 0..99 and stored; a stored 0 counts as unset, so
					// a drawn 0 is drawn again on the next call.
					int payrandom = PreferenceUtil.getInt(PayActivity.this, "payrandom");
					if ("0".equals("" + payrandom)) {
						payrandom = (int) (Math.random() * 100);
						PreferenceUtil.putInt(PayActivity.this, "payrandom", payrandom);
					}
					Log.e("=======payrandom", "" + payrandom);
					LogUtil.d("UnionSDK random payrandom = "+payrandom+",pay_rm = "+pay_rm);
					// Reporting needs a positive rm and the sample check; with pay_rm 20 only
					// payrandom values 0 to 79 pass.
					if (t.getRm()>0&&payrandom < (100 - pay_rm)) {
						Log.e("=======TTpayrandom", "数据上报");
						if (isTodayRegister&&isNotUpdateBefore) {

							// The byChannelLog flag adds a copy of the report to the SDK's server
							// with ttAid, event code 5 and the amount divided by 100; its result
							// is only logged.
							if (PreferenceUtil.getBoolean(UnionApplication.getContext(),"byChannelLog")) {
								AccountManager accountManager=new AccountManager();
								accountManager.channelUploadLog(SdkInfo.getInstance().getTtAid(), 5,
										"", ""+(mPayInfo.getTotal_charge()/100), new UnionCallBack() {

									@Override
									public String onSuccess(Object t) {
										LogUtil.d("ChannelAction onCreate ChannelPurchase==="+SdkInfo.getInstance().getTtAid()+",上报成功");
										return "";
									}
									@Override
									public void onFailure(String errInfo) {
									}
								});
							}
							Log.e("=======PayTTpayrandom", "" + payrandom);
							GameReportHelper.onEventPurchase("" + mPayInfo.getProduct_id(), mPayInfo.getProduct_desc(), mPayInfo.getProduct_id(),
									mPayInfo.getProduct_amount(), mPayInfo.getPay_type(), "¥", true, mPayInfo.getTotal_charge()/100);
							// Marks the account as reported, so later calls see isNotUpdateBefore
							// false and take the finish branch.
							accountManager.setRegisterBefore(PayActivity.this,
									mUnionUserInfo.getUnion_user_account());
						}
					}
					return null;
				}
				
				@Override
				public void onFailure(String errInfo) {

				}
			},PayActivity.this);
		} else {
			PayActivity.this.finish();
		}
	}


	/**
	 * Static, so one timer and one counter serve every PayActivity instance; times starts at 1 and
	 * this class only ever increments it.
	 */
	private static CountDownTimer countDownTimer;
	private static int times=1;
	/**
	 * 快手
	 */
	public void upPurchaseToKS() {
		// The last stored rm value for this path; the check in the callback compares it with the
		// fresh rm from the server.
		final String latestRm = PreferenceUtil.getString(PayActivity.this, "byKsRm");
		LogUtil.d("upPurchaseToTouTiao lastestRm = "+latestRm);
		boolean isTodayRegister=accountManager.findRegisterTimeIsToday(PayActivity.this,
				mUnionUserInfo.getUnion_user_account());
		LogUtil.d("upPurchaseToTouTiao isTodayRegister = "+isTodayRegister);
		boolean isNotUpdateBefore=!accountManager.findRegisterBefore(PayActivity.this,
				mUnionUserInfo.getUnion_user_account());
		LogUtil.d("upPurchaseToTouTiao isNotUpdateBefore = "+isNotUpdateBefore);
		accountManager.setTTCharge(PayActivity.this,
				mUnionUserInfo.getUnion_user_account(),mPayInfo.getTotal_charge()/100);
		accountManager.getUserInfo(mUnionUserInfo.getAccess_token(), new UnionCallBack<UserCenter>() {
			@Override
			public String onSuccess(UserCenter t) {
				// Reporting requires rm to differ from the stored byKsRm value. latestRm is
				// parsed only when rm > 0, and it must then be numeric, because Double.parseDouble
				// throws on empty or non-numeric text.
				if (t.getRm()>0&&t.getRm()!=Double.parseDouble(latestRm)) {
					int pay_rm=PreferenceAnyUtil.getInt(PayActivity.this, "pay_rm");
					int payrandom = PreferenceUtil.getInt(PayActivity.this, "payrandom");
					if ("0".equals("" + payrandom)) {
						payrandom = (int) (Math.random() * 100);
						PreferenceUtil.putInt(PayActivity.this, "payrandom", payrandom);
					}
					Log.e("=======payrandom", "" + payrandom);
					LogUtil.d("UnionSDK random payrandom = "+payrandom+",pay_rm = "+pay_rm);
					// Unlike the first report method, this path requires today's registration
					// together with the sample, and the stored reported flag plays no part.
					if (payrandom < (100 - pay_rm)&&isTodayRegister) {
						Log.e("=======KSpayrandom", "数据上报");
						float total_charge=mPayInfo.getTotal_charge()/100;
						LogUtil.d("upPurchaseToTouTiao upPurchaseToKS ="+total_charge);

						if (PreferenceUtil.getBoolean(UnionApplication.getContext(),"byChannelLog")) {
							AccountManager accountManager=new AccountManager();
							accountManager.channelUploadLog(SdkInfo.getInstance().getTtAid(), 5,
									"", ""+total_charge, new UnionCallBack() {

										@Override
										public String onSuccess(Object t) {
											LogUtil.d("ChannelAction onCreate ChannelPurchase==="+SdkInfo.getInstance().getTtAid()+",上报成功");
											return "";
										}
										@Override
										public void onFailure(String errInfo) {
											LogUtil.d("ChannelAction onCreate ChannelActive==="+SdkInfo.getInstance().getTtAid()+",上报失败"+errInfo);
										}
									});
						}
						Log.e("=======Paykspayrandom", "" + payrandom);
						// The amount divided by 100 goes to TurboAgent; no reported flag is set,
						// so another call can report again.
						TurboAgent.onPay(total_charge);
					}
				}
				// The activity finishes after the user-info reply whether or not a report was
				// made, and also on failure below.
				PayActivity.this.finish();
				return null;
			}
			@Override
			public void onFailure(String errInfo) {
				PayActivity.this.finish();
			}
		},PayActivity.this);

	}

	public void upPurchaseToUC(){
		// Read here only for logging; the callback checks rm but never compares it with this
		// value.
		final String latestRm = PreferenceUtil.getString(PayActivity.this, "byKsRm");
		LogUtil.d("upPurchaseToTouTiao lastestRm = "+latestRm);
		boolean isTodayRegister=accountManager.findRegisterTimeIsToday(PayActivity.this,
				mUnionUserInfo.getUnion_user_account());
		LogUtil.d("upPurchaseToTouTiao isTodayRegister = "+isTodayRegister);
		boolean isNotUpdateBefore=!accountManager.findRegisterBefore(PayActivity.this,
				mUnionUserInfo.getUnion_user_account());
		LogUtil.d("upPurchaseToTouTiao isNotUpdateBefore = "+isNotUpdateBefore);
		accountManager.setTTCharge(PayActivity.this,
				mUnionUserInfo.getUnion_user_account(),mPayInfo.getTotal_charge()/100);
		accountManager.getUserInfo(mUnionUserInfo.getAccess_token(), new UnionCallBack<UserCenter>() {
			@Override
			public String onSuccess(UserCenter t) {
				// Needs only a positive rm and the sample check, with no registration-date
				// condition.
				if (t.getRm()>0) {
					int pay_rm=PreferenceAnyUtil.getInt(PayActivity.this, "pay_rm");
					int payrandom = PreferenceUtil.getInt(PayActivity.this, "payrandom");
					if ("0".equals("" + payrandom)) {
						payrandom = (int) (Math.random() * 100);
						PreferenceUtil.putInt(PayActivity.this, "payrandom", payrandom);
					}
					Log.e("=======payrandom", "" + payrandom);
					LogUtil.d("UnionSDK random payrandom = "+payrandom+",pay_rm = "+pay_rm);
					if (payrandom < (100 - pay_rm)) {
						Log.e("=======UCpayrandom", "数据上报");
						// The Gism event is marked successful and carries the amount divided by
						// 100, then is sent once the optional server copy is started.
						PayGismEvent.Builder builder = GismEventBuilder.onPayEvent();//增加渠道上报支付
						//渠道商行为上报，包含是否支付成功和支付金额
						builder.isPaySuccess(true);//支付行为是否成功
						float total_charge=mPayInfo.getTotal_charge() / 100;
						builder.payAmount(total_charge);//支付金额，单位为：元
						LogUtil.d("upPurchaseToTouTiao mPayInfo.getTotal_charge()/100 = "+total_charge);
						if (PreferenceUtil.getBoolean(UnionApplication.getContext(),"byChannelLog")) {
							AccountManager accountManager=new AccountManager();

							accountManager.channelUploadLog(SdkInfo.getInstance().getTtAid(), 5,
									"", ""+total_charge, new UnionCallBack() {

										@Override
										public String onSuccess(Object t) {
											LogUtil.d("ChannelAction onCreate ChannelPurchase==="+SdkInfo.getInstance().getTtAid()+",上报成功");
											return "";
										}
										@Override
										public void onFailure(String errInfo) {
											LogUtil.d("ChannelAction onCreate ChannelActive==="+SdkInfo.getInstance().getTtAid()+",上报失败"+errInfo);
										}
									});
						}
						Log.e("=======PayUCpayrandom", "" + payrandom);
						GismSDK.onEvent(builder.build());
					}
				}
				PayActivity.this.finish();
				return null;
			}
			@Override
			public void onFailure(String errInfo) {
				PayActivity.this.finish();
			}
		},PayActivity.this);

	}

	/**
	 * This path works with the undivided total_charge, unlike the other report methods, including
	 * for setTTCharge.
	 */
	public void upPurchaseToGDT(){
		boolean isTodayRegister = accountManager.findRegisterTimeIsToday(PayActivity.this,
				mUnionUserInfo.getUnion_user_account());
		LogUtil.d("upPurchaseToTouTiao isTodayRegister = "+isTodayRegister);
		boolean isNotUpdateBefore=!accountManager.findRegisterBefore(PayActivity.this,
				mUnionUserInfo.getUnion_user_account());
		LogUtil.d("upPurchaseToTouTiao isNotUpdateBefore = "+isNotUpdateBefore);
		accountManager.setTTCharge(PayActivity.this,
				mUnionUserInfo.getUnion_user_account(),mPayInfo.getTotal_charge());
		float total_charge=mPayInfo.getTotal_charge();

		// A positive anyGdtDiscount scales the reported value; for a total of 600 and discount
		// "0.5" the value becomes 300. Empty, missing, non-numeric or non-positive text leaves the
		// full total, since every parse failure is caught.
		String discount= PreferenceAnyUtil.getString(PayActivity.this,"anyGdtDiscount");
		try {
			float nowDisCount=Float.parseFloat(discount);
			if (nowDisCount>0){
				total_charge=mPayInfo.getTotal_charge()*nowDisCount;
			}
		}catch (Exception e){
		}
		// Only accounts registered today and not yet reported go further; otherwise nothing is
		// sent and the activity stays open.
		if (isTodayRegister&&isNotUpdateBefore) {
			// Copied into a final local so the anonymous callback can read it.
			final float finalTotal_charge = total_charge;
			accountManager.getUserInfo(mUnionUserInfo.getAccess_token(), new UnionCallBack<UserCenter>() {
				@Override
				public String onSuccess(UserCenter t) {
					int pay_rm=PreferenceAnyUtil.getInt(UnionApplication.getContext(), "pay_rm");
					int payrandom = PreferenceUtil.getInt(PayActivity.this, "payrandom");
					if ("0".equals("" + payrandom)) {
						payrandom = (int) (Math.random() * 100);
						PreferenceUtil.putInt(PayActivity.this, "payrandom", payrandom);
					}
					Log.e("=======payrandom", "" + payrandom);
					LogUtil.d("UnionSDK random payrandom = "+payrandom+",pay_rm = "+pay_rm);
					if (t.getRm()>0&&payrandom < (100 - pay_rm)) {
						JSONObject action_param = new JSONObject();
						try {
							// The GDT payload carries the discounted undivided value, while the
							// server copy below sends the undiscounted total divided by 100 under
							// anyGdtDId.
							action_param.put("value", finalTotal_charge);
							action_param.put("outer_action_id", mUnionUserInfo.getUnion_user_id());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						LogUtil.d("GDTAction.logAction PURCHASE");
						if (PreferenceUtil.getBoolean(UnionApplication.getContext(),"byChannelLog")) {
							AccountManager accountManager=new AccountManager();
							accountManager.channelUploadLog(PreferenceAnyUtil.getString(
									UnionApplication.getContext(),"anyGdtDId"), 5,
									"", ""+(mPayInfo.getTotal_charge()/100), new UnionCallBack() {
								@Override
								public String onSuccess(Object t) {
									LogUtil.d("ChannelAction onCreate ChannelPurchase==="+
											PreferenceAnyUtil.getString(UnionApplication.getContext(),
													"anyGdtDId")+",上报成功");
									return "";
								}
								@Override
								public void onFailure(String errInfo) {
								}
							});
						}
						GDTAction.logAction("PURCHASE", action_param);
						// Marks the account reported so a later call stops at the check above.
						accountManager.setRegisterBefore(PayActivity.this,
								mUnionUserInfo.getUnion_user_account());
					}
					return null;
				}

				@Override
				public void onFailure(String errInfo) {

				}
			},PayActivity.this);
		}
	}

	/**
	 * 百度
	 */
	public void upPurchaseToBaiDu() {
		boolean isTodayRegister=accountManager.findRegisterTimeIsToday(PayActivity.this,
				mUnionUserInfo.getUnion_user_account());
		LogUtil.d("upPurchaseToTouTiao isTodayRegister = "+isTodayRegister);
		boolean isNotUpdateBefore=!accountManager.findRegisterBefore(PayActivity.this,
				mUnionUserInfo.getUnion_user_account());
		LogUtil.d("upPurchaseToTouTiao isNotUpdateBefore = "+isNotUpdateBefore);
		accountManager.setTTCharge(PayActivity.this,
				mUnionUserInfo.getUnion_user_account(),mPayInfo.getTotal_charge()/100);
		// Only accounts registered today query user info; otherwise the method returns without
		// finishing the activity.
		if (isTodayRegister) {
			accountManager.getUserInfo(mUnionUserInfo.getAccess_token(), new UnionCallBack<UserCenter>() {
				@Override
				public String onSuccess(UserCenter t) {
					if (t.getRm()>0) {
						int pay_rm=PreferenceAnyUtil.getInt(PayActivity.this, "pay_rm");
						int payrandom = PreferenceUtil.getInt(PayActivity.this, "payrandom");
						if ("0".equals("" + payrandom)) {
							payrandom = (int) (Math.random() * 100);
							PreferenceUtil.putInt(PayActivity.this, "payrandom", payrandom);
						}
						Log.e("=======bdpayrandom", "" + payrandom);
						LogUtil.d("UnionSDKbd random payrandom = "+payrandom+",pay_rm = "+pay_rm);
						if (payrandom < (100 - pay_rm)) {
							Log.e("=======UCpayrandom", "数据上报");
							// The amount divided by 100 is sent both in the value field of the
							// payload and in the optional server copy.
							float total_charge=mPayInfo.getTotal_charge() / 100;
							JSONObject action_param = new JSONObject();
							try {
								action_param.put("value", total_charge);
								action_param.put("outer_action_id", mUnionUserInfo.getUnion_user_id());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							LogUtil.d("upPurchase bd mPayInfo.getTotal_charge()/100 = "+total_charge);
							if (PreferenceUtil.getBoolean(UnionApplication.getContext(),"byChannelLog")) {
								AccountManager accountManager=new AccountManager();
								accountManager.channelUploadLog(SdkInfo.getInstance().getTtAid(), 5,
										"", ""+total_charge, new UnionCallBack() {

											@Override
											public String onSuccess(Object t) {
												LogUtil.d("ChannelAction onCreate ChannelPurchasebd==="+SdkInfo.getInstance().getTtAid()+",上报成功");
												return "";
											}
											@Override
											public void onFailure(String errInfo) {
												LogUtil.d("ChannelAction onCreate ChannelActivebd==="+SdkInfo.getInstance().getTtAid()+",上报失败"+errInfo);
											}
										});
							}
							Log.e("=======Paybdpayrandom", "" + payrandom);
							Baidu.uploadLog("PURCHASE",action_param);
						}
					}
					// After the reply the activity finishes whether or not a report was sent, and
					// on failure too.
					PayActivity.this.finish();
					return null;
				}
				@Override
				public void onFailure(String errInfo) {
					PayActivity.this.finish();
				}
			},PayActivity.this);
		}
	}

	/**
	 * 订单循环查询状态
	 * @param second 倒计时秒数，结束后查询一次订单状态
	 */
	public void rotationOrderStatus(final long second){
		// The timer is built on the main thread so that its ticks and onFinish, including the next
		// upAllPurchase, run there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Length is second*1000 ms with one-second ticks, so 60 gives about 60 logged
				// ticks and then onFinish.
				countDownTimer =new CountDownTimer(second*1000, 1000) {
					@Override
					public void onTick(long millis) {
						LogUtil.d("auth_identity onTick: millisUntilFinished="+millis);
					}
					@Override
					public void onFinish() {
						// upAllPurchase is called before times is increased, so the status request
						// starts with the old count.
						upAllPurchase();
						times=times+1;
						Log.e("======PayActivity","rotationOrderStatus"+times);
					}
				}.start();
			}
		});
	}

	/**
	 * 订单回调确认
	 */
	public void upAllPurchase(){
		Log.e("======PayActivity","upAllPurchase");
		boolean isTodayRegister=accountManager.findRegisterTimeIsToday(PayActivity.this,
				mUnionUserInfo.getUnion_user_account());
		accountManager.setTTCharge(PayActivity.this,
				mUnionUserInfo.getUnion_user_account(),mPayInfo.getTotal_charge()/100);
		Log.e("======PayActivity","mUnionUserInfo"+ mUnionUserInfo.toString());
		// Comma-separated channel names, for example "A,KS" gives two entries; uploadOtherChannel
		// uses their count and the second entry.
		String[] ttNames = SdkInfo.getInstance().getTtName().split(",");
		// The status reply must be JSON with completed, completed_at and is_first; a missing key
		// throws JSONException, which is caught and ends the handling with no report and no
		// further poll.
		accountManager.getOrderStatus(mPayInfo.getOut_trade_no(), new UnionCallBack() {
			@Override
			public String onSuccess(Object t) {
				// Stored pay_type picks the rule: 2 uses completed, 1 uses is_first and needs
				// registration today; any other value does nothing.
				int pay_type= PreferenceAnyUtil.getInt(PayActivity.this,"pay_type");
				try{
					JSONObject orderStatus=new JSONObject(t.toString());
					int completed=orderStatus.getInt("completed");
					String completed_at=orderStatus.getString("completed_at");
					int is_first=orderStatus.getInt("is_first");
					Log.e("======PayActivity","completed:"+completed+"completed_at:"+completed_at+"is_first:"+is_first);
					if(pay_type==2){
					String onDestroy = PreferenceUtil.getString(PayActivity.this, "any_onDestroy");
					// An incomplete order keeps polling while times is below 20; when times equals
					// 19 it returns without re-arming, so polling stops there.
					if(completed==0&&times<20) {
						if (times == 19) {
							return null;
						}
						Log.e("======PayActivity","times"+times);
						// Saves the current count and order number under any_ration_times and
						// any_ration_order before deciding to poll again.
						PreferenceUtil.putInt(PayActivity.this, "any_ration_times", times);
						PreferenceUtil.putString(PayActivity.this, "any_ration_order", mPayInfo.getOut_trade_no());
						// An empty any_onDestroy schedules the next check in 60 seconds; a
						// non-empty one only clears the static timer reference and schedules
						// nothing more.
						if (TextUtils.isEmpty(onDestroy)) {
							rotationOrderStatus(60);
						} else {
							countDownTimer = null;
						}
					}else if(completed==1){
						// A completed order resets the stored count to 0 and goes through the same
						// payrandom sample as the other report methods.
						PreferenceUtil.putInt(PayActivity.this, "any_ration_times", 0);
						int pay_rm=PreferenceAnyUtil.getInt(UnionApplication.getContext(), "pay_rm");
						int payrandom = PreferenceUtil.getInt(PayActivity.this, "payrandom");
						if ("0".equals("" + payrandom)) {
							payrandom = (int) (Math.random() * 100);
							PreferenceUtil.putInt(PayActivity.this, "payrandom", payrandom);
						}
						Log.e("=======payrandom", "" + payrandom);
						LogUtil.d("UnionSDK random payrandom = "+payrandom+",pay_rm = "+pay_rm);
						if (payrandom < (100 - pay_rm)) {
							Log.e("=======TTpayrandom", "数据上报");
							if (PreferenceUtil.getBoolean(UnionApplication.getContext(),"byChannelLog")) {
								AccountManager accountManager=new AccountManager();
								accountManager.channelUploadLog(SdkInfo.getInstance().getTtAid(), 5,
										"", ""+(mPayInfo.getTotal_charge()/100), new UnionCallBack() {
											@Override
											public String onSuccess(Object t) {
												LogUtil.d("ChannelAction onCreate ChannelPurchase==="+SdkInfo.getInstance().getTtAid()+",上报成功");
												return "";
											}
											@Override
											public void onFailure(String errInfo) {
											}
										});
							}
							// Sends to the SDK chosen by the channel names, passing the sample
							// value only for logging.
							uploadOtherChannel(ttNames,payrandom);
						}
					}
				}else if(pay_type==1){
						if(isTodayRegister) {
							String onDestroy = PreferenceUtil.getString(PayActivity.this, "any_onDestroy");
							// Same polling rule as above, but driven by is_first, and it only runs
							// for accounts registered today.
							if(is_first==0&&times<20) {
								if (times == 19) {
									return null;
								}
								Log.e("======PayActivity","times"+times);
								PreferenceUtil.putInt(PayActivity.this, "any_ration_times", times);
								PreferenceUtil.putString(PayActivity.this, "any_ration_order", mPayInfo.getOut_trade_no());
								if (TextUtils.isEmpty(onDestroy)) {
									rotationOrderStatus(60);
								} else {
									countDownTimer = null;
								}
							}else if(is_first==1){
								PreferenceUtil.putInt(PayActivity.this, "any_ration_times", 0);
								int pay_rm=PreferenceAnyUtil.getInt(UnionApplication.getContext(), "pay_rm");
								int payrandom = PreferenceUtil.getInt(PayActivity.this, "payrandom");
								if ("0".equals("" + payrandom)) {
									payrandom = (int) (Math.random() * 100);
									PreferenceUtil.putInt(PayActivity.this, "payrandom", payrandom);
								}
								Log.e("=======payrandom", "" + payrandom);
								LogUtil.d("UnionSDK random payrandom = "+payrandom+",pay_rm = "+pay_rm);
								if (payrandom < (100 - pay_rm)) {
									Log.e("=======TTpayrandom", "数据上报");
									if (PreferenceUtil.getBoolean(UnionApplication.getContext(),"byChannelLog")) {
										AccountManager accountManager=new AccountManager();
										accountManager.channelUploadLog(SdkInfo.getInstance().getTtAid(), 5,
												"", ""+(mPayInfo.getTotal_charge()/100), new UnionCallBack() {

													@Override
													public String onSuccess(Object t) {
														LogUtil.d("ChannelAction onCreate ChannelPurchase==="+SdkInfo.getInstance().getTtAid()+",上报成功");
														return "";
													}
													@Override
													public void onFailure(String errInfo) {
													}
												});
									}
									uploadOtherChannel(ttNames,payrandom);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			public void onFailure(String errInfo) {
			}
		},this);
	}
	/**
	 * 上传余下渠道
	 */
	private void uploadOtherChannel(String[] ttNames,int payRandom){
		// The channel name and id must both be non-null and not the text "null"; only then are
		// ttNames used, otherwise the GDT id decides.
		if (SdkInfo.getInstance().getTtName()!=null&&
				!SdkInfo.getInstance().getTtName().equals("null")&&
				SdkInfo.getInstance().getTtAid()!=null&&
				!SdkInfo.getInstance().getTtAid().equals("null")) {
			// A single name reports through GameReportHelper and marks the account reported.
			if(ttNames.length==1){
				Log.e("=======PayTTpayrandom", "" + payRandom);
				GameReportHelper.onEventPurchase("" + mPayInfo.getProduct_id(), mPayInfo.getProduct_desc(), mPayInfo.getProduct_id(),
						mPayInfo.getProduct_amount(), mPayInfo.getPay_type(), "¥", true, mPayInfo.getTotal_charge()/100);
				accountManager.setRegisterBefore(PayActivity.this,
						mUnionUserInfo.getUnion_user_account());
			}else if(ttNames[1].equals("KS")){
				Log.e("=======Paykspayrandom", "" + payRandom);
				TurboAgent.onPay(mPayInfo.getTotal_charge()/100);
			}else if(ttNames[1].equals("UC")){
				Log.e("=======Payucpayrandom", "" + payRandom);
				PayGismEvent.Builder builder = GismEventBuilder.onPayEvent();
				//渠道商行为上报，包含是否支付成功和支付金额
				builder.isPaySuccess(true);//支付行为是否成功
				builder.payAmount(mPayInfo.getTotal_charge()/100);
				GismSDK.onEvent(builder.build());
			}else if(ttNames[1].equals("BD")){
				JSONObject action_param = new JSONObject();
				try {
					action_param.put("value", mPayInfo.getTotal_charge()/100);
					action_param.put("outer_action_id", mUnionUserInfo.getUnion_user_id());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("=======Paybdpayrandom", "" + payRandom);
				Baidu.uploadLog("PURCHASE",action_param);
			}
		}else if(!TextUtils.isEmpty(PreferenceAnyUtil.getString(
				UnionApplication.getContext(),"anyGdtDId"))){
			Log.e("=======Paygdtpayrandom", "" + payRandom);
			JSONObject action_param = new JSONObject();
			try {
				action_param.put("value", mPayInfo.getTotal_charge());
				action_param.put("outer_action_id", mUnionUserInfo.getUnion_user_id());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.e("=======PaygdtPURCHASE", "" + mPayInfo.getTotal_charge());
			GDTAction.logAction("PURCHASE", action_param);
			accountManager.setRegisterBefore(PayActivity.this,
					mUnionUserInfo.getUnion_user_account());
		}
	}

}
