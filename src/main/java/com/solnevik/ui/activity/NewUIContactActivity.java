/*
 * Contact page that shows three fixed tips and a customer-service line naming the official account
 * stored under the "wx" preference, or a default name when that preference is empty. Tapping the
 * contact text copies that name to the clipboard and opens a full-screen popup offering to launch
 * WeChat. The close icon, or a successful launch, ends the activity. The popup is kept in a field
 * so its button handlers can dismiss it.
 */
package com.solnevik.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnevik.core.res.UIManager;
import com.solnevik.core.utils.PreferenceUtil;
import com.solnevik.core.utils.UiUtil;
import com.solnevik.ui.base.BaseActivity;

/**
 * 新版的联系我们
 */

public class NewUIContactActivity extends BaseActivity implements View.OnClickListener {

    private TextView newui_ui_first;
    private TextView newui_ui_second;
    private TextView newui_ui_third;
    private TextView newui_ui_qq;
    private TextView newui_ui_contact;
    private ImageView newui_iv_close;

    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UIManager.getLayout(this, "newui_activity_contact"));
       //先执行初始化，在方法里面写findviewbyid方法，之后直接赋值即可
        initView();
        initVariable();
        initListener();
    }

    //设置联系（复制到剪切板）和关闭页面的点击事件
    @Override
    protected void initListener() {
      newui_ui_contact.setOnClickListener(this);
      newui_iv_close.setOnClickListener(this);
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        newui_ui_first = (TextView) findViewById(UIManager.getID(this, "newui_ui_first"));
        newui_ui_second = (TextView) findViewById(UIManager.getID(this, "newui_ui_second"));
        newui_ui_third = (TextView) findViewById(UIManager.getID(this, "newui_ui_third"));
        newui_ui_qq = (TextView) findViewById(UIManager.getID(this, "newui_ui_qq"));    //内容
        newui_ui_contact = (TextView) findViewById(UIManager.getID(this, "newui_ui_contact"));//“联系”
        newui_iv_close = (ImageView) findViewById(UIManager.getID(this, "newui_iv_close"));   //关闭

        // The format string mixes text and HTML, so the name is inserted with String.format first
        // and the finished string is then parsed by Html.fromHtml.
        String wxString = "如有其他问题，可关注我们的微信公众号哦~<br/>官方客服唯一指定微信公众号<font color='#48c997'>【%s】</font>";
        // A stored empty string falls back to the default name; for a non-empty value the
        // preference is read a second time.
        String personalizedTitle = PreferenceUtil.getString(this, "wx").equals("") ?
                "示例客服中心" : PreferenceUtil.getString(this, "wx");

        newui_ui_first.setText(Html.fromHtml("1、" + "为了<font color='#48c997'>避免盗号风险</font>，强烈建议您绑定手机号"));
        newui_ui_second.setText(Html.fromHtml("2、" + "若忘记密码，可使用绑定手机号<font color='#48c997'>自助处理</font>"));//绑定手机，自助处理
        newui_ui_third.setText(Html.fromHtml("3、" + "游客绑定手机号后，可直接使用手机号<font color='#48c997'>一键登录</font>"));
        newui_ui_qq.setText(Html.fromHtml(String.format(wxString, personalizedTitle))); //未配置公众号时显示默认名称，否则显示获取到的公众号

    }

    @Override
    public void onClick(View v) {
        UiUtil.onClick(this,v);
        int id = v.getId();
        if (id == newui_ui_contact.getId()) {

            // The same fallback is recomputed on every tap, so a "wx" value changed while the page
            // is open is copied here, even though the displayed text was set only once in
            // initView.
            String personalizedTitle =
                    PreferenceUtil.getString(this, "wx").equals("") ? "示例客服中心" : PreferenceUtil.getString(this, "wx");

            // The popup opens only when UiUtil.copy reports success; a failed copy shows a toast
            // and nothing else.
            if (UiUtil.copy(this, personalizedTitle)) {  //复制微信号
                UiUtil.showLongToast(this, "已复制到剪切板");
                showWXDialog(personalizedTitle);

            } else {
                UiUtil.showLongToast(this, "复制失败");
            }
        } else if (id == newui_iv_close.getId()) {
            finish();
        }
    }

    /**
     * Builds the popup from its own layout, and the hint is a string resource whose format
     * placeholder receives id. The popup is focusable and fills the screen. It has a transparent
     * background drawable so that outside touches can dismiss it, and it is centered over
     * newui_ui_first.
     */
    private void showWXDialog(String id) {
        View view = LayoutInflater.from(this).inflate(UIManager.getLayout(this,
                "newui_dialog_to_wx_hint"), null);

        ((TextView) view.findViewById(UIManager.getID(this, "tv_newui_ex_hint"))).setText(String.format(this.getResources().getString(UIManager.getString(this, "newui_dialog_to_wx_hint")), id));  //内容开头说明文字

        ((TextView) view.findViewById(UIManager.getID(this, "tv_cancel"))).setOnClickListener(new View.OnClickListener() {//关闭
            @Override
            public void onClick(View v) {
                // Guarded by isShowing. The field is cleared after dismissal, and showWXDialog
                // assigns a new popup on each successful copy.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        ((TextView) view.findViewById(UIManager.getID(this, "tv_to_wx"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UiUtil.isWeixinAvailable(NewUIContactActivity.this)) {
                    Intent intent = new Intent();
                    // Targets the app's launcher activity explicitly, and FLAG_ACTIVITY_NEW_TASK
                    // starts it in its own task; the popup and this page are then closed. When the
                    // app is not available, only a toast is shown and the popup stays open.
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                    popupWindow.dismiss();
                    finish();
                } else {
                    UiUtil.showLongToast(NewUIContactActivity.this, "请先安装微信");
                }
            }
        });

        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);

        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(newui_ui_first, Gravity.CENTER, 0, 0);
    }
}
