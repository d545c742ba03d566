/*
 * Collects a real name and an ID card number and submits them for identity binding, together with
 * the stored access token. initView looks up the inputs and calls initData, which prefills them
 * from the host activity's intent. initListener wires the send button to rnCertification, which
 * validates the input locally before calling AccountManager.identityBind. On success it finishes
 * the host activity and, unless the screen was opened from payment, pushes the new values into
 * AccountActivity.
 */
package com.solnevik.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solnevik.core.UnionApplication;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.res.UIManager;
import com.solnevik.core.server.account.AccountManager;
import com.solnevik.core.utils.PreferenceUtil;
import com.solnevik.core.utils.UiUtil;
import com.solnevik.core.utils.ValidatorUtil;
import com.solnevik.ui.base.BaseFragment;

public class RnCertificationFragment extends BaseFragment {
  private View view;
  protected Context mContext;
  private EditText etx_name;
  private EditText etx_number;
  private String id_card="", user_name="", real_name="";
  /**
   * Read from the "is_from_pay" intent extra and defaults to false; it decides whether a
   * successful binding updates AccountActivity.
   */
  private boolean is_from_pay;

  private Button button_send;
  private AccountManager mAccountManager;
  private TextView tv_name;
  private TextView tv_id_card;

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    mContext=context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    view=inflater.inflate(
        UIManager.getLayout(mContext, "by_fragment_real_name"),
        container, false);
    return view;
  }

  @Override protected void initVariable() {

  }

  @Override
  protected void initView() {
    etx_name=view.findViewById(
        UIManager.getID(mContext, "by_float_btn_account_real_name_name"));
    etx_number=view.findViewById(
        UIManager.getID(mContext, "by_float_btn_account_real_name_number"));


    button_send =
            view.findViewById(UIManager.getID(mContext, "by_float_btn_account_reset_psw_send"));

    initData();
  }

  private void initData() {
    mAccountManager=new AccountManager();
    // mContext must be the host Activity, and its launch intent supplies the optional prefill
    // values.
    Intent intent=((Activity) mContext).getIntent();
    is_from_pay = intent.getBooleanExtra("is_from_pay",false);
    real_name = intent.getStringExtra("real_name");
    // TextUtils.isEmpty treats a missing extra (null) and an empty string alike, so either one
    // leaves the input untouched.
    if(!TextUtils.isEmpty(real_name)){
      etx_name.setText(real_name);
    }
    id_card=intent.getStringExtra("id_card");
    if(!TextUtils.isEmpty(id_card)){
      etx_number.setText(id_card);
    }
  }

  @Override protected void initListener() {
    button_send.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        rnCertification();
      }
    });
  }


  /**
   * 实名认证
   */
  public void rnCertification(){
    // These are final so that the success callback can reuse them after the network call.
    final String name = etx_name.getText().toString();
    final String number = etx_number.getText().toString();

    // Checks stop at the first failure, in this order: empty name, empty number, then the ID
    // format via ValidatorUtil.isIDCard.
    if (TextUtils.isEmpty(name)){
      UiUtil.showShortToast(mContext, "姓名不能为空");
      return;
    }
    if (TextUtils.isEmpty(number)){
      UiUtil.showShortToast(mContext, "身份证不能为空");
      return;
    }
    if (!ValidatorUtil.isIDCard(number)){
      UiUtil.showShortToast(mContext, "身份证格式不正确");
      return;
    }

    // The access token is read from preferences under "access_token" at call time. The name and
    // number are sent exactly as entered, without trimming.
    mAccountManager.identityBind(
            PreferenceUtil.getString(UnionApplication.getContext(),
                    "access_token"),
        name,
        number,
        new UnionCallBack() {
      @Override public String onSuccess(Object result) {
        UiUtil.showShortToastOnUiThread(mContext,"认证成功");
        ((Activity) mContext).finish();
        // When the check started from payment, setRealNameData is skipped and the account screen's
        // cached values stay as they were.
        if (!is_from_pay) {
          AccountActivity.setRealNameData(name, number);
        }
        return null;
      }

      @Override public void onFailure(String errorMsg) {
        UiUtil.showLongToastOnUiThread(mContext, errorMsg);
      }
    });
  }

}
