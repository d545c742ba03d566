/*
 * Hosts either the bind or the unbind phone fragment, chosen by the intent's "type" extra, which
 * also becomes the title. onCreate calls initView, then initVariable, then initListener. initView
 * must come first because it creates the transaction and both fragments that initVariable uses.
 * The send button forwards to the shown fragment's bindTel or unBindTel, according to the same
 * type string.
 */
package com.solnevik.anycore.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solnevik.anycore.utils.ResourceUtils;

/**
 * 承载绑定/解绑手机Fragment的容器
 */
public class CommonFragmentContainerActivity extends FragmentActivity {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private Button btn_send;
    private Button btn_back;
    private TextView title;
    private BindPhoneFragment bindPhoneFragment;
    private UnBindPhoneFragment unBindPhoneFragment;
    /**
     * Taken from the "type" extra; the intent must supply it, since initVariable and the send
     * handler call equals on it.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, which initView calls next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        initVariable();
        initListener();
    }

    protected void initView() {
        setContentView(ResourceUtils.getLayoutId(CommonFragmentContainerActivity.this, "any_activity_common_fragment_container"));
        title = (TextView) findViewById(ResourceUtils.getId(CommonFragmentContainerActivity.this, "zk_float_btn_account_title"));
        btn_send = (Button) findViewById(ResourceUtils.getId(CommonFragmentContainerActivity.this, "zk_float_btn_account_bind_phone_send"));
        btn_back = (Button) findViewById(ResourceUtils.getId(CommonFragmentContainerActivity.this, "zk_float_btn_account_back"));
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        bindPhoneFragment = new BindPhoneFragment();
        unBindPhoneFragment = new UnBindPhoneFragment();
    }

    protected void initVariable() {
        type = getIntent().getStringExtra("type");
        title.setText(type);
        // For these two titles the send button is hidden.
        if (type.equals("客服中心") || type.equals("个人中心")) {
            btn_send.setVisibility(View.GONE);

        }
        // For any type other than the two phone actions no fragment is placed, but the empty
        // transaction is still added to the back stack and committed.
        if (type.equals("绑定手机")) {
            fragmentTransaction.replace(ResourceUtils.getId(CommonFragmentContainerActivity.this, "zk_container_layout_main_frame"), bindPhoneFragment);
        } else if (type.equals("解绑手机")) {
            fragmentTransaction.replace(ResourceUtils.getId(CommonFragmentContainerActivity.this, "zk_container_layout_main_frame"), unBindPhoneFragment);
        }


        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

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
                if (type.equals("绑定手机")) {
                    bindPhoneFragment.bindTel();

                } else if (type.equals("解绑手机")) {
                    unBindPhoneFragment.unBindTel();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly instead of first popping the fragment added to the
        // back stack.
        finish();
        super.onBackPressed();
    }
}
