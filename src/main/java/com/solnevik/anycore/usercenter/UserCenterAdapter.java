/*
 * Loads an IUserCenter implementation by class name when constructed, initialises it with the
 * given context, and forwards each call to it, catching and printing any exception. If loading
 * fails, mUserCenter stays null; each later call then throws NullPointerException inside its own
 * try block, so the adapter does nothing.
 */
package com.solnevik.anycore.usercenter;

import android.content.Context;
import android.content.Intent;

import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.interfaces.IUserCenter;
import com.solnevik.anycore.utils.LogUtil;

public class UserCenterAdapter {

    private IUserCenter mUserCenter;
    private Context     mContext;

    public UserCenterAdapter(Context context) {
        this.mContext = context;
        try {
            // The class is looked up at runtime; if it cannot be found or created, the exception
            // skips init and is caught below.
            mUserCenter = (IUserCenter) Class
                    .forName("com.solnevik.anycore.usercenter.api.UserCenter")
                    .newInstance();
            // init runs after the field is assigned, so if init throws, mUserCenter is still set
            // but not initialised.
            mUserCenter.init(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideFloatWindow() {
        try {
            mUserCenter.hideFloatWindow(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            mUserCenter.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerLogoutCallback(AnyCallBack logoutCallback) {
        try {
            mUserCenter.registerLogoutCallback(logoutCallback);
            LogUtil.d("UserCenterAdapter registerLogoutCallback success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        try {
            mUserCenter.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUserInfo(UserInfo userInfo) {
        try {
            mUserCenter.setUserInfo(userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showFloatWindow() {
        try {
            mUserCenter.showFloatWindow(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
