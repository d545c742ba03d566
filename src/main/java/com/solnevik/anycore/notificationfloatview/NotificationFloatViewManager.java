/*
 * Starts and tracks the binding to NotificationFloatViewService for a notification. The
 * constructor binds with the notification fields; onServiceConnected later stores the binder in a
 * static field, which show forwards to, and release unbinds using the static context. Because the
 * state is static, a new manager overwrites the context used by release.
 */
package com.solnevik.anycore.notificationfloatview;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

public class NotificationFloatViewManager {
    public static Context mContext;
    public static NotificationFloatViewService.FloatViewServiceBinder floatViewServiceBinder;
    public static final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because the service returns a FloatViewServiceBinder from onBind; the
            // field is left set after a disconnect.
            floatViewServiceBinder = (NotificationFloatViewService.FloatViewServiceBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public NotificationFloatViewManager(Context context, String type, String open, String open_value, String title, String content, String picture, String noti_id) {
        mContext = context;
        initFloatWindow(type, open, open_value, title, content, picture, noti_id);
    }

    private void initFloatWindow(String type, String open, String open_value, String title, String content, String picture, String noti_id) {
        NotificationFloatViewService.bindService(mContext, mServiceConnection, type, open, open_value, title, content, picture, noti_id);
    }

    /**
     * Unbinds with the last context given to a constructor; an unbindService exception, such as
     * for a connection that is not bound, is caught and printed.
     */
    public static void release() {
        try {
            mContext.unbindService(mServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binding completes asynchronously, so calling this before onServiceConnected has run does
     * nothing.
     */
    public void show() {
        try {
            if (floatViewServiceBinder != null) {
                floatViewServiceBinder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
