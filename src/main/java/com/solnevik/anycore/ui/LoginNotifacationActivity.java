/*
 * Shows the last notification saved in preferences and records it in the notification database,
 * inside a generic container screen with a back button. onCreate sets the container layout before
 * initView, because initView looks up the back button and frame by id and inflates the
 * notification layout into the frame. initVariable must come after initView, since it searches for
 * the title and content views inside that inflated view.
 */
package com.solnevik.anycore.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solnevik.anycore.db.DbNotifacationDao;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.solnevik.anycore.utils.ResourceUtils;

public class LoginNotifacationActivity extends BaseActivity {

    private View inflaterView;
    private TextView tv_by_noti_title;
    private TextView tv_by_noti_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtils.getLayoutId(LoginNotifacationActivity.this,
                "any_activity_container_fragment"));
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        TextView backFragTv = (TextView) findViewById(ResourceUtils.getId(
                LoginNotifacationActivity.this, "any_flyt_fragment_back"));
        // The back control only closes this screen; nothing is returned to the caller.
        backFragTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FrameLayout flayout = (FrameLayout) findViewById(ResourceUtils
                .getId(LoginNotifacationActivity.this, "any_flyt_fragment_container"));

        // With a null parent, the layout root's own layout parameters are not applied, and addView
        // gives the view the frame's defaults.
        inflaterView = getLayoutInflater().inflate(
                ResourceUtils.getLayoutId(LoginNotifacationActivity.this,
                        "any_activity_notification"), null);
        flayout.addView(inflaterView);
    }

    @Override
    protected void initVariable() {
        tv_by_noti_title = (TextView) inflaterView.findViewById(ResourceUtils
                .getId(LoginNotifacationActivity.this, "tv_by_noti_title"));
        tv_by_noti_content = (TextView) inflaterView.findViewById(ResourceUtils
                .getId(LoginNotifacationActivity.this, "tv_by_noti_content"));

        // The id, title and content come from three separate preference keys, so they describe one
        // notification only if they were written together.
        String notificationId = PreferenceUtil.getString(LoginNotifacationActivity.this, "any_notifacation_id");
        String title = PreferenceUtil.getString(LoginNotifacationActivity.this, "any_notifacation_title");
        String content = PreferenceUtil.getString(LoginNotifacationActivity.this, "any_notifacation_content");

        // initVariable runs on every onCreate, including recreation after rotation, so the same id
        // is passed to add again each time.
        tv_by_noti_title.setText(title);
        tv_by_noti_content.setText(content);

        //把通知存储到数据库中
        DbNotifacationDao.getInstance(LoginNotifacationActivity.this).add(notificationId,title,content);
    }


    @Override
    protected void initListener() {

    }

    /**
     * This is not registered on any view, because the back button uses its own anonymous listener.
     */
    public void onClick(View v) {

    }
}
