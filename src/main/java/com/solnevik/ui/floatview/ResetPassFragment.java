/*
 * Lets the user set a new password for the phone number passed in the host activity's intent, once
 * an SMS code has been requested. initView looks up the widgets and calls initData, which reads
 * the phone extra and shows it masked. initListener wires the submit button to resetPassword and
 * the verify text to requestVerifyCode. requestVerifyCode sets isVerifyCodeBtnClick and starts the
 * shared countDownTimer, which locks the verify text for 60 seconds. resetPassword will not submit
 * until that flag is set, and on success it finishes the host activity.
 */
package com.solnevik.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import com.solnevik.core.utils.UiUtil;
import com.solnevik.core.utils.ValidatorUtil;
import com.solnevik.ui.base.BaseFragment;

public class ResetPassFragment extends BaseFragment {
  private View view;
  protected Context mContext;
  private EditText etx_new_pass;
  private EditText etx_new_pass_two;
  private Button btn_send;
  private AccountManager mAccountManager;

  private EditText newui_etx_find_psw_verify;
  private TextView newui_etx_phone_account;
  private TextView newui_textview_verify;
  private String password;
  private String password_two;
  private String verifyCode;
  private String tel;
  /**
   * Set only by requestVerifyCode; resetPassword checks it to require that a code was requested
   * first.
   */
  private boolean isVerifyCodeBtnClick=false;
  private TextView tv_phone;

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // Kept because the layout lookup, the view ID lookups and the casts to Activity below all go
    // through this context.
    mContext=context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The layout is resolved by resource name at runtime through UIManager rather than through a
    // generated R constant.
    view=inflater.inflate(
        UIManager.getLayout(mContext, "by_fragment_reset_pass"),
        container, false);
    return view;
  }

  @Override
  protected void initView() {
    etx_new_pass=view.findViewById(
        UIManager.getID(mContext, "by_float_btn_account_reset_pass_new_pass"));
    etx_new_pass_two=view.findViewById(
        UIManager.getID(mContext, "by_float_btn_account_reset_pass_new_pass_two"));
    btn_send =
        view.findViewById(UIManager.getID(mContext, "by_float_btn_account_reset_psw_send"));

    newui_etx_find_psw_verify= view.findViewById(UIManager.getID(mContext, "newui_etx_find_psw_verify"));
    newui_etx_phone_account= view.findViewById(UIManager.getID(mContext, "newui_etx_phone_account"));
    newui_textview_verify= view.findViewById(UIManager.getID(mContext, "newui_textview_verify"));
    tv_phone=view.findViewById(UIManager.getID(mContext, "by_float_btn_account_bind_phone_number"));

    initData();
  }

  @Override protected void initVariable() {

  }

  private void initData() {
    mAccountManager=new AccountManager();
    // mContext must be the host Activity, since it is cast to one; the number comes from its
    // launch intent under the "phone" extra.
    Intent smsIntent=((Activity) mContext).getIntent();
    tel =smsIntent.getStringExtra("phone");
    StringBuilder phoneStr=new StringBuilder(tel);
    if(ValidatorUtil.validatePhoneNum(tel)){
      phoneStr.replace(3,7,"****");
    }
    // The label shows the number as returned by ValidatorUtil.ellipsesTel, not the raw value kept
    // in tel for requests.
    tv_phone.setText(ValidatorUtil.ellipsesTel(tel));

  }

  @Override protected void initListener() {
    // Depends on initView having assigned btn_send and newui_textview_verify; if it has not,
    // setOnClickListener throws NullPointerException.
    btn_send.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        resetPassword();
      }
    });
    newui_textview_verify.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        requestVerifyCode();
      }
    });
  }

  /**
   * 重置密码
   * */
  public void resetPassword() {

    // The fields are re-read from the inputs on every submit. The checks run in order, and the
    // first one that fails shows a toast and returns, so each click shows at most one of these
    // messages.
    password= etx_new_pass.getText().toString();
    password_two= etx_new_pass_two.getText().toString();
    verifyCode= newui_etx_find_psw_verify.getText().toString();
    if (!isVerifyCodeBtnClick) {
      UiUtil.showShortToast(getContext(), "请先获取验证码～");
      return;
    }
    if (TextUtils.isEmpty(verifyCode)){
      UiUtil.showShortToast(getContext(), "验证码不能为空");
      return;
    }
    if (TextUtils.isEmpty(password)){
      UiUtil.showShortToast(getContext(), "密码不能为空");
      return;
    }
    if (TextUtils.isEmpty(password_two)){
      UiUtil.showShortToast(getContext(), "确认新密码不能为空");
      return;
    }
    // This is an exact string comparison, so a trailing space in either box makes the two
    // passwords differ.
    if (!password.equals(password_two)){
      UiUtil.showShortToast(getContext(), "确认新密码输入不正确，请检查");
      return;
    }
    // Format checks on the phone, password and code are left to UiUtil; if any of them returns
    // false, no request is sent.
    if (UiUtil.validateTel(mContext,tel)
        && UiUtil.validatePassword(mContext,password)
        && UiUtil.validateSmsCode(mContext,verifyCode)) {

      UserInfo user = new UserInfo();
      user.setTelNum(tel);
      user.setNewPassword(password);
      user.setVerifyCode(verifyCode);
      // forgetPassword gets a UserInfo carrying only the phone, the new password and the code;
      // both callbacks use the OnUiThread toast variants.
      mAccountManager.forgetPassword(user, new UnionCallBack() {
        @Override public String onSuccess(Object result) {
          UiUtil.showShortToastOnUiThread(getContext(),"修改密码成功,请重新登录");
          ((Activity)mContext).finish();
          return null;
        }
        @Override public void onFailure(String errorMsg) {
          UiUtil.showShortToastOnUiThread(getContext(),errorMsg);
        }
      });
    }

  }

  /**
   * 请求获取验证码方法
   */
  private void requestVerifyCode(){
    if (UiUtil.validateTel(getContext(),tel)){
      // Clicks are disabled before the request and are only re-enabled by countDownTimer.onFinish,
      // which limits the user to one request per minute.
      newui_textview_verify.setClickable(false);
      countDownTimer.start();
      // The flag is set as soon as the request is sent, so a failed request still leaves it true
      // and leaves the countdown running.
      isVerifyCodeBtnClick = true;
      final UserInfo user = new UserInfo();
      user.setTelNum(tel);
      user.setUnionEvent("forgot_password");
      // The event "forgot_password" and the type "forgot" are passed to AccountManager with the
      // number. Success needs no UI change because the countdown is already running.
      mAccountManager.requestVerifyCode(user, "forgot", new UnionCallBack() {
        @Override public String onSuccess(Object result) {
          return null;
        }
        @Override public void onFailure(String errorMsg) {
          UiUtil.showShortToastOnUiThread(mContext,errorMsg);
        }
      });
    }
  }

  /**
   * Counts down 60000 ms in 1000 ms ticks. onTick shows the whole seconds left by integer
   * division, e.g. 45321 ms reads 45, and onFinish makes the text clickable again.
   */
  CountDownTimer countDownTimer=new CountDownTimer(60000,1000) {
    @Override public void onTick(long time) {
      newui_textview_verify.setText(time/1000+"秒后重发");
    }

    @Override public void onFinish() {
      newui_textview_verify.setClickable(true);
      newui_textview_verify.setText("重新发送");

    }
  };

}
