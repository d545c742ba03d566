/*
 * Shows a customer-contact screen as a list of contact rows, and each row's button opens a URL,
 * copies an account name to the clipboard and shows a popup, or starts an email. The fragment
 * keeps its context from onAttach and inflates its layout in onCreateView. initView then finds the
 * ListView and calls initData, which builds one map per row from four parallel arrays and binds
 * them through CSItemAdapter. Contact values come from PreferenceUtil keys such as contact_online,
 * wx, qq and email, and an empty contact_online switches the arrays to a two-row set. SItemAdapter
 * is a second adapter over the same map shape, with its own row layout, labels and click actions.
 */
package com.solnevik.anycore.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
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
import android.widget.Toast;

import com.solnevik.anycore.bean.SdkInfo;
import com.solnevik.anycore.utils.LogUtil;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.solnevik.anycore.utils.ResourceUtils;
import com.solnevik.anycore.utils.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 新UI   联系客服界面
 * Fragment管理
 */
public class AnyServiceFragment   extends  AnyBaseFragment  implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView; initView searches it for the list, and showWXDialog uses
     * it as the popup anchor.
     */
    private View view ;
    private ListView listView;
    /**
     * Drawable ids, index-aligned with btn_item, name_item and number_item; initData fills it, so
     * it is null until initData runs.
     */
    private int[] image_item;
    /**
     * The popup currently shown by showWXDialog; its cancel and open buttons both dismiss it and
     * set it back to null.
     */
    private PopupWindow popupWindow ;
    /**
     * Button labels per row, one per index of name_item; initData replaces this three-entry set
     * when contact_online is empty.
     */
    private String[] btn_item = { "联系客服", "微信公众号" , "官方客服邮箱"  };
    /**
     * Row names; the adapters compare these exact strings to choose the text and click action for
     * a row, so renaming one changes its behaviour.
     */
    private String[] name_item = { "在线客服", "微信公众号" , "官方客服邮箱"  };
    /**
     * Read once, when the fragment object is constructed, from SdkInfo's context rather than
     * mContext, which is only set later in onAttach.
     */
    private String[] number_item = {PreferenceUtil.getString(SdkInfo.getInstance().mContext,"contact_online") ,
            PreferenceUtil.getString(SdkInfo.getInstance().mContext,"wx") ,
            PreferenceUtil.getString(SdkInfo.getInstance().mContext,"email")};
    /**
     * Static, so it is shared by every instance of this fragment; each initData call replaces it
     * with an adapter over that instance's list.
     */
    private static CSItemAdapter adapter ;
    /**
     * Row maps with keys name, number, image and btn; initData appends to it and never clears it.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private TextView tv_version;
    /**
     * Context given to onAttach; onCreateView, initView and the adapters resolve resource ids
     * through it.
     */
    protected Context mContext;


    /**
     * Stores the attaching context before onCreateView runs, since layout and id lookups below
     * need mContext.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Inflates the layout without attaching it to container; the fragment framework adds the
     * returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(ResourceUtils.getLayoutId(mContext, "any_newui_activity_customer_service"), container, false);

        return view ;
    }


    @Override
    protected void initVariable() {

    }

    /**
     * Needs view from onCreateView, and must run before initData, which sets the adapter on
     * listView.
     */
    @Override
    protected void initView() {
        listView = (ListView)view.findViewById(ResourceUtils.getId(mContext, "zk_float_btn_cs_listview"));
        initData() ;
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View view) {

    }


    /**
     * Builds the rows from the parallel arrays and binds them to the list. With contact_online
     * empty, two rows result: "微信公众号" with the wx value and "官方客服邮箱" with the email value;
     * otherwise three rows, starting with "在线客服".
     */
    private void initData() {
        image_item = new int[]{
                ResourceUtils.getDrawableId(mContext,"zk_float_btn_cs_online"),
                ResourceUtils.getDrawableId(mContext, "any_newui_float_btn_cs_wx"),
                ResourceUtils.getDrawableId(mContext, "any_float_btn_cs_e_mail")};

        // An empty online-contact URL drops the online row; all four arrays are replaced together
        // so their lengths stay equal.
        if(TextUtils.isEmpty(PreferenceUtil.getString(mContext,"contact_online"))) {
            // Compares two string literals, so which branch runs does not depend on any stored
            // setting.
            if ("https://agent.vendor.example".contains("agent.vendor")) {
                image_item = new int[]{ ResourceUtils.getDrawableId(mContext, "any_newui_float_btn_cs_wx"),  ResourceUtils.getDrawableId(mContext, "any_float_btn_cs_e_mail")};
                btn_item = new String[]{"关注公众号", "发送邮件"};
                name_item = new String[]{"微信公众号","官方客服邮箱"};
                number_item = new String[]{PreferenceUtil.getString(SdkInfo.getInstance().mContext, "wx"), PreferenceUtil.getString(SdkInfo.getInstance().mContext, "email")};
            } else {
                image_item = new int[]{ ResourceUtils.getDrawableId(mContext, "any_float_btn_cs_qq"), ResourceUtils.getDrawableId(mContext, "any_float_btn_cs_e_mail")};
                btn_item = new String[]{"联系QQ","发送邮件"};
                name_item = new String[]{"QQ","官方客服邮箱"};
                number_item = new String[]{PreferenceUtil.getString(SdkInfo.getInstance().mContext, "qq"), PreferenceUtil.getString(SdkInfo.getInstance().mContext, "email")};
            }
        }

        // The loop is bounded by name_item but indexes all four arrays, so every array must be at
        // least as long as name_item.
        for (int i = 0; i < name_item.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", name_item[i]);
            map.put("number", number_item[i]);
            map.put("image", image_item[i]);
            map.put("btn", btn_item[i]);
            list.add(map);
        }
        // The adapter holds this same list object, so later changes to list show up after
        // notifyDataSetChanged.
        adapter = new CSItemAdapter(mContext, list);
        //清除listView的焦点
        listView.setFocusable(false);
        listView.setAdapter(adapter);

    }


    /**
     *【客服界面】进入微信弹窗
     */
    private void showWXDialog(String weixin) {
        // Builds a full-screen popup from a layout with a hint, a cancel button and an open
        // button; the popup is created only after both listeners are attached, and it is assigned
        // to popupWindow before any click can arrive.
        View popupWindow_view = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(mContext,"any_newui_dialog_to_wx_hint"), null);
        TextView tv_newui_ex_hint = (TextView) popupWindow_view.findViewById(ResourceUtils.getId(mContext, "tv_newui_ex_hint"));
        // The hint string resource is a format pattern; String.format puts the passed account name
        // into it, so weixin "abc" shows the hint with "abc" filled in.
        tv_newui_ex_hint.setText("https://agent.vendor.example".contains("agent.vendor")?String.format(getResources().getString(ResourceUtils.getStringId(mContext, "any_newui_dialog_to_wx_hint")),weixin):getResources().getString(ResourceUtils.getStringId(mContext, "any_newui_dialog_to_qq_hint")));

        TextView tv_cancel = (TextView) popupWindow_view.findViewById(ResourceUtils.getId(mContext, "tv_cancel"));
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check runs on the field set later in this method, so a tap before
                // showAtLocation cannot happen and the field is never null here.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss(); // 关闭
                    popupWindow = null;
                }
            }
        });

        if(!"https://agent.vendor.example".contains("agent.vendor")){
            ((TextView) popupWindow_view.findViewById(ResourceUtils.getId(mContext, "tv_to_wx"))).setText("打开QQ");
        }

        ((TextView) popupWindow_view.findViewById(ResourceUtils.getId(mContext, "tv_to_wx"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Launches a fixed launcher activity by explicit component, and only after
                // UiUtil.isWeixinAvailable reports it installed; otherwise the user sees a toast.
                if("https://agent.vendor.example".contains("agent.vendor")) {
                    if (UiUtil.isWeixinAvailable(getContext())) {
                        Intent intent = new Intent();
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // NEW_TASK starts the target app in its own task rather than on top of
                        // this activity's stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        startActivity(intent);
                    } else {
                        UiUtil.showLongToast(getContext(), "请先安装微信");
                    }
                }else {
                    // getLaunchIntentForPackage returns null when the package is absent;
                    // startActivity then throws, and the catch shows the install toast.
                    try {
                        Intent intent =getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        UiUtil.showLongToast(getContext(), "请先安装QQ");
                    }
                }
                // Dismisses after either launch path, whether or not the launch succeeded, and
                // clears the field.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss(); // 关闭
                    popupWindow = null;
                }
            }
        });
        // focusable true makes the popup take key and touch input while shown.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable is set so that, together with setOutsideTouchable, a tap outside
        // the content dismisses the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Centred over the fragment's root view with no offset; view must already be attached to a
        // window.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Binds each row map to the customer-service item layout and sets the action of each row's
     * button from the row's name.
     */
    public class CSItemAdapter extends BaseAdapter {
        private Context mContext;
        private List<Map<String, Object>> list;

        public CSItemAdapter(Context context, List<Map<String, Object>> list) {
            mContext = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Returns the position itself, not the row map; callers needing the data read list
         * directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row and its ViewHolder when one is given, and only inflates and looks
         * up views for a new row.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        ResourceUtils.getLayoutId(mContext, "any_newui_lv_customer_service_item"), parent, false);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(ResourceUtils.getId(mContext, "by_float_btn_cs_item_name"));
                viewHolder.number = (TextView) convertView.findViewById(ResourceUtils.getId(mContext, "by_float_btn_cs_item_number"));
                viewHolder.time = (TextView) convertView.findViewById(ResourceUtils.getId(mContext, "by_float_btn_cs_item_time"));
                viewHolder.icon = (ImageView) convertView.findViewById(ResourceUtils.getId(mContext, "by_float_btn_cs_item_icon"));
                viewHolder.btn = (Button) convertView.findViewById(ResourceUtils.getId(mContext, "by_float_btn_cs_item_btn"));
                viewHolder.rv_root = (RelativeLayout) convertView.findViewById(ResourceUtils.getId(mContext,"by_float_btn_account_item_layout"));

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The row name selects the displayed text: the online row shows the online_text
            // setting, while the wx, QQ and email rows show their stored value, or hide the row's
            // root layout when that value is empty.
            viewHolder.name.setText(list.get(position).get("name").toString());
            if(list.get(position).get("name").toString().equals("在线客服")){
                viewHolder.number.setText(PreferenceUtil.getString(SdkInfo.getInstance().mContext, "online_text"));
            }else{
                if(list.get(position).get("name").toString().equals("微信公众号")){
                    if(!TextUtils.isEmpty(PreferenceUtil.getString(getContext(), "wx"))){
                        String my_wx_Str = PreferenceUtil.getString(getContext(), "wx");
                        viewHolder.number.setText(my_wx_Str);
                    }else{
                        viewHolder.rv_root.setVisibility(View.GONE);
                    }
                }else if(list.get(position).get("name").toString().equals("QQ")){
                    if(!TextUtils.isEmpty(PreferenceUtil.getString(getContext(), "qq"))){
                        String my_qq_str = PreferenceUtil.getString(getContext(), "qq");
                        viewHolder.number.setText(my_qq_str);
                    }else{
                        viewHolder.rv_root.setVisibility(View.GONE);
                    }
                }else if(list.get(position).get("name").toString().equals("官方客服邮箱")){
                    if(!TextUtils.isEmpty(PreferenceUtil.getString(getContext(), "email"))){
                        // The emptiness check reads the email setting now, but the text shown is
                        // the number captured in the row map when the fragment was built.
                        viewHolder.number.setText(list.get(position).get("number").toString());
                    }else{
                        viewHolder.rv_root.setVisibility(View.GONE);
                    }
                }else{
                    // Any other name falls back to the number stored in the row map.
                    viewHolder.number.setText(list.get(position).get("number").toString());
                }
            }
            viewHolder.btn.setText(list.get(position).get("btn").toString());
            // The image value is a boxed int; it goes through toString and Integer.valueOf to get
            // back the drawable id.
            viewHolder.icon.setImageResource(Integer.valueOf(list.get(position).get("image").toString()));
            // The time line is hidden for every row in this adapter.
            viewHolder.time.setVisibility(View.GONE);
            // A new listener is set on every bind, replacing the one from the row's previous
            // position, so a recycled button acts for its current position.
            viewHolder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(position).get("name").toString().equals("在线客服")) {

                        // The online URL is the contact_online setting followed by "?" and the
                        // SDK's online parameters; with contact_online "X" and parameters "a=1"
                        // the URL is "X?a=1", opened with ACTION_VIEW.
                        String paramStr = "?"+ SdkInfo.getInstance().getOnlineParams();
                        String url = PreferenceUtil.getString(SdkInfo.getInstance().mContext,"contact_online") + paramStr;
                        LogUtil.e("url====" + url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }else if(list.get(position).get("name").toString().equals("微信公众号")){
                        try {

                            // Uses this fixed name unless the wx setting is non-empty; the chosen
                            // name is copied and then passed to the popup.
                            String weixin = "星河心服务";
                            if(!TextUtils.isEmpty(PreferenceUtil.getString(getContext(), "wx"))){
                                weixin = PreferenceUtil.getString(getContext(), "wx");
                            }
                            // The popup opens only when UiUtil.copy reports success; otherwise
                            // just the failure toast is shown.
                            if (UiUtil.copy(getContext(), weixin)) {
                                UiUtil.showLongToast(getContext(), "已复制到剪切板");
                                showWXDialog(weixin);
                            } else {
                                UiUtil.showLongToast(getContext(), "复制失败");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception from copying or building the popup ends here, and the
                            // toast is posted with runOnUiThread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UiUtil.showShortToast(mContext, "请确认已安装微信");
                                }
                            });
                        }
                    }else if(list.get(position).get("name").toString().equals("QQ")){
                        try {

                            // Same flow as the wx row: the qq setting replaces this default when
                            // non-empty, is copied, and is passed to the same popup.
                            String qq = "123456789";
                            if(!TextUtils.isEmpty(PreferenceUtil.getString(getContext(), "qq"))){
                                qq = PreferenceUtil.getString(getContext(), "qq");
                            }
                            if (UiUtil.copy(getContext(), qq)) {
                                UiUtil.showLongToast(getContext(), "已复制到剪切板");
                                showWXDialog(qq);
                            } else {
                                UiUtil.showLongToast(getContext(), "复制失败");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UiUtil.showShortToast(mContext, "请确认已安装QQ");
                                }
                            });
                        }
                    }else if(list.get(position).get("name").toString().equals("官方客服邮箱")){
                        try {
                            // ACTION_SENDTO with a mailto: URI to the email setting, with empty
                            // subject and body; with no app to handle it startActivity throws
                            // ActivityNotFoundException, which the catch turns into a toast.
                            Intent data = new Intent(Intent.ACTION_SENDTO);
                            data.setData(Uri.parse("mailto:" + PreferenceUtil.getString(SdkInfo.getInstance().mContext, "email")));
                            data.putExtra(Intent.EXTRA_SUBJECT, "");
                            data.putExtra(Intent.EXTRA_TEXT, "");
                            startActivity(data);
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
         * Holds the views found once per inflated row; it is stored as the row's tag so recycled
         * rows skip findViewById.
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

    /**
     * Binds the same row-map shape to a compact item layout; the whole row is the click target,
     * and it recognises the names "在线客服", "客服QQ", "客服热线" and "邮箱".
     */
    public class SItemAdapter extends BaseAdapter {
        private Context mContext;
        private List<Map<String, Object>> list;

        public SItemAdapter(Context context, List<Map<String, Object>> list) {
            mContext = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        ResourceUtils.getLayoutId(mContext,"any_lv_customer_service_item"), parent, false);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(ResourceUtils.getId(mContext,"any_float_btn_cs_item_name"));
                viewHolder.number = (TextView) convertView.findViewById(ResourceUtils.getId(mContext,"any_float_btn_cs_item_number"));
                viewHolder.time = (TextView) convertView.findViewById(ResourceUtils.getId(mContext,"any_float_btn_cs_item_time"));
                viewHolder.icon = (ImageView) convertView.findViewById(ResourceUtils.getId(mContext,"any_float_btn_cs_item_icon"));
                viewHolder.btn = (Button) convertView.findViewById(ResourceUtils.getId(mContext,"any_float_btn_cs_item_btn"));
                viewHolder.rv_root = (RelativeLayout) convertView.findViewById(ResourceUtils.getId(mContext,"any_float_btn_account_item_layout"));

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Sets a fixed 40dp row height on every bind, so recycled rows keep the same size.
            viewHolder.rv_root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UiUtil.dip2px(getContext(), 40)));
            viewHolder.name.setTextSize(12);
            viewHolder.number.setTextSize(10);
            viewHolder.btn.setTextSize(12);
            viewHolder.time.setTextSize(8);

            viewHolder.name.setText(list.get(position).get("name").toString());
            if(list.get(position).get("name").toString().equals("在线客服")){
                viewHolder.number.setText(PreferenceUtil.getString(mContext, "online_text"));
            }else{
                // The "客服QQ" row shows the contact_group setting when set, and otherwise the qq
                // setting.
                if(list.get(position).get("name").toString().equals("客服QQ")){
                    String my_qq_str = "";
                    if(!TextUtils.isEmpty(PreferenceUtil.getString(getContext(), "contact_group"))){
                        my_qq_str = PreferenceUtil.getString(getContext(), "contact_group");
                    }else{
                        my_qq_str = PreferenceUtil.getString(getContext(), "qq");
                    }

                    viewHolder.number.setText(my_qq_str);
                }else{
                    viewHolder.number.setText(list.get(position).get("number").toString());
                }
            }
            viewHolder.btn.setText(list.get(position).get("btn").toString());
            viewHolder.icon.setImageResource(Integer.valueOf(list.get(position).get("image").toString()));

            // The button is hidden, and the clickable area is the row layout set below.
            viewHolder.btn.setVisibility(View.GONE);
            // Position 0 keeps an empty but visible time line; position 1 shows the contact_time
            // setting with a weekday range, for example "9-18" becomes "(9-18 周一～周五)"; any later
            // row hides the line.
            if (position == 0) {
                viewHolder.time.setVisibility(View.VISIBLE);
                viewHolder.time.setText("");
            } else if (position == 1) {
                viewHolder.time.setVisibility(View.VISIBLE);
                viewHolder.time.setText("(" + PreferenceUtil.getString(mContext,"contact_time") + " 周一～周五)");
            } else {
                viewHolder.time.setVisibility(View.GONE);
            }

            // Attached on every bind, like the button listener in CSItemAdapter, so the listener
            // matches the row's current position.
            viewHolder.rv_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (list.get(position).get("name").toString().equals("在线客服")) {

                        // Here the separator is "/?", so contact_online "X" with parameters "a=1"
                        // gives "X/?a=1", and the URL goes to CustomWebActivity in the h5Url extra
                        // instead of an external app.
                        String urlStr = "/?";
                        urlStr += SdkInfo.getInstance().getOnlineParams();

                        String url = PreferenceUtil.getString(mContext,"contact_online") + urlStr;
                        LogUtil.e("url====" + url);
                        Intent intent = new Intent(mContext, CustomWebActivity.class);
                        intent.putExtra("h5Url", url);
                        startActivity(intent);
                    } else {
                        if (list.get(position).get("name").toString().equals("客服QQ")) {
                            try {
                                // A non-empty contact_group setting selects a group join built
                                // from contact_group_key and embedded URL-encoded in the data URI;
                                // otherwise a chat URI for the qq setting is opened with
                                // ACTION_VIEW.
                                if (!TextUtils.isEmpty(PreferenceUtil.getString(getContext(), "contact_group"))) {
                                    String key = PreferenceUtil.getString(getContext(), "contact_group_key");
                                    String qqUrl = "mqqwpa://im/chat?chat_type=group&uin=" + key + "&version=1";
                                    Intent mIntent = new Intent();
                                    mIntent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
                                    try {
                                        // This inner catch handles a failed group start with its
                                        // own toast, so it never reaches the outer catch.
                                        startActivity(mIntent);
                                    } catch (Exception e) {
                                        Toast.makeText(getActivity(), "未安装手Q或安装的版本不支持", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    String qq = PreferenceUtil.getString(getContext(), "qq");
                                    String SchemeStr = "mqqwpa://im/chat?chat_type=crm&uin=" + qq + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
                                    Intent schemeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SchemeStr));
                                    mContext.startActivity(schemeIntent);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                Toast.makeText(mContext, "请确认已安装QQ", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (list.get(position).get("name").toString().equals("客服热线")) {

                                // Checks for a dialer activity before building the tel: intent;
                                // the number is the tel setting.
                                if (isIntentAvailable(getContext(), Intent.ACTION_DIAL)) {
                                    try {
                                        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + PreferenceUtil.getString(mContext, "tel")));
                                        // NEW_TASK lets the start go through mContext even when
                                        // that context is not an Activity.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(intent);
                                    } catch (Exception e) {
                                        Toast.makeText(getContext(), "请先安装邮箱！", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(getContext(), "请先安装电话！", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                if (list.get(position).get("name").toString().equals("邮箱")) {

                                    // Checks for an ACTION_SENDTO handler before starting; either
                                    // a failed check or an exception from startActivity gives the
                                    // same toast.
                                    if (isIntentAvailable(getContext(), Intent.ACTION_SENDTO)) {
                                        try {
                                            Intent data = new Intent(Intent.ACTION_SENDTO);
                                            data.setData(Uri.parse("mailto:" + PreferenceUtil.getString(mContext, "email")));
                                            data.putExtra(Intent.EXTRA_SUBJECT, "");
                                            data.putExtra(Intent.EXTRA_TEXT, "");
                                            startActivity(data);
                                        } catch (Exception e) {
                                            Toast.makeText(getContext(), "请先安装邮箱！", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(getContext(), "请先安装邮箱！", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }


                }
            });
            return convertView;
        }

        /**
         * Walks every installed package with flags 0 and returns true on the first exact
         * package-name match; a null list or no match gives false.
         */
        public boolean isWeixinAvailable(Context context) {
            PackageManager packageManager = context.getPackageManager();// 获取packagemanager
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    if (pn.equals("com.tencent.mm")) {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Returns true when at least one activity resolves; the probe intent carries only the
         * action, so filters that also require a data URI are not matched by it.
         */
        public boolean isIntentAvailable(Context context, String action) {
            // 判断是否有可处理该action的Activity
            final PackageManager packageManager = context.getPackageManager();
            final Intent intent = new Intent(action);
            // MATCH_ALL includes activities that default resolution would filter out, so the count
            // covers every matching activity.
            List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
            return resolveInfo.size() > 0;
        }

        /**
         * Same cached-view holder as in CSItemAdapter, kept separate because the two adapters look
         * up different view ids.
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
