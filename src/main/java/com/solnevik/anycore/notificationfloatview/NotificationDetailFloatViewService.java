/*
 * Bound service that owns one notification detail window. bindService stores the activity in a
 * static field and packs the notification data into the bind intent. onBind builds the view over
 * that activity and returns a binder whose constructor passes the same data, including noti_id, to
 * the view. The binder's show() makes the window visible, and when the service is destroyed after
 * the last unbind, the window is removed.
 */
package com.solnevik.anycore.notificationfloatview;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

public class NotificationDetailFloatViewService extends Service {

    private static Context mContext;
    private NotificationDetailFloatView mFloatView;

    public NotificationDetailFloatViewService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        String open = intent.getStringExtra("open");
        String openValue = intent.getStringExtra("open_value");
        String picture = intent.getStringExtra("picture");
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String noti_id = intent.getStringExtra("noti_id");
        // The static mContext is cast to Activity here, so bindService must have run first with an
        // Activity.
        mFloatView = new NotificationDetailFloatView(this, (Activity) mContext, open, openValue, title, content, picture);
        // Android calls onBind again only for an intent that differs by filterEquals, which
        // ignores extras. While the service is alive, later binds get this binder and no new view.
        return new FloatViewServiceBinder(open, openValue, title, content, picture, noti_id);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public class FloatViewServiceBinder extends Binder {
        FloatViewServiceBinder(String open, String openValue, String title, String content, String picture, String noti_id) {
            setFloatInfo(open, openValue, title, content, picture, noti_id);
        }

        public NotificationDetailFloatViewService getService() {
            return NotificationDetailFloatViewService.this;
        }

        public void show() {
            showFloat();
        }
    }

    public void setFloatInfo(String open, String openValue, String title, String content, String picture, String noti_id) {
        if (mFloatView != null) {
            mFloatView.setFloatInfo(open, openValue, title, content, picture, noti_id);
        }
    }


    public void showFloat() {
        if (mFloatView != null) {
            mFloatView.show();
        }
    }

    /**
     * Clearing mFloatView turns setFloatInfo and showFloat into no-ops from then on.
     */
    public void destroyFloat() {
        if (mFloatView != null) {
            mFloatView.destroy();
        }
        mFloatView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyFloat();
    }

    public static void bindService(Context mainActivity, ServiceConnection serviceConnection, String open, String openValue, String title, String content, String picture, String noti_id) {
        mContext = mainActivity;
        Intent bindIntent = new Intent(mainActivity, NotificationDetailFloatViewService.class);
        bindIntent.putExtra("open", open);
        bindIntent.putExtra("open_value", openValue);
        bindIntent.putExtra("title", title);
        bindIntent.putExtra("content", content);
        bindIntent.putExtra("picture", picture);
        bindIntent.putExtra("noti_id", noti_id);
        mainActivity.bindService(bindIntent, serviceConnection, Service.BIND_AUTO_CREATE);
    }
}
