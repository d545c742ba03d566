/*
 * Visitor and quick-account screen. It fetches generated credentials from the server, shows them,
 * and registers and then logs in with them, either when the user taps enter or automatically after
 * a server-configured delay. initVariable picks the mode from whether a current password is stored
 * locally. getRegisterInfo fills the fields and may start a CountDownTimer. register creates the
 * account and then hands the credentials to AccountManager.login with the SDK's login callback.
 * Back-press routes through the SDK exit flow, and onStop cancels any pending auto-register.
 */
package com.solnevik.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevik.core.UnionApplication;
import com.solnevik.core.UnionSDK;
import com.solnevik.core.common.bean.UserInfo;
import com.solnevik.core.db.UserDao;
import com.solnevik.core.interfaces.ExitCallBack;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.res.UIManager;
import com.solnevik.core.server.account.AccountManager;
import com.solnevik.core.server.login.LoginResponse;
import com.solnevik.core.utils.FileUtils;
import com.solnevik.core.utils.LogUtil;
import com.solnevik.core.utils.PreferenceUtil;
import com.solnevik.core.utils.TimeUtil;
import com.solnevik.core.utils.UiUtil;
import com.solnevik.ui.base.BaseActivity;
import com.solnevik.ui.base.OnMultiClickListener;

/**
 * 游客登录
 */
public class NewUIVisitorLoginActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private EditText accountEtx;
    private EditText passwordEtx;
    private Button newui_btn_phone_enter_game;
    private TextView newui_tv_account_login;
    private TextView newui_tv_phone_register;

    private String account;
    private String password;
    /**
     * The SDK's inner login callback, passed on to login so the result reaches the game. On exit
     * it also receives a failure.
     */
    private UnionCallBack<LoginResponse> unionCallBack;

    private CheckBox passwordChk;
    private TextView agreementTv;
    private CheckBox agreementChk;
    private TextView registerInstructionTv;

    private ImageButton passwordClearImgBtn;
    private ImageButton accountFreshImgBtn;
    private Context mContext;
    private UserDao userDao;
    private TextView activityTitle;
    private AccountManager mAccountManager;
    private ImageView newui_iv_contact;
    /**
     * Pending auto-register timer. It is null until getRegisterInfo schedules one.
     */
    private CountDownTimer countDownTimer;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UIManager.getLayout(this, "newui_fragment_visitorlogin"));
        mContext = this;
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        view = findViewById(UIManager.getID(this, "ll_visitorlogin"));
        accountEtx = (EditText) findViewById(UIManager.getID(this, "newui_etx_phone_account"));
        passwordEtx = (EditText) findViewById(UIManager.getID(this, "newui_etx_login_password"));
        newui_btn_phone_enter_game = (Button) findViewById(UIManager.getID(this, "newui_btn_phone_enter_game"));
        newui_tv_account_login = (TextView) findViewById(UIManager.getID(this, "newui_tv_account_login"));
        newui_tv_phone_register = (TextView) findViewById(UIManager.getID(this, "newui_tv_phone_register"));
        agreementChk = (CheckBox) findViewById(UIManager.getID(mContext, "by_chk_agreement"));
        agreementTv = (TextView) findViewById(UIManager.getID(mContext, "by_tv_protocol"));
        accountFreshImgBtn = (ImageButton) findViewById(UIManager.getID(this, "newui_imgBtn_account_fresh"));
        passwordClearImgBtn = (ImageButton) findViewById(UIManager.getID(this, "newui_imgBtn_password_clear"));
        passwordChk = (CheckBox) findViewById(UIManager.getID(mContext, "by_chk_password"));
        registerInstructionTv = (TextView) findViewById(UIManager.getID(mContext, "by_tv_register_instruction"));
        newui_iv_contact = (ImageView) findViewById(UIManager.getID(this, "newui_iv_contact"));
        activityTitle = (TextView) findViewById(UIManager.getID(mContext, "newui_tv_activity_title"));
        mAccountManager = new AccountManager();
    }

    @Override
    protected void initVariable() {
        // Captures the SDK's shared login callback when the screen opens. Every login and exit
        // path in this class reports through it.
        unionCallBack = UnionSDK.sLoginInnerCallback;
        mAccountManager = new AccountManager();
        userDao = UserDao.getInstance(this);
        // With no stored password for "cur", the screen runs in visitor mode: it fetches generated
        // credentials and hides the show-password toggle. Otherwise it is titled as account
        // registration and the refresh-account button is hidden.
        if (TextUtils.isEmpty(userDao.findPassword("cur"))) {
            activityTitle.setText("游客进入");
            passwordChk.setVisibility(View.GONE);
            getRegisterInfo();
        } else {
            activityTitle.setText("账号注册");
            accountFreshImgBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        newui_btn_phone_enter_game.setOnClickListener(this);
        // Both links swap to another screen and finish this one, so back-press from there does not
        // return here.
        newui_tv_account_login.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                UiUtil.startActivity(NewUIVisitorLoginActivity.this, NewUILoginActivity.class);
                finish();
            }
        });
        newui_tv_phone_register.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                UiUtil.startActivity(NewUIVisitorLoginActivity.this, NewUIPhoneRegisterActivity.class);
                finish();
            }
        });
        passwordClearImgBtn.setOnClickListener(this);
        accountFreshImgBtn.setOnClickListener(this);

        passwordChk.setOnCheckedChangeListener(this);
        agreementTv.setOnClickListener(this);
        newui_iv_contact.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // UiUtil.onClick runs first for every click, before dispatching on the view id.
        UiUtil.onClick(this, v);
        if (v.getId() == accountFreshImgBtn.getId()) {
            freshAccount();
        } else if (v.getId() == passwordClearImgBtn.getId()) {
            clearPassword();
        } else if (v.getId() == newui_btn_phone_enter_game.getId()) {
            register();
        } else if (v.getId() == agreementTv.getId()) {
            UiUtil.startActivity(this, ProtocolActivity.class);
        } else if (v.getId() == newui_iv_contact.getId()) {
            UiUtil.startActivity(this, NewUIContactActivity.class);
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * 退出游戏
     */
    private void exit() {
        // The SDK decides whether to exit. Continuing the game does nothing, and this screen stays
        // open.
        UnionSDK.getInstance().exit(this, new ExitCallBack() {
            @Override
            public void onExitGame() {
                if (unionCallBack != null) {
                    // Reports the abandoned login as a failure so the game is notified before the
                    // process is killed by System.exit(0).
                    unionCallBack.onFailure("onBackPressed");
                }
                finish();
                System.exit(0);
            }

            @Override
            public void onContinueGame() {

            }
        });
    }

    /**
     * 获取注册信息
     */
    private void getRegisterInfo() {
        // Requests a fresh generated account and password from the server and shows them. Results
        // are posted to the UI thread because they touch views, and a failure just toasts the
        // server's message.
        mAccountManager.getRegisterInfo(new UnionCallBack<UserInfo>() {
            @Override
            public String onSuccess(final UserInfo userInfo) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        accountEtx.setText(userInfo.getUserAccount());
                        passwordEtx.setText(userInfo.getPassword());
                        registerInstructionTv.setVisibility(View.VISIBLE);
                        passwordEtx.setVisibility(View.VISIBLE);
                        passwordChk.setVisibility(View.GONE);
                        // Auto-register delay in seconds from preferences. 0 registers
                        // immediately, 99 or a negative value disables it, and any other positive
                        // value schedules it. For example, 5 gives a 5000 ms timer with 1000 ms
                        // ticks, whose onFinish calls register.
                        int autoRegistSec = PreferenceUtil.getInt(UnionApplication.getContext(), "autoRegistSec");
                        if (autoRegistSec == 0) {
                            register();
                        } else if (autoRegistSec > 0 && autoRegistSec != 99) {
                            // Each refresh cancels the earlier timer before assigning a new one,
                            // so only the latest can register; register or onStop cancels it.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            countDownTimer = new CountDownTimer(autoRegistSec * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
                                public void onFinish() {
                                    register();
                                }
                            }.start();
                        }
                    }
                });
                return null;
            }

            @Override
            public void onFailure(final String msg) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.showShortToast(mContext, msg);
                    }
                });
            }
        });
    }

    /**
     * 注册登录
     */
    private void register() {
        // Registration requires the agreement checkbox. Without it, only a toast is shown, which
        // also applies to timer-triggered calls.
        if (agreementChk.isChecked()) {
            account = accountEtx.getText().toString();
            password = passwordEtx.getText().toString();
            // The fields are read at call time, so any edits the user made replace the generated
            // values.
            if (UiUtil.validateInput(this, account, password)) {
                final UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(account);
                userInfo.setPassword(password);
                userInfo.setRegister(true);
                mAccountManager.register(userInfo, new UnionCallBack<Object>() {
                    @Override
                    public String onSuccess(Object obj) {
                        NewUIVisitorLoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        // Login starts inside the register success callback with the same
                        // credentials, and the login outcome goes to unionCallBack. Cancelling the
                        // timer afterwards stops a second automatic attempt.
                        mAccountManager.login(mContext, userInfo, unionCallBack);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        return null;
                    }

                    @Override
                    public void onFailure(String msg) {
                        UiUtil.showShortToastOnUiThread(mContext, msg);
                    }
                });
            }
        } else {
            UiUtil.showShortToast(mContext, "必须同意用户协议哦～");
        }
    }

    private void saveBitmap() {
        // 从页面视图的绘制缓存截图并保存
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        if (FileUtils.saveBitmap("oneKeyRegisterAccount_" + TimeUtil.unixTimeString(), bitmap)) {
            UiUtil.showLongToast(this, "保存截图成功!!!");
        } else {
            UiUtil.showLongToast(this, "保存截图失败!!!");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LogUtil.d("buttonView.getId() = " + buttonView.getId() + isChecked);
        if (buttonView.getId() == passwordChk.getId()) {
            // Only the show-password checkbox is handled. It toggles whether the password text is
            // masked.
            UiUtil.setPasswordVisibility(isChecked, passwordEtx);
        }
    }

    /**
     * 清除密码
     */
    private void clearPassword() {
        // Turns the generated password into a user-editable empty field and shows the visibility
        // toggle, already checked.
        passwordEtx.setFocusableInTouchMode(true);
        passwordEtx.setText("");
        passwordEtx.setHint(UIManager.getString(mContext, "by_password_instruction"));
        passwordEtx.setFocusableInTouchMode(true);
        passwordEtx.setCursorVisible(true);
        passwordEtx.setSelection(0);
        passwordClearImgBtn.setVisibility(View.GONE);
        passwordChk.setVisibility(View.VISIBLE);
        passwordChk.setChecked(true);
    }

    /**
     * 刷新账号
     */
    private void freshAccount() {
        // Locks the password field against editing while a new generated account is fetched. Any
        // existing timer is replaced inside getRegisterInfo.
        passwordChk.setChecked(true);
        passwordEtx.setFocusableInTouchMode(false);
        passwordEtx.setCursorVisible(false);
        getRegisterInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown so auto-register cannot fire while the screen is not visible.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
