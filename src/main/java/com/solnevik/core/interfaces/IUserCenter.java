/*
 * Floating user-centre widget driven by the SDK. Call init first, hand it the current
 * UnionUserInfo, show or hide it as needed, and release it at the end. Most methods declare
 * Exception, so callers must catch it.
 */
package com.solnevik.core.interfaces;

import android.content.Context;
import android.content.Intent;

import com.solnevik.core.common.bean.UnionUserInfo;

/**
 * 用户中心(悬浮窗)接口
 */
public interface IUserCenter {

    void init(Context context);

    void setUserInfo(UnionUserInfo userInfo);

    void registerLogoutCallback(UnionCallBack callback) throws Exception;

    void showFloatWindow(Context context) throws Exception;

    void hideFloatWindow(Context context) throws Exception;

    void release() throws Exception;

    void onActivityResult(int requestCode, int resultCode, Intent data) throws Exception;
}
