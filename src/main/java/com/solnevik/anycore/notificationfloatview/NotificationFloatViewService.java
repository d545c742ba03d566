/*
 * Hosts the float view for a notification binding. The static bindService stores the caller's
 * context, packs the fields into intent extras and data, and binds; onBind builds a
 * NotificationFloatView with that context cast to Activity, then returns a binder whose
 * constructor pushes the fields into the view. The binder's show delegates to showFloat, and the
 * service's onDestroy destroys the view.
 */
package com.solnevik.anycore.notificationfloatview;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class NotificationFloatViewService extends Service {
    /**
     * Static because the static bindService sets it and onBind reads it; it must be an Activity or
     * the cast in onBind throws ClassCastException.
     */
    private static Context mContext;
    private NotificationFloatView mFloatView;

    public class FloatViewServiceBinder extends Binder {
        /**
         * Runs inside onBind, after the float view exists, so the fields reach the view.
         */
        FloatViewServiceBinder(String type, String open, String open_value, String title, String content, String picture, String noti_id) {
            setFloatInfo(type, open, open_value, title, content, picture, noti_id);
        }

        public NotificationFloatViewService getService() {
            return NotificationFloatViewService.this;
        }

        public void show() {
            showFloat();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The float view is built, and added to the window, before the other extras are read. The
        // system reuses the returned binder for an intent with the same data rather than calling
        // onBind again; bindService sets the data from noti_id.
        String type = intent.getStringExtra("type");
        mFloatView = new NotificationFloatView(this, (Activity) mContext, type);
        String open = intent.getStringExtra("open");
        String open_value = intent.getStringExtra("open_value");
        String picture = intent.getStringExtra("picture");
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String noti_id = intent.getStringExtra("noti_id");
        return new FloatViewServiceBinder(type, open, open_value, title, content, picture, noti_id);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void setFloatInfo(String type, String open, String open_value, String title, String content, String picture, String noti_id) {
        if (mFloatView != null) {
            mFloatView.setFloatInfo(type, open, open_value, title, content, picture, noti_id);
        }
    }

    public void showFloat() {
        if (mFloatView != null) {
            mFloatView.show();
        }
    }

    /**
     * Clears the field, so later setFloatInfo and showFloat calls do nothing.
     */
    public void destroyFloat() {
        if (mFloatView != null) {
            mFloatView.destroy();
            Log.e("======", "destroyFloat()");
        }
        mFloatView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyFloat();
    }

    /**
     * For noti_id "42" the intent data is "noti:42", so a new noti_id leads to a separate onBind
     * while a repeated one gets the binder already returned.
     */
    public static void bindService(Context context, ServiceConnection serviceConnection, String type, String open, String open_value, String title, String content, String picture, String noti_id) {
        mContext = context;
        Intent intent = new Intent(context, NotificationFloatViewService.class);
        intent.putExtra("type", type);
        intent.putExtra("open", open);
        intent.putExtra("open_value", open_value);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("picture", picture);
        intent.putExtra("noti_id", noti_id);
        // Extras do not tell intents apart; the data does, so each notification is bound anew.
        intent.setData(Uri.parse("noti:" + noti_id));
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
}
