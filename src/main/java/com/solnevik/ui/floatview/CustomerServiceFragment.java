/*
 * Shows a customer-service panel with one row per contact channel and a label with the SDK
 * version. After attach the context is kept, the layout is inflated, and initView fills in the
 * version text and calls initData. initData builds one map per channel from stored preference
 * values and hands the list to CSItemAdapter. The adapter picks each row's text and button action
 * by matching the row's display name, and its buttons open a web page, QQ, the dialer or a mail
 * app. initView reads views from the root set in onCreateView, so it must run after onCreateView.
 */
package com.solnevik.ui.floatview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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

public class CustomerServiceFragment extends BaseFragment {

    private View view;
    private ListView listView;
    private TextView tv_version;

    /**
     * These four arrays are parallel. Index i across them gives one row's button label, display
     * name, contact value and icon, so their order and length must match.
     */
    private String[] btn_item = {"联系客服", "QQ交谈", "拨打电话", "发送邮件"};
    private String[] name_item = {"在线客服", "客服QQ", "客服热线", "邮箱"};
    /**
     * Field initializers run before onAttach has set mContext, which is why these use the
     * application context.
     */
    private String[] number_item = {PreferenceUtil.getString(UnionApplication.getContext(), "contact_online"),
            PreferenceUtil.getString(UnionApplication.getContext(), "qq"),
            PreferenceUtil.getString(UnionApplication.getContext(), "tel"),
            PreferenceUtil.getString(UnionApplication.getContext(), "email")};
    /**
     * Stays null until initData fills it.
     */
    private int[] image_item;
    /**
     * initData appends rows here without clearing the list, and the adapter keeps this same list
     * reference.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * This field is static, so it is shared by every instance and replaced on each initData call.
     */
    private static CSItemAdapter adapter;
    /**
     * Set in onAttach. Every UIManager lookup in the fragment and its adapter depends on it.
     */
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is looked up by resource name through UIManager. attachToRoot is false
        // because the view is returned for the framework to attach.
        view = inflater.inflate(UIManager.getLayout(mContext, "by_activity_customer_service"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initView() {
        listView = (ListView) view.findViewById(UIManager.getID(mContext, "by_float_btn_cs_listview"));
        tv_version = (TextView) view.findViewById(UIManager.getID(mContext, "by_float_btn_tv_version"));
        tv_version.setText("SDK 版本：" + SdkInfo.getInstance().getSdkVersion());

        // initData calls setAdapter on listView, so it has to run after the findViewById above.
        initData();
    }

    @Override
    protected void initListener() {
    }

    private void initData() {

        // The default icons follow the same four-entry order as the label arrays.
        image_item = new int[]{
                UIManager.getDrawable(mContext, "by_float_btn_cs_online"),
                UIManager.getDrawable(mContext, "by_float_btn_cs_qq"),
                UIManager.getDrawable(mContext, "by_float_btn_cs_phone"),
                UIManager.getDrawable(mContext, "by_float_btn_cs_e_mail")
        };

        // With no stored online-service URL, all four arrays are swapped for three-entry versions
        // that leave out the online entry, so they stay aligned. For example, if "contact_online"
        // is empty, the list gets three rows, starting with QQ.
        if (TextUtils.isEmpty(PreferenceUtil.getString(mContext, "contact_online"))) {
            image_item = new int[]{
                    UIManager.getDrawable(mContext, "by_float_btn_cs_qq"),
                    UIManager.getDrawable(mContext, "by_float_btn_cs_phone"),
                    UIManager.getDrawable(mContext, "by_float_btn_cs_e_mail")
            };
            btn_item = new String[]{"QQ交谈", "拨打电话", "发送邮件"};
            name_item = new String[]{"客服QQ", "客服热线", "邮箱"};
            // These values are rebuilt from preferences because the field-initialized array also
            // holds the online entry.
            number_item = new String[]{PreferenceUtil.getString(UnionApplication.getContext(), "qq"),
                    PreferenceUtil.getString(UnionApplication.getContext(), "tel"),
                    PreferenceUtil.getString(UnionApplication.getContext(), "email")};
        }

        // The loop is bounded by name_item.length and reads the other arrays at the same index, so
        // a shorter array would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < name_item.length; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("name", name_item[i]);
            item.put("number", number_item[i]);
            // The drawable id is stored as a boxed Integer. getView turns it back into an int
            // through toString and Integer.valueOf.
            item.put("image", image_item[i]);
            item.put("btn", btn_item[i]);
            list.add(item);
        }
        adapter = new CSItemAdapter(mContext, list);
        listView.setFocusable(false);
        listView.setAdapter(adapter);
    }

    /**
     * Renders the rows and wires their buttons. A row's kind is found by comparing its "name"
     * value with the labels in name_item, so renaming a label means updating the comparisons in
     * getView and in onClick too.
     */
    public class CSItemAdapter extends BaseAdapter {

        private List<Map<String, Object>> list;

        private Context mContext;

        /**
         * Keeps the given list reference rather than a copy, so it shows the fragment's list as it
         * is when each row is rendered.
         */
        public CSItemAdapter(Context context, List<Map<String, Object>> list) {
            mContext = context;
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row's map.
            return position;
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Scans every installed package and returns true at the first one named "com.tencent.mm".
         * It returns false when no package matches or when the manager returns null.
         */
        public boolean isWeixinAvailable(Context context) {
            final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
            if (pinfo == null) {
                return false;
            }
            for (int i = 0; i < pinfo.size(); i++) {
                if ((pinfo.get(i).packageName).equals("com.tencent.mm")) {
                    return true;
                }
            }
            return false;
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View-holder pattern. A new row is inflated and its child views are looked up once,
            // then cached in the tag. A recycled row reuses the cached holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(UIManager.getLayout(mContext, "by_lv_customer_service_item"), parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(UIManager.getID(mContext, "by_float_btn_cs_item_name"));
                holder.number = (TextView) convertView.findViewById(UIManager.getID(mContext, "by_float_btn_cs_item_number"));
                holder.time = (TextView) convertView.findViewById(UIManager.getID(mContext, "by_float_btn_cs_item_time"));
                holder.icon = (ImageView) convertView.findViewById(UIManager.getID(mContext, "by_float_btn_cs_item_icon"));
                holder.btn = (Button) convertView.findViewById(UIManager.getID(mContext, "by_float_btn_cs_item_btn"));
                holder.rv_root = (RelativeLayout) convertView.findViewById(UIManager.getID(mContext, "by_float_btn_account_item_layout"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Resetting to VISIBLE is needed because a recycled row may have been hidden by the
            // phone or email checks for an earlier position.
            holder.rv_root.setVisibility(View.VISIBLE);
            holder.name.setText(list.get(position).get("name").toString());
            // The online row shows the "online_text" preference, not the URL stored under
            // "number".
            if (list.get(position).get("name").toString().equals("在线客服")) {
                holder.number.setText(PreferenceUtil.getString(
                        UnionApplication.getContext(), "online_text"));
            } else if (list.get(position).get("name").toString().equals("客服QQ")) {
                // When "contact_group" is non-empty, the QQ row shows that value; otherwise it
                // shows "qq". For example, contact_group="" and qq="123" shows "123".
                String number = !TextUtils.isEmpty(PreferenceUtil.getString(getContext(), "contact_group")) ? PreferenceUtil.getString(getContext(), "contact_group") :
                        PreferenceUtil.getString(getContext(), "qq");
                holder.number.setText(number);
            } else if (list.get(position).get("name").toString().equals("客服热线")) {
                // Emptiness is checked against the current preference, not the list value. An
                // empty phone hides the row, but the row still keeps its adapter position.
                if (!TextUtils.isEmpty(PreferenceUtil.getString(getContext(), "tel"))) {
                    holder.number.setText(list.get(position).get("number").toString());
                } else {
                    holder.rv_root.setVisibility(View.GONE);
                }
            } else if (list.get(position).get("name").toString().equals("邮箱")) {
                if (!TextUtils.isEmpty(PreferenceUtil.getString(getContext(), "email"))) {
                    holder.number.setText(list.get(position).get("number").toString());
                } else {
                    holder.rv_root.setVisibility(View.GONE);
                }
            } else {
                holder.number.setText(list.get(position).get("number").toString());
            }
            holder.btn.setText(list.get(position).get("btn").toString());
            // Converts the Integer stored in initData back to a drawable resource id.
            holder.icon.setImageResource(Integer.valueOf(list.get(position).get("image").toString()));
            // Only the QQ and phone rows show the secondary line. The phone line puts the stored
            // "contact_time" before the weekday range.
            if (list.get(position).get("name").toString().equals("客服QQ")) {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText("(优先推荐:请谨记QQ,提防受骗)");
            } else if (list.get(position).get("name").toString().equals("客服热线")) {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText("(" +
                        PreferenceUtil.getString(UnionApplication.getContext(), "contact_time") + " 周一～周五)");
            } else {
                holder.time.setVisibility(View.GONE);
            }
            // A new listener is set on each bind, which replaces the one a recycled row carried
            // from its earlier position.
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(position).get("name").toString().equals("在线客服")) {
                        // The target is the stored "contact_online" URL followed by "?" and
                        // SdkInfo's online params, opened with a VIEW intent.
                        String params = "?" + SdkInfo.getInstance().getOnlineParams();

                        String url = PreferenceUtil.getString(UnionApplication.getContext(), "contact_online") + params;
                        LogUtil.e("url====" + url);
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                    } else if (list.get(position).get("name").toString().equals("客服QQ")) {
                        try {
                            // With a group set, this launches a QQ group-join URI whose last part
                            // is "contact_group_key". The inner catch shows a toast when QQ is
                            // missing or too old to handle it.
                            if (!TextUtils.isEmpty(PreferenceUtil.getString(getContext(), "contact_group"))) {
                                String key = PreferenceUtil.getString(getContext(), "contact_group_key");
                                String url = "mqqwpa://im/chat?chat_type=group&uin=" + key + "&version=1";
                                Intent intent = new Intent();
                                intent.setData(
                                        Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    //未安装手Q或安装的版本不支持
                                    UiUtil.showShortToast(getActivity(), "未安装手Q或安装的版本不支持");
                                }
                            } else {
                                // With no group set, this opens a QQ chat URI for the "qq" number
                                // through mContext. If no app handles it, the outer catch logs the
                                // error and asks the user to install QQ.
                                String url = "mqqwpa://im/chat?chat_type=crm&uin=" + PreferenceUtil.getString(getContext(), "qq")
                                        + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
                                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            UiUtil.showShortToast(mContext, "请确认已安装QQ");
                        }
                    } else if (list.get(position).get("name").toString().equals("客服热线")) {
                        // ACTION_DIAL only opens the dialer with the number filled in and does not
                        // place the call. The activity is started from mContext with
                        // FLAG_ACTIVITY_NEW_TASK.
                        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" +
                                PreferenceUtil.getString(UnionApplication.getContext(), "tel")));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else if (list.get(position).get("name").toString().equals("邮箱")) {
                        // ACTION_SENDTO with a mailto URI lets only mail apps respond. The subject
                        // and body are empty, and if no mail app exists, the catch shows a toast.
                        Intent data = new Intent(Intent.ACTION_SENDTO);
                        data.setData(Uri.parse("mailto:" +
                                PreferenceUtil.getString(UnionApplication.getContext(), "email")));// 收件地址
                        data.putExtra(Intent.EXTRA_SUBJECT, "");// 邮件主题
                        data.putExtra(Intent.EXTRA_TEXT, "");// 邮件内容
                        try {
                            startActivity(data);
                        } catch (Exception e) {
                            UiUtil.showShortToast(mContext, "请确认已安装邮箱");
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds a row's child views. It is stored as the row's tag so recycled rows skip
         * findViewById.
         */
        private class ViewHolder {
            public TextView name;
            public TextView number;
            public TextView time;
            public ImageView icon;
            public Button btn;
            public RelativeLayout rv_root;
        }
    }
}
