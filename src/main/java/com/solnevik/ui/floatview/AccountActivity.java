/*
 * Hosts the personal-center screen. The launching intent's "type" extra becomes the header text,
 * and when it equals "个人中心" a UserCenterFragment is placed in the main frame in one committed
 * transaction. onCreate runs initView, initVariable and initListener in that order, because
 * initVariable writes to the title and transaction that initView creates. Other screens push
 * results back through static methods that forward to the UserCenterFragment held in a static
 * field, so those calls reach the instance created most recently.
 */
package com.solnevik.ui.floatview;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solnevik.core.res.UIManager;
import com.solnevik.ui.base.BaseFragmentActivity;

/**
 * 账号相关界面
 */
public class AccountActivity extends BaseFragmentActivity {

    private TextView title;

    private Button btn_send;
    private Button btn_back;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    /**
     * Static so the static setters below can reach it without an activity reference; each run of
     * initView replaces it.
     */
    private static UserCenterFragment userCenterFragment;

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both window calls come before initView, because the no-title feature has to be requested
        // before setContentView is called.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置全屏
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
        userCenterFragment = new UserCenterFragment();
    }

    @Override
    protected void initVariable() {
        // An intent without the "type" extra leaves type null, and the equals check below then
        // throws a NullPointerException.
        type = getIntent().getStringExtra("type");
        title.setText(type);
        if (type.equals("个人中心")){
            btn_send.setVisibility(View.GONE);
        }

        if (type.equals("个人中心")){
            fragmentTransaction.replace(UIManager.getID(this, "by_container_layout_main_frame"), userCenterFragment);
        }
        // The transaction is pushed and committed even when type matches no branch; in that case
        // it carries no operation.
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

    }

    /**
     * 返回事件拦截
     */
    @Override
    public void onBackPressed() {
        // finish() is called first so the activity closes on the first press, even though the
        // initial transaction sits on the back stack, which the superclass call alone would just
        // pop.
        finish();
        super.onBackPressed();
    }

    /**
     * 设置绑定手机
     * @param btnText
     * @param showTxt
     */
    public static void setBindPhoneData(String btnText, String showTxt){
        // Until some AccountActivity has run initView the static field is null, so these
        // forwarding calls throw.
        userCenterFragment.setBindPhoneData(btnText,showTxt);
    }

    /**
     * 设置新的密码
     * @param password
     */
    public static void setNewPass(String password){
        userCenterFragment.setNewPass(password);
    }

    /**
     * 设置实名认证
     */
    public static void setRealNameData(String btnText, String showTxt){
        userCenterFragment.setRealNameData(btnText,showTxt);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
