/*
 * Lists the accounts stored by AnyUserDao in two rows, QQ (mark 1) and WX (mark 0), and shows the
 * first entry of each list. Tapping that entry's nickname or hint logs in by passing its account
 * and hash to the host activity's HashToByLogin. Each drop-down arrow opens an
 * AnyByApiNewUIAccountPop whose ListView is filled by AccountNickNameAdapter, and picking a row
 * there logs in the same way. The host must be an AnyShowBYLoginNewUiActivity, because
 * getActivity() is cast to that type throughout. initView reads the view that onCreateView
 * inflated, so it has to run after it.
 */
package com.solnevik.anycore.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.db.AnyUserDao;
import com.solnevik.anycore.utils.LogUtil;
import com.solnevik.anycore.utils.ResourceUtils;

import java.lang.reflect.Method;
import java.util.List;

public class AnyYybAccountLoginFragment extends AnyBaseFragment implements View.OnClickListener {

    /**
     * Root inflated in onCreateView; every findViewById in initView reads from it, so it is null
     * until then.
     */
    private View view;
    /**
     * Set in onAttach and used for every resource lookup by name, so it must be set before
     * onCreateView.
     */
    protected Context mContext;
    /**
     * TextView that the open drop-down hangs under; an adapter row click casts it to TextView and
     * writes the chosen label into it.
     */
    View anchor;
    private TextView toByLoginUI, tvAnyTokefu;
    private RelativeLayout ll_login_QQ, ll_login_WX;
    private ImageView iv_any_qq_drop;
    private ImageView iv_any_wx_drop;
    private TextView tvQQNickname;
    private TextView tvWXNickname;
    private TextView tvQQAccountHint;
    private TextView tvWXAccountHint;
    /**
     * Filled by initData and passed to the adapter when the QQ arrow is tapped; null until
     * initData runs.
     */
    private List<UserInfo> yybQQListAccount;
    private List<UserInfo> yybWXListAccount;
    /**
     * First entry of the QQ list, or null when that list is empty, in which case taps on the QQ
     * nickname and hint do nothing.
     */
    private UserInfo latestQQInfo;
    private UserInfo latestWXInfo;
    /**
     * A new instance is made on each showPop call, so this holds only the most recent drop-down.
     */
    AnyByApiNewUIAccountPop accountPop;
    /**
     * Inflated once in initView and reused by every drop-down, so each showPop swaps in a fresh
     * adapter on the same ListView.
     */
    private View popView;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(ResourceUtils.getLayoutId(mContext,"any_yyb_loginaccount_fragment"), container, false);

        return view;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        toByLoginUI = (TextView) view.findViewById(ResourceUtils.getId(mContext,"tvAnyToBYLogin"));
        toByLoginUI.setOnClickListener(this);
        tvAnyTokefu = (TextView) view.findViewById(ResourceUtils.getId(mContext,"tvAnyTokefu"));
        tvAnyTokefu.setOnClickListener(this);
        ll_login_QQ = (RelativeLayout) view.findViewById(ResourceUtils.getId(mContext,"ll_login_QQ"));
        // Both rows start hidden; initData shows a row only when its list has at least one
        // account.
        ll_login_QQ.setVisibility(View.GONE);
        ll_login_WX = (RelativeLayout) view.findViewById(ResourceUtils.getId(mContext,"ll_login_WX"));
        ll_login_WX.setVisibility(View.GONE);
        iv_any_qq_drop = (ImageView) view.findViewById(ResourceUtils.getId(mContext,"iv_any_qq_drop"));
        iv_any_wx_drop = (ImageView) view.findViewById(ResourceUtils.getId(mContext,"iv_any_wx_drop"));
        tvQQAccountHint = (TextView) view.findViewById(ResourceUtils.getId(mContext,"tv_QQ_accountHint"));
        tvWXAccountHint = (TextView) view.findViewById(ResourceUtils.getId(mContext,"tv_WX_accountHint"));
        tvQQNickname = (TextView) view.findViewById(ResourceUtils.getId(mContext,"tv_yyb_newui_qqnickname"));
        tvWXNickname = (TextView) view.findViewById(ResourceUtils.getId(mContext,"tv_yyb_newui_wxnickname"));
        // Inflated with no parent because it becomes the content of a popup rather than part of
        // this fragment's layout.
        popView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext,"any_yyb_newui_pop_view"), null);
        iv_any_qq_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one drop-down is tracked in accountPop, so the open one is dismissed before a
                // new one replaces the reference.
                if (accountPop != null)
                    accountPop.dismiss();
                showPop(yybQQListAccount, tvQQNickname);
            }
        });
        iv_any_wx_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountPop != null)
                    accountPop.dismiss();
                showPop(yybWXListAccount, tvWXNickname);

            }
        });
        // Runs after all the row views above have been found, because initData writes into them
        // and changes their visibility.
        initData();
        tvQQNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (latestQQInfo != null) {
                    ((AnyShowBYLoginNewUiActivity) getActivity()).HashToByLogin(latestQQInfo.getUserAccount(), latestQQInfo.getHashcode());
                }
            }
        });
        tvQQAccountHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (latestQQInfo != null) {
                    ((AnyShowBYLoginNewUiActivity) getActivity()).HashToByLogin(latestQQInfo.getUserAccount(), latestQQInfo.getHashcode());
                }

            }
        });

        tvWXNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (latestWXInfo != null) {
                    ((AnyShowBYLoginNewUiActivity) getActivity()).HashToByLogin(latestWXInfo.getUserAccount(), latestWXInfo.getHashcode());
                }
            }
        });
        tvWXAccountHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (latestWXInfo != null) {
                    ((AnyShowBYLoginNewUiActivity) getActivity()).HashToByLogin(latestWXInfo.getUserAccount(), latestWXInfo.getHashcode());
                }
            }
        });
    }

    /**
     * Stores the anchor for later row clicks, wraps the shared popView in a new popup, binds the
     * given list and shows the popup below the anchor.
     */
    private void showPop(List<UserInfo> listAccount, View anchorView) {
        anchor = anchorView;
        accountPop = new AnyByApiNewUIAccountPop(popView, getContext());
        ListView listview = (ListView) popView.findViewById(ResourceUtils.getId(mContext,"lv_yyb_newUI_account"));
        AccountNickNameAdapter adapter = new AccountNickNameAdapter(mContext, android.R.layout.simple_list_item_1, listAccount);
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        accountPop.showAsDropDown(anchorView);
    }

    @Override
    protected void initListener() {

    }

    /**
     * Loads both lists from the DAO and fills each row from its first entry. For example, if the
     * QQ list holds two accounts and the first has an empty nickname, the QQ row becomes visible
     * and shows that account's user account.
     */
    private void initData() {
        AnyUserDao anyUserDao = AnyUserDao.getInstance(mContext);
        yybQQListAccount = anyUserDao.findUserYYBAccountByMark(1);//1qq 0微信
        if (yybQQListAccount.size() > 0) {
            ll_login_QQ.setVisibility(View.VISIBLE);
            latestQQInfo = yybQQListAccount.get(0);
            // The nickname is shown when it is non-empty; otherwise the raw user account is shown.
            if (!TextUtils.isEmpty(yybQQListAccount.get(0).getNickname())) {
                tvQQNickname.setText(yybQQListAccount.get(0).getNickname());
            } else {
                tvQQNickname.setText(yybQQListAccount.get(0).getUserAccount());
            }
        } else {
            ((AnyShowBYLoginNewUiActivity) getActivity()).setBackViewShow(View.INVISIBLE);
        }
        LogUtil.e("TAG==QQ==size==" + yybQQListAccount.size());

        yybWXListAccount = anyUserDao.findUserYYBAccountByMark(0);//1qq 0微信
        if (yybWXListAccount.size() > 0) {
            ll_login_WX.setVisibility(View.VISIBLE);
            latestWXInfo = yybWXListAccount.get(0);
            if (!TextUtils.isEmpty(yybWXListAccount.get(0).getNickname())) {
                tvWXNickname.setText(yybWXListAccount.get(0).getNickname());
            } else {
                tvWXNickname.setText(yybWXListAccount.get(0).getUserAccount());
            }
        } else {
            ((AnyShowBYLoginNewUiActivity) getActivity()).setBackViewShow(View.INVISIBLE);

        }
        LogUtil.e("TAG==WX==size==" + yybWXListAccount.size());


    }

    @Override
    public void onClick(View v) {
        // Each branch looks up the id by name and compares it with the clicked view's id; both
        // branches close any open drop-down first.
        if (v.getId() == ResourceUtils.getId(mContext,"tvAnyToBYLogin")) {
            if (accountPop != null)
                accountPop.dismiss();
            ((AnyShowBYLoginNewUiActivity) getActivity()).invokeByLoginUI();
        } else if (v.getId() == ResourceUtils.getId(mContext,"tvAnyTokefu")) {
            if (accountPop != null)
                accountPop.dismiss();
            // Loads InvokeUi by name, finds invokeKFFragment(Context), creates an instance with
            // the no-argument constructor and calls it with mContext. Any failure along the way is
            // caught and printed, so the tap then has no visible effect.
            Class<?> invokeUiClass = null;
            try {
                //通过类名称的字符串 反推回来你所定义的那个类所对应的字节码对象
                invokeUiClass = Class.forName("com.solnevik.anycore.ui.InvokeUi");
                Method invokeKFFragment = invokeUiClass.getDeclaredMethod("invokeKFFragment",new Class[]{Context.class});
                Object instance = invokeUiClass.newInstance();
                invokeKFFragment.invoke(instance,new Object[]{mContext});
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Raw ArrayAdapter over UserInfo items; getView inflates a new row on every call and does not
     * reuse convertView.
     */
    public class AccountNickNameAdapter extends ArrayAdapter {

        public AccountNickNameAdapter(Context context, int textViewResourceId, List<UserInfo> accounts) {
            super(context, textViewResourceId, accounts);

        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            final UserInfo userInfo = (UserInfo) this.getItem(position);
            View view = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(mContext,"any_yyb_newui_account_item"), null);
            final TextView nickname = (TextView) view.findViewById(ResourceUtils.getId(getContext(),"tv_any_newui_nickname"));
            // Here the nickname is used only when both the nickname and the hashcode are
            // non-empty, a stricter rule than initData applies to the row labels.
            if (!TextUtils.isEmpty(userInfo.getNickname()) && !TextUtils.isEmpty(userInfo.getHashcode())) {
                nickname.setText(userInfo.getNickname());
            } else{
                nickname.setText(userInfo.getUserAccount());
            }
            nickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((TextView) anchor).setText(nickname.getText().toString());
                    ((AnyShowBYLoginNewUiActivity) getActivity()).HashToByLogin(userInfo.getUserAccount(), userInfo.getHashcode());
                    accountPop.dismiss();

                }
            });
            return view;
        }
    }

}
