/*
 * Lazily created holder of the current UnionUserInfo. getUserInfo returns null until setUserInfo
 * has been called.
 */
package com.solnevik.core.usercenter;

import com.solnevik.core.common.bean.UnionUserInfo;

/**
 * 保存当前登录用户 (UnionSDK.onLoginRsp 设置)
 */
public class UserManager {

    private static UserManager mInstance;
    private UnionUserInfo mUserInfo;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (mInstance == null) {
            mInstance = new UserManager();
        }
        return mInstance;
    }

    public UnionUserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * Passing null clears the current user.
     */
    public void setUserInfo(UnionUserInfo userInfo) {
        this.mUserInfo = userInfo;
    }
}
