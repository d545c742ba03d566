/*
 * BroadcastReceiver subclass whose onReceive body is empty and returns at once.
 */
package com.solnevik.anycore.updateapk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver UpdateManager unregisters; nothing registers it, so it handles nothing.
 */
public class DownloadCompleteBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
