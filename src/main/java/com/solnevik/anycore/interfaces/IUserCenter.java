/*
 * Lifecycle contract for a user center: init with a context, then show or hide the float window,
 * forward activity results, register a logout callback and set the user, and finally release.
 * Every method except init and setUserInfo may throw.
 */
package com.solnevik.anycore.interfaces;

import android.content.Context;
import android.content.Intent;

import com.solnevik.anycore.bean.UserInfo;

/**
 * User center with its float window, loaded by class name in UserCenterAdapter.
 */
public interface IUserCenter {
    void init(Context context);

    void showFloatWindow(Context context) throws Exception;

    void hideFloatWindow(Context context) throws Exception;

    void onActivityResult(int requestCode, int resultCode, Intent data) throws Exception;

    void registerLogoutCallback(AnyCallBack logoutCallback) throws Exception;

    void setUserInfo(UserInfo userInfo);

    void release() throws Exception;
}
