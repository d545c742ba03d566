/*
 * Hosts the login UI and chooses, from the isShowHashFragment extra and the user records in
 * AnyUserDao, which flow to show. On the third-party path it shows AnyYybAccountLoginFragment when
 * linked accounts exist and otherwise opens another UI through reflection. On the normal path it
 * may hand off to the channel login and finish, and it still adds the account fragment. Fragments
 * call back into the public methods to return to the account fragment, toggle the back view or
 * deliver a login result to AnyChannelInterface.loginCallBack.
 */
package com.solnevik.anycore.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.solnevik.anycore.AnyChannelInterface;
import com.solnevik.anycore.bean.LoginResponse;
import com.solnevik.anycore.bean.SdkInfo;
import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.db.AnyUserDao;
import com.solnevik.anycore.utils.ResourceUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 新UI宿主Activity
 *
 */

public class AnyShowBYLoginNewUiActivity extends FragmentActivity {

    /**
     * Read once from the intent in onCreate; true selects the third-party flow.
     */
    private boolean isShowHashFragment;
    /**
     * Created once per onCreate and reused by changeToYybAccountFragment, so a replace shows this
     * same instance.
     */
    private AnyYybAccountLoginFragment yybAccountLoginFragment;
    private FragmentManager fragmentManager;
    private TextView back;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "any_activity_container_fragment"));
        isShowHashFragment = getIntent().getBooleanExtra("isShowHashFragment", false);
        back = (TextView) findViewById(ResourceUtils.getId(this, "any_flyt_fragment_back"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {changeToYybAccountFragment(); }
        });

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        yybAccountLoginFragment = new AnyYybAccountLoginFragment();


        if (isShowHashFragment){//第三方登录时
            if ( AnyUserDao.getInstance(this).findUserYYBAccount().size() > 0){//已有关联账号
                back.setVisibility(View.GONE);
                transaction.add(ResourceUtils.getId(this, "any_flyt_fragment_container"),
                    yybAccountLoginFragment).commitAllowingStateLoss();
            }else { //未关联账号
               // The class is loaded by name and invokeKFFragment is called on a new instance with
               // this activity as context; any failure, such as a missing class or method, is only
               // printed and leaves the container empty.
               try {
                    Class c = Class.forName("com.solnevik.anycore.ui.InvokeUi");
                    Method method = c.getDeclaredMethod("invokeKFFragment",new Class[] { Context.class });
                    method.invoke(c.newInstance(),this);
                } catch (Exception e) {
                    e.printStackTrace();
            }
        }
        }else { // 登录
            List<UserInfo> list = AnyUserDao.getInstance(this).findAllByTimeOrder();
            // Only the first record of the time-ordered list is checked; a mark of 3 or 99 hands
            // off to the channel login, which also calls finish.
            if (list.size() > 0 && (list.get(0).getMark() == 3  ||  list.get(0).getMark() == 99)){
                // Hiding the back view and adding the fragment run whether or not the handoff
                // happened, because the brace closes the if before them.
                invokeByLoginUI(); }  back.setVisibility(View.GONE);
            transaction.add(ResourceUtils.getId(this, "any_flyt_fragment_container"),
            yybAccountLoginFragment).commitAllowingStateLoss(); }
    }






    /**
     * Reads through SdkInfo's stored context, so that context must be set before this is called.
     */
    public static boolean isHaveYybAccount(){
        return AnyUserDao.getInstance(SdkInfo.getInstance().mContext).findUserYYBAccount().size() > 0; }



    public void changeToYybAccountFragment(){ back.setVisibility(View.GONE);  fragmentManager.beginTransaction()
        .replace(ResourceUtils.getId(this, "any_flyt_fragment_container"),
            yybAccountLoginFragment).commitAllowingStateLoss(); }



    /**
     * Builds a LoginResponse from the two values and passes it to the shared login callback; with
     * no callback registered nothing is sent and the activity stays open.
     */
    public void HashToByLogin(String unionUserAccount, String authorizeCode){
        if (AnyChannelInterface.loginCallBack != null) {
            LoginResponse loginResponse = new LoginResponse();
            loginResponse.setAuthorizeCode(authorizeCode);
            loginResponse.setUnionUserAccount(unionUserAccount);
            AnyChannelInterface.loginCallBack.onSuccess(loginResponse);
            finish();
        }
    }



    /**
     * Opens the channel's own login with the shared callback and an empty string, then closes this
     * host activity.
     */
    public void invokeByLoginUI(){  AnyChannelInterface .
        showChannelLogin(this, AnyChannelInterface.loginCallBack,""); finish();}


    /**
     * Any value other than VISIBLE or INVISIBLE, for example an arbitrary int such as 5, hides the
     * view with GONE.
     */
    public void setBackViewShow(int isShow){
        if (isShow == View.VISIBLE){ back.setVisibility(View.VISIBLE); }
        else if (isShow == View.INVISIBLE) { back.setVisibility(View.INVISIBLE); }
        else { back.setVisibility(View.GONE); }
    }
}
