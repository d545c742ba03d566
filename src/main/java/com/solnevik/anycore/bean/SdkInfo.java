/*
 * Reads configuration values from the host app's own manifest meta-data through PackageManager and
 * keeps each one in a field of one shared instance, so a successful lookup happens only once.
 * getInstance creates that instance, and init(context) must be called on it afterwards, because
 * every lookup reads through mContext. The typed helpers fall back to "", -1, false or null when
 * the package info or the meta-data bundle is missing. getOnlineParams combines these values with
 * DeviceInfo and stored preferences into one query-style string, and getPackages reports installed
 * non-system packages as JSON.
 */
package com.solnevik.anycore.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.solnevik.anycore.utils.LogUtil;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK打包生成的AndroidManifest.xml中的meta-data信息
 */
public class SdkInfo {

    /**
     * Application context stored by init. Lookups made before init either throw a
     * NullPointerException or, in the try-wrapped getters, log it and return null.
     */
    public Context mContext;
    /**
     * Shared instance, created lazily by getInstance; init stores a context only once this is set.
     */
    private static SdkInfo sInstance;
    /**
     * Cached meta-data values for the getters below. Null means not read yet, so a lookup that
     * produced null is tried again on the next call.
     */
    private String mTTName;
    private String mTTAid;
    private String mUnionAppId;
    private String mUnionAdId;
    private String mAnalysisId;
    /**
     * app包名
     */
    private String mPackageName;
    /**
     * Boxed so that null can mean not read yet. getBooleanMetaData never returns null, so once
     * this is set it stays set.
     */
    private Boolean mDebugEnable;
    private String mUnionAppKey;

    /**
     * SDK meta-data key 值
     */
    private static final String TT_AID = "ZK_TT_AID",
            UNION_APP_ID = "ANY_APPID",
            UNION_APP_KEY = "ANY_APPKEY",
            UNION_AD_ID = "ZK_AdId",
            UNION_ANALYSIS_ID = "ZK_ANALYSIS_ID",
            UNION_DEBUG = "ZK_DEBUG";
    /**
     * Caches for the three try-wrapped getters. When the context or the bundle is missing, the
     * caught exception leaves them null and the next call tries again.
     */
    private String gameId;
    private String channelId;
    private String gameChannelId;
    public String getGameId() {
        try {
            if(gameId!=null){
                return gameId;
            }
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the same ANY_APPID key as getAppId but into its own cache. Bundle.get returns
            // null for an absent key, and String.valueOf turns that into the text "null", which is
            // cached and returned; a null bundle throws instead, is caught, and gives null.
            gameId = String.valueOf(info.metaData.get(UNION_APP_ID));
            return gameId;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("GameId meta-data not found: " + e.getMessage());
        }
        return  null;
    }


    public String getGameChannelId() {
        try {
            if(gameChannelId!=null){
                return gameChannelId;
            }
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.get plus String.valueOf accepts any meta-data type, where getString would
            // return null for a non-string value. An absent key still yields the text "null".
            gameChannelId = String.valueOf(info.metaData.get("ANY_JUNIORAPPID"));

            return gameChannelId;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("GameId meta-data not found: " + e.getMessage());
        }
        return  null;
    }

    public String getChannelId() {
        try {
            if(channelId!=null){
                return channelId;
            }
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // Same lookup pattern as getGameChannelId, using the ANY_JUNIORID key.
            channelId = String.valueOf(info.metaData.get("ANY_JUNIORID"));
            return channelId;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("ANY_JUNIORID meta-data not found: " + e.getMessage());
        }
        return  null;
    }


    /**
     * Stores the application context, which outlives any Activity passed in. If getInstance has
     * not created the singleton yet, nothing is stored and null is returned, so the working order
     * is SdkInfo.getInstance().init(context).
     */
    public SdkInfo init(Context context) {
        if (sInstance != null) {
            mContext = context.getApplicationContext();
            return sInstance;
        }

        return null;
    }

    public static SdkInfo getInstance() {
        if (sInstance == null) {
            sInstance = new SdkInfo();
        }
        return sInstance;
    }

    /**
     * 获取头条应用名称
     */
    public String getTtName() {
        if (mTTName == null) {
            // Like the other getters that use getMetaData, a missing key caches the text "null"
            // because getMetaData uses String.valueOf.
            mTTName = getMetaData("ZK_TT_NAME");
        }
        return mTTName;
    }

    /**
     * 获取头条应用AppId
     */
    public String getTtAid() {
        if (mTTAid == null) {
            mTTAid = getMetaData(TT_AID);
        }
        return mTTAid;
    }

    /**
     * 获取融合AppId
     * @return AppId
     */
    public String getAppId() {
        if (mUnionAppId == null) {
            // getMetaData returns a real null, not the text "null", when the bundle itself is
            // missing, which is where this differs from getGameId reading the same key.
            mUnionAppId = getMetaData(UNION_APP_ID);
        }

        return mUnionAppId;
    }

    /**
     * 获取ZK_AdId
     *
     * @return 广告ID
     */
    public String getUnionAdId() {
        if (mUnionAdId == null) {
            mUnionAdId = getMetaData(UNION_AD_ID);
        }

        return mUnionAdId;
    }

    /**
     * 获取ZK_ANALYSIS_ID
     *
     * @return 统计ID
     */
    public String getUnionAnalysisId() {
        if (mAnalysisId == null) {
            mAnalysisId = getMetaData(UNION_ANALYSIS_ID);
        }

        return mAnalysisId;
    }

    /**
     * 获取包名
     */
    public String getPackageName() {
        if (mPackageName == null) {
            // Requires init to have run first; with mContext null this throws.
            mPackageName = mContext.getPackageName();
        }

        return mPackageName;
    }
    /**
     * 获取已安装的非系统应用包名列表（JSON）
     */
    public String getPackages() {
        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> pisList = pm.getInstalledPackages(0);
        //过滤系统程序
        List<String> piList = new ArrayList<String>();
        for (int i = 0; i < pisList.size(); i++) {
            PackageInfo packageInfo = pisList.get(i);
            // Keeps a package only when the FLAG_SYSTEM bit is clear. Flags that include
            // FLAG_SYSTEM give a non-zero AND, and that package is skipped.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                //非系统程序
                piList.add(packageInfo.packageName);
            }
        }
        Gson gson = new Gson();
        // Serialised as a JSON array of package-name strings, or "[]" when no package passes the
        // filter.
        String json = gson.toJson(piList);
        LogUtil.d("TAG=====", json);
        return json;
    }

    /**
     * 是否开启Debug
     */
    public boolean isDebugEnable() {
        if (mDebugEnable == null) {
            // Read once. A missing key and a missing bundle both give false, so debug stays off
            // unless ZK_DEBUG is set to true.
            mDebugEnable = getBooleanMetaData(UNION_DEBUG);
        }

        return mDebugEnable;
    }

    /**
     * 获取融合AppKey
     */
    public String getUnionAppKey() {
        if (mUnionAppKey == null) {
            // ServiceInfo.getSign appends this value to every string it signs, so a wrong value
            // here changes every signature.
            mUnionAppKey = getMetaData(UNION_APP_KEY);
        }

        return mUnionAppKey;
    }

    /**
     * 获取AndroidManifest.xml 中 meta-data 字符串参数
     */
    public String getStringMetaData(String key) {
        ApplicationInfo info;
        try {
            info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {

            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());

            e.printStackTrace();
            return "";
        }

        // A manifest with no meta-data at all leaves the bundle null, hence this guard before
        // getString.
        if (info.metaData == null) {

            LogUtil.w("sdkinfo metaData is null");
            return "";
        }

        // Bundle.getString returns null both for an absent key and for a value that is not a
        // String. Callers can therefore get null as well as "".
        return info.metaData.getString(key);
    }

    /**
     * 获取AndroidManifest.xml 中 meta-data 整型参数
     */
    private Integer getIntegerMetaData(String key) {
        ApplicationInfo info;
        try {
            info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {

            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());

            e.printStackTrace();
            // -1 marks failure only on these two paths; an absent key reaches getInt and gives 0.
            return -1;
        }

        if (info.metaData == null) {

            LogUtil.w("sdkinfo metaData is null");
            return -1;
        }

        return info.metaData.getInt(key);
    }

    /**
     * 获取AndroidManifest.xml 中 boolean 参数
     */
    private Boolean getBooleanMetaData(String key) {
        ApplicationInfo info;
        try {
            info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {

            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());

            e.printStackTrace();
            return false;
        }

        if (info.metaData == null) {

            LogUtil.w("sdkinfo metaData is null");
            return false;
        }

        // getBoolean gives false for an absent or non-boolean value, the same result as the
        // failure paths.
        return info.metaData.getBoolean(key);
    }

    /**
     * 获取AndroidManifest.xml 中 meta-data参数
     */
    private String getMetaData(String key) {
        ApplicationInfo info;
        try {
            info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return null;
        }

        if (info.metaData != null) {
            // String.valueOf renders numbers and booleans as text and an absent key as "null".
            // Callers that test for null therefore catch only the failure paths.
            return String.valueOf(info.metaData.get(key));
        } else {
            LogUtil.w("sdkinfo metaData is null");
            return null;
        }
    }

    /**
     * 拼接在线参数字符串（&key=value形式）
     */
    public String getOnlineParams() {
        // HashMap keeps no fixed order, so the pairs can come out in any order in the result.
        Map<String, Object> onlineParamsMap = new HashMap<>();
        // The id parameter carries the IMEI from DeviceInfo.
        onlineParamsMap.put(UnionCode.ServerParams.ID, DeviceInfo.getInstance().getIMEI());
        // The account and role values are read from preferences under the UnionCode.SPCode keys
        // but sent under the literal names written here.
        onlineParamsMap.put("username", PreferenceUtil.getString(mContext, UnionCode.SPCode.USERNAME));
        onlineParamsMap.put("serverid", PreferenceUtil.getString(mContext, UnionCode.SPCode.SERVERID));
        onlineParamsMap.put("roleid", PreferenceUtil.getString(mContext, UnionCode.SPCode.ROLEID));
        onlineParamsMap.put("rolename", PreferenceUtil.getString(mContext, UnionCode.SPCode.ROLENAME));
        onlineParamsMap.put(UnionCode.ServerParams.PACKAGE_NAME, SdkInfo.getInstance().getPackageName());
        onlineParamsMap.put(UnionCode.ServerParams.ANY_APP_ID, SdkInfo.getInstance().getAppId());
        onlineParamsMap.put(UnionCode.ServerParams.APP_VERSION, DeviceInfo.getInstance().getVersionCode());
        onlineParamsMap.put(UnionCode.ServerParams.SDK_VERSION, SdkInfo.getInstance().getSdkVersion());
        onlineParamsMap.put(UnionCode.ServerParams.SYSTEM_VERSION, DeviceInfo.getInstance().getSystemVersion());
        // getOnlineParams always sends "2" under this name.
        onlineParamsMap.put(UnionCode.ServerParams.FROM, "2");
        onlineParamsMap.put(UnionCode.ServerParams.BRAND, DeviceInfo.getInstance().getBrand());
        onlineParamsMap.put(UnionCode.ServerParams.DEVICE_NAME, DeviceInfo.getInstance().getDeviceName());
        String onlineParamsStr = "";
        // Every pair is prefixed with "&", so the result starts with "&" and can be appended to an
        // existing query. For example, entries from=2 and brand=X give "&from=2&brand=X" or the
        // reverse. Values are joined as-is, so a null value appears as the text "null".
        for (Map.Entry<String, Object> entry : onlineParamsMap.entrySet()) {
            onlineParamsStr += "&" + entry.getKey() + "=" + entry.getValue();
        }
        return  onlineParamsStr;
    }

    /**
     * SDK版本号
     */
    private static final String SDK_VERSION = "1.4";
    /**
     * getOnlineParams sends this value as sdkversion.
     */
    public String getSdkVersion() {
        return SDK_VERSION;
    }
}
