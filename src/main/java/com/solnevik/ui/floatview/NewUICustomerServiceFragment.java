/*
 * Shows a customer-service screen listing up to three contact channels (online service, WeChat
 * official account and support email) with the SDK version underneath. initView looks up the list
 * and version label in the layout that onCreateView inflated, then initData builds one map per
 * channel from parallel arrays and hands the list to CSItemAdapter. Each row's button acts on its
 * channel name: it opens the online-service URL, copies the account name and offers a popup that
 * launches WeChat, or starts a mailto intent. The channel values come from the preference keys
 * contact_online, wx and email.
 */
package com.solnevik.ui.floatview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnevik.core.UnionApplication;
import com.solnevik.core.common.bean.SdkInfo;
import com.solnevik.core.res.UIManager;
import com.solnevik.core.utils.LogUtil;
import com.solnevik.core.utils.PreferenceUtil;
import com.solnevik.core.utils.UiUtil;
import com.solnevik.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewUICustomerServiceFragment extends BaseFragment {

    protected Context mContext;
    private View view;
    private ListView listView;
    private static CSItemAdapter adapter;
    private PopupWindow popupWindow;

    /**
     * btn_item, name_item, image_item and number_item are parallel arrays: index i of each
     * describes the same row, so initData needs them to have equal length.
     */
    private String[] btn_item = {"联系客服", "关注公众号", "发送邮件"};
    private int[] image_item;
    private String[] name_item = {"在线客服", "微信公众号", "官方客服邮箱"};
    /**
     * Read when the fragment object is constructed, so it uses the application context; mContext
     * is not set until onAttach.
     */
    private String[] number_item = {PreferenceUtil.getString(UnionApplication.getContext(), "contact_online"), PreferenceUtil.getString(UnionApplication.getContext(), "wx"), PreferenceUtil.getString(UnionApplication.getContext(), "email")};

    private TextView tv_version;
    /**
     * Row data for the adapter; each map holds the keys name, number, image and btn, and the
     * adapter keeps this same list object.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept because onCreateView and initView resolve layout, ID and drawable names through
        // UIManager with this context.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "newui_activity_customer_service"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        // view must already have been set by onCreateView, or findViewById here throws
        // NullPointerException.
        listView = (ListView) view.findViewById(UIManager.getID(mContext, "by_float_btn_cs_listview"));
        tv_version = (TextView) view.findViewById(UIManager.getID(mContext, "by_float_btn_tv_version"));
        tv_version.setText("SDK 版本：" + SdkInfo.getInstance().getSdkVersion());
        initData();
    }


    private void initData() {
        // Icons are listed in the same order as the default three-entry name_item.
        image_item = new int[]{UIManager.getDrawable(mContext, "by_float_btn_cs_online"),
                UIManager.getDrawable(mContext, "newui_float_btn_cs_wx"),
                UIManager.getDrawable(mContext, "by_float_btn_cs_e_mail")};
        // With no contact_online value, all four arrays are replaced by two-entry versions that
        // drop the online row. For example, with wx and email set but no online URL, the loop
        // below builds two maps: account, then email.
        if (TextUtils.isEmpty(PreferenceUtil.getString(mContext, "contact_online"))) {
            // 未配置在线客服时只显示公众号和邮箱
            image_item = new int[]{UIManager.getDrawable(mContext, "newui_float_btn_cs_wx"),
                    UIManager.getDrawable(mContext, "by_float_btn_cs_e_mail")};
            btn_item = new String[]{"关注公众号", "发送邮件"};
            name_item = new String[]{"微信公众号", "官方客服邮箱"};
            number_item = new String[]{PreferenceUtil.getString(UnionApplication.getContext(), "wx"), PreferenceUtil.getString(UnionApplication.getContext(), "email")};
        }
        // The other arrays are indexed with the same i, so any array shorter than name_item would
        // throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < name_item.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", name_item[i]);
            map.put("number", number_item[i]);
            map.put("image", image_item[i]);
            map.put("btn", btn_item[i]);
            list.add(map);
        }
        adapter = new CSItemAdapter(mContext, list);
        listView.setFocusable(false);
        listView.setAdapter(adapter);
    }

    /**
     * 复制公众号后提示跳转微信的弹出框
     */
    private void showWXDialog(final String dataS) {
        // Builds a full-screen, focusable popup whose hint is the string resource formatted with
        // dataS, the account name that was just copied.
        View contentView = LayoutInflater.from(getContext()).inflate(UIManager.getLayout(mContext, "newui_dialog_to_wx_hint"), null);
        ((TextView) contentView.findViewById(UIManager.getID(mContext, "tv_newui_ex_hint"))).setText(String.format(getResources().getString(
                UIManager.getString(mContext, "newui_dialog_to_wx_hint")), dataS));
        ((TextView) contentView.findViewById(UIManager.getID(mContext, "tv_cancel"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PopupWindow is created on each showWXDialog call, so the reference is
                // cleared once this one is dismissed.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        ((TextView) contentView.findViewById(UIManager.getID(mContext, "tv_to_wx"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat's launcher activity is started by explicit component only when UiUtil
                // reports it available; otherwise a toast is shown instead.
                if (UiUtil.isWeixinAvailable(getContext())) {
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm",
                            "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                } else {
                    UiUtil.showLongToast(getContext(), "请先安装微信");
                }
            }
        });
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // A transparent background is set together with setOutsideTouchable so touches outside the
        // content can dismiss the popup without tinting the screen.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);

        //设置窗口显示的位置
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void initListener() {

    }

    /**
     * Inner, non-static adapter, so its click handlers can call the fragment's startActivity,
     * getContext and showWXDialog.
     */
    public class CSItemAdapter extends BaseAdapter {
        private List<Map<String, Object>> list;
        private Context mContext;

        public CSItemAdapter(Context context, List<Map<String, Object>> list) {
            this.mContext = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the row map; the row data is read from list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its child views cached in the tag only when no recycled view
            // is passed; a recycled row reuses its cached holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(UIManager.getLayout(mContext, "newui_lv_customer_service_item"), parent, false);
                holder = new ViewHolder();

                holder.name = (TextView) convertView.findViewById(UIManager.getID(mContext,"by_float_btn_cs_item_name"));
                holder.number = (TextView) convertView.findViewById(UIManager.getID(mContext,"by_float_btn_cs_item_number"));
                holder.time = (TextView) convertView.findViewById(UIManager.getID(mContext,"by_float_btn_cs_item_time"));
                holder.icon = (ImageView) convertView.findViewById(UIManager.getID(mContext, "by_float_btn_cs_item_icon"));
                holder.btn = (Button) convertView.findViewById(UIManager.getID(mContext, "by_float_btn_cs_item_btn"));
                holder.rv_root = (RelativeLayout) convertView.findViewById(UIManager.getID(mContext, "by_float_btn_account_item_layout"));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reset first because a recycled row may have been hidden while bound to an earlier
            // position.
            holder.rv_root.setVisibility(View.VISIBLE);
            holder.name.setText(list.get(position).get("name").toString());
            // Rows are matched by display name, so these strings must equal those in name_item.
            // The online row shows the online_text preference, not its number entry, which holds
            // the URL.
            if (list.get(position).get("name").toString().equals("在线客服")) {
                holder.number.setText(PreferenceUtil.getString(UnionApplication.getContext(), "online_text"));
            } else if (list.get(position).get("name").toString().equals("微信公众号")){
                // The wx and email rows reread the preference at bind time and hide the whole row
                // when it is empty, though getCount still counts it.
                if (!TextUtils.isEmpty(PreferenceUtil.getString(getContext(),"wx"))){
                    String content = PreferenceUtil.getString(getContext(),"wx");
                    holder.number.setText(content);
                }else {
                    holder.rv_root.setVisibility(View.GONE);
                }
            }
            else if (list.get(position).get("name").toString().equals("官方客服邮箱")){
                if (!TextUtils.isEmpty(PreferenceUtil.getString(getContext(),"email"))){
                    holder.number.setText(list.get(position).get("number").toString());
                }else {
                    holder.rv_root.setVisibility(View.GONE);
                }
            }
            else {
                // Reached only for a name matching none of the three; the names initData produces
                // always match one.
                holder.number.setText(list.get(position).get("number").toString());
            }
            holder.btn.setText(list.get(position).get("btn").toString());
            // The drawable ID is stored as a boxed int, turned into a string and parsed back to
            // the resource ID.
            holder.icon.setImageResource(Integer.valueOf(list.get(position).get("image").toString()));
            holder.time.setVisibility(View.GONE);
            // A new listener is set on every bind, replacing the one from the row's previous
            // position; the final position makes it act on the row it was bound for.
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(position).get("name").toString().equals("在线客服")) {
                        String onlineParams = "?"+SdkInfo.getInstance().getOnlineParams();
                        String url = PreferenceUtil.getString(UnionApplication.getContext(), "contact_online") + onlineParams;
                        LogUtil.e("url====" + url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                    else if (list.get(position).get("name").toString().equals("微信公众号")) {
                        try {
                            // A fixed nickname is the fallback when wx is empty.
                            String nickName = "示例客服中心";
                            if (!TextUtils.isEmpty(PreferenceUtil.getString(getContext(),"wx"))){
                                nickName = PreferenceUtil.getString(getContext(), "wx");
                            }
                            // The popup opens only after a successful copy, so its hint names the
                            // text that is on the clipboard.
                            if (UiUtil.copy(getContext(),nickName)){
                                UiUtil.showLongToast(getContext(),"已复制到剪切板");
                                showWXDialog(nickName);
                            }else {
                                UiUtil.showLongToast(getContext(),"复制失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The toast is posted through runOnUiThread from the catch block.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UiUtil.showShortToast(mContext, "请确认已安装微信");
                                }
                            });
                        }
                    } else if (list.get(position).get("name").toString().equals("官方客服邮箱")) {
                        try {
                            // ACTION_SENDTO with a mailto: URI targets email apps; subject and
                            // body are left empty. If no app handles it, startActivity throws and
                            // the catch shows a toast.
                            Intent i = new Intent(Intent.ACTION_SENDTO);
                            i.setData(Uri.parse("mailto:"+PreferenceUtil.getString(UnionApplication.getContext(), "email")));//设置接收此内容的地址（邮箱）
                            i.putExtra(Intent.EXTRA_SUBJECT, "");//邮件主题（标题）
                            i.putExtra(Intent.EXTRA_TEXT, "");//邮件内容（文本）
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UiUtil.showShortToast(mContext, "请确认已安装邮箱");
                                }
                            });
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches one row's child views; time is looked up but always hidden in getView.
         */
        private class ViewHolder {
            public TextView number;
            public TextView name;
            public TextView time;
            public ImageView icon;
            public Button btn;
            public RelativeLayout rv_root;
        }

    }
}
