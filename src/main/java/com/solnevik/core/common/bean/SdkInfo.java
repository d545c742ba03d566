/*
 * Reads SDK settings from the host app's manifest meta-data and caches each value on first use in
 * one process-wide instance. A caller gets the object with getInstance() and must call
 * init(context) on it before any getter, because every metadata lookup and getPackageName() go
 * through the stored context. The lookup helpers fetch ApplicationInfo with GET_META_DATA on each
 * call, log and swallow a missing package, and fall back to a default value. getOnlineParams()
 * gathers device, account and app fields from DeviceInfo, saved preferences and these getters into
 * one URL-encoded query string.
 */
package com.solnevik.core.common.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.solnevik.core.common.constants.UnionCode.SPCode;
import com.solnevik.core.utils.LogUtil;
import com.solnevik.core.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class SdkInfo {

    /**
     * Created by the first getInstance() call and then shared; init() relies on it already
     * existing.
     */
    private static SdkInfo sInstance;

    /**
     * Application context stored by init(); the metadata helpers and getPackageName() dereference
     * it, so they throw a NullPointerException if init() has not run.
     */
    private Context mContext;

    /**
     * Cached values where null means not read yet, so a lookup that returns null is repeated on
     * the next call.
     */
    private String mUnionAppId;
    private String mUnionChannel;
    private String mTTName;
    private String mTTChannel;
    private String mTTAid;
    /**
     * Boxed so that null can mark not read yet; getBooleanMetaData never returns null, so this is
     * filled on the first call.
     */
    private Boolean mDebugEnable;

    /**
     * Names of the manifest meta-data entries that the getters below read.
     */
    private static final String UNION_APP_ID = "ZK_APPID";
    private static final String UNION_APP_KEY = "ZK_APPKEY";

    private static final String UNION_ANALYSIS_ID = "ZK_ANALYSIS_ID";
    private static final String UNION_CHANNEL = "ZK_AdId";
    private static final String UNION_DEBUG = "ZK_DEBUG";

    private static final String TT_NAME = "ZK_TT_NAME";
    private static final String TT_CHANNEL = "ZK_TT_CHANNEL";
    private static final String TT_AID = "ZK_TT_AID";
    private String mPackageName;

    private String mUnionAppKey;

    /**
     * Returned by getSdkVersion() and sent as sdkversion by getOnlineParams().
     */
    private static final String SDK_VERSION = "1.3.5";


    private SdkInfo() {
    }

    /**
     * Stores the application context only when the singleton already exists and then returns it;
     * otherwise it stores nothing and returns null. Since this instance method is reached through
     * getInstance(), sInstance is normally set by the time it runs.
     */
    public SdkInfo init(Context context) {
        SdkInfo sdkInfo = null;
        if (sInstance != null) {
            mContext = context.getApplicationContext();
            sdkInfo = sInstance;
        }

        return sdkInfo;
    }

    public static SdkInfo getInstance() {
        if (sInstance == null) {
            sInstance = new SdkInfo();
        }
        return sInstance;
    }

    /**
     * Goes through getMetaData, so a missing ZK_APPID entry caches the text "null" rather than
     * null and is not looked up again.
     */
    public String getAppId() {
        if (mUnionAppId == null) {
            mUnionAppId = getMetaData(UNION_APP_ID);
        }
        return mUnionAppId;
    }

    public String getUnionChannel() {
        if (mUnionChannel == null) {
            mUnionChannel = getMetaData(UNION_CHANNEL);
        }
        return mUnionChannel;
    }

    public String getTtName() {
        if (mTTName == null) {
            mTTName = getMetaData(TT_NAME);
        }
        return mTTName;
    }

    public String getTtChannel() {
        if (mTTChannel == null) {
            mTTChannel = getMetaData(TT_CHANNEL);
        }
        return mTTChannel;
    }


    public String getTtAid() {
        if (mTTAid == null) {
            mTTAid = getMetaData(TT_AID);
        }
        return mTTAid;
    }

    /**
     * Cached from the context on the first call, which needs init() to have run.
     */
    public String getPackageName() {
        if (mPackageName == null) {
            mPackageName = mContext.getPackageName();
        }
        return mPackageName;
    }

    public boolean isDebugEnable() {
        if (mDebugEnable == null) {
            mDebugEnable = getBooleanMetaData(UNION_DEBUG);
        }

        return mDebugEnable;

    }

    public String getUnionAppKey() {
        if (mUnionAppKey == null) {
            mUnionAppKey = getMetaData(UNION_APP_KEY);
        }
        return mUnionAppKey;
    }

    /**
     * Returns "" if the package lookup fails or the app has no meta-data, and otherwise whatever
     * Bundle.getString gives, which is null when the key is absent or holds a non-String value.
     */
    private String getStringMetaData(String key) {
        String result = "";
        try {
            ApplicationInfo info = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                result = info.metaData.getString(key);
            } else {
                LogUtil.w("sdkinfo metaData is null");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns -1 only when the lookup fails or there is no meta-data; an absent key yields
     * Bundle.getInt's default of 0.
     */
    private Integer getIntegerMetaData(String key) {
        Integer result = -1;
        try {
            ApplicationInfo info = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                result = info.metaData.getInt(key);
            } else {
                LogUtil.w("sdkinfo metaData is null");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Returns false on a failed lookup, on missing meta-data or for an absent key.
     */
    private Boolean getBooleanMetaData(String key) {
        boolean result = false;
        try {
            ApplicationInfo info = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                result = info.metaData.getBoolean(key);
            } else {
                LogUtil.w("sdkinfo metaData is null");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Backs every String getter. Converts the entry of any type with String.valueOf, so an integer
     * entry 12345 becomes "12345" and an absent key becomes the text "null"; it returns real null
     * only when the lookup fails or the app has no meta-data.
     */
    private String getMetaData(String key) {
        try {
            ApplicationInfo info = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return String.valueOf(info.metaData.get(key));
            } else {
                LogUtil.w("sdkinfo metaData is null");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds key=value pairs joined by "&"; each value goes through String.valueOf and then
     * Uri.encode, so a null preference is sent as "null" and a space in a role name is sent as
     * %20. Keys are not encoded, and the pair order follows HashMap iteration rather than
     * insertion order.
     */
    public String getOnlineParams() {
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("id", DeviceInfo.getInstance().getIMEI());
        infoMap.put("username", PreferenceUtil.getString(mContext, "username"));
        infoMap.put("serverid", PreferenceUtil.getString(mContext, SPCode.SERVERID));
        infoMap.put("roleid", PreferenceUtil.getString(mContext, SPCode.ROLEID));
        infoMap.put("rolename", PreferenceUtil.getString(mContext, SPCode.ROLENAME));

        infoMap.put("packagename", (SdkInfo.getInstance().getPackageName()));
        infoMap.put("appid", getInstance().getAppId());
        infoMap.put("appversion", DeviceInfo.getInstance().getVersionCode());
        infoMap.put("sdkversion", (getInstance().getSdkVersion()));
        infoMap.put("systemversion", DeviceInfo.getInstance().getSystemVersion());
        // Fixed literal, always sent as from=2.
        infoMap.put("from", "2");
        infoMap.put("brand", DeviceInfo.getInstance().getBrand());
        infoMap.put("devicename", DeviceInfo.getInstance().getDeviceName());

        // The map always holds thirteen entries, so temp is never empty and substring(1) below
        // stays in range.
        String temp = "";
        for (Map.Entry<String, Object> entry : infoMap.entrySet()) {
            String key = entry.getKey();
            Object value = infoMap.get(key);
            temp += "&" + key + "=" + Uri.encode(String.valueOf(value));
        }
        // drop the leading "&"
        String param = temp.substring(1);
        LogUtil.d("param===" + param);
        return param;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }


}
