/*
 * Wraps a user-center object that the constructor creates by class name and initializes with the
 * stored context, then forwards each public call to it. The constructor must run first because
 * every other method relies on mUserCenter and mContext being set. Each forwarding method catches
 * any Exception and only prints its stack trace. As a result, a failure inside the loaded object
 * never reaches the caller, and neither does the object being absent.
 */
package com.solnevik.core.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solnevik.core.common.bean.UnionUserInfo;
import com.solnevik.core.interfaces.IUserCenter;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.utils.LogUtil;

/**
 * 用户中心Adapter类,用户中心实例通过反射创建,调用都转发给该实例
 */
public class UserCenterAdapter {

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 反射创建的用户中心实例
     */
    private IUserCenter mUserCenter;

    /**
     * 反射创建用户中心实例并初始化
     *
     * @param context 上下文
     */
    public UserCenterAdapter(Context context) {
        mContext = context;

        try {
            String path = "com.solnevik.core.usercenter.api.UserCenter";
            // Class.forName with newInstance needs the named class to have an accessible
            // no-argument constructor and to implement IUserCenter. Any failure here, or in init,
            // leaves mUserCenter null or uninitialized.
            mUserCenter = (IUserCenter) Class.forName(path).newInstance();
            mUserCenter.init(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏浮动窗口
     */
    public void hideFloatWindow() {
        // If construction failed, mUserCenter is null. The resulting NullPointerException is
        // caught like any other, so the call does nothing.
        try {
            mUserCenter.hideFloatWindow(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 转发Activity返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            mUserCenter.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册登出回调函数
     *
     * @param callback
     */
    public void registerLogoutCallback(UnionCallBack callback) {
        try {
            mUserCenter.registerLogoutCallback(callback);
            // The success log is reached only when the forwarded call returned without throwing.
            LogUtil.d("UserCenterAdapter registerLogoutCallback success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放
     */
    public void release() {
        try {
            mUserCenter.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 传入用户登录信息
     *
     * @param userInfo
     */
    public void setUserInfo(UnionUserInfo userInfo) {
        try {
            mUserCenter.setUserInfo(userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示浮动窗口
     */
    public void showFloatWindow() {
        try {
            Log.e("=======unionsdk","showFloatadptershowFloatWindow");
            mUserCenter.showFloatWindow(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
