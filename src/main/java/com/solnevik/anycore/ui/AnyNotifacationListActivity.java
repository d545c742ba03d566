/*
 * Shows stored notifications as a list inside the common container layout, with a fixed title and
 * the send button hidden. initView inflates the notification layout into the main frame,
 * initVariable then looks up the list view inside that inflated layout, and onResume reloads every
 * notification from DbNotifacationDao and sets a fresh NotiItemAdapter. The list therefore
 * reflects the database each time the screen returns to the foreground. The nested adapter renders
 * each row map's title and content through recycled item views.
 */
package com.solnevik.anycore.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solnevik.anycore.db.DbNotifacationDao;
import com.solnevik.anycore.utils.ResourceUtils;
import com.solnevik.anycore.view.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnyNotifacationListActivity extends BaseActivity {
    private    TextView title;
    private  Button btn_send;
    private Button btn_back;
    private View inflaterView;
    private MyListView notiListView;
    private NotiItemAdapter adapter;
    private List<Map<String,Object>> list = new ArrayList<>();
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        initVariable();
        initListener();
    }

    /**
     * Must run before initVariable, which searches inflaterView for the list view.
     */
    @Override protected void initView() {
        setContentView(ResourceUtils.getLayoutId(this, "any_activity_common_fragment_container"));
         title = (TextView) findViewById(  ResourceUtils.getId(this, "zk_float_btn_account_title"));
         btn_send = (Button) findViewById(ResourceUtils.getId(this, "zk_float_btn_account_bind_phone_send"));
         btn_back = (Button) findViewById(ResourceUtils.getId(this, "zk_float_btn_account_back"));
        FrameLayout mainFrame = (FrameLayout) findViewById(ResourceUtils.getId(this, "zk_container_layout_main_frame"));
         // Inflated without a parent and then added to mainFrame by hand.
         inflaterView = getLayoutInflater().inflate(ResourceUtils.getLayoutId(this, "any_notifacation_activity"),
         null);
        mainFrame.addView(inflaterView);
    }

   /**
    * onResume always follows onCreate, so notiListView is already bound when getNotiInfo runs
    * here.
    */
   @Override protected void onResume() { super.onResume(); list.clear();  getNotiInfo(); }

    private void getNotiInfo(){
        // This local list, not the field, feeds the adapter; a new adapter is built on every call
        // instead of updating the previous one.
        List<Map<String,Object>> list = DbNotifacationDao.getInstance(this).findAllNoti();
        adapter = new NotiItemAdapter(this, list);
        notiListView.setFocusable(false);
        notiListView.setAdapter(adapter);
    }


    @Override protected void initVariable() {
        // This screen has no send action, so the shared layout's send button is removed.
        btn_send.setVisibility(View.GONE);
        title.setText("通知中心");
        notiListView = (MyListView) inflaterView.
            findViewById(ResourceUtils.getId(this, "any_float_btn_notifacation_listView"));

    }

    @Override protected void initListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            finish(); }
        });
    }

    @Override public void onBackPressed() { finish(); super.onBackPressed(); }

    /**
     * Binds a list of row maps to item views, one notification per map.
     */
    public class NotiItemAdapter extends BaseAdapter {
        private Context mActivity;
        private List<Map<String,Object>> list;


        public NotiItemAdapter(Context context, List<Map<String,Object>> list){
             this.mActivity = context;
        this.list =list;
        }



        /**
         * One row per map; an empty list from the database yields an empty list view.
         */
        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Returns the position itself rather than the row map, the same value getItemId gives.
         */
        @Override public Object getItem(int i) {
            return i;
        }

        @Override public long getItemId(int i) {
            return i;
        }

        @Override public View getView(final int i, View convertView, ViewGroup parent) {

            ViewHolder viewHolder ;
            // Inflates the item layout and caches its two text views only when no recycled view is
            // offered; a recycled view reuses the holder stored in its tag.
            if (convertView == null) {
                // 获得ViewHolder对象
                convertView = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity,
                    "any_lv_notifacation_item"),
                    parent, false);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(ResourceUtils.getId(mActivity,
                    "zk_float_btn_noti_item_name"));
                viewHolder.content = (TextView) convertView.findViewById(ResourceUtils.getId(mActivity,
                    "zk_float_btn_not_item_content"));
                convertView.setTag(viewHolder);
            } else {
                // 取出ViewHolder对象
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 设置控件显示的内容

                    viewHolder.title
                        .setText(list.get(i).get("title").toString());
                   // Each row map must hold non-null values under "title" and "content", since
                   // toString is called on them directly.
                   viewHolder. content.setText(list.get(i).get("content").toString());



            return convertView;
        }


        /**
         * Caches a row's two text views so findViewById runs once per inflated row rather than on
         * every bind.
         */
        private class ViewHolder {

            public TextView  title ;
            public TextView content;
        }
    }

}
