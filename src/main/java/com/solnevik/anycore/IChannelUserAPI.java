/*
 * Contract for a channel's user side: the activity lifecycle and result callbacks forwarded from
 * the game, plus init, login, logout, exit, role data uploads and permission results, with async
 * outcomes reported through AnyCallBack.
 */
package com.solnevik.anycore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.solnevik.anycore.bean.RoleInfo;
import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.interfaces.AnyCallBack;

/**
 * AnyApi init,login,logout,exit,uploadData excute API imp
 */
public interface IChannelUserAPI {

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onApplicationEvent(int eventCode, Object... objects);

    /**
     * SingleSDKInstantializer calls this in its constructor, before the channel ids are set and
     * before init.
     */
    void initCfg();

    void init(Activity activity, AnyCallBack cb);

    void onWindowFocusChanged(Activity activity, boolean hasFocus, AnyCallBack cb);

    void login(Activity activity, AnyCallBack cb, String gameChannelId);

    void logout(Activity activity);

    void exit(Activity activity, AnyCallBack cb);

    /**
     * The single-SDK base returns false and only creates an empty UserInfo if none exists yet.
     */
    boolean onLoginRsp(Activity activity, UserInfo userCenter);

    void uploadUserData(Activity activity, RoleInfo roleInfo, AnyCallBack cb);

    void uploadPropData(Activity activity, RoleInfo roleInfo, AnyCallBack cb);

    String getGameChannelId();

    /**
     * AnyApi forwards permission results to this interface alone, not to the pay side.
     */
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void getOppoChannelInfo(AnyCallBack cb);

    void setLogoutCallBack(AnyCallBack cb);
}
