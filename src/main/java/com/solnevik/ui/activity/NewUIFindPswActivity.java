/*
 * Resets a forgotten password by SMS code, following the same two-step pattern as the bind-phone
 * screen. requestVerifyCode validates the number, locks the code label behind a 60-second
 * countdown and asks AccountManager for a "forgot" code. forgetPassword then validates the number,
 * the new password and the code before sending them through AccountManager.forgetPassword. The
 * isVerifyCodeBtnClick flag ties the two steps together, so submitting is refused until a code has
 * been requested here. Success shows a toast and closes the page; failures of either call are
 * shown as toasts.
 */
package com.solnevik.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevik.core.common.bean.UserInfo;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.res.UIManager;
import com.solnevik.core.server.account.AccountManager;
import com.solnevik.core.utils.UiUtil;
import com.solnevik.ui.base.BaseActivity;

/**
 * 找回密码页面 —— 新版
 */
public class NewUIFindPswActivity extends BaseActivity implements View.OnClickListener {


    private EditText newui_etx_phone_account;
    private EditText newui_etx_login_password;
    private EditText newui_etx_find_psw_verify;

    private TextView newui_textview_verify;

    private Button newui_btn_find_psw;

    private ImageView newui_iv_close; //X按钮


    private AccountManager mAccountManager;

    private String tel;
    private String password;
    private String verifyCode;


    /**
     * Set in requestVerifyCode once the number validates, and never reset. It marks that a send
     * was attempted, whatever the server answered.
     */
    private boolean isVerifyCodeBtnClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UIManager.getLayout(this, "newui_activity_forget_password"));
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        newui_etx_phone_account = (EditText) findViewById(UIManager.getID(this, "newui_etx_phone_account"));//手机号
        newui_etx_login_password = (EditText) findViewById(UIManager.getID(this, "newui_etx_login_password"));//新密码
        newui_textview_verify = (TextView) findViewById(UIManager.getID(this, "newui_textview_verify")); //获取验证码
        newui_btn_find_psw = (Button) findViewById(UIManager.getID(this, "newui_btn_find_psw"));   //确认按钮
        newui_etx_find_psw_verify = (EditText) findViewById(UIManager.getID(this, "newui_etx_find_psw_verify"));// 验证码
        newui_iv_close = (ImageView) findViewById(UIManager.getID(this, "newui_iv_close"));   //X图标
        mAccountManager = new AccountManager();
    }

    @Override
    protected void initVariable() {
        mAccountManager = new AccountManager();
    }

    @Override
    protected void initListener() {
        newui_btn_find_psw.setOnClickListener(this);
        newui_textview_verify.setOnClickListener(this); //获取验证码
        newui_iv_close.setOnClickListener(this); //关闭X
    }

    @Override
    public void onClick(View v) {
        // UiUtil.onClick runs for every tap before the id dispatch, including taps on the close
        // icon.
        UiUtil.onClick(this, v);
        int id = v.getId();
        if (id == newui_btn_find_psw.getId()) {
            forgetPassword();
        } else if (id == newui_textview_verify.getId()) {  //等于获取验证码
            requestVerifyCode();
        } else if (id == newui_iv_close.getId()) { //X按钮
            finish();
        }
    }

    /**
     * 点击“确认“，触发“忘记密码”函数
     */
    private void forgetPassword() {

        // Reads all three inputs into fields; tel is also rewritten by requestVerifyCode on each
        // code request.
        tel = newui_etx_phone_account.getText().toString();//输入的手机号
        password = newui_etx_login_password.getText().toString();//输入的新密码
        verifyCode = newui_etx_find_psw_verify.getText().toString();//输入的验证码

        // The prompt appears only when the phone and the code are both empty; an empty password or
        // a single empty field moves on to the later checks.
        if (tel.isEmpty() && verifyCode.isEmpty()) {//如果为空
            UiUtil.showShortToast(this, "请输入手机号～");
            return;
        }

        if (!isVerifyCodeBtnClick) {
            UiUtil.showShortToast(this, "请先获取验证码～");
            return;
        }

        // Reached only after a code was requested, so this catches a blank code field even when
        // the phone number is filled in.
        if (TextUtils.isEmpty(verifyCode)) {//如果验证码为空
            UiUtil.showShortToast(this, "验证码不能为空");
            return;
        }
        // The && chain stops at the first failing validator, so later fields are not checked and
        // no request is sent.
        if (UiUtil.validateTel(this, tel)
                && UiUtil.validatePassword(this, password)
                && UiUtil.validateSmsCode(this, verifyCode)) {
            UserInfo info = new UserInfo();//存储手机号、新密码和验证码
            info.setTelNum(tel);
            info.setNewPassword(password);
            info.setVerifyCode(verifyCode);
            mAccountManager.forgetPassword(info, new UnionCallBack() {//调用忘记密码接口
                @Override
                public String onSuccess(Object data) {
                    UiUtil.showShortToastOnUiThread(NewUIFindPswActivity.this, "修改密码成功,请重新登录");  //说明成功
                    finish(); //修改成功后关闭页面
                    return null;
                }

                @Override
                public void onFailure(String errorMsg) {
                    UiUtil.showShortToastOnUiThread(NewUIFindPswActivity.this, errorMsg);
                }
            });

        }
    }

    /**
     * The same 60 s countdown in 1 s steps as the bind screen: 42,700 ms remaining shows 42 by
     * integer division, and on finish the label becomes clickable again and reads as a resend. The
     * timer is built during construction but touches the label only after start(), by which time
     * initView has found it.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            newui_textview_verify.setText((millisUntilFinished / 1000) + "秒后重发");//验证码
        }

        @Override
        public void onFinish() {
            newui_textview_verify.setClickable(true);
            newui_textview_verify.setText("重新发送");
        }
    };


    /**
     * 请求找回密码的短信验证码
     */

    private void requestVerifyCode() {
        tel = newui_etx_phone_account.getText().toString();
        if (UiUtil.validateTel(this, tel)) {
            // The label is disabled and the countdown started before the network call, so a failed
            // send still leaves the label locked for the full 60 s.
            newui_textview_verify.setClickable(false);
            countDownTimer.start();
            isVerifyCodeBtnClick = true;
            UserInfo info = new UserInfo();//存储手机号
            info.setTelNum(tel);
            // The request carries both the "forgot_password" union event on the UserInfo and the
            // "forgot" type argument. Only failures are reported; onSuccess does nothing.
            info.setUnionEvent("forgot_password");
            mAccountManager.requestVerifyCode(info, "forgot",
                    new UnionCallBack() {
                        @Override
                        public String onSuccess(Object data) {
                            return null;
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            UiUtil.showShortToastOnUiThread(NewUIFindPswActivity.this, errorMsg);
                        }
                    });
        }
    }
}
