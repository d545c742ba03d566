/*
 * Binds a phone number to the current account in two steps. requestVerifyCode validates the typed
 * number, locks the code button behind a 60-second countdown and asks AccountManager to send an
 * SMS code. bindTel then validates the number and the code and sends a UserInfo carrying the
 * stored current account, the number, the code and the access token received from
 * BindTelInstructionActivity. The isVerifyCodeBtnClick flag links the two steps, so binding is
 * refused until a code has been requested on this screen. On success the screen may open the
 * red-packet contact page and then closes; failures from either request are shown as toasts.
 */
package com.solnevik.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.solnevik.core.action.UiAction;
import com.solnevik.core.common.bean.UserInfo;
import com.solnevik.core.db.UserDao;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.res.UIManager;
import com.solnevik.core.server.account.AccountManager;
import com.solnevik.core.utils.PreferenceUtil;
import com.solnevik.core.utils.UiUtil;
import com.solnevik.ui.base.BaseActivity;

/**
 * 绑定手机页面
 */

public class BindTelActivity extends BaseActivity implements View
        .OnClickListener {

    private EditText telEtx, verificationCodeEtx;
    private Button okBtn, getVerificationCodeBtn;

    private AccountManager mAccountManager;

    private String tel;
    private View inflaterView;

    private String accessToken;
    private String uid;

    /**
     * Set only by requestVerifyCode after the number passes validation, and never cleared. It
     * records that a send was attempted, not that the server accepted it.
     */
    private boolean isVerifyCodeBtnClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UIManager.getLayout(this, "by_activity_bind_tel"));
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initVariable() {
        telEtx = (EditText) findViewById(UIManager.getID(this,
                "by_float_btn_account_bind_phone_number"));
        verificationCodeEtx = (EditText) findViewById(UIManager.getID
                (this, "by_float_btn_account_bind_phone_code"));
        getVerificationCodeBtn = (Button) findViewById(UIManager.getID(this,
                "by_float_btn_account_bind_phone_get_code"));
        okBtn = (Button) findViewById(UIManager.getID(this, "by_float_btn_account_reset_psw_send"));

        mAccountManager = new AccountManager();

        // Both values come from the extras that BindTelInstructionActivity puts under the same
        // keys; when this screen is started without them, getStringExtra returns null for both.
        accessToken = getIntent().getStringExtra(BindTelInstructionActivity.ACCESS_TOKEN);
        uid = getIntent().getStringExtra(BindTelInstructionActivity.USER_ID);
    }

    @Override
    protected void initListener() {
        okBtn.setOnClickListener(this);
        getVerificationCodeBtn.setOnClickListener(this);

        ImageView mIVClose = (ImageView) findViewById(UIManager.getID(this, "newui_iv_close"));
        mIVClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == getVerificationCodeBtn.getId()) {
            requestVerifyCode();
        } else if (id == okBtn.getId()) {
            bindTel();
        }
    }

    private void bindTel() {
        tel = telEtx.getText().toString();
        String vCode = verificationCodeEtx.getText().toString();

        // The prompt appears only when both fields are empty; a single empty field passes here and
        // is left to the validators below.
        if (tel.isEmpty() && vCode.isEmpty()) {
            UiUtil.showShortToast(this, "请输入手机号～");
            return;
        }

        if (!isVerifyCodeBtnClick) {
            UiUtil.showShortToast(this, "请先获取验证码～");
            return;
        }

        if (UiUtil.validateTel(this, tel)
                && UiUtil.validateSmsCode(this, vCode)) {
            UserInfo info = new UserInfo();
            // The account is read from UserDao under the key "cur" each time the bind is
            // submitted.
            info.setUserAccount(UserDao.getInstance(this).findPassword("cur"));
            info.setTelNum(tel);
            info.setVerifyCode(vCode);
            info.setToken(accessToken);

            mAccountManager.bindTel(info, 0, new UnionCallBack() {
                @Override
                public String onSuccess(Object data) {
                    UiUtil.showShortToastOnUiThread(BindTelActivity.this, "绑定手机号码成功");
                    // 需要时打开红包联系页
                    if (PreferenceUtil.getBoolean(BindTelActivity.this, "restart_red_packet")) {
                        new UiAction().invokeNewUIRedPacketContact(BindTelActivity.this);
                    }
                    finish();
                    return null;
                }

                @Override
                public void onFailure(String errorMsg) {
                    UiUtil.showShortToastOnUiThread(BindTelActivity.this, errorMsg);
                }
            });
        }
    }

    /**
     * Counts down 60 s in 1 s steps, and the label shows whole seconds by integer division, so
     * 42,700 ms left displays 42. When it ends, the button becomes clickable again and reads as a
     * resend. The timer is built during construction, before the button is found, but its
     * callbacks run only after start(), by which time initVariable has set the button.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getVerificationCodeBtn.setText((millisUntilFinished / 1000) + "秒后重发");
        }

        @Override
        public void onFinish() {
            getVerificationCodeBtn.setClickable(true);
            getVerificationCodeBtn.setText("重新发送");
        }
    };

    /**
     * Does nothing if validateTel rejects the number. Otherwise it disables the button and starts
     * the countdown before the network call, so a failed send still leaves the button locked for
     * the full 60 s.
     */
    private void requestVerifyCode() {
        tel = telEtx.getText().toString();
        if (UiUtil.validateTel(this, tel)) {
            getVerificationCodeBtn.setClickable(false);
            countDownTimer.start();
            isVerifyCodeBtnClick = true;
            UserInfo info = new UserInfo();
            info.setTelNum(tel);
            mAccountManager.requestVerifyCode(info, "bindPhone",
                    new UnionCallBack() {
                        @Override
                        public String onSuccess(Object data) {
                            return null;
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            UiUtil.showShortToastOnUiThread(BindTelActivity.this, errorMsg);
                        }
                    });
        }
    }
}
