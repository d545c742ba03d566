/*
 * Shows a bind-phone explanation with two buttons: cancel just closes the screen, while the bind
 * button closes it and starts BindTelActivity, forwarding the access token and uid it received
 * under the same extra keys.
 */
package com.solnevik.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solnevik.core.res.UIManager;
import com.solnevik.ui.base.BaseActivity;

/**
 * 绑定手机说明页
 */

public class BindTelInstructionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These public keys are shared with BindTelActivity, which reads its extras through them. They
     * are not final, so reassigning either would break the hand-off between the two screens.
     */
    public static String ACCESS_TOKEN = "access_token";
    public static String USER_ID = "uid";
    private View inflaterView;

    private Button atOnceBindBtn;
    private Button btnCancel;

    private String accessToken;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UIManager.getLayout(this, "newui_bind_phone_instruction"));
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initVariable() {
        atOnceBindBtn = (Button) findViewById(UIManager.getID(this, "by_btn_at_once_bind"));

        accessToken = getIntent().getStringExtra(ACCESS_TOKEN);
        uid = getIntent().getStringExtra(USER_ID);

        btnCancel = (Button) findViewById(UIManager.getID(this, "newui_btn_to_cancel"));
    }

    @Override
    protected void initListener() {
        atOnceBindBtn.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == atOnceBindBtn.getId()) {
            // finish() only schedules this screen's close, so calling it before startActivity
            // still launches the bind screen and does not leave this one underneath.
            finish();
            Intent intent = new Intent(this, BindTelActivity.class);
            intent.putExtra(ACCESS_TOKEN, accessToken);
            intent.putExtra(USER_ID, uid);
            startActivity(intent);
        } else if (id == btnCancel.getId()) {
            finish();
        }
    }
}
