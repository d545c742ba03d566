/*
 * Shows the account page: the user's uid, a two-row list for phone binding and the notification
 * center, and a logout button. Each onResume reads the stored token and uid and fetches the user's
 * details through AccountManager. On success it builds the rows and a new adapter on the UI
 * thread, and only then reveals the scroll view. Tapping the phone row opens the bind screen, or,
 * when a number is already bound, a dialog offering the unbind screen. The static isBind flag and
 * adapter are shared by all instances, and setBindPhoneData updates them after a bind or unbind.
 */
package com.solnevik.anycore.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevik.anycore.AnyChannelInterface;
import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.http.AccountManager;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.utils.LogUtil;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.solnevik.anycore.utils.ResourceUtils;
import com.solnevik.anycore.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**账号管理界面*/
public class UserCenterFragment extends AnyBaseFragment {

    private MyListView listView;
    /**
     * Row labels in display order; image_item is built in the same order, and the click handler
     * indexes this array by row position.
     */
    private String[] name_item ={"绑定手机", "通知中心"};
    private int[] image_item ;
    private TextView tv_user;
    private Button btn_account_sa;
    protected Context mContext;
    /**
     * Static, so every instance and the adapter's phone label read one shared bind state.
     */
    private static boolean isBind ;
    /**
     * Static and replaced on each successful load; setBindPhoneData refreshes whichever adapter
     * was created last.
     */
    private static AccountItemAdapter adapter ;
    private View view;
    private ImageView iv_logo;
    private ScrollView scrollView;

    /**
     * Row data for the adapter, one map per row holding name and image keys.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Latest UserInfo from the server; it stays null until the first successful load.
     */
    private UserInfo muserCenter ;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initVariable() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(ResourceUtils.getLayoutId(mContext, "any_fragment_usercenter"), container, false);
        return view;
    }

    @Override
    protected void initView() {
        listView = (MyListView) view.findViewById(ResourceUtils.getId(
                mContext, "zk_float_btn_account_listView"));
        tv_user = (TextView) view.findViewById(ResourceUtils.getId(
                mContext, "zk_float_btn_account_user_name"));
        btn_account_sa = (Button) view.findViewById(ResourceUtils.getId(
                mContext, "zk_float_btn_account_sa"));

        iv_logo = (ImageView) view.findViewById(ResourceUtils.getId(mContext, "zk_float_btn_account_user_image"));
        scrollView = (ScrollView) view.findViewById(ResourceUtils.getId(mContext, "zk_scrollView1"));
        // Kept hidden until initData has rows to show, so an empty list is never displayed while
        // loading.
        scrollView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData appends one row per name on every call, so a new list is started before each
        // reload; the shown adapter keeps its rows until initData sets the next one. Without this,
        // each resume would add two more rows.
        list = new ArrayList<Map<String, Object>>();
        getUserInfo();
    }

    private void getUserInfo() {
        String token = PreferenceUtil.getString(getContext(), "access_token");
        String uid = PreferenceUtil.getString(getContext(), "uid");
        // With no stored token the user is told to sign in again and the host activity is closed.
        if (TextUtils.isEmpty(token)){
            Toast.makeText(mContext,"请重新登录",Toast.LENGTH_SHORT).show();
            LogUtil.e("please re login.");
            getActivity().finish();
        }
        new AccountManager().getUserInfo(token, uid, new AnyCallBack<UserInfo>() {
            @Override
            public void onSuccess(final UserInfo userCenter) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stored for the click handlers and the dialog, which read its uid and
                        // phone number.
                        muserCenter = userCenter;
                        initData(userCenter);
                    }
                });

            }

            // Failures are not shown to the user; on the first load the scroll view simply stays
            // hidden.
            @Override
            public void onFailure(String errorInfo) {

            }
        });
    }

    private void initData(UserInfo userCenter) {

        // Drawable ids in the same order as name_item: index 0 is the phone row icon, index 1 the
        // notification icon.
        image_item = new int[]{ResourceUtils.getDrawableId(mContext,"any_btn_bind_phone"),
                ResourceUtils.getDrawableId(mContext, "any_notifa_logo1")};

        tv_user.setText("账号："+userCenter.getUid());
        // Bound means a non-null, non-empty number; for example an empty string counts as unbound.
        if (userCenter.getTelNum() != null && !TextUtils.isEmpty(userCenter.getTelNum())){
            isBind = true;
        }else {
            isBind = false;
        }

        //设置list值
        for (int i=0; i<name_item.length; i++){
            // Appends to list, which onResume replaces before each load, so the adapter built next
            // gets exactly two rows; that new adapter also becomes the static one setBindPhoneData
            // notifies.
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("name", name_item[i]);
            map.put("image", image_item[i]);
            list.add(map);
        }
        //设置adapter适配器
        adapter = new AccountItemAdapter(mContext,list);
        listView.setFocusable(false);
        listView.setAdapter(adapter);
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Position maps straight to name_item because initData built the rows in that
                // order.
                if (name_item[position].equals("绑定手机")){
                    // With no number on file, the bind screen is opened through the container
                    // activity with the bind type.
                    if (!(muserCenter.getTelNum() != null && !TextUtils.isEmpty(muserCenter.getTelNum()))){//如果未绑定手机，就绑定
                        intent.setClass(mContext, CommonFragmentContainerActivity.class);
                        intent.putExtra("type","绑定手机");
                    }else {
                        // Already bound: the dialog is shown instead and the return skips
                        // startActivity, so no screen opens directly.
                        showDialog("当前账号已绑定手机","手机号: "+muserCenter.getTelNum());
                        return;
                    }
                }else if (name_item[position].equals("通知中心")){
                    intent.setClass(mContext, AnyNotifacationListActivity.class);
                }
                mContext.startActivity(intent);
            }
        });

        btn_account_sa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Logs out through the channel interface before closing the host activity.
               AnyChannelInterface.logout(getActivity());
                getActivity().finish();
            }
        });
    }

    /**弹出对话框*/
    public void showDialog(String title, String message){
        // The positive button opens the unbind screen; its user_name and tel extras are what
        // UnBindPhoneFragment.initData reads.
        new AlertDialog.Builder(mContext,
                AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(title)
                .setMessage(
                        message)
                .setPositiveButton("解绑手机号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, CommonFragmentContainerActivity.class);
                        intent.putExtra("type","解绑手机");
                        intent.putExtra("user_name",muserCenter.getUid());
                        intent.putExtra("tel",muserCenter.getTelNum());
                        mContext.startActivity(intent);
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
    /**
     * Draws each row with a top, bottom or middle background chosen by position, and a bound or
     * unbound label on the phone row.
     */
    public class AccountItemAdapter extends BaseAdapter{
        private Context mActivity;
        private List<Map<String, Object>> list;

        public AccountItemAdapter(Context mActivity, List<Map<String, Object>> list){
            this.mActivity = mActivity;
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            // Returns the position itself rather than the row map; getView reads list directly.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A new row is inflated and its child views cached in a ViewHolder tag; a recycled
            // view reuses its holder.
            if (convertView == null){

                convertView = LayoutInflater.from(mActivity).inflate(
                        ResourceUtils.getLayoutId(mActivity, "any_lv_account_item"), parent, false);

                vh = new ViewHolder();

                vh.name = (TextView)convertView.findViewById(ResourceUtils.getId(
                        mActivity, "zk_float_btn_account_item_name"));

                vh.bindPhone = (TextView)convertView.findViewById(ResourceUtils.getId(
                        mActivity, "zk_float_btn_account_item_bindPhone"));

                vh.icon = (ImageView)convertView.findViewById(ResourceUtils.getId(
                        mActivity, "zk_float_btn_account_item_icon"));

                vh.image = (ImageView)convertView.findViewById(ResourceUtils.getId(
                        mActivity, "zk_float_btn_account_item_image"));
                vh.layout = (RelativeLayout)convertView.findViewById(ResourceUtils.getId(
                        mActivity, "zk_float_btn_account_item_layout"));
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder)convertView.getTag();
            }

            // Position 0 is checked first, so with two rows the first gets the top style and the
            // second the bottom style; a lone row would get the top style.
            if (position == 0 ){//itemt第一个
                vh.layout.setBackgroundResource(ResourceUtils.getDrawableId(mActivity,"any_account_button_top"));
            }else if (position == list.size()-1){//item最后一个
                vh.layout.setBackgroundResource(ResourceUtils.getDrawableId(mActivity,"any_account_button_bottm"));
            }else {//中间item
                vh.layout.setBackgroundResource(ResourceUtils.getDrawableId(mActivity,"any_list_item_click"));
            }

            // Only the phone row shows the bind label, read from static isBind at draw time, so
            // notifyDataSetChanged is enough to update it.
            if (list.get(position).get("name").toString().equals("绑定手机")){
                vh.bindPhone.setVisibility(View.VISIBLE);
                vh.bindPhone.setText(isBind ? "已绑定":"未绑定");
            }else {
                vh.bindPhone.setVisibility(View.GONE);
            }

            vh.name.setText(list.get(position).get("name").toString());
            // The image value is the int drawable id autoboxed by initData, turned back into an
            // int through its string form.
            vh.icon.setImageResource(Integer.valueOf(list.get(position).get("image").toString()));
            vh.image.setImageResource(ResourceUtils.getDrawableId(mContext, "any_arrow_icon"));
            return convertView;
        }

        private class ViewHolder {

            public TextView name;
            public TextView bindPhone;
            public ImageView image;
            public ImageView icon;
            public RelativeLayout layout ;

        }
    }

    /**设置账号首页绑定手机号的信息
     * @param action fun action type
     * @param tel: if action is unbindTel ,tel is "";
     * */
    public void setBindPhoneData(final String action, final String tel){
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because it notifies the adapter; any action ending with
                // the unbind label clears the bind state and every other action counts as a bind,
                // and both paths store tel on muserCenter so the phone row click and the dialog
                // see the new number.
                if (action.endsWith("解绑手机")){
                    isBind = false;
                    muserCenter.setTelNum(tel);
                    adapter.notifyDataSetChanged();
                }else {
                    isBind = true;//绑定手机成功
                    muserCenter.setTelNum(tel);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
