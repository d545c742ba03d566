/*
 * Base for the game-facing channel API, whose subclasses implement init, onApplicationEvent and
 * exit. Login and payment go to the two channel objects held in static fields. The meta-data
 * getters read this app's manifest through SdkInfo's context, so that context must be set before
 * any of them runs. Activity results reach both channel objects, and permission results reach only
 * the user one.
 */
package com.solnevik.anycore;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.solnevik.anycore.bean.SdkInfo;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.utils.LogUtil;

public abstract class AnyApi {
    /**
     * Static, so every AnyApi instance shares one user API and one pay API. Both stay null until a
     * subclass assigns them, and the forwarding methods below need them set.
     */
    protected static IChannelUserAPI mUserAPI;
    protected static IChannelPayAPI mPayAPI;

    public IChannelPayAPI getPayAPI() {
        return mPayAPI;
    }

    public IChannelUserAPI getUserAPI() {
        return mUserAPI;
    }

    public abstract void init(Activity activity, AnyCallBack cb);

    public abstract void onApplicationEvent(int eventCode, Object... objects);

    public String getByGameChannelId() {
        // Integer.valueOf throws NumberFormatException for a non-numeric game id. For ids 63 and
        // up the value comes from ANY_JUNIORAPPID, and below that from ANY_JUNIORID, so game id
        // "40" returns getChannelId().
        if (Integer.valueOf(SdkInfo.getInstance().getGameId()) >= 63) {
            String channelStr = null;
            try {
                ApplicationInfo appInfo = SdkInfo.getInstance().mContext.getPackageManager()
                        .getApplicationInfo(SdkInfo.getInstance().mContext.getPackageName(),
                                PackageManager.GET_META_DATA);
                // String.valueOf turns a missing key into the text "null", so these getters return
                // null only when the package lookup fails.
                channelStr = String.valueOf(appInfo.metaData.get("ANY_JUNIORAPPID"));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                LogUtil.e("ANY_JUNIORAPPID meta-data not found: " + e.getMessage());
            }
            return channelStr;
        } else {
            return getChannelId();
        }
    }

    public String getChannelId() {
        String channelStr = null;
        try {
            ApplicationInfo appInfo = SdkInfo.getInstance().mContext.getPackageManager()
                    .getApplicationInfo(SdkInfo.getInstance().mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            channelStr = String.valueOf(appInfo.metaData.get("ANY_JUNIORID"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtil.e("ANY_JUNIORID meta-data not found: " + e.getMessage());
        }
        return channelStr;
    }

    public String getAnyAppId() {
        String channelStr = null;
        try {
            ApplicationInfo appInfo = SdkInfo.getInstance().mContext.getPackageManager()
                    .getApplicationInfo(SdkInfo.getInstance().mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            channelStr = String.valueOf(appInfo.metaData.get("ANY_APPID"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtil.e("ANY_JUNIORID meta-data not found: " + e.getMessage());
        }
        return channelStr;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The check below compares references, so when one object serves both roles, as in the
        // single-SDK setup, it gets each result once, not twice.
        mUserAPI.onActivityResult(activity, requestCode, resultCode, data);
        //这里判断是一个sdk还是两个
        if(mUserAPI != mPayAPI)
            mPayAPI.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode,  @NonNull String[] permissions,  @NonNull int[] grantResults){
        // Only the user API gets permission results; a separate pay API is not told.
        mUserAPI.onRequestPermissionsResult( requestCode, permissions, grantResults);
    }

    public abstract void exit(Activity activity, AnyCallBack cb);
}
