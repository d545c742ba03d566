/*
 * Binds a phone number to the logged-in account in two steps. requestVerifyCode checks the typed
 * number, starts a 60-second countdown on the code button and asks AccountManager to send an SMS
 * code. bindTel then sends the number, the code and the current access token with mode 0. A failed
 * code request posts to a Handler, which cancels the countdown and re-enables the button at once.
 * On a successful bind the hosting activity is finished and AccountActivity's static setter
 * receives the new number; initListener relies on initView having already found the buttons.
 */
package com.solnevik.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.solnevik.core.common.bean.UserInfo;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.res.UIManager;
import com.solnevik.core.server.account.AccountManager;
import com.solnevik.core.usercenter.UserManager;
import com.solnevik.core.utils.UiUtil;
import com.solnevik.ui.base.BaseFragment;

/**
 * 绑定手机界面
 */
public class BindPhoneFragment extends BaseFragment {

    /**
     * Saved in onAttach and used for resource lookups and toasts, and cast to Activity to finish
     * the host after a successful bind.
     */
    protected Context mContext;
    private AccountManager mAccountManager;
    private View view;
    private Button btn_code;//获取验证码按钮
    private EditText etx_phone_number;//手机号码
    private EditText etx_code;//验证码
    private Button btn_bindphone;//绑定按钮

    /**
     * Set once a valid number has triggered a code request; bindTel refuses to go on until it is
     * true, and nothing resets it.
     */
    private boolean isVerifyCodeBtnClick = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "by_fragment_bind_phone"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        btn_code = (Button) view.findViewById(UIManager.getID(mContext, "by_float_btn_account_bind_phone_get_code"));
        etx_phone_number = (EditText) view.findViewById(UIManager.getID(mContext, "by_float_btn_account_bind_phone_number"));
        etx_code = (EditText) view.findViewById(UIManager.getID(mContext, "by_float_btn_account_bind_phone_code"));

        // 输入框长度限制
        etx_phone_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        btn_bindphone = (Button) view.findViewById(UIManager.getID(mContext, "by_float_btn_account_reset_psw_send"));

        initData();
    }


    @Override
    protected void initListener() {
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });
        btn_bindphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindTel();
            }
        });
    }

    /**
     * 数据初始化
     */
    private void initData() {
        mAccountManager = new AccountManager();
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        String number = etx_phone_number.getText().toString();
        // If validateTel rejects the number nothing else happens, so the button stays clickable.
        if (UiUtil.validateTel(mContext, number)) {
            // The button is disabled and the countdown started before the network call, so further
            // taps are ignored while the request is pending.
            btn_code.setClickable(false);
            countDownTimer.start();
            isVerifyCodeBtnClick = true;
            UserInfo mUserInfo = new UserInfo();
            mUserInfo.setTelNum(number);
            mAccountManager.requestVerifyCode(mUserInfo, "bindPhone", new UnionCallBack() {
                @Override
                public void onFailure(String msg) {
                    UiUtil.showShortToastOnUiThread(mContext, msg);
                    // The reset goes through handler, built on the thread that created this
                    // fragment, instead of touching the button directly from the callback.
                    handler.sendEmptyMessage(0);
                }

                @Override
                public String onSuccess(Object result) {
                    return null;
                }
            });
        }
    }

    /**
     * Every message, whatever its what value, resets the code button; returning false lets the
     * Handler's own handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            resetGetSMSCode();
            return false;
        }
    });

    private void resetGetSMSCode() {
        countDownTimer.cancel();
        btn_code.setClickable(true);
        btn_code.setText("重新发送");
    }

    /**
     * Runs 60 000 ms with a tick every 1000 ms. For example, 45 300 ms left shows "45秒后重发",
     * because integer division drops the remainder.
     */
    CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btn_code.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            btn_code.setClickable(true);
            btn_code.setText("重新发送");
        }
    };

    /**
     * 绑定手机号
     */
    public void bindTel(){
        final String tel = etx_phone_number.getText().toString();
        String smsCode = etx_code.getText().toString();

        // Stops only when both fields are empty; a single empty field falls through to the checks
        // below.
        if (tel.isEmpty() && smsCode.isEmpty()){
            UiUtil.showShortToast(mContext,"请输入手机号～");
            return;
        }
        if (!isVerifyCodeBtnClick) {
            UiUtil.showShortToast(mContext,"请先获取验证码～");
            return;
        }

        // && short-circuits, so validateSmsCode runs only after the number passes, and nothing is
        // sent unless both pass.
        if (UiUtil.validateTel(mContext,tel) && UiUtil.validateSmsCode(mContext,smsCode)) {
            UserInfo mUserInfo = new UserInfo();
            mUserInfo.setTelNum(tel);
            mUserInfo.setVerifyCode(smsCode);
            // The token comes from the session held by UserManager, which ties the bind to the
            // current account.
            mUserInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
            // Mode 0 is the only value that differs from the request ChangeBindPhoneFragment sends
            // with mode 1.
            mAccountManager.bindTel(mUserInfo, 0, new UnionCallBack() {

                @Override
                public void onFailure(String msg) {
                    UiUtil.showShortToastOnUiThread(mContext, msg);
                }

                @Override
                public String onSuccess(Object result) {
                    // 成功返回值
                    UiUtil.showShortToastOnUiThread(mContext, "绑定手机号码成功");
                    ((Activity) mContext).finish();
                    // Forwards the label and the newly bound number to the UserCenterFragment that
                    // AccountActivity created most recently.
                    AccountActivity.setBindPhoneData("绑定手机", tel);
                    return null;
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the timer when the view goes away stops ticks from writing to a detached
        // button.
        countDownTimer.cancel();
    }

}
