/*
 * Lets the signed-in user confirm their current bound phone with an SMS code before changing it.
 * initData reads the number from the hosting activity's "phone" extra and shows it masked. Tapping
 * the verify label calls requestVerifyCode, which starts a 60-second countdown and requests a
 * code. Tapping send calls verify, which submits the number, the code and the user's access token,
 * and on success opens CommonFragmentContainerActivity for changing the phone and finishes the
 * current activity. isVerifyCodeBtnClick links the two steps: verify will not submit until a code
 * has been requested.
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
import com.solnevik.core.usercenter.UserManager;
import com.solnevik.core.utils.UiUtil;
import com.solnevik.core.utils.ValidatorUtil;
import com.solnevik.ui.base.BaseFragment;

public class PhoneVerifyFragment extends BaseFragment {

    protected Context mContext;
    private Button btn_send;
    private View view;
    private EditText newui_etx_find_psw_verify;
    private TextView newui_textview_verify;
    private String verifyCode;
    private AccountManager mAccountManager;
    /**
     * Set once a code request passes phone validation and not reset in this class.
     */
    private boolean isVerifyCodeBtnClick = false;
    private String tel;
    private EditText tv_phone;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "newui_fragment_verify_phone"), container, false);
        return view;
    }

    @Override
    protected void initView() {
        btn_send = (Button) view.findViewById(UIManager.getID(mContext, "by_float_btn_account_reset_psw_send"));
        newui_etx_find_psw_verify = (EditText) view.findViewById(UIManager.getID(mContext, "newui_etx_find_psw_verify"));
        newui_textview_verify = (TextView) view.findViewById(UIManager.getID(mContext, "newui_textview_verify"));
        tv_phone = (EditText) view.findViewById(UIManager.getID(mContext, "by_float_btn_account_bind_phone_number"));

        // The number is shown but cannot be edited, since tel comes from the intent.
        tv_phone.setFocusable(false);
        tv_phone.setFocusableInTouchMode(false);
        initData();


    }

    private void initData() {
        mAccountManager = new AccountManager();
        // mContext is cast to Activity, so the host must be an Activity whose intent carries a
        // "phone" extra; a null extra makes new StringBuilder(tel) throw NullPointerException.
        tel = ((Activity) mContext).getIntent().getStringExtra("phone");
        StringBuilder builder = new StringBuilder(tel);
        if (ValidatorUtil.validatePhoneNum(tel)) {
            builder = builder.replace(3, 7, "****");
        }
        // The shown text is the masked form from ValidatorUtil.ellipsesTel.
        tv_phone.setText(ValidatorUtil.ellipsesTel(tel));
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initListener() {

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });

        newui_textview_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });
    }


    /**
     * 校验手机验证码
     */
    public void verify() {
        verifyCode = newui_etx_find_psw_verify.getText().toString();
        // Checks run in order: a code was requested, the code is non-empty, then UiUtil validates
        // tel and the code; the server call is made only when all pass.
        if (!isVerifyCodeBtnClick) {
            UiUtil.showShortToast(getContext(), "请先获取验证码～");
        } else if (TextUtils.isEmpty(verifyCode)) {
            UiUtil.showShortToast(getContext(), "验证码不能为空");
        } else if (UiUtil.validateTel(mContext, tel) && UiUtil.validateSmsCode(mContext, verifyCode)) {
            mAccountManager.phoneVerifyAuth(tel, verifyCode, UserManager.getInstance().getUserInfo().getAccess_token(), new UnionCallBack() {
                @Override
                public String onSuccess(Object data) {
                    Intent intent = new Intent(mContext, CommonFragmentContainerActivity.class);
                    intent.putExtra("type", "换绑手机");

                    mContext.startActivity(intent);
                    ((Activity) mContext).finish();
                    return null;
                }

                @Override
                public void onFailure(String errorMsg) {
                    // The OnUiThread toast variant is used, so the callback does not need to run
                    // on the main thread.
                    UiUtil.showShortToastOnUiThread(getContext(), errorMsg);
                }
            });
        }
    }


    private void requestVerifyCode() {
        if (UiUtil.validateTel(getContext(), tel)) {
            // The label stays unclickable until the countdown's onFinish, which limits requests to
            // one per 60 seconds; the countdown starts before the server replies and keeps running
            // on failure.
            newui_textview_verify.setClickable(false);
            countDownTimer.start();//开启倒计时
            isVerifyCodeBtnClick = true;
            //获取验证码
            UserInfo userInfo = new UserInfo();
            userInfo.setTelNum(tel);
            userInfo.setUnionEvent("forgot_password");
            mAccountManager.requestVerifyCode(userInfo, "auth", new UnionCallBack() {
                @Override
                public String onSuccess(Object data) {
                    return null;
                }

                @Override
                public void onFailure(String errorMsg) {
                    UiUtil.showShortToastOnUiThread(mContext, errorMsg);
                }
            });
        }
    }

    //定时器
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds, so 59400 ms remaining shows as 59.
            newui_textview_verify.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            // Clickable again only here, when the full 60 seconds have elapsed.
            newui_textview_verify.setClickable(true);
            newui_textview_verify.setText("重新发送");
        }
    };
}
