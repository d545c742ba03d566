/*
 * Registers a new account by phone number and SMS code. requestVerifyCode() checks the number,
 * starts a 60-second resend countdown and asks the server for a code; register() then sends the
 * number and the code. On success the password the server returns is used to log in at once, with
 * the SDK's inner login callback receiving the result directly. The activity owns the countdown
 * and cancels it in onDestroy, and the back key goes through the SDK exit dialog.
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

import com.solnevik.core.UnionSDK;
import com.solnevik.core.common.bean.UserInfo;
import com.solnevik.core.db.UserDao;
import com.solnevik.core.interfaces.ExitCallBack;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.res.UIManager;
import com.solnevik.core.server.account.AccountManager;
import com.solnevik.core.server.login.LoginResponse;
import com.solnevik.core.utils.LogUtil;
import com.solnevik.core.utils.PreferenceUtil;
import com.solnevik.core.utils.UiUtil;
import com.solnevik.ui.base.BaseActivity;
import com.solnevik.ui.base.OnMultiClickListener;

public class NewUIPhoneRegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText newui_etx_phone_account, newui_etx_phone_verify;
    private TextView newui_textview_verify, newui_tv_visitor_login, newui_tv_account_login;
    private Button newui_btn_phone_enter_game;
    private ImageView newui_iv_contact;
    private AccountManager mAccountManager;
    /**
     * Set once a code request passes phone validation; register() refuses until then, even if that
     * request failed later.
     */
    private boolean isVerifyCodeBtnClick = false;
    private UnionCallBack<LoginResponse> mUnionCallBack;
    private String tel;//输入的手机号
    /**
     * An instance field, separate from the static flag on the login screen; initView() sets it
     * from whether a current account is stored.
     */
    private boolean isFirstLogin=false;//第一次使用游戏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UIManager.getLayout(this, "newui_fragment_phoneregister"));
        LogUtil.d("ExitActivity onCreate");
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        newui_etx_phone_account = (EditText) findViewById(UIManager.getID(this, "newui_etx_phone_account"));
        newui_etx_phone_verify = (EditText) findViewById(UIManager.getID(this, "newui_etx_phone_verify"));
        newui_textview_verify = (TextView) findViewById(UIManager.getID(this, "newui_textview_verify"));
        newui_btn_phone_enter_game = (Button) findViewById(UIManager.getID(this, "newui_btn_phone_enter_game"));
        newui_tv_visitor_login = (TextView) findViewById(UIManager.getID(this, "newui_tv_visitor_login"));
        newui_tv_account_login = (TextView) findViewById(UIManager.getID(this, "newui_tv_account_login"));
        newui_iv_contact = (ImageView) findViewById(UIManager.getID(this, "newui_iv_contact"));
        mAccountManager = new AccountManager();
        // A stored value of 1 hides the visitor link.
        if (PreferenceUtil.getInt(this, "byShowVisitorRegist") == 1) {
            newui_tv_visitor_login.setVisibility(View.GONE);
        }
        UserDao userDao = UserDao.getInstance(this);//数据库
        // The "cur" key holds the current account; empty means first use and changes the link
        // text.
        String account = userDao.findPassword("cur");

        if (TextUtils.isEmpty(account)) {//说明是第一次登录
            isFirstLogin=true;
            newui_tv_visitor_login.setText("游客进入");
        }else{
            isFirstLogin=false;
            newui_tv_visitor_login.setText("账号注册");
        }

    }

    @Override
    protected void initVariable() {
        mUnionCallBack = UnionSDK.sLoginInnerCallback;
    }

    @Override
    protected void initListener() {
        newui_btn_phone_enter_game.setOnClickListener(this);
        newui_textview_verify.setOnClickListener(this);
        // Starts the visitor screen, then finishes; the account-login link below finishes first
        // and then starts its screen.
        newui_tv_visitor_login.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                UiUtil.startActivity(NewUIPhoneRegisterActivity.this, NewUIVisitorLoginActivity.class);
                finish();
            }
        });
        newui_tv_account_login.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
                UiUtil.startActivity(NewUIPhoneRegisterActivity.this, NewUILoginActivity.class);
            }
        });
        newui_iv_contact.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == newui_btn_phone_enter_game.getId()) {
            register();
        } else if (id == newui_textview_verify.getId()) {
            requestVerifyCode();
        }else if(id==newui_iv_contact.getId()){
            UiUtil.startActivity(this, NewUIContactActivity.class);
        }
    }

    private void register() {
        tel = newui_etx_phone_account.getText().toString();
        String verify = newui_etx_phone_verify.getText().toString();
        // Only when both fields are empty; an empty number with a code typed in passes on to
        // validateTel below.
        if (tel.isEmpty() && verify.isEmpty()) {
            UiUtil.showShortToast(this, "请输入手机号～");
            return;
        }
        if (!isVerifyCodeBtnClick) {    //未获取验证码
            UiUtil.showShortToast(this, "请先获取验证码～");
            return;
        }

        if (TextUtils.isEmpty(verify)) {
            UiUtil.showShortToast(this, "验证码不能为空");
            return;
        }

        // Both helpers give their own feedback; && skips the code check when the number fails.
        boolean validate = UiUtil.validateTel(this, tel)
                && UiUtil.validateSmsCode(this, verify);

        if (validate) {
            mAccountManager.requestPhoneRegister(tel, verify, new UnionCallBack() {
                @Override
                public String onSuccess(Object data) {
                    // The success data is the new password, cast to String; the new account logs
                    // in with it and is flagged as a registration.
                    String password = (String) data;
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUserAccount(tel);
                    userInfo.setPassword(password);
                    userInfo.setRegister(true);
                    // mUnionCallBack gets the login result directly; this screen finishes without
                    // waiting for it.
                    mAccountManager.login(NewUIPhoneRegisterActivity.this, userInfo, mUnionCallBack);
                    finish();
                    return null;
                }

                @Override
                public void onFailure(String msg) {
                    // A failed registration keeps the screen open and shows the server's message.
                    UiUtil.showShortToastOnUiThread(NewUIPhoneRegisterActivity.this, msg);
                }
            });
        }
    }

    /**
     * Counts 60 s in 1 s ticks; it is created with the activity and started from
     * requestVerifyCode(). The label shows whole seconds left by integer division: 45300 ms shows
     * 45秒后重发.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            newui_textview_verify.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            // Turns the label back on after requestVerifyCode() turned it off, so a new code can
            // be requested.
            newui_textview_verify.setClickable(true);
            newui_textview_verify.setText("重新发送");
        }
    };

    private void requestVerifyCode() {
        tel = newui_etx_phone_account.getText().toString();

        boolean isValidate = UiUtil.validateTel(this, tel);

        if (isValidate) {
            // The label is turned off and the countdown starts before the request returns, so even
            // a failed request waits out the full 60 s.
            newui_textview_verify.setClickable(false);
            countDownTimer.start();
            isVerifyCodeBtnClick = true;
            UserInfo userInfo = new UserInfo();
            userInfo.setTelNum(tel);

            // "register" tells the server what the code is for; a failure only shows a toast and
            // leaves the countdown running.
            mAccountManager.requestVerifyCode(userInfo, "register",
                    new UnionCallBack() {
                        @Override
                        public void onFailure(String msg) {
                            UiUtil.showShortToastOnUiThread(NewUIPhoneRegisterActivity.this,
                                    msg);
                        }

                        @Override
                        public String onSuccess(Object data) {
                            // Success needs no further step; the countdown is already running.
                            return null;
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }//监听返回键，提示玩家退出游戏

    private void exit() {
        // onExitGame reports the login as failed, closes the screen and ends the process;
        // onContinueGame leaves the screen as it is.
        UnionSDK.getInstance().exit(this, new ExitCallBack() {
            @Override
            public void onExitGame() {
                if (mUnionCallBack != null) {
                    mUnionCallBack.onFailure("onBackPressed");
                }
                finish();
                System.exit(0);
            }

            @Override
            public void onContinueGame() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer update the label after the activity is
        // destroyed.
        countDownTimer.cancel();
    }

}
