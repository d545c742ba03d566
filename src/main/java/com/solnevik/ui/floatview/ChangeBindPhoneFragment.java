/*
 * Rebinds the account to a new phone number, reusing the verify-phone layout with its number label
 * and hint rewritten for a new number. Tapping the verify text view starts a 60-second countdown
 * and requests an SMS code for the typed number under the "bindPhone" scene. The relabelled send
 * button runs changeBindPhone, which checks the fields in a fixed order and then calls bindTel
 * with mode 1 and the current access token. On success the hosting activity finishes and
 * AccountActivity's static setter receives the new number.
 */
package com.solnevik.ui.floatview;

import android.app.Activity;
import android.content.Context;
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
import com.solnevik.ui.base.BaseFragment;

/**
 * 更换绑定手机号
 */
public class ChangeBindPhoneFragment extends BaseFragment {


    protected Context mContext;
    private AccountManager mAccountManager;
    private View view;
    private Button btn_send;
    private EditText newui_etx_find_psw_verify;
    private TextView newui_textview_verify;
    private TextView newui_etx_phone_account;
    private EditText tv_phone;
    /**
     * Set by requestVerifyCode only; changeBindPhone reads the field again, so the number bound is
     * whatever is typed at bind time.
     */
    private String tel;
    private String verifyCode;
    /**
     * Becomes true after the first valid code request and is never reset, so later binds pass this
     * check without a new request.
     */
    private boolean isVerifyCodeBtnClick = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's view ids are shared with other account screens; initView looks the views up
        // by those ids.
        view = inflater.inflate(UIManager.getLayout(mContext, "newui_fragment_verify_phone"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        btn_send = (Button) view.findViewById(UIManager.getID(mContext, "by_float_btn_account_reset_psw_send"));
        newui_etx_find_psw_verify = (EditText) view.findViewById(UIManager.getID(mContext, "newui_etx_find_psw_verify"));
        newui_etx_phone_account = (TextView) view.findViewById(UIManager.getID(mContext, "newui_etx_phone_account"));
        newui_textview_verify = (TextView) view.findViewById(UIManager.getID(mContext, "newui_textview_verify"));
        tv_phone = (EditText) view.findViewById(UIManager.getID(mContext, "by_float_btn_account_bind_phone_number"));
        // The number field's hint and its label are rewritten so the shared layout asks for the
        // new phone number.
        tv_phone.setHint("请输入新手机号");
        TextView itemName = (TextView) view.findViewById(UIManager.getID(mContext, "by_float_btn_account_item_name"));
        itemName.setText("新手机号");
        // Relabelled "绑定"; its click runs changeBindPhone, which does the rebinding.
        btn_send.setText("绑定");
        initData();
    }

    /**
     * 数据初始化
     */
    private void initData() {
        mAccountManager = new AccountManager();
    }

    @Override
    protected void initListener() {
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBindPhone();
            }
        });
        newui_textview_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });
    }

    public void changeBindPhone() {
        final String tel = tv_phone.getText().toString();
        String verifyCode = newui_etx_find_psw_verify.getText().toString();

        // Stops only when both fields are empty; for example, an empty number with a typed code
        // goes on to the checks below.
        if (tel.isEmpty() && verifyCode.isEmpty()) {
            UiUtil.showShortToast(mContext, "请输入手机号～");
            return;
        }
        // This check runs before the empty-code check, so a user who never requested a code and
        // left the code field empty sees "请先获取验证码～", not "请输入验证码～".
        if (!isVerifyCodeBtnClick) {
            UiUtil.showShortToast(mContext, "请先获取验证码～");
            return;
        }
        if (verifyCode.isEmpty()) {
            UiUtil.showShortToast(mContext, "请输入验证码～");
            return;
        }
        // Both validators must pass, and && skips validateSmsCode once the number fails, so a
        // rejected field sends nothing.
        if (UiUtil.validateTel(mContext, tel) && UiUtil.validateSmsCode(mContext, verifyCode)) {
            UserInfo mUserInfo = new UserInfo();
            mUserInfo.setTelNum(tel);
            mUserInfo.setVerifyCode(verifyCode);
            mUserInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
            // Mode 1 is the only value that differs from the request BindPhoneFragment sends with
            // mode 0.
            mAccountManager.bindTel(mUserInfo, 1, new UnionCallBack() {

                @Override
                public void onFailure(String msg) {
                    UiUtil.showShortToastOnUiThread(mContext, msg);
                }

                @Override
                public String onSuccess(Object result) {
                    // 成功返回值
                    UiUtil.showShortToastOnUiThread(mContext, "换绑手机号码成功");
                    ((Activity) mContext).finish();
                    // Passes the new number to the UserCenterFragment that AccountActivity created
                    // most recently.
                    AccountActivity.setBindPhoneData("绑定手机", tel);
                    return null;
                }
            });
        }
    }


    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        tel = tv_phone.getText().toString();

        if (UiUtil.validateTel(getContext(), tel)) {
            // The failure callback below only shows a toast, so the verify view stays disabled
            // until the countdown's onFinish re-enables it.
            newui_textview_verify.setClickable(false);
            countDownTimer.start();
            isVerifyCodeBtnClick = true;
            UserInfo mUserInfo = new UserInfo();
            mUserInfo.setTelNum(tel);
            mAccountManager.requestVerifyCode(mUserInfo, "bindPhone", new UnionCallBack() {
                @Override
                public void onFailure(String msg) {
                    UiUtil.showShortToastOnUiThread(mContext, msg);
                }

                @Override
                public String onSuccess(Object result) {
                    return null;
                }
            });
        }
    }

    /**
     * Drives the verify text view for 60 s in 1 s ticks; for example, 59 999 ms left shows
     * "59秒后重发".
     */
    CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            newui_textview_verify.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            newui_textview_verify.setClickable(true);
            newui_textview_verify.setText("重新发送");
        }
    };


}
