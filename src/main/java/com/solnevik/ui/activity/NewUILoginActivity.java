/*
 * Shows the account login screen. It fills in the last used account from the local user store,
 * with the phone number and password masked. The user can pick another stored account from a popup
 * list. The credentials are sent through AccountManager, and the result goes to the SDK's inner
 * login callback. currentAccount and currentPsw hold the real values behind the masked fields, and
 * login() puts them back whenever the fields still show masked text. The back key goes through the
 * SDK exit dialog, and the links open the visitor, phone register, password recovery and contact
 * screens.
 */
package com.solnevik.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnevik.core.UnionSDK;
import com.solnevik.core.common.bean.DeviceInfo;
import com.solnevik.core.common.bean.SdkInfo;
import com.solnevik.core.common.bean.UserInfo;
import com.solnevik.core.db.UserDao;
import com.solnevik.core.interfaces.ExitCallBack;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.res.UIManager;
import com.solnevik.core.server.account.AccountManager;
import com.solnevik.core.server.login.LoginResponse;
import com.solnevik.core.utils.PreferenceUtil;
import com.solnevik.core.utils.UiUtil;
import com.solnevik.core.utils.ValidatorUtil;
import com.solnevik.ui.base.BaseActivity;
import com.solnevik.ui.base.OnMultiClickListener;

import java.util.List;

public class NewUILoginActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText newui_etx_phone_account, newui_etx_login_password;
    private TextView newui_tv_forget_psw, newui_tv_visitor_login, newui_tv_phone_register;
    private Button newui_btn_phone_enter_game;
    private ImageView by_iv_choose_account, newui_iv_contact;
    /**
     * Tracks whether the account popup is open, so a second tap in chooseAccount() closes it; set
     * true after showing and false on dismiss or on picking a row.
     */
    private boolean isPopupWindowShow = false;
    private UnionCallBack<LoginResponse> unionCallBack;
    private PopupWindow popupWindow;
    private Context mContext;
    private ListView accountLv;//选择账号的listview弹窗
    private AccountManager mAccountManager;
    private UserDao userDao;//数据库的用户
    private List<UserInfo> userInfos;
    /**
     * Static, so it is shared across instances; initView() sets it from whether a current account
     * is stored.
     */
    public static boolean isFirstLogin = false;//第一次使用游戏
    /**
     * Real password behind the "******" text; login() uses it when the password field is left
     * unchanged, and initView() or onItemClick() sets it.
     */
    private String currentPsw = "";//记录切换账号时返回的密码
    /**
     * Real account behind a masked phone number; login() uses it when the account field still
     * contains '*'.
     */
    private String currentAccount = "";
    private String account, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView() looks up views; initView, initVariable and
        // initListener then run in that order, so listeners see bound views.
        setContentView(UIManager.getLayout(this, "newui_fragment_accountlogin"));
        mContext = this;
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        newui_etx_phone_account = (EditText) findViewById(UIManager.getID(this, "newui_etx_phone_account"));
        newui_etx_login_password = (EditText) findViewById(UIManager.getID(this, "newui_etx_login_password"));
        newui_tv_forget_psw = (TextView) findViewById(UIManager.getID(this, "newui_tv_forget_psw"));
        newui_btn_phone_enter_game = (Button) findViewById(UIManager.getID(this, "newui_btn_phone_enter_game"));
        newui_tv_visitor_login = (TextView) findViewById(UIManager.getID(this, "newui_tv_visitor_login"));
        newui_tv_phone_register = (TextView) findViewById(UIManager.getID(this, "newui_tv_phone_register"));
        by_iv_choose_account = (ImageView) findViewById(UIManager.getID(this, "by_iv_choose_account"));
        newui_iv_contact = (ImageView) findViewById(UIManager.getID(this, "newui_iv_contact"));
        // A stored value of 1 hides the visitor link completely.
        if (PreferenceUtil.getInt(this, "byShowVisitorRegist") == 1) {
            newui_tv_visitor_login.setVisibility(View.GONE);
        }
        mAccountManager = new AccountManager();
        userDao = UserDao.getInstance(this);//数据库
        // The "cur" key holds the current account name rather than a password; that account's
        // password is then looked up with the account itself as key.
        String savedAccount = userDao.findPassword("cur");//键cur保存当前登录账号
        // No stored current account means first use, so the link reads as visitor entry; otherwise
        // it reads as account registration, but its click handler opens the visitor screen either
        // way.
        if (TextUtils.isEmpty(savedAccount)) {//说明是第一次登录
            NewUILoginActivity.isFirstLogin = true;
            newui_tv_visitor_login.setText("游客进入");
        } else {
            NewUILoginActivity.isFirstLogin = false;
            newui_tv_visitor_login.setText("账号注册");
        }
        String password = userDao.findPassword(savedAccount);
        currentAccount = savedAccount;
        currentPsw = password;
        StringBuilder sPassword = new StringBuilder(password);
        StringBuilder sAccount = new StringBuilder(savedAccount);
        // For a valid phone number, characters 3 to 6 become **** and the length stays the same:
        // 13812345678 shows as 138****5678.
        if (ValidatorUtil.validatePhoneNum(savedAccount)) {
            sAccount.replace(3, 7, "****");
        }
        // A stored password of any length shows as exactly six asterisks; with none stored the
        // field stays empty.
        if (sPassword.length() > 0) {
            sPassword.replace(0, sPassword.length(), "******");
        }
        newui_etx_phone_account.setText(sAccount.toString());
        newui_etx_login_password.setText(sPassword.toString());
    }

    @Override
    protected void initVariable() {
        unionCallBack = UnionSDK.sLoginInnerCallback;
        // Replaces the manager created in initView(); this is the instance login() uses. The
        // remember-password preference is then always set to true.
        mAccountManager = new AccountManager();
        //记住密码
        PreferenceUtil.putBoolean(getApplicationContext(),
                "is_remember_password", true);
    }

    @Override
    protected void initListener() {
        newui_btn_phone_enter_game.setOnClickListener(this);
        newui_tv_forget_psw.setOnClickListener(this);
        // Finishes this screen before starting the visitor screen; the register link below starts
        // its screen first and then finishes.
        newui_tv_visitor_login.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
                UiUtil.startActivity(NewUILoginActivity.this, NewUIVisitorLoginActivity.class);
            }
        });
        newui_tv_phone_register.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                UiUtil.startActivity(NewUILoginActivity.this, NewUIPhoneRegisterActivity.class);
                finish();
            }
        });
        by_iv_choose_account.setOnClickListener(this);
        newui_iv_contact.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // UiUtil.onClick runs for every click on these views before the id dispatch.
        UiUtil.onClick(this, v);
        int id = v.getId();
        if (id == newui_btn_phone_enter_game.getId()) {
            // A true result means the debug dialog was shown, so no login is sent for that click.
            boolean debugInfo = showApkInfo();
            if(!debugInfo)
            login();
        } else if (id == newui_tv_forget_psw.getId()) {
            UiUtil.startActivity(this, NewUIFindPswActivity.class);
        } else if (id == by_iv_choose_account.getId()) { //切换弹出popupwindow
            chooseAccount();
        }else if(id==newui_iv_contact.getId()){
            UiUtil.startActivity(this, NewUIContactActivity.class);
        }
    }
    //如果账号、密码都是"######",则弹出app&sdk version窗口
    private boolean showApkInfo() {
        account = newui_etx_phone_account.getText().toString();
        password = newui_etx_login_password.getText().toString();
        // Only when both fields hold exactly ######; the dialog then lists the app id, SDK
        // version, app version code, system version and IMEI, and the method returns true.
        if(account.equals("######") && password.equals("######")){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("AppId = " + SdkInfo.getInstance().getAppId() +
                    "\nSdkVersion = " + SdkInfo.getInstance().getSdkVersion() +
                    "\napplication_version = " + DeviceInfo.getInstance().getVersionCode() +
                    "\nSystemVersion = " + DeviceInfo.getInstance().getSystemVersion() +
                    "\nIMEI = " + DeviceInfo.getInstance().getIMEI());
            builder.setTitle("Debug info");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            return true;
        }else{
            return false;
        }

    }

    private void login() {
        account = newui_etx_phone_account.getText().toString();                //用户输入的账号
        password = newui_etx_login_password.getText().toString();        //用户输入的密码

        // builder always ends up as "******" whatever was typed, so the test below is true exactly
        // when the field holds six asterisks, as initView() or onItemClick() left it. That
        // includes a user who types six asterisks.
        StringBuilder builder=new StringBuilder(password);
        builder.replace(0,builder.length(),"******");
        Log.i("=========login",builder.toString());
        if (password.startsWith("****")&&password.equals(builder.toString())) {            //密码未修改，使用保存的密码
            password = currentPsw;
            Log.i("=========login2",builder.toString());
        }
        // Any '*' means the masked account is still shown, for example 138****5678, so the real
        // currentAccount is sent instead.
        if (account.contains("*")) {                  //账号为掩码显示，使用保存的账号
            account = currentAccount;
        }
        // The empty checks run after the substitution, so an empty stored account or password
        // still stops here with a toast.
        if (TextUtils.isEmpty(account)) {
            UiUtil.showShortToast(this, "账号/手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            UiUtil.showShortToast(this, "密码不能为空");
            return;
        }

        //校验输入
        boolean validate = UiUtil.validateInput(this, account, password);
        // UiUtil.validateInput gives its own feedback; on false nothing is sent.
        if (validate) {
            UserInfo userInfo = new UserInfo();
            userInfo.setUserAccount(account);
            userInfo.setPassword(password);

            mAccountManager.login(this, userInfo, new UnionCallBack<LoginResponse>() {
                @Override
                public String onSuccess(LoginResponse data) {
                    // The field is filled in initVariable(); reading the static again covers the
                    // case where it was still null then. If it is still null, the success is only
                    // logged, and the screen finishes after a success either way.
                    if(unionCallBack==null){
                        unionCallBack=UnionSDK.sLoginInnerCallback;
                    }
                    if (unionCallBack == null) {
                        Log.e("======unionCallBack",unionCallBack+"");
                    } else {
                        unionCallBack.onSuccess(data);
                    }

                    finish();
                    return null;
                }
                @Override
                public void onFailure(String msg) {
                    // On failure the screen stays open so the user can try again.
                    if (unionCallBack != null) {
                        unionCallBack.onFailure(msg);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }//监听返回键，提示玩家退出游戏

    private void exit() {
        // onExitGame reports the login as failed with "onBackPressed", closes the screen and ends
        // the process; onContinueGame leaves the screen as it is.
        UnionSDK.getInstance().exit(this, new ExitCallBack() {
            @Override
            public void onExitGame() {
                if (unionCallBack != null) {
                    unionCallBack.onFailure("onBackPressed");
                }
                finish();
                System.exit(0);
            }

            @Override
            public void onContinueGame() {

            }
        });
    }

    //选择账号
    private void chooseAccount() {
        // A second tap closes the open popup instead of building a new one.
        if (popupWindow != null && isPopupWindowShow) {
            isPopupWindowShow = false;
            popupWindow.dismiss();
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard so it does not cover the list under the account field.
        imm.hideSoftInputFromWindow(newui_etx_phone_account.getWindowToken(), 0);
        // Reloaded on every open, ordered by time; the adapter and onItemClick() both index into
        // this list by position.
        userInfos = userDao.findAllByTimeOrder();
        //账号listview的弹窗
        View contentView = getLayoutInflater().inflate(UIManager.getLayout(mContext, "by_lv_account"), null);
        accountLv = (ListView) contentView.findViewById(UIManager.getID(mContext, "by_lv_account"));
        accountLv.setVerticalScrollBarEnabled(false);//去掉滑动条
        accountLv.setAdapter(new AccountAdapter());
        accountLv.setOnItemClickListener(this);
        double realHeight;
        // Up to 3 accounts get one field height per row; 4 or more get 3.5 rows and the list
        // scrolls. Each row also adds 2 px: with a 100 px field, 2 accounts give 204 px, 6
        // accounts give 357 px, and no accounts give 0.
        if (userInfos.size() < 4) {
            realHeight = userInfos.size();
        } else {
            realHeight = 3.5;
        }
        popupWindow = new PopupWindow(contentView, newui_etx_phone_account.getWidth(), (int) (newui_etx_phone_account.getHeight() * realHeight + realHeight * 2));
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        int[] location = new int[2];
        newui_etx_phone_account.getLocationOnScreen(location);
        // Shown at the field's left edge, starting one pixel above its bottom edge.
        popupWindow.showAtLocation(newui_etx_phone_account, Gravity.LEFT | Gravity.TOP, location[0],
                location[1] + newui_etx_phone_account.getHeight()-1);

        isPopupWindowShow = true;
    }

    @Override
    public void onItemClick ( AdapterView < ? > parent, View view, int position, long id){
        TextView textView = (TextView) view.findViewById(UIManager.getID(mContext, "by_tv_item"));

        // The real credentials come from userInfos at the same position, while the shown text
        // comes from the row view, which getView() has already masked.
        currentAccount = userInfos.get(position).getUserAccount();
        currentPsw = userInfos.get(position).getPassword();

        StringBuilder password = new StringBuilder(userInfos.get(position).getPassword());
        StringBuilder account = new StringBuilder(textView.getText().toString());

        if (ValidatorUtil.validatePhoneNum(textView.getText().toString())) {
            account.replace(3, 7, "****");
        }
        // The password always shows as six asterisks, so login() puts currentPsw back.
        password.replace(0, password.length(), "******");

        newui_etx_phone_account.setText(account.toString());
        newui_etx_login_password.setText(password.toString());
        popupWindow.dismiss();
        isPopupWindowShow = false;
    }

    //账号listview弹窗的adapter
    private class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts the list loaded by chooseAccount() just before this adapter was set.
            return userInfos.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the raw account string, not the UserInfo; getItemId is just the position.
            return userInfos.get(position).getUserAccount();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView = getLayoutInflater().inflate(UIManager.getLayout(mContext, "by_tv_lv_account"), null);
            TextView textView = (TextView) contentView.findViewById(UIManager.getID(mContext, "by_tv_item"));
            // Phone numbers are masked as in initView(); other account names show as stored.
            StringBuilder userAccount = new StringBuilder(userInfos.get(position).getUserAccount());
            if (ValidatorUtil.validatePhoneNum(userInfos.get(position).getUserAccount())) {
                userAccount.replace(3, 7, "****");
            }
            textView.setText(userAccount.toString());
            contentView.setBackgroundResource(UIManager.getDrawable(mContext, "by_selector_lv_item_account"));

            return contentView;
        }
    }

}
