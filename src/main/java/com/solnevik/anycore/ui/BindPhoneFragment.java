/*
 * Phone-binding screen. initVariable builds a UserInfo from the stored uid and access_token.
 * requestVerifyCode validates the number, locks the code button, starts a 60-second countdown and
 * asks AccountManager for an SMS code. bindTel is called by the container activity's send button;
 * it checks the inputs and calls AccountManager.bindTel, and on success it finishes the activity
 * and reports the number through AccountActivity.setBindPhoneData.
 */
package com.solnevik.anycore.ui;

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
import android.widget.TextView;

import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.http.AccountManager;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.solnevik.anycore.utils.ResourceUtils;
import com.solnevik.anycore.utils.UiUtil;

public class BindPhoneFragment extends AnyBaseFragment {
    private View view;
    protected Context mContext;
    private Button btn_code;
    private EditText etx_phone_number, etx_code;
    private UserInfo userInfo;
    private TextView tv_user_name;
    private AccountManager mAccountManager;

    /**
     * Set to true once a code request passes number validation and is never reset; bindTel refuses
     * to run while it is false.
     */
    private boolean isVerifyCodeBtnClick = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(ResourceUtils.getLayoutId(mContext, "any_fragment_bind_phone"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {
        // Read under the keys "access_token" and "uid"; the token and uid are sent with both the
        // code request and the bind request.
        String access_token = PreferenceUtil.getString(getContext(), "access_token");
        String uid = PreferenceUtil.getString(getContext(), "uid");
        userInfo = new UserInfo();
        userInfo.setUid(uid);
        userInfo.setToken(access_token);
    }

    @Override
    protected void initView() {
        tv_user_name = (TextView) view.findViewById(ResourceUtils.getId(mContext, "any_float_btn_account_bind_phone_user_name"));
        btn_code = (Button) view.findViewById(ResourceUtils.getId(mContext, "any_float_btn_account_bind_phone_get_code"));
        etx_phone_number = (EditText) view.findViewById(ResourceUtils.getId(mContext, "any_float_btn_account_bind_phone_number"));
        etx_code = (EditText) view.findViewById(ResourceUtils.getId(mContext, "any_float_btn_account_bind_phone_code"));
        // Limits the number field to 11 characters.
        etx_phone_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        initData();
    }

    private void initData() {
        mAccountManager = new AccountManager();
        tv_user_name.setText("您的账号：");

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

    private void requestVerifyCode() {
        String telNum = etx_phone_number.getText().toString();
        if (UiUtil.validateTel(mContext, telNum)) {
            // The button is locked before the request goes out, so repeated taps cannot send
            // another request until the countdown ends or a failure resets it.
            btn_code.setClickable(false);
            countDownTimer.start();
            isVerifyCodeBtnClick = true;
            userInfo.setTelNum(telNum);
            mAccountManager.requestVerifyCode(userInfo, "bindPhone", new AnyCallBack() {
                @Override
                public void onSuccess(Object t) {

                }

                @Override
                public void onFailure(String message) {
                    UiUtil.showShortToastOnUiThread(mContext, message);
                    // The reset goes through the Handler rather than running directly, so it runs
                    // on the thread that owns the Handler and not on whatever thread calls
                    // onFailure.
                    handler.sendEmptyMessage(0);

                }
            });
        }
    }

    /**
     * Created during field initialization, so it belongs to the thread that built this fragment;
     * any message it receives resets the code button.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            resetGetSMSCode();
            return false;
        }
    });

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so onTick and onFinish do not touch btn_code after the view is gone.
        countDownTimer.cancel();
    }

    private void resetGetSMSCode() {
        countDownTimer.cancel();
        btn_code.setClickable(true);
        btn_code.setText("重新发送");
    }

    /**
     * Counts down 60 s with a 1 s tick. With 42,300 ms left, integer division gives 42 and the
     * label reads "42秒后重发".
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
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

    @Override
    public void onClick(View v) {
    }

    public void bindTel() {
        final String telNum = etx_phone_number.getText().toString();
        final String code = etx_code.getText().toString();
        // The prompt appears only when both fields are empty; if just one is empty, the check
        // falls through to the validation below.
        if (telNum.isEmpty() && code.isEmpty()) {
            UiUtil.showShortToast(mContext, "请输入手机号～");
            return;
        }
        if (!isVerifyCodeBtnClick) {
            UiUtil.showShortToast(mContext, "请先获取验证码～");
            return;
        }
        // The request is sent only when both the number and the SMS code pass UiUtil validation.
        if (UiUtil.validateTel(mContext, telNum) && UiUtil.validateSmsCode(mContext, code)) {
            userInfo.setTelNum(telNum);
            userInfo.setVerifyCode(code);
            mAccountManager.bindTel(userInfo, new AnyCallBack() {
                @Override
                public void onSuccess(Object t) {
                    UiUtil.showShortToastOnUiThread(mContext, "绑定手机号码成功");
                    ((Activity) mContext).finish();
                    AccountActivity.setBindPhoneData("绑定手机", telNum);

                }

                @Override
                public void onFailure(String message) {
                    UiUtil.showShortToastOnUiThread(mContext, message);
                }
            });
        }
    }

}
