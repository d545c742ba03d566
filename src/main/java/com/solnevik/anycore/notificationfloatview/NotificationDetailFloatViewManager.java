/*
 * Static front end that shows a notification window through NotificationDetailFloatViewService.
 * Constructing it binds the service with the notification data, onServiceConnected keeps the
 * returned binder, show() forwards to it, and release() unbinds. The context, connection and
 * binder are static, so every instance and the view's close path share one binding.
 */
package com.solnevik.anycore.notificationfloatview;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

public class NotificationDetailFloatViewManager {

    public static Context mContext;

    public static NotificationDetailFloatViewService.FloatViewServiceBinder floatViewServiceBinder;

    public static final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Binding is asynchronous, so show() called before this has run can find a null binder
            // and do nothing.
            floatViewServiceBinder = (NotificationDetailFloatViewService.FloatViewServiceBinder) binder;
        }
    };

    public NotificationDetailFloatViewManager(Context mainActivity, String open, String open_value, String title, String content, String picture, String noti_id) {
        mContext = mainActivity;
        initFloatWindow(open, open_value, title, content, picture, noti_id);
    }

    private void initFloatWindow(String open, String openValue, String title, String content, String picture, String noti_id) {
        NotificationDetailFloatViewService.bindService(mContext, mServiceConnection, open, openValue, title, content, picture, noti_id);
    }

    public static void release() {
        try {
            // unbindService throws if the connection is not bound, for example on a second
            // release; the exception is caught and logged.
            mContext.unbindService(mServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
