/*
 * Lets the signed-in user remove the phone number bound to their account by requesting an SMS code
 * and then submitting it. initVariable builds a UserInfo from the stored access token and uid.
 * initData reads the account name and number from the host activity's intent. Both later requests
 * reuse that same UserInfo, adding fields to it. The code button starts a 60-second countdown that
 * keeps it locked until the timer ends or the request fails, and unBindTel, once it passes its
 * checks and the server accepts, closes the activity and reports the unbind through
 * AccountActivity.
 */
package com.solnevik.anycore.ui;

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

import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.http.AccountManager;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.solnevik.anycore.utils.ResourceUtils;
import com.solnevik.anycore.utils.UiUtil;
import com.solnevik.anycore.utils.ValidatorUtil;

public class UnBindPhoneFragment extends AnyBaseFragment {

    private TextView tv_user_name;
    private EditText etx_phone_number;
    /**
     * Full number from the intent's tel extra; every check and request uses this value, while the
     * field on screen only shows the ellipsized form.
     */
    private String phone;
    private Button btn_code;
    private EditText etx_code;
    private View view;
    private String user_name;

    /**
     * Set as soon as a code request starts, and the failure path leaves it set; unBindTel refuses
     * to submit until it is true.
     */
    private boolean isVerifyCodeBtnClick = false;
    private AccountManager mAccountManager;
    private UserInfo userInfo;
    protected Context mContext;

    /**
     * Counts 60 seconds in 1-second ticks while btn_code stays unclickable; each tick shows whole
     * seconds left by integer division, e.g. 45500 ms left shows 45.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        public void onTick(long millisUntilFinished) {
            btn_code.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        // Restores the button so another code can be requested once the minute has passed.
        public void onFinish() {
            btn_code.setClickable(true);
            btn_code.setText("重新发送");
        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initVariable() {
        String token = PreferenceUtil.getString(getContext(), "access_token");
        String uid = PreferenceUtil.getString(getContext(), "uid");

        // This one UserInfo is later given the phone, event name and code by requestVerifyCode and
        // unBindTel, so it must exist before either runs.
        userInfo = new UserInfo();
        userInfo.setUid(uid);
        userInfo.setToken(token);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(ResourceUtils.getLayoutId(mContext, "any_fragment_unbind_phone"), container, false);
        return view;
    }

    @Override
    protected void initView() {
        // Needs view from onCreateView and mContext from onAttach; initData, called at the end,
        // depends on these views having been found.
        tv_user_name = (TextView) view.findViewById(ResourceUtils.getId(
                mContext, "any_float_btn_account_bind_phone_user_name"));

        btn_code = (Button) view.findViewById(ResourceUtils.getId(
                mContext, "any_float_btn_account_bind_phone_get_code"));

        etx_phone_number = (EditText) view.findViewById(ResourceUtils.getId(
                mContext, "any_float_btn_account_bind_phone_number"));

        etx_code = (EditText) view.findViewById(ResourceUtils.getId(
                mContext, "any_float_btn_account_bind_phone_code"));

        initData();
    }

    private void initData() {
        mAccountManager = new AccountManager();

        // Casts the context to Activity and reads the user_name and tel extras, the same keys
        // UserCenterFragment.showDialog puts on its unbind intent.
        user_name = ((Activity) mContext).getIntent().getStringExtra("user_name");
        phone = ((Activity) mContext).getIntent().getStringExtra("tel");

        tv_user_name.setText(String.format("您的账号：%s", user_name));
        etx_phone_number.setText(ValidatorUtil.ellipsesTel(phone));
        // The number is shown for reference only and cannot be edited here.
        etx_phone_number.setFocusable(false);
    }

    @Override
    protected void initListener() {
        btn_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestVerifyCode();

            }

        });

    }

    /**
     * <p> 申请验证码
     */
    private void requestVerifyCode() {
        // On a number that validateTel rejects, nothing changes and the button stays usable.
        if (!UiUtil.validateTel(mContext, phone)) {
            return;
        }
        // The button is locked and the countdown started before the network call, so repeated taps
        // cannot send a second request.
        btn_code.setClickable(false);
        countDownTimer.start();
        isVerifyCodeBtnClick = true;

        userInfo.setTelNum(phone);
        userInfo.setUnionEvent("unbindPhone");
        mAccountManager.requestVerifyCode(userInfo, "unbindPhone", new AnyCallBack() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFailure(final String error) {
                // The toast helper posts to the UI thread itself, while resetGetSMSCode touches
                // views and so is posted there explicitly.
                UiUtil.showShortToastOnUiThread(mContext, error);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetGetSMSCode();
                    }
                });
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops further ticks from writing to btn_code after the view is gone.
        countDownTimer.cancel();
    }

    private void resetGetSMSCode() {
        // Cancelling first keeps a pending tick from overwriting the resend label.
        countDownTimer.cancel();
        btn_code.setClickable(true);
        btn_code.setText("重新发送");
    }

    //解绑手机号
    public void unBindTel() {
        String code = etx_code.getText().toString();

        // Checks run in order and stop at the first failure: both fields empty, no code requested
        // yet, then the number and code formats via UiUtil.
        if (phone.isEmpty() && code.isEmpty()) {
            UiUtil.showShortToast(mContext, "请输入手机号～");
            return;
        }
        if (!isVerifyCodeBtnClick) {
            UiUtil.showShortToast(mContext, "请先获取验证码～");
            return;
        }
        if (!UiUtil.validateTel(mContext, phone)) {
            return;
        }
        if (!UiUtil.validateSmsCode(mContext, code)) {
            return;
        }

        userInfo.setTelNum(phone);
        userInfo.setVerifyCode(code);
        mAccountManager.unBindTel(userInfo, new AnyCallBack() {
            @Override
            public void onSuccess(Object result) {
                // After this the host activity is closed and the unbind action is passed on with
                // an empty number, the form UserCenterFragment.setBindPhoneData takes for an
                // unbind.
                UiUtil.showShortToastOnUiThread(mContext, "解绑手机成功");
                ((Activity) mContext).finish();
                AccountActivity.setBindPhoneData("解绑手机", "");
            }

            @Override
            public void onFailure(String errorInfo) {
                UiUtil.showShortToastOnUiThread(mContext, errorInfo);
            }
        });
    }

}
