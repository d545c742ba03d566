/*
 * Bound service that builds one FloatView per bind and exposes show and hide through its binder. A
 * client calls the static bindService with an activity, receives the binder in its
 * ServiceConnection, and then drives visibility. The view is destroyed together with the service.
 */
package com.solnevik.anycore.usercenter.widget;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

/**
 * Holds the user-center float view. mContext is static and set by bindService before binding;
 * onBind casts it to Activity, so bindService must be given an activity.
 */
public class FloatViewService extends Service {
    /**
     * Static, so it keeps the last context passed to bindService for the rest of the process.
     */
    private static Context mContext;
    /**
     * Null until onBind runs and null again after onDestroy, which is why the binder methods check
     * it.
     */
    private FloatView mFloatView;

    public class FloatViewServiceBinder extends Binder {

        /**
         * Does nothing when the view does not exist yet or is already destroyed.
         */
        public void show() {
            if (mFloatView != null) {
                mFloatView.show();
            }
        }

        public void hide() {
            if (mFloatView != null) {
                mFloatView.hide();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The view is added to the activity's window here, hidden until show().
        mFloatView = new FloatView(this, (Activity) mContext);
        return new FloatViewServiceBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFloatView != null) {
            mFloatView.destroy();
            mFloatView = null;
        }
    }

    public static void bindService(Context context, ServiceConnection serviceConnection) {
        // Stored before binding because onBind reads it when the system creates the binding.
        mContext = context;
        Intent intent = new Intent(context, FloatViewService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. The binder reaches the caller
        // later, in onServiceConnected.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
}
