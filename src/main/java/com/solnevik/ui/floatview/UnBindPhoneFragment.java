/*
 * Unbinds the phone number passed in the host activity's intent after SMS verification. initView
 * looks up the widgets and calls initData, which shows the account name and the masked number in a
 * field that cannot take focus. initListener wires the code button to requestVerifyCode. That
 * method locks the button, starts the 60-second countDownTimer and sets isVerifyCodeBtnClick; on a
 * failed request, resetGetSMSCode cancels the timer and re-enables the button. unBindTel requires
 * the flag, validates the phone and code, and sends them with the current user's access token.
 */
package com.solnevik.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solnevik.core.common.bean.UserInfo;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.res.UIManager;
import com.solnevik.core.server.account.AccountManager;
import com.solnevik.core.usercenter.UserManager;
import com.solnevik.core.utils.UiUtil;
import com.solnevik.core.utils.ValidatorUtil;
import com.solnevik.ui.base.BaseFragment;

public class UnBindPhoneFragment extends BaseFragment {
  private View view;
  protected Context mContext;
  private TextView tv_user_name;
  private Button btn_code;
  private EditText etx_phone_number;
  private EditText etx_code;

  private String user_name, phone;
  private AccountManager mAccountManager;
  /**
   * Set by requestVerifyCode when a code is requested; unBindTel refuses to go on while it is
   * false.
   */
  private boolean isVerifyCodeBtnClick = false;

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    mContext=context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    view=inflater.inflate(
        UIManager.getLayout(mContext, "by_fragment_unbind_phone"),
                container, false);
    return view;
  }

  @Override protected void initVariable() {

  }

  @Override
  protected void initView() {
    tv_user_name=view.findViewById(
        UIManager.getID(mContext, "by_float_btn_account_bind_phone_user_name"));
    btn_code =view.findViewById(UIManager.getID(mContext, "by_float_btn_account_bind_phone_get_code"));
    etx_phone_number=view.findViewById(
        UIManager.getID(mContext, "by_float_btn_account_bind_phone_number"));
    etx_code=view.findViewById(
        UIManager.getID(mContext, "by_float_btn_account_bind_phone_code"));

    initData();
  }

  private void initData() {
    mAccountManager=new AccountManager();
    Intent intent=((Activity) mContext).getIntent();
    user_name = intent.getStringExtra("user_name");
    // The number and the account name come from the "tel" and "user_name" extras of the host
    // activity's intent.
    phone=intent.getStringExtra("tel");

    tv_user_name.setText(String.format("您的账号：%s", user_name));
    // The field shows the masked form and cannot take focus, so the user cannot edit it; the raw
    // number stays in phone for the requests.
    etx_phone_number.setText(ValidatorUtil.ellipsesTel(phone));
    etx_phone_number.setFocusable(false);
  }

  @Override protected void initListener() {
    btn_code.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        requestVerifyCode();
      }
    });
  }

  /**
   * 验证码方法
   */
  private void requestVerifyCode(){
    // The button stays unclickable from here until either countDownTimer.onFinish or
    // resetGetSMSCode re-enables it.
    if (UiUtil.validateTel(mContext,phone)) {
      btn_code.setClickable(false);
      countDownTimer.start();
      isVerifyCodeBtnClick=true;
      UserInfo user=new UserInfo();
      user.setTelNum(phone);
      // The event "phone_unbunding" and the type "unbindPhone" are passed to AccountManager along
      // with the number.
      user.setUnionEvent("phone_unbunding");
      mAccountManager.requestVerifyCode(user,
              "unbindPhone", new UnionCallBack() {
        @Override public String onSuccess(Object result) {
          return null;
        }

        @Override public void onFailure(String errorMsg) {
          // resetGetSMSCode changes the button and the timer directly, so it is posted through the
          // host Activity's runOnUiThread.
          UiUtil.showShortToastOnUiThread(mContext, errorMsg);
          ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
              resetGetSMSCode();
            }
          });
        }
      });
    }
  }

  /**
   * 重置获取验证码
   * */
  private void resetGetSMSCode(){
    // Cancelling first stops later onTick calls, which would otherwise overwrite the reset text
    // with a countdown.
    countDownTimer.cancel();
    btn_code.setClickable(true);
    btn_code.setText("重新发送");
  }

  /**
   * 验证码倒计时
   */
  CountDownTimer countDownTimer=new CountDownTimer(60000,1000) {
    // Integer division shows the whole seconds left, e.g. 12800 ms reads 12; the timer runs 60000
    // ms with a tick every 1000 ms.
    @Override public void onTick(long time) {
      btn_code.setText(time/1000+"秒后重发");
    }
    @Override public void onFinish() {
      btn_code.setClickable(true);
      btn_code.setText("重新发送");
    }
  };

  /**
   * 解绑手机
   * */
  public void unBindTel() {
    // This returns only when both the phone and the code are empty; a missing code alone falls
    // through to UiUtil.validateSmsCode.
    String code = etx_code.getText().toString();
    if (phone.isEmpty() && code.isEmpty()){
      UiUtil.showShortToast(mContext, "请输入手机号～");
      return;
    }
    if (!isVerifyCodeBtnClick) {
      UiUtil.showShortToast(mContext, "请先获取验证码～");
      return;
    }
    if (UiUtil.validateTel(mContext,phone)
        && UiUtil.validateSmsCode(mContext,code)) {
      UserInfo user=new UserInfo();
      user.setTelNum(phone);
      user.setVerifyCode(code);
      // The token is taken from the current user info held by the UserManager singleton at submit
      // time.
      user.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
      mAccountManager.unBindTel(user, new UnionCallBack() {
        // After finishing the host activity, this passes AccountActivity.setBindPhoneData a fixed
        // label and an empty number so that the account screen reflects the unbinding.
        @Override public String onSuccess(Object result) {
          UiUtil.showShortToastOnUiThread(mContext, "解绑手机成功");
          ((Activity) mContext).finish();
          // 刷新手机号信息
          AccountActivity.setBindPhoneData("解绑手机", "");
          return null;
        }

        @Override public void onFailure(String errorMsg) {
          UiUtil.showShortToastOnUiThread(mContext, errorMsg);
        }
      });
    }
  }

}
