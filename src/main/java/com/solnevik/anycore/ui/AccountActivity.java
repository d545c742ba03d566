/*
 * Hosts a titled screen whose title comes from the "type" intent extra and, for the
 * personal-center type, shows a UserCenterFragment in the shared fragment container. onCreate runs
 * initView, then initVariable, then initListener, and initVariable depends on the views and the
 * open transaction that initView creates. The fragment is held in a static field so
 * setBindPhoneData can push phone data into it from outside the activity.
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

public class AccountActivity extends FragmentActivity{
    private String type ;
    private TextView title;
    private Button btn_back;
    private Button btn_send;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Static so setBindPhoneData works without an activity reference; initView replaces it each
     * time it runs, so it points at the newest instance.
     */
    private static UserCenterFragment userCenterFragment;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        initVariable();
        initListener();
    }



    protected void initView() {
        setContentView(ResourceUtils.getLayoutId(this, "any_activity_common_fragment_container"));
        title = (TextView) findViewById(ResourceUtils.getId(this, "zk_float_btn_account_title"));
        btn_send = (Button) findViewById(ResourceUtils.getId(this, "zk_float_btn_account_bind_phone_send"));
        btn_back = (Button) findViewById(ResourceUtils.getId(this, "zk_float_btn_account_back"));
        fragmentManager = getSupportFragmentManager();
        // Opened here but committed only in initVariable, after the optional replace has been
        // queued.
        fragmentTransaction = fragmentManager.beginTransaction();
        userCenterFragment = new UserCenterFragment();

    }

    protected void initVariable() {
        type = getIntent().getStringExtra("type");
        title.setText(type);
        // The send button is hidden and the fragment inserted only when the extra equals the
        // personal-center string; for any other type the transaction commits with only the
        // back-stack entry.
        if(type.equals("个人中心")){
            btn_send.setVisibility(View.GONE);
        }
        if(type.equals("个人中心")){
            fragmentTransaction.replace(ResourceUtils.getId(this, "zk_container_layout_main_frame"), userCenterFragment);
        }

        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    protected void initListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * finish() runs before the default handling, so Back ends the activity even though the initial
     * transaction was added to the back stack.
     */
    @Override public void onBackPressed() { finish();  super.onBackPressed();}

    /**
     * Must only be called after an AccountActivity has run initView, since until then the static
     * fragment field is null.
     */
    public static void setBindPhoneData(String phone,String name){
        userCenterFragment.setBindPhoneData(phone,name);
    }

}
