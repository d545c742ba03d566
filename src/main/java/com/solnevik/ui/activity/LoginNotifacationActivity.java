/*
 * Shows the last stored notice. Its id, title and content are read from preferences, the title and
 * content are placed into a layout inflated into by_flyt_container, and the notice is then
 * recorded through DbNotifacationDao.
 */
package com.solnevik.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solnevik.core.db.DbNotifacationDao;
import com.solnevik.core.res.UIManager;
import com.solnevik.core.utils.PreferenceUtil;
import com.solnevik.ui.base.BaseCloseActivity;

/**
 * 通知
 */

public class LoginNotifacationActivity
        extends BaseCloseActivity {

    private View inflaterView;

    private TextView tv_by_noti_title;

    private TextView tv_by_noti_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        FrameLayout flyt_container = (FrameLayout) findViewById(UIManager
                .getID(this, "by_flyt_container"));

        // Inflated with a null parent, so the inflated root's layout parameters are dropped and
        // the container's defaults apply when the view is added.
        inflaterView = getLayoutInflater().inflate(UIManager.getLayout(this, "by_activity_notification"), null);

        flyt_container.addView(inflaterView);
    }

    @Override
    protected void initVariable() {
        super.initVariable();
        // The views are looked up on inflaterView, so initView must run before this method,
        // otherwise the lookup throws a NullPointerException.
        tv_by_noti_title = (TextView) inflaterView.findViewById(UIManager.getID(this, "tv_by_noti_title"));
        tv_by_noti_content = (TextView) inflaterView.findViewById(UIManager.getID(this, "tv_by_noti_content"));

        String id = PreferenceUtil.getString(this, "by_notifacation_id");
        String title = PreferenceUtil.getString(this, "by_notifacation_title");
        String content = PreferenceUtil.getString(this, "by_notifacation_content");
        tv_by_noti_title.setText(title);
        tv_by_noti_content.setText(content);
        
        //将公告信息添加到数据库
        DbNotifacationDao.getInstance(this).add(id, title, content);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
