/*
 * Shows one of several account screens in a shared container, chosen by the launching intent's
 * "type" extra, which also becomes the header text. initView creates one instance of each
 * fragment, initVariable places the matching one in the main frame in a single transaction, and
 * initListener wires the back button to finish and the send button to the unbind action. The send
 * button is hidden for the customer-service, personal-center, change-password and
 * phone-verification types, and only the unbind type gives it work. The three steps must run in
 * this order, because each uses fields set by the one before.
 */
package com.solnevik.ui.floatview;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solnevik.core.res.UIManager;
import com.solnevik.ui.base.BaseFragmentActivity;

public class CommonFragmentContainerActivity extends BaseFragmentActivity {


    private TextView title;

    private Button btn_send;
    private Button btn_back;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private BindPhoneFragment bindPhoneFragment;
    private NewUICustomerServiceFragment serviceFragment;
    private UnBindPhoneFragment unBindPhoneFragment;
    private ResetPassFragment resetPassFragment;
    private RnCertificationFragment rnCertificationFragment;
    private PhoneVerifyFragment phoneVerifyFragment;
    private ChangeBindPhoneFragment changeBindPhoneFragment;


    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "by_activity_common_fragment_container"));
        title = ((TextView) findViewById(UIManager.getID(this, "by_float_btn_account_title")));
        btn_send = ((Button) findViewById(UIManager.getID(this, "by_float_btn_account_bind_phone_send")));
        btn_back = ((Button) findViewById(UIManager.getID(this, "by_float_btn_account_back")));
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // All seven fragments are created on every launch, though at most one is added below.
        serviceFragment = new NewUICustomerServiceFragment();
        bindPhoneFragment = new BindPhoneFragment();
        unBindPhoneFragment = new UnBindPhoneFragment();
        resetPassFragment = new ResetPassFragment();
        rnCertificationFragment = new RnCertificationFragment();
        phoneVerifyFragment = new PhoneVerifyFragment();
        changeBindPhoneFragment = new ChangeBindPhoneFragment();
    }

    @Override
    protected void initVariable() {
        // A missing extra leaves type null, and the first equals call then throws a
        // NullPointerException.
        type = getIntent().getStringExtra("type");
        title.setText(type);
        if (type.equals("客服中心") ||type.equals("个人中心") ||type.equals("修改密码") || type.equals("手机验证")){
            btn_send.setVisibility(View.GONE);
        }
        // An unmatched type, such as "个人中心", which hides the send button but has no branch here,
        // leaves the transaction empty and the frame blank.
        if (type.equals("绑定手机")){

            fragmentTransaction.replace(UIManager.getID(this, "by_container_layout_main_frame"), bindPhoneFragment);
        } else if (type.equals("客服中心")){
            fragmentTransaction.replace(UIManager.getID(this, "by_container_layout_main_frame"), serviceFragment);
        } else if (type.equals("解绑手机")){
            fragmentTransaction.replace(UIManager.getID(this, "by_container_layout_main_frame"), unBindPhoneFragment);
        } else if (type.equals("修改密码")){
            fragmentTransaction.replace(UIManager.getID(this, "by_container_layout_main_frame"), resetPassFragment);
        } else if (type.equals("实名认证")){
            fragmentTransaction.replace(UIManager.getID(this, "by_container_layout_main_frame"), rnCertificationFragment);
        } else if (type.equals("手机验证")){
            fragmentTransaction.replace(UIManager.getID(this, "by_container_layout_main_frame"), phoneVerifyFragment);
        } else if (type.equals("换绑手机")){
            fragmentTransaction.replace(UIManager.getID(this, "by_container_layout_main_frame"), changeBindPhoneFragment);
        }

        // Pushing the transaction means a plain back press would only pop it; onBackPressed
        // finishes the activity first to avoid that.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    @Override
    protected void initListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For any other type, including the bind and change-bind screens, a click does
                // nothing, because those fragments run their actions from their own buttons.
                if (type.equals("解绑手机")) {
                    unBindPhoneFragment.unBindTel();
                }
            }
        });
    }

    /**
     * 返回事件拦截
     */
    @Override
    public void onBackPressed() {
        // finish() runs before the superclass call, so the first press closes the activity instead
        // of popping the initial transaction.
        finish();
        super.onBackPressed();
    }

}
