package com.solnevik.anycore.usercenter.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Wraps a bound FloatViewService. Show and hide asked for before the connection has delivered its
 * binder are applied when it arrives.
 */
public class FloatViewManager {

    private Context                           mContext;
    private FloatViewService.FloatViewServiceBinder floatViewServiceBinder;
    private boolean                           mShow;

    public FloatViewManager(Context mContext) {
        this.mContext = mContext;
        initFloatWindow();
    }

    private void initFloatWindow() {
        // Binding is asynchronous. floatViewServiceBinder stays null until onServiceConnected
        // runs, which then applies the last show or hide.
        FloatViewService.bindService(mContext, mServiceConnection);

    }

    public void hide() {
        mShow = false;
        try {
            if (floatViewServiceBinder != null) {
                floatViewServiceBinder.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        try {
            // Unbinding throws if the service is not bound, and that is caught here. The binder
            // field is left set.
            mContext.unbindService(mServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        mShow = true;
        try {
            if (floatViewServiceBinder != null) {
                floatViewServiceBinder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service's onBind returns a FloatViewServiceBinder.
            floatViewServiceBinder = (FloatViewService.FloatViewServiceBinder) service;
            if (mShow) {
                floatViewServiceBinder.show();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
