/*
 * Opens the SDK's screens from a caller's Context with explicit Intents: payment, customer
 * service, login, account and notification pages. invokePay packs the user, order and URL into a
 * Bundle under PayActivity's own key constants, which PayActivity.initVariable reads back.
 * invokeMain and invokeExit from IReflex do nothing.
 */
package com.solnevik.anycore.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solnevik.anycore.bean.PayInfo;
import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.interfaces.IReflex;

public class InvokeUi implements IReflex {

	@Override
	public void invokeMain(Context context, UserInfo userInfo) {
	}

	@Override
	public void invokePay(Context context, UserInfo userInfo, PayInfo payInfo, String payUrl) {
		Intent intent = new Intent();
		intent.setClass(context, PayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(PayActivity.PAY_USER_INFO, userInfo);
		bundle.putSerializable(PayActivity.PAY_INFO, payInfo);
		// A String is Serializable, so it can go in with putSerializable, and PayActivity reads it
		// back with getStringExtra.
		bundle.putSerializable(PayActivity.PAY_URL, payUrl);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public void invokeExit(Context context) {
	}

	public void invokeKFFragment(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, AnyShowKFActivity.class);
		context.startActivity(intent);
	}
	/**
	 *   创建Intent启动AnyShowBYLoginNewUiActivity
	 * @param context
	 * @param isShowHashFragment 传给登录页的isShowHashFragment标志
	 */
	public void invokeBYApiLoginNewUIFragment(Context context, boolean isShowHashFragment) {
		Intent intent = new Intent();
		intent.setClass(context, AnyShowBYLoginNewUiActivity.class);
		intent.putExtra("isShowHashFragment",isShowHashFragment);
		context.startActivity(intent);
	}
	
	/**
	 * 触发用户中心
	 */
	public void invokeUserCenter(Context context){
		Intent intent = new Intent();
		intent.setClass(context, AccountActivity.class);
		intent.putExtra("type","\u4e2a\u4eba\u4e2d\u5fc3");
		// NEW_TASK is needed when the Context is not an Activity, such as the application context.
		// This launcher is the only one here that sets it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 打开通知页面
	 */
	public void invokeNotification(Context context){
		Intent intent = new Intent();
		intent.setClass(context, LoginNotifacationActivity.class);
		context.startActivity(intent);
	}
}
