/*
 * Shows a payment anti-addiction prompt with cancel and continue buttons. showDialog inflates the
 * layout on the calling thread, then builds and shows the dialog on the UI thread. It keeps the
 * context and the buttons in fields that onClick reads. Continue opens the real-name verification
 * screen, marked as coming from payment, and both buttons dismiss the dialog.
 */
package com.solnevik.ui.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.solnevik.core.db.UserDao;
import com.solnevik.core.res.UIManager;
import com.solnevik.core.utils.LogUtil;
import com.solnevik.core.utils.UiUtil;
import com.solnevik.ui.floatview.CommonFragmentContainerActivity;

/**
 * 支付防沉迷
 *  防沉迷弹窗
 */
public class AntiAddictionDialog implements View.OnClickListener {
    private Dialog dialog = null;
    private Button payCancelBtn,payContinueBtn;
    private Context mContext;

    /**
     * 显示dialog
     * @param context
     */
    public void showDialog(Context context) {
        LogUtil.d("AntiAddictionDialog show");
        mContext = context;
        // The context must be an Activity, because it is cast for runOnUiThread.
        final View view = LayoutInflater.from(context).inflate(UIManager.getLayout(mContext, "by_dialog_pay_realname"), null);
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                dialog = new AlertDialog.Builder(context).create();
                dialog.show();
                dialog.getWindow().setContentView(view);
                payCancelBtn = (Button) view.findViewById(UIManager.getID(mContext, "by_btn_pay_cancel"));
                payContinueBtn = (Button) view.findViewById(UIManager.getID(mContext, "by_btn_pay_continue"));
                payCancelBtn.setOnClickListener(AntiAddictionDialog.this);
                payContinueBtn.setOnClickListener(AntiAddictionDialog.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        UiUtil.onClick(mContext, v);
        // Buttons are matched by view id. Both are looked up in showDialog's UI-thread runnable,
        // so clicks are handled only after it has run.
        if (id == payCancelBtn.getId()) {
            dialog.dismiss();
        } else if (id == payContinueBtn.getId()) {
            Intent intent = new Intent(mContext, CommonFragmentContainerActivity.class);
            // Sends the value UserDao returns for the key cur as the user name, with an empty real
            // name and ID card, so only the user name is filled in.
            intent.putExtra("user_name",UserDao.getInstance(mContext).findPassword("cur"));
            intent.putExtra("real_name","");
            intent.putExtra("id_card","");
            intent.putExtra("is_from_pay",true);
            intent.putExtra("type", "实名认证");
            mContext.startActivity(intent);
            dialog.dismiss();
        }
    }
}
