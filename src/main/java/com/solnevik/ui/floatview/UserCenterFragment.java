/*
 * Shows the signed-in account's details: the user name line, plus a two-row list for phone binding
 * and real-name verification with a masked value and status badge on each row. On every resume it
 * reads the stored access token, asks UnionSDK for the user info, and on success switches to the
 * UI thread to keep the UserCenter and build the rows in initData. Only then is the scroll view
 * made visible. Row clicks and the two buttons open CommonFragmentContainerActivity with a "type"
 * extra, show a popup, or log out. The public setters change muserCenter and the isBind/isReal
 * flags and redraw the list on the UI thread.
 */
package com.solnevik.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solnevik.core.UnionApplication;
import com.solnevik.core.UnionSDK;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.res.UIManager;
import com.solnevik.core.server.account.UserCenter;
import com.solnevik.core.utils.LogUtil;
import com.solnevik.core.utils.PreferenceUtil;
import com.solnevik.core.utils.UiUtil;
import com.solnevik.core.utils.ValidatorUtil;
import com.solnevik.core.view.MyListView;
import com.solnevik.ui.activity.WebActivity;
import com.solnevik.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCenterFragment extends BaseFragment {

	/**
	 * Set in onAttach and used for resources, toasts and intents. It is cast to Activity for
	 * runOnUiThread and finish, so the host must be an Activity or those casts throw
	 * ClassCastException.
	 */
	protected Context mContext;
	private ScrollView scrollView;
	private View view;
	/**
	 * Parallel to name_item: index i of both arrays makes row i. It is only filled in initData, so
	 * the arrays have the same length.
	 */
	private int[] image_item;
	private String[] name_item = { "绑定手机", "实名认证" };
	/**
	 * The adapter keeps this same list object, so clearing or refilling it here changes what the
	 * adapter reads.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private static AccountItemAdapter adapter;
	private MyListView listView;
	private TextView tv_user;
	private Button btn_account_sa;
	private Button btn_account_psw;
	/**
	 * These flags are static, so every instance of this fragment shares them and the adapter.
	 * getView reads them to pick the badge text.
	 */
	private static boolean isBind;
	private static boolean isReal;
	private PopupWindow popupWindow;
	private UserCenter muserCenter;
	/**
	 * phone, real_name and idCard hold the masked display strings built in initData. getView shows
	 * these, not the raw values in muserCenter.
	 */
	private String phone;
	private String real_name;
	private String idCard;
	private String normalPass;


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(UIManager.getLayout(mContext, "by_fragment_usercenter_new"), container, false);
		return view;
	}

	@Override
	protected void initView() {
		// Looks up views in the layout inflated by onCreateView. The content stays hidden until
		// user info has loaded.
		listView = (MyListView) view.findViewById(UIManager.getID(mContext, "by_float_btn_account_listView"));
		tv_user = (TextView) view.findViewById(UIManager.getID(mContext, "by_float_btn_account_user_name"));
		btn_account_sa = (Button) view.findViewById(UIManager.getID(mContext, "by_float_btn_account_sa"));
		btn_account_psw = (Button) view.findViewById(UIManager.getID(mContext, "by_float_btn_account_change_psw"));
		scrollView = (ScrollView) view.findViewById(UIManager.getID(mContext, "by_scrollView1"));
		scrollView.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Drops the rows from the last load before a new fetch. If the fetch fails, onFailure does
		// nothing and the scroll view stays hidden.
		list.clear();
		getUserInfo();
	}


	private void getUserInfo() {
		// With no stored token, the user is told to log in again and the host activity is closed
		// without any request.
		String token = PreferenceUtil.getString(UnionApplication.getContext(), "access_token");
		if (TextUtils.isEmpty(token)) {
			UiUtil.showShortToast(mContext, "请重新登录");
			LogUtil.e("please re login.");
			getActivity().finish();
			return;
		}
		
		// The callback may arrive off the UI thread, so onSuccess posts the view work through
		// runOnUiThread.
		UnionSDK.getInstance().getUserInfo(token, new UnionCallBack<UserCenter>() {
			@Override
			public void onFailure(String errorMsg) {
			}

			@Override
			public String onSuccess(final UserCenter userCenter) {

				 ((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						 // The field must be assigned before initData runs, because initData and
						 // later clicks read the phone and real name through muserCenter.
						 UserCenterFragment.this.muserCenter = userCenter;
						 initData(userCenter);
					}

				});
				return null;
			}
		}, getContext());

	}

	private void initData(UserCenter userCenter) {

		// Drawable ids are resolved by name at load time, in the same order as name_item.
		image_item = new int[] { UIManager.getDrawable(mContext, "by_btn_bind_phone"), UIManager.getDrawable(mContext, "by_btn_real_name") };
		normalPass =  userCenter.getPassword();
		// The password is appended after a tab only when it is non-empty. For user "u1" and
		// password "p" the text becomes 账号：u1\t(psw:p). With an empty password only the account
		// part is shown.
		tv_user.setText("账号：" + userCenter.getUsername()+ (TextUtils.isEmpty(normalPass)?"":"\t(psw:"+normalPass+")" ));
		isReal = userCenter.isIs_bind_identity();
		isBind = userCenter.isIs_bind_phone();
		phone = ValidatorUtil.ellipsesTel(muserCenter.getPhone());

		// Keeps the first character and masks the rest, but only for names of 2 to 4 characters.
		// For "ABC", replace(1, 3, "**") gives "A**". A name of 1 or 5 or more characters is shown
		// unchanged.
		StringBuilder ellreal_name = new StringBuilder(userCenter.getReal_name());
		if (!TextUtils.isEmpty(userCenter.getReal_name())) {
			if (muserCenter.getReal_name().length()==2) {
				ellreal_name.replace(1, userCenter.getReal_name().length(), "*");
			}else if (muserCenter.getReal_name().length()==3) {
				ellreal_name.replace(1, userCenter.getReal_name().length(), "**");
			}else if (muserCenter.getReal_name().length()==4) {
				ellreal_name.replace(1, userCenter.getReal_name().length(), "***");
			}
			
		}
		real_name = ellreal_name.toString();

		// Keeps the first four characters and always appends 13 asterisks, whatever the input
		// length. For an 18-character ID this gives 4 visible characters plus 13 stars, 17 in
		// total.
		StringBuilder ellidCard = new StringBuilder(userCenter.getId_card());
		if (!TextUtils.isEmpty(userCenter.getId_card())) {
			ellidCard.replace(4, userCenter.getId_card().length(), "*************");
		}
		idCard = ellidCard.toString();

		// Clearing again here means a second success callback rebuilds the two rows instead of
		// adding duplicates.
		list.clear();
		for (int i = 0; i < name_item.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", name_item[i]);
			map.put("image", image_item[i]);
			list.add(map);
		}
		// A new adapter replaces the static one on each load. setFocusable(false) on the list
		// keeps it from taking focus inside the scroll view.
		adapter = new AccountItemAdapter(mContext, list);
		listView.setFocusable(false);
		listView.setAdapter(adapter);
		scrollView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initVariable() {

	}

	@Override
	protected void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, CommonFragmentContainerActivity.class);
				// Rows are matched by label, not by position. A bound phone opens the info popup
				// and returns before any activity starts.
				if (name_item[position].equals("绑定手机")) {
					if (muserCenter.isIs_bind_phone()) {
						showDialog("当前账号已绑定手机", "手机号: " + ValidatorUtil.ellipsesTel(muserCenter.getPhone()));
						return;
					} else {
						intent.putExtra("type", "绑定手机");
					}
				} else if (name_item[position].equals("实名认证")) {

					// A verified account with a non-empty ID card does nothing on click. Otherwise
					// the current name values are passed so the next screen can show them.
					if (muserCenter.isIs_bind_identity() && !muserCenter.getId_card().isEmpty()) {
						return;
					} else {
						intent.putExtra("user_name", muserCenter.getUsername());
						intent.putExtra("real_name", muserCenter.getReal_name());
						intent.putExtra("id_card", muserCenter.getId_card());
						intent.putExtra("type", "实名认证");
					}
				}
				mContext.startActivity(intent);
			}

		});

		btn_account_sa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the isWebH5App flag, only the SDK logout runs. With it,
				// WebActivity.logout is called right away and again in the success callback. In
				// both cases the host activity is finished afterwards.
				if (!PreferenceUtil.getBoolean(getContext(), "isWebH5App")) {
					UnionSDK.getInstance().logout(mContext);
				} else {
					UnionSDK.getInstance().logout(mContext, new UnionCallBack() {

						@Override
						public void onFailure(String errorMsg) {
							
						}

						@Override
						public String onSuccess(Object data) {
							WebActivity.logout();
							return null;
						}
						
					});
					WebActivity.logout();
				}
				
				((Activity) mContext).finish();
			}
		});

		btn_account_psw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changing the password needs a bound phone, which is sent as the raw number.
				// Without one, the user gets a popup that leads to phone binding.
				if (muserCenter.isIs_bind_phone()) {
					Intent intent = new Intent(mContext, CommonFragmentContainerActivity.class);
					intent.putExtra("type", "修改密码");
					intent.putExtra("phone", muserCenter.getPhone());
					mContext.startActivity(intent);
				} else {
					showBindPhoneDialog();
				}
			}
		});
	}

	/**
	 * Shows a full-screen popup with the masked phone taken from muserCenter. Its button opens the
	 * container with type "手机验证" and the raw phone number.
	 */
	public void showDialog(String title, String content) {
		View contentView = LayoutInflater.from(mContext).inflate(UIManager.getLayout(mContext, "newui_unbindphone_hint"), null);
		Button btn_to_unbind = (Button) contentView.findViewById(UIManager.getID(mContext, "newui_btn_to_unbindphone"));
		TextView tv_real_phone = (TextView) contentView.findViewById(UIManager.getID(mContext, "by_float_btn_account_phone"));
		tv_real_phone.setText(ValidatorUtil.ellipsesTel(muserCenter.getPhone()));
		ImageView iv_close = (ImageView) contentView.findViewById(UIManager.getID(mContext, "newui_iv_close"));
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each dismiss clears the field, and the next popup is always created fresh in
				// showDialog or showBindPhoneDialog.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
		btn_to_unbind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				Intent intent = new Intent(mContext, CommonFragmentContainerActivity.class);
				intent.putExtra("type", "手机验证");
				intent.putExtra("phone", muserCenter.getPhone());
				mContext.startActivity(intent);
			}
		});
		// The popup is focusable and covers the whole window with a transparent background.
		// Together with setOutsideTouchable, a touch outside the content dismisses it.
		popupWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	public void setBindPhoneData(final String btnText, final String tel) {
		 ((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Button text ending in "解绑手机" marks the phone as unbound, and any other text
				// marks it as bound. Both paths store tel in muserCenter before the list is
				// redrawn.
				if (btnText.endsWith("解绑手机")) {
					isBind = false;
					muserCenter.setPhone(tel);
					adapter.notifyDataSetChanged();
				} else {
					isBind = true;
					muserCenter.setPhone(tel);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Only redraws the list on the UI thread. The newPass argument is not stored.
	 */
	public void setNewPass(String newPass) {
		 ((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	// 实名认证后修改适配器信息
	public void setRealNameData(final String real_name, final String idCard) {
		 ((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// isReal alone does not turn the badge to verified: getView also requires
				// muserCenter's ID card to be non-empty, so idCard must be non-empty here.
				muserCenter.setReal_name(real_name);
				muserCenter.setId_card(idCard);
				isReal = true;
				adapter.notifyDataSetChanged();
			}
		});
	}

	// 跳转绑定手机页面
	private void showBindPhoneDialog() {
		// A tap anywhere on the popup's content view dismisses it, the same as the close icon. The
		// button also dismisses it before opening phone binding.
		View contentView = LayoutInflater.from(mContext).inflate(UIManager.getLayout(mContext, "newui_resetpsw_bindphone_hint"), null);
		Button btn_to_bindphone = (Button) contentView.findViewById(UIManager.getID(mContext, "newui_btn_to_bindphone"));
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
		btn_to_bindphone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				Intent intent = new Intent(mContext, CommonFragmentContainerActivity.class);
				intent.putExtra("type", "绑定手机");
				mContext.startActivity(intent);
			}
		});

		ImageView iv_close = (ImageView) contentView.findViewById(UIManager.getID(mContext, "newui_iv_close"));
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});

		popupWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Inner class, so getView reads the fragment's isBind, isReal, masked strings and muserCenter
	 * directly rather than the row map.
	 */
	public class AccountItemAdapter extends BaseAdapter {
		private List<Map<String, Object>> list;
		private Context mActivity;

		public AccountItemAdapter(Context context, List<Map<String, Object>> list) {
			this.mActivity = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map. getView reads row data straight from
			// list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Standard view-holder reuse: lookups happen only when a row view is first inflated,
			// and recycled views get their holder back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(UIManager.getLayout(mActivity, "by_lv_account_item_new"), parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(UIManager.getID(mActivity, "by_float_btn_account_item_name"));
				holder.bindPhone = (TextView) convertView.findViewById(UIManager.getID(mActivity, "by_float_btn_account_item_bindPhone"));
				holder.icon = (ImageView) convertView.findViewById(UIManager.getID(mActivity, "by_float_btn_account_item_icon"));
				holder.layout = (RelativeLayout) convertView.findViewById(UIManager.getID(mActivity, "by_float_btn_account_item_layout"));
				holder.content = (TextView) convertView.findViewById(UIManager.getID(mActivity, "by_float_btn_account_item_content"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The first row gets the top background and the last row the bottom one. With the two
			// current rows, row 0 is top and row 1 is bottom, and the middle drawable is never
			// used.
			if (position == 0) {
				holder.layout.setBackgroundResource(UIManager.getDrawable(mActivity, "by_account_button_top"));
			} else if (position == list.size() - 1) {
				holder.layout.setBackgroundResource(UIManager.getDrawable(mActivity, "by_account_button_bottm"));
			} else {
				holder.layout.setBackgroundResource(UIManager.getDrawable(mActivity, "by_list_item_click"));
			}
			// The badge colour is chosen by comparing the text just set. "未绑定" gives red text and
			// a red outline, and "已绑定" gives gray.
			if (list.get(position).get("name").toString().equals("绑定手机")) {
				holder.bindPhone.setVisibility(View.VISIBLE);
				holder.bindPhone.setText(isBind ? "已绑定" : "未绑定");
				if (holder.bindPhone.getText().toString().equals("未绑定")) {
					holder.bindPhone.setTextColor(Color.parseColor("#ff0000"));
					holder.bindPhone.setBackgroundResource(UIManager.getDrawable(mContext, "newui_shape_btn_strike_red"));
				} else {
					holder.bindPhone.setTextColor(Color.parseColor("#999999"));
					holder.bindPhone.setBackgroundResource(UIManager.getDrawable(mContext, "newui_shape_btn_strike_gray"));
				}
				holder.content.setText(phone + "");
			} else if (list.get(position).get("name").toString().equals("实名认证")) {
				holder.bindPhone.setVisibility(View.VISIBLE);
				// Shows "已认证" only when isReal is set and muserCenter's ID card is non-empty. For
				// example, isReal true with an empty ID card still shows "未设置" in red.
				holder.bindPhone.setText(isReal && !muserCenter.getId_card().isEmpty() ? "已认证" : "未设置");
				if (holder.bindPhone.getText().toString().equals("未设置")) {
					holder.bindPhone.setTextColor(Color.parseColor("#ff0000"));
					holder.bindPhone.setBackgroundResource(UIManager.getDrawable(mContext, "newui_shape_btn_strike_red"));
				} else {
					holder.bindPhone.setTextColor(Color.parseColor("#999999"));
					holder.bindPhone.setBackgroundResource(UIManager.getDrawable(mContext, "newui_shape_btn_strike_gray"));
				}
				holder.content.setText(real_name + "" + "\n" + idCard + "");
			}  else {
				holder.bindPhone.setVisibility(View.GONE);
			}

			holder.name.setText(list.get(position).get("name").toString());
			// The drawable id was stored as an Integer in the map, and it is turned back into an
			// int through its string form.
			holder.icon.setImageResource(Integer.valueOf(list.get(position).get("image").toString()));
			return convertView;
		}

		/**
		 * Caches one row's child views so getView avoids repeated findViewById calls.
		 */
		private class ViewHolder {
			public RelativeLayout layout;
			public TextView name;
			public TextView bindPhone;
			public ImageView icon;
			public TextView content;
		}
	}

	/**
	 * Adds no behaviour beyond the superclass. Data loading is done in onResume.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}
}
