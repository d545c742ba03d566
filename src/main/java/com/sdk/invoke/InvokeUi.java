/*
 * Instance methods with no state, each opening one union SDK screen. Most start it with an
 * explicit Intent and pass their arguments as extras under the keys the target screen reads; the
 * anti-addiction method shows a dialog instead. A call returns nothing; its only effect is that
 * the screen starts. Methods that add no FLAG_ACTIVITY_NEW_TASK need an Activity as the context,
 * because starting an activity from any other context requires that flag.
 */
package com.sdk.invoke;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solnevik.core.common.bean.PayInfo;
import com.solnevik.core.common.bean.UnionUserInfo;
import com.solnevik.core.common.bean.UserInfo;
import com.solnevik.core.utils.PreferenceUtil;
import com.solnevik.ui.activity.BindTelInstructionActivity;
import com.solnevik.ui.activity.ExitActivity;
import com.solnevik.ui.activity.LoginNotifacationActivity;
import com.solnevik.ui.activity.NewUILoginActivity;
import com.solnevik.ui.activity.NewUISvipContactActivity;
import com.solnevik.ui.activity.WebActivity;
import com.solnevik.ui.floatview.AccountActivity;
import com.solnevik.ui.floatview.CommonFragmentContainerActivity;
import com.solnevik.ui.pay.AntiAddictionDialog;
import com.solnevik.ui.pay.PayActivity;
import com.solnevik.ui.pay.PayRedirectActivity;

/**
 * The union SDK's screens, opened by name through reflection from UiAction, LogicAction and the
 * notification bubbles: each method starts the screen of com.solnevik.ui that its name points to.
 */
public class InvokeUi {

    public void invokeMain(Context context, UserInfo userInfo) {
        // userInfo is accepted but not passed on; the login screen starts with no extras.
        context.startActivity(new Intent(context, NewUILoginActivity.class));
    }

    public void invokePay(Context context, UnionUserInfo unionUserInfo, PayInfo payInfo, String payUrl) {
        // All three values travel in one Bundle under PayActivity's key constants. The user and
        // pay objects go in as Serializable.
        Intent intent = new Intent(context, PayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(PayActivity.PAY_USER_INFO, unionUserInfo);
        bundle.putSerializable(PayActivity.PAY_INFO, payInfo);
        bundle.putString(PayActivity.PAY_URL, payUrl);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void invokePayRedirect(Context context, String html) {
        // The html argument is stored under the "h5_pay_url" key.
        context.startActivity(new Intent(context, PayRedirectActivity.class).putExtra("h5_pay_url", html));
    }

    public void invokeService(Context context) {
        // The container gets a "type" extra that names the customer service centre.
        context.startActivity(new Intent(context, CommonFragmentContainerActivity.class).putExtra("type", "客服中心"));
    }

    public void invokeUserCenter(Context context) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra("type", "个人中心");
        // setFlags replaces any flags already set; NEW_TASK lets this start from a context that is
        // not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void invokeExit(Context context) {
        context.startActivity(new Intent(context, ExitActivity.class));
    }

    public void invokeAntiAddictionDialog(Context context) {
        // No Intent is used here; the dialog is created and shown on the given context.
        new AntiAddictionDialog().showDialog(context);
    }

    public void invokeBindTelInstruction(Context context, String accessToken, String uid) {
        Intent intent = new Intent(context, BindTelInstructionActivity.class);
        // The token and uid go under BindTelInstructionActivity's key constants.
        intent.putExtra(BindTelInstructionActivity.ACCESS_TOKEN, accessToken);
        intent.putExtra(BindTelInstructionActivity.USER_ID, uid);
        context.startActivity(intent);
    }

    public void invokeSVipContact(Context context) {
        // Opens the contact screen with no notification extras; the overload below carries them.
        context.startActivity(new Intent(context, NewUISvipContactActivity.class));
    }

    public void invokeSVipContact(Context context, String content, String open, String openValue, String uid, String jgId) {
        Intent intent = new Intent(context, NewUISvipContactActivity.class);
        intent.putExtra("notiContent", content);
        intent.putExtra("open", open);
        intent.putExtra("open_value", openValue);
        intent.putExtra("uid", uid);
        // jgId is stored under "gd_id", a key that differs from the parameter name.
        intent.putExtra("gd_id", jgId);
        // the notification bubble calls this with its service's context
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void invokeRedPacket(Context context) {
        // The URL is read from preferences under "red_envelope_url" at the moment of the call, so
        // the value saved last is used.
        context.startActivity(new Intent(context, WebActivity.class).putExtra("h5Url", PreferenceUtil.getString(context, "red_envelope_url")));
    }

    public void invokeNotification(Context context) {
        context.startActivity(new Intent(context, LoginNotifacationActivity.class));
    }
}
