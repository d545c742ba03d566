/*
 * Runnable that shows the identity-auth dialog with the message and type of the user's auth rule
 * range. The chain of getters is read when it runs, not when it is built, and throws if any link
 * is null.
 */
package com.solnevik.anycore;

import android.app.Activity;

import com.solnevik.anycore.bean.UserInfo;

final class ShowAuthIdentityTask implements Runnable {
    final Activity activity;
    final UserInfo userCenter;

    ShowAuthIdentityTask(Activity activity, UserInfo userCenter) {
        this.activity = activity;
        this.userCenter = userCenter;
    }

    @Override
    public void run() {
        AnyChannelInterface.showauthIdentitydialog(activity, userCenter.getAuthIdentityInfo().getAuth_rule().getRange().getMsg(), userCenter.getAuthIdentityInfo().getAuth_rule().getRange().getType());
    }
}
