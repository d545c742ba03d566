/*
 * Shows the time-limit dialog through AnyChannelInterface with the message and type from the
 * service's broadcast; the receiving Context must be an Activity, and type defaults to 3.
 */
package com.solnevik.anycore.stat_duration;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solnevik.anycore.AnyChannelInterface;

public class UpdateStatDialogBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getStringExtra("msg");
        int type = intent.getIntExtra("type", 3);
        AnyChannelInterface.showauthIdentitydialog((Activity) context, msg, type);
    }
}
