/*
 * Shows the player's dedicated support contact (name, QR code, and the two contact IDs) and an
 * optional notice with an action button. initVariable reads the stored access token, asks the SDK
 * for the user profile, and reads the notice and action settings from the launch intent. The
 * profile callback hands off to initData, which fills the views and attaches the click handlers.
 * Tapping a contact ID copies it and opens a popup that can launch the matching chat app. Tapping
 * the action button dispatches on the "open" extra.
 */
package com.solnevik.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnevik.core.UnionApplication;
import com.solnevik.core.UnionSDK;
import com.solnevik.core.common.bean.SdkInfo;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.res.UIManager;
import com.solnevik.core.server.account.UserCenter;
import com.solnevik.core.utils.FileUtils;
import com.solnevik.core.utils.LogUtil;
import com.solnevik.core.utils.PreferenceUtil;
import com.solnevik.core.utils.UiUtil;
import com.solnevik.ui.base.BaseActivity;
import com.squareup.picasso.Picasso;

/**
 * 联系方式  SVIP
 */

public class NewUISvipContactActivity extends BaseActivity implements View.OnClickListener {

    private TextView SVipName;
    private ImageView SVipQRCode;
    private TextView SVipWX;
    private TextView SVipQQ;
    /**
     * Contact fields from the profile response. They start as "" and are only filled by initData,
     * so the click handlers read "" until the profile arrives.
     */
    private String qq = "";
    private String wx = "";
    private String kefuName = "";// 客服名字
    private String qrcode = "";
    /**
     * Launch-intent extras. open selects the action type, open_value is its target, and uid and
     * gd_id are substituted into URL placeholders by initUrlParams.
     */
    private String notiContent = "";
    private String open = "";
    private String open_value = "";
    private String uid = "";
    private String gd_id = "";
    private TextView newui_tv_svip_activity;
    /**
     * Only one popup is kept at a time. Its cancel button dismisses it and clears this field.
     */
    private PopupWindow popupWindow;
    private LinearLayout newui_ll_vipinfo;
    private TextView newui_tv_no_vip;
    private ImageView newui_iv_hoshline;
    private TextView newui_tv_svip_noti_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts and view ids are looked up by resource name through UIManager, so the names used
        // here must exist in the layout resources.
        setContentView(UIManager.getLayout(this, "newui_svip_contact"));
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {

        // 返回游戏
        ImageView ivCancel = (ImageView) findViewById(UIManager.getID(this, "newui_iv_close"));
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SVipName = (TextView) findViewById(UIManager.getID(this, "newui_tv_svip_name"));
        SVipQRCode = (ImageView) findViewById(UIManager.getID(this, "newui_tv_svip_qrcode"));
        SVipWX = (TextView) findViewById(UIManager.getID(this, "newui_tv_svip_wx"));
        SVipQQ = (TextView) findViewById(UIManager.getID(this, "newui_tv_svip_qq"));
        newui_tv_svip_noti_content = (TextView) findViewById(UIManager.getID(this, "newui_tv_svip_noti_content"));
        // A scrolling movement method lets a long notice scroll inside its fixed-size TextView.
        newui_tv_svip_noti_content.setMovementMethod(new ScrollingMovementMethod());
        newui_tv_svip_activity = (TextView) findViewById(UIManager.getID(this, "newui_tv_svip_activity"));

        newui_iv_hoshline = (ImageView) findViewById(UIManager.getID(this, "newui_iv_hoshline"));
        newui_tv_no_vip = (TextView) findViewById(UIManager.getID(this, "newui_tv_no_vip"));
        newui_ll_vipinfo = (LinearLayout) findViewById(UIManager.getID(this, "newui_ll_vipinfo"));
    }

    @Override
    protected void initVariable() {
        // The token saved at login authorises the profile request made below.
        String accessToken = PreferenceUtil.getString(UnionApplication.getContext(),
                "access_token");
        if (TextUtils.isEmpty(accessToken)) {
            UiUtil.showShortToast(this, "请重新登录");
            LogUtil.e("please re login.");
            finish();
        }
        // initData changes views, so it is posted with runOnUiThread. runOnUiThread runs the task
        // at once if the callback is already on the UI thread. A failed request leaves the
        // placeholder layout untouched.
        UnionSDK.getInstance().getUserInfo(accessToken, new UnionCallBack<UserCenter>() {

            @Override
            public String onSuccess(final UserCenter userCenter) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData(userCenter);
                    }
                });

                return null;
            }

            @Override
            public void onFailure(String msg) {
            }
        }, this);
        // These extras drive the notice and action-button branches in initData and onClick.
        notiContent = getIntent().getStringExtra("notiContent");
        open = getIntent().getStringExtra("open");
        open_value = getIntent().getStringExtra("open_value");
        uid = getIntent().getStringExtra("uid");
        gd_id = getIntent().getStringExtra("gd_id");
        LogUtil.e("SVIP_Noti==" + notiContent + "," + open_value + "," + uid + "," + gd_id + "," + open_value);
    }

    /**
     * Copies the profile's contact fields into the activity and renders them. It also wires the
     * contact click handlers here, so they only become active once a profile has been received.
     */
    private void initData(UserCenter userCenter) {
        qq = userCenter.getQq();
        wx = userCenter.getWechat();
        kefuName = userCenter.getGm_name();
        qrcode = userCenter.getWechat_qrcode();

        // If any one of the four fields is null or empty, the whole contact block is hidden and
        // the no-VIP message is shown instead. The labels below are still set.
        if (qq == null || qq.equals("") || wx == null || wx.equals("") || kefuName == null || kefuName.equals("") || qrcode == null || qrcode.equals("")) {
            newui_ll_vipinfo.setVisibility(View.GONE);
            newui_tv_no_vip.setVisibility(View.VISIBLE);
        }
        SVipQQ.setText("添加QQ\n" + qq);
        SVipWX.setText("添加微信\n" + wx);
        SVipName.setText("专属客服：" + kefuName);
        // Picasso loads the QR image asynchronously from the URL. It is skipped when the URL is
        // empty, so the ImageView keeps its layout default.
        if (!TextUtils.isEmpty(qrcode)) {
            Picasso.with(this).load(qrcode).into(SVipQRCode);
        }


        SVipWX.setOnClickListener(this);
        SVipQQ.setOnClickListener(this);
        // A long press saves the currently displayed QR image to storage.
        SVipQRCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveBitmap();
                    }
                });
                return false;
            }
        });

        // The notice row and its divider are only revealed when notice text was passed in.
        // Otherwise they keep their layout visibility.
        if (!TextUtils.isEmpty(notiContent)) {
            LinearLayout newui_ll_noti = (LinearLayout) findViewById(UIManager.getID(this, "newui_ll_noti"));
            newui_ll_noti.setVisibility(View.VISIBLE);
            newui_iv_hoshline.setVisibility(View.VISIBLE);
        }
        newui_tv_svip_noti_content.setText(notiContent);
        // The action button is shown only when there is a target to open.
        if (TextUtils.isEmpty(open_value)) {
            newui_tv_svip_activity.setVisibility(View.GONE);
        } else {
            newui_tv_svip_activity.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Snapshots the QR ImageView through its drawing cache rather than the source image, so it
     * saves exactly what is on screen. The file name is "VIP_" followed by the copied contact ID,
     * and a toast reports the boolean result of FileUtils.saveBitmap.
     */
    private void saveBitmap() {
        View view = SVipQRCode;
        // 从二维码视图的绘制缓存截图并保存
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        if (FileUtils.saveBitmap("VIP_" + wx, bitmap)) {
            UiUtil.showLongToast(this, "保存二维码成功!!!");
        } else {
            UiUtil.showLongToast(this, "保存二维码失败!!!");
        }
    }


    @Override
    protected void initListener() {
        newui_tv_svip_activity.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handles three views: each contact ID copies to the clipboard and opens the hint popup,
        // and the action button performs the configured action.
        if (v.getId() == SVipWX.getId()) {
            try {
                // The popup only opens after a successful copy. Type 1 marks the first contact app
                // and type 2 marks the second.
                if (UiUtil.copy(this, wx)) {
                    UiUtil.showLongToast(this, "已复制到剪切板");
                    showWXDialog(wx, 1);
                } else {
                    UiUtil.showLongToast(this, "复制失败");
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        if (v.getId() == SVipQQ.getId()) {
            try {
                if (UiUtil.copy(this, qq)) {
                    UiUtil.showLongToast(this, "已复制到剪切板");
                    showWXDialog(qq, 2);
                } else {
                    UiUtil.showLongToast(this, "复制失败");
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        if (v.getId() == newui_tv_svip_activity.getId()) {
            // The open codes map as follows: "2" opens the URL in CustomWebActivity, "3" sends it
            // to an external VIEW intent, "4" opens a chat URI with open_value as the uin, and "5"
            // opens the dialer. Any other code starts an empty intent.
            if (!TextUtils.isEmpty(open_value)) {
                Intent newIntent = new Intent();
                if (open.equals("2")) {
                    // Placeholders are only substituted when at least one is present. The result
                    // is written back to open_value, so later taps reuse the substituted URL.
                    if (open_value.contains("${uid}") || open_value.contains("${appid}") || open_value.contains("${jg_id}")) {
                        open_value = initUrlParams(open_value);
                    }
                    newIntent.setClass(this, CustomWebActivity.class);
                    newIntent.putExtra("h5Url", open_value);
                } else if (open.equals("3")) {
                    if (open_value.contains("${uid}") || open_value.contains("${appid}") || open_value.contains("${jg_id}")) {
                        open_value = initUrlParams(open_value);
                    }
                    Uri uri = Uri.parse(open_value);
                    newIntent.setAction(Intent.ACTION_VIEW);
                    newIntent.setData(uri);
                } else if (open.equals("4")) {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + open_value;
                    newIntent.setAction(Intent.ACTION_VIEW);
                    newIntent.setData(Uri.parse(url));
                } else if (open.equals("5")) {
                    newIntent.setAction(Intent.ACTION_DIAL);
                    newIntent.setData(Uri.parse("tel:" + open_value));
                }
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(newIntent);
            } else {
                // With no action target, the button relaunches the host app's launcher activity,
                // looked up by the package name in SdkInfo.
                Intent newIntent = getPackageManager().getLaunchIntentForPackage(SdkInfo.getInstance().getPackageName());
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(newIntent);
            }


        }

    }

    /**
     * Substitutes each placeholder with its value. For example, "page?u=${uid}&a=${appid}" with
     * uid "42" and appId "7" becomes "page?u=42&a=7". Unknown placeholders are left as they are.
     */
    private String initUrlParams(String open_value) {
        String appId = SdkInfo.getInstance().getAppId();
        return open_value.replace("${uid}", uid).replace("${appid}", appId).replace("${jg_id}", gd_id);
    }


    /**
     * Builds a full-screen popup that tells the user the ID was copied and offers to open the
     * matching app. The layout text defaults to type 1, and type 2 overrides the title, the hint
     * and the button label.
     */
    private void showWXDialog(final String msg, final int type) {
        View view = LayoutInflater.from(this).inflate(UIManager.getLayout(this,
                "newui_dialog_to_wx_hint"), null);
        final TextView tvHint = (TextView) view.findViewById(UIManager.getID(this,
                "tv_newui_ex_hint"));
        final TextView tvLogin = (TextView) view.findViewById(UIManager.getID(this,
                "tv_to_wx"));
        if (type == 2) {
            TextView newui_hint_title = (TextView) view.findViewById(UIManager.getID(this,
                    "newui_hint_title"));
            newui_hint_title.setText("已为您复制QQ号");
            tvHint.setText(getResources().getString(UIManager.getString(NewUISvipContactActivity.this, "newui_svip_qq_hint")));
            tvLogin.setText("打开QQ");
        } else {
            tvHint.setText(getResources().getString(UIManager.getString(NewUISvipContactActivity.this, "newui_svip_wx_hint")));
        }
        TextView tvCancel = (TextView) view.findViewById(UIManager.getID(this,
                "tv_cancel"));

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses the popup and drops the reference, so the next copy builds a fresh
                // popup.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        tvLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type 1 starts the first chat app's launcher activity by explicit component. Type
                // 2 uses the package manager's launch intent for the second app. Each path first
                // checks that the app is installed and shows a toast if it is not.
                if (type == 1) {
                    if (UiUtil.isWeixinAvailable(NewUISvipContactActivity.this)) {
                        Intent i = new Intent();
                        ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        i.setAction(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setComponent(cn);
                        startActivity(i);
                    } else {
                        UiUtil.showLongToast(NewUISvipContactActivity.this, "请先安装微信");
                    }
                } else {
                    if (UiUtil.isQQAvailable(NewUISvipContactActivity.this)) {
                        Intent intent = getPackageManager()
                                .getLaunchIntentForPackage("com.tencent.mobileqq");
                        startActivity(intent);
                    } else {
                        UiUtil.showLongToast(NewUISvipContactActivity.this, "请先安装");
                    }
                }
            }
        });
        // The popup is focusable and fills the screen. The transparent background together with
        // outside touch lets touches outside its content dismiss it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(SVipName, Gravity.CENTER, 0, 0);
    }


}
