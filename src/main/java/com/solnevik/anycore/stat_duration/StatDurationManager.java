/*
 * Links play-time statistics to an activity. The constructor registers a receiver for the
 * update-UI action and binds the duration service on the UI thread, and the connection callback
 * stores the binder. Start, stop, restart and upload forward to that binder and do nothing while
 * it is null. The receiver, activity and binder are static, so every instance shares them. release
 * undoes both the registration and the binding.
 */
package com.solnevik.anycore.stat_duration;

import android.app.Activity;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.solnevik.anycore.AnyChannelInterface;
import com.solnevik.anycore.bean.UserInfo;

public class StatDurationManager {
    public static UpdateStatDialogBroadcastReceiver statBroadcastReceiver;
    IntentFilter filter;
    /**
     * This is the activity that currently holds the receiver registration, and startStatDuration
     * replaces it.
     */
    public static Activity mContext;
    public static StatDurationService.ServiceBinder serviceBinder;

    public StatDurationManager(Activity context) {
        mContext = context;
        initFloatWindow();
    }


    private void initFloatWindow() {
        filter = new IntentFilter();
        filter.addAction(AnyChannelInterface.ACTION_UPDATEUI);
        statBroadcastReceiver = new UpdateStatDialogBroadcastReceiver();
        // Registration must happen on mContext so that release and startStatDuration can later
        // unregister it from the same activity.
        mContext.registerReceiver(statBroadcastReceiver, filter);

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 绑定service
                StatDurationService.bindService(mContext, mServiceConnection);
            }
        });
    }

    /**
     * This is static so that bindService and the callbacks all use one connection object.
     */
    public static final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBinder = (StatDurationService.ServiceBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                if (serviceBinder != null) {
                    StatDurationService.unBindService();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void uploadOnlineTime(long time) {
        // Calls made before onServiceConnected are dropped.
        if (serviceBinder != null) {
            serviceBinder.uploadOnlineTime(time);
        }
    }

    public void release() {
        try {
            StatDurationService.unBindService();
            mContext.unregisterReceiver(statBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startStatDuration(Activity context, boolean isCpLogin, boolean isShowTipsDialog, int statDelaySeconds, UserInfo userInfo) {
        // The shared receiver moves to this activity unless it is registered there already.
        if (context != mContext) {
            try {
                // This is thrown if the receiver was never registered on the old activity or was
                // already removed.
                mContext.unregisterReceiver(statBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            context.registerReceiver(statBroadcastReceiver, filter);
            mContext = context;
        }
        // Any running count is stopped first, so the service starts a fresh count.
        stop();
        try {
            if (serviceBinder != null) {
                serviceBinder.startStatDuration(context, isCpLogin, isShowTipsDialog, statDelaySeconds, userInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 要停止上报，需要停止计时服务
    public void stop() {
        try {
            if (serviceBinder != null) {
                serviceBinder.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //需要重新进行计时，需要重新启动计时服务
    public void restart() {
        try {
            if (serviceBinder != null) {
                serviceBinder.restart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
