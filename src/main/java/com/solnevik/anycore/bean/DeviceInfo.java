/*
 * Collects device, SIM, network and app identifiers from the Android platform and turns them into
 * request header values for an SDK. Callers take the shared instance from getInstance and must
 * give it a Context through init before any other method runs, because nearly every method reads
 * mContext. getHeadData is the main consumer: it gathers values from the other getters and from
 * SdkInfo into one map, signs the caller's map with getSign using the same timestamp, and
 * serializes the result to JSON. Some ids are persisted between calls: the user agent and a
 * generated id in PreferenceUtil, an id file and a per-channel JSON file on external storage, and
 * an ad id in AnyAppConfigDao.
 */
package com.solnevik.anycore.bean;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solnevik.anycore.db.AnyAppConfigDao;
import com.solnevik.anycore.ui.BaseWebView;
import com.solnevik.anycore.utils.FileUtil;
import com.solnevik.anycore.utils.LogUtil;
import com.solnevik.anycore.utils.MapUtil;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.solnevik.anycore.utils.SignUtils;
import com.solnevik.anycore.utils.TimeUtil;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no device values in fields; each getter queries the platform, SdkInfo or storage again on
 * every call.
 */
public class DeviceInfo {

    /**
     * Shared instance, created lazily by getInstance; init only configures it and never creates
     * it.
     */
    private static DeviceInfo sInstance;
    /**
     * Application context set by init; every method that reaches system services, preferences or
     * package info dereferences it, so init must run first.
     */
    private Context mContext;

    /**
     * Stores the application context on the receiver and returns the shared instance, or null if
     * getInstance has not yet created one. When called as getInstance().init(context), the
     * receiver is that shared instance, so later calls see the context.
     */
    public DeviceInfo init(Context context) {
        if (sInstance != null) {
            this.mContext = context.getApplicationContext();
            return sInstance;
        } else {
            return null;
        }
    }

    /**
     * Creates the instance on first use; the context stays null until init is called.
     */
    public static DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    /**
     * 获取到设备的品牌和型号
     *
     * @return 返回设备的制造商+名称，如三星(三星GALAXY)
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix test is case-sensitive: manufacturer "acme" with model "acme X1" gives "Acme
        // X1", model "X1" gives "Acme X1" by joining, but model "Acme X1" gives "Acme Acme X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * 获取唯一标识设备的code
     *
     * @return UUID
     */
    public String getDeviceUUID() {

        String serial = "";
        String m_szDevIDShort = "";
        String m_szAndroidID = "";

        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        // Without READ_PHONE_STATE both telephony strings stay "", whose hashCode is 0, so the low
        // 64 bits of the UUID are all zero and the id then depends on ANDROID_ID alone.
        if (ContextCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("getDeviceUUID READ_PHONE_STATE Denied");
        } else {
            LogUtil.d("getDeviceUUID READ_PHONE_STATE Granted");
            // Prefixing with "" turns a null result into the text "null", which hashes to a fixed
            // value instead of throwing.
            m_szDevIDShort = "" + tm.getDeviceId();
            serial = "" + tm.getSimSerialNumber();
        }

        // The ANDROID_ID hash fills the most significant 64 bits; the device id hash shifted left
        // by 32, OR-ed with the SIM serial hash, fills the rest, so the same inputs always yield
        // the same UUID string.
        m_szAndroidID = "" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        // 使用 ANDROID_ID 结合 TELEPHONY_SERVICE 建立UUID
        UUID deviceUuid = new UUID(m_szAndroidID.hashCode(), ((long) m_szDevIDShort.hashCode() << 32) | serial.hashCode());
        return deviceUuid.toString();
    }

    /**
     * Returns "", never null, when the permission is missing, getDeviceId returns null or empty,
     * or the call throws.
     */
    public String getIMEI() {
        String m_imei = "";

        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        if (ContextCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("getIMEI READ_PHONE_STATE Denied");
        } else {
            LogUtil.d("getIMEI READ_PHONE_STATE Granted");
            ////////////////////////
            // 唯一的设备ID：
            // GSM手机的 IMEI 和 CDMA手机的 MEID.
            // Return null if device ID is not available.
            ////////////////////////
            try {
                m_imei = tm.getDeviceId();
            } catch (Exception e) {
                LogUtil.d("getIMEI Exception");
            }
        }

        if (m_imei == null || m_imei.isEmpty()) {
            return "";
        }else {
            return m_imei;
        }

    }

    /**
     * Fallback id: md5 of ANDROID_ID followed by the package name, so it is stable for one app on
     * one device; a null ANDROID_ID is joined as the text "null".
     */
    private String getAnotherImei() {
        String android_id = getAndroidId();
        String packageName = SdkInfo.getInstance().getPackageName();
        String strMd5 = android_id + packageName;
        String otherImei = SignUtils.md5(strMd5);
        LogUtil.e("TAG", "androidid=" + android_id + "\n" + "packageName=" + packageName + "\n" + "otherImei=" + otherImei);
        return otherImei;
    }

    /**
     * Tries the hardware device id first, then md5 of the stored OAID, then getAnotherImei, and
     * finally "unknown", so the result is never null or empty.
     */
    public String getClientId() {
        String m_imei = "";
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (ContextCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("getIMEI READ_PHONE_STATE Denied");
            // Without the permission the device id is skipped entirely and the OAID or
            // ANDROID_ID-based fallback is taken at once.
            String oaid = PreferenceUtil.getString(mContext, "anyOaid");
            if (oaid != null && !oaid.equals("")) {
                m_imei = SignUtils.md5(oaid);
            } else {
                m_imei = getAnotherImei();
            }

        } else {
            LogUtil.d("getIMEI READ_PHONE_STATE Granted");
            ////////////////////////
            // 唯一的设备ID：
            // GSM手机的 IMEI 和 CDMA手机的 MEID.
            // Return null if device ID is not available.
            ////////////////////////
            try {
                m_imei = tm.getDeviceId();
            } catch (Exception e) {
                m_imei = null;
                LogUtil.d("getIMEI getDeviceId Error = " + e.getMessage());
            }

        }
        // Catches a granted permission whose getDeviceId returned null or empty or threw, and
        // applies the same fallback as the denied branch.
        if (m_imei == null || m_imei.isEmpty()) {

            String oaid = PreferenceUtil.getString(mContext, "anyOaid");
            if (oaid != null && !oaid.equals("")) {
                m_imei = SignUtils.md5(oaid);
            } else {
                m_imei = getAnotherImei();
            }
        }

        if (m_imei == null || m_imei.isEmpty()) {
            m_imei = "unknown";
        }

        return m_imei;
    }

    @TargetApi(23)
    public String getMEID() {
        String m_meid = "";

        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        if (ContextCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("getIMEI READ_PHONE_STATE Denied");
            m_meid = "UNKNOWN";
        } else {
            LogUtil.d("getIMEI READ_PHONE_STATE Granted");
            m_meid = tm.getDeviceId(1);
        }

        if (m_meid == null || m_meid.isEmpty()) {
            m_meid = "unknown";
        }

        return m_meid;
    }

    /**
     * Same case split as getMEID: "UNKNOWN" when the permission is denied, "unknown" when the
     * subscriber id is null or empty.
     */
    public String getIMSI() {
        String m_imsi = "";
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        if (ContextCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("getIMSI READ_PHONE_STATE Denied");
            m_imsi = "UNKNOWN";
        } else {
            LogUtil.d("getIMSI READ_PHONE_STATE Granted");
            m_imsi = tm.getSubscriberId();
        }

        if (m_imsi == null || m_imsi.isEmpty()) {
            m_imsi = "unknown";
        }

        return m_imsi;
    }

    /**
     * 获取系统版本
     *
     * @return 当前手机系统版本号
     */
    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机分辨率
     *
     * @return 对象中包含了宽(x)和高(y)
     */
    @SuppressWarnings("deprecation")
    public Point getDisplay() {
        Point point = new Point();
        Display display = ((WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        point.x = display.getWidth();
        point.y = display.getHeight();
        return point;
    }

    /**
     * 获取当前应用名称
     *
     * @return 当前应用名称
     */
    public String getAppName() {
        String versionName = null;
        try {
            PackageManager packageManager = this.mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.mContext.getPackageName(), 0);
            versionName = packageInfo.applicationInfo.loadLabel(this.mContext.getPackageManager())
                    .toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 将字符串第一个字母转换为大写
     *
     * @param s 字符串
     * @return 首字母大写后的字符串
     */
    private String capitalize(String s) {
        // Null and empty input give ""; only the first char changes, so "acme" becomes "Acme" and
        // "Acme" is returned unchanged.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public int getVersionCode() {
        // Starts at 1, so a failed package lookup returns 1.
        int versionCode = 1;
        try {
            PackageManager packageManager = this.mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.mContext.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtil.w("getApkVersion exception, return 0.0.0. error= " + e.getMessage());
        }
        return versionCode;
    }

    public String getVersionName() {
        // Starts empty, so a failed package lookup returns "".
        String versionName = "";
        try {
            PackageManager packageManager = this.mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.mContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtil.w("getApkVersion exception, return 0.0.0. error= " + e.getMessage());
        }
        return versionName;
    }

    /**
     * Builds an unsigned map of app and device fields. Its client_id comes from getIMEI and can be
     * "", unlike the clientid in getHeadData, which uses the getClientId fallback chain.
     */
    public HashMap<String, Object> getExtraData() {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
        extra.put("app_id", SdkInfo.getInstance().getAppId());
        extra.put("ad_id", SdkInfo.getInstance().getUnionAdId());
        extra.put("app_version", getVersionName());
        extra.put("app_code", getVersionCode());
        extra.put("client_id", getIMEI());
        extra.put("pkg", SdkInfo.getInstance().getPackageName());
        extra.put("brand", getBrand());
        extra.put("devicename", getDeviceName());
        extra.put("androidid", getAndroidId());
        extra.put("net", getNet());
        extra.put("op", getOP());
        extra.put("junior_app_id", SdkInfo.getInstance().getGameChannelId());
        extra.put("junior_id", SdkInfo.getInstance().getChannelId());
        return extra;
    }

    /**
     * Builds the JSON request header; the map argument feeds only the sign field, and every other
     * field is gathered from the getters and SdkInfo on each call.
     */
    public String getHeadData(Map<String, Object> map) {
        // The same time string goes into the "time" field and into getSign, so the signature
        // matches the header it is sent with.
        String time = TimeUtil.unixTimeString();
        HashMap<String, Object> body = new HashMap<>();
        body.put("appid", SdkInfo.getInstance().getAppId());
        LogUtil.i("HEADAPPID==" + SdkInfo.getInstance().getAppId());
        body.put("adid", getAdid());
        body.put("packagename", SdkInfo.getInstance().getPackageName());
        body.put("brand", getBrand());
        body.put("devicename", getDeviceName());
        body.put("sdkversion", SdkInfo.getInstance().getSdkVersion());
        body.put("systemversion", getSystemVersion());
        // appversion carries the integer version code, not the version name.
        body.put("appversion", getVersionCode());
        body.put("from", "2");
        // Width and height joined by "|", for example 1080|1920.
        body.put("screensize", getDisplay().x + "|" + getDisplay().y);
        body.put("clientid", getClientId());
        body.put("idfv", "");
        body.put("androidid", getAndroidId());
        body.put("op", getOP());
        body.put("net", getNet());
        body.put("ua", getWebViewUA());
        body.put("time", time);
        body.put("tel", getTelNumber());
        // OAID, AAID and VAID are only read here from preferences under these keys; this class
        // never writes them.
        body.put("oaid", PreferenceUtil.getString(mContext, "anyOaid"));
        body.put("aaid", PreferenceUtil.getString(mContext, "anyAaid"));
        body.put("vaid", PreferenceUtil.getString(mContext, "anyVaid"));
        body.put("imei", getIMEI());
        // Only the caller's map is signed; the header fields themselves are not part of the
        // signature input.
        body.put("sign", getSign(map, time));
        // This second put under "appid" replaces the value stored earlier, so the serialized
        // header carries the game id.
        body.put("appid", SdkInfo.getInstance().getGameId());//游戏的appid
        body.put("juniorappid", SdkInfo.getInstance().getGameChannelId());
        body.put("juniorid", SdkInfo.getInstance().getChannelId());
        body.put("ud", getUd());
        LogUtil.d("head_data = " + new Gson().toJson(MapUtil.sortMapByKey(body)));
        // Serialized from the map that MapUtil.sortMapByKey returns, so key order in the JSON
        // follows that map.
        return new Gson().toJson(MapUtil.sortMapByKey(body));
    }

    /**
     * Outcome depends on what already exists: with no directory, the call only creates it and
     * returns ""; with no file and no "anyud" preference, it generates an id and saves it to
     * preferences only; with no file but a saved preference, it writes that id to the file; once
     * the file exists, its content is returned. A new id therefore reaches the file on the call
     * after the one that creates it.
     */
    private String getUd() {
        //获取ud
        String uuid = "";
        StringBuilder result = new StringBuilder("");

        // The file name is the package name with its dots removed, for example com.example.app
        // becomes comexampleapp.
        String ud_name = SdkInfo.getInstance().getPackageName().replace(".", "");
        OutputStream outputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            String directory = Environment.getExternalStorageDirectory().toString() + "/android/.beuyud";
            File file = new File(directory);

            if (!file.exists()) {
                file.mkdir();//创建目录
            } else {
                file = new File(directory, ud_name);
                // An existing file wins over the preference: its whole content, read in chunks of
                // up to 1024 bytes, is the id.
                if (file.exists()) {   //存在文件，读取ud
                    FileInputStream fileInputStream = new FileInputStream(file);
                    byte[] buffer = new byte[1024];
                    int n = 0;
                    while ((n = fileInputStream.read(buffer)) > 0) {
                        result.append(new String(buffer, 0, n));
                    }
                    uuid = result.toString();
                    Log.e("=======ud", "ud文件存在，读取ud:" + uuid);
                    fileInputStream.close();

                } else {    //不存在文件：首次生成并存入Preference，已有则写入文件
                    uuid = PreferenceUtil.getString(mContext, "anyud");
                    if (TextUtils.isEmpty(uuid)) {
                        Log.e("=======ud", "ud文件不存在，创建并储存:" + uuid);
                        String randomId = UUID.randomUUID().toString().replaceAll("-", "");
                        String packageName = SdkInfo.getInstance().getPackageName();
                        // The id is md5 of a dashless random UUID followed by the package name,
                        // with one check digit from stringToAscii appended.
                        String md5_packagename = SignUtils.md5(randomId + packageName);
                        String md5_sum = md5_packagename + stringToAscii(md5_packagename);
                        uuid = md5_sum;
                        PreferenceUtil.putString(mContext, "anyud", md5_sum);
                    } else {
                        file.createNewFile();
                        outputStream = new FileOutputStream(file);
                        bufferedOutputStream = new BufferedOutputStream(outputStream);
                        bufferedOutputStream.write(uuid.getBytes());
                        bufferedOutputStream.close();
                        outputStream.close();
                    }
                    Log.e("=======ud", "ud文件不存在，从PreferenceAnyUtil读取:" + uuid);
                }
            }
        } catch (IOException e) {
            // Read or write failures are only logged, and whatever uuid holds at that point is
            // returned, which may be "".
            Log.e("=======ud", "文件写读失败:" + uuid);
        } finally {
            // outputStream is non-null only after the write branch opened the file, so this
            // cleanup acts only on that path.
            if (outputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        return uuid;
    }

    /**
     * Sums the char codes and keeps the last decimal digit: "ab" gives 97 + 98 = 195, so 5, and an
     * empty string gives 0. For strings whose sum does not overflow, the result is 0 to 9.
     */
    public static int stringToAscii(String value) {
        int num = 0;
        char[] chars = value.toCharArray(); // 将字符串转为字符数组
        for (int i = 0; i < chars.length; i++) {
            num += chars[i];
        }
        return num % 10;
    }

    /**
     * Joins eight values with commas in a fixed order: channel id, IMEI, SDK version, version
     * code, system version, device name, package and per-channel UUID. An empty value still keeps
     * its place between commas.
     */
    public String getHeadDeviceData() {
        String device = SdkInfo.getInstance().getGameChannelId() + ","
                + getIMEI() + ","
                + SdkInfo.getInstance().getSdkVersion() + ","
                + getVersionCode() + ","
                + getSystemVersion() + ","
                + getDeviceName() + ","
                + SdkInfo.getInstance().getPackageName() + ","
                + getMyUUID();
        LogUtil.d("_device" + device);
        return device;
    }


    /**
     * The SDK value "0" means "use the stored id": the value saved for this channel is taken from
     * the DB when present. Any other value is written to the DB, added or updated, so a later "0"
     * run can recover it. This only happens when READ_EXTERNAL_STORAGE is granted.
     */
    private String getAdid() {
        String adid = SdkInfo.getInstance().getUnionAdId();
        String channelId = SdkInfo.getInstance().getGameChannelId();

        if (PermissionChecker.checkSelfPermission(this.mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            Log.i("====getAdid", " getAdid  Permission");

            AnyAppConfigDao anyAppConfigDao = AnyAppConfigDao.getInstance(this.mContext);

            String[] result = anyAppConfigDao.findAdidInfo(channelId);

            if (adid.equals("0")) {
                if (result[0] != null && result[0].length() > 0) {
                    adid = result[0];
                }
            } else {
                if (result[0] != null && result[0].length() > 0) {
                    // findAdidInfo's first element is the stored id for this channel; the DB is
                    // updated only when it differs, so repeated calls with the same id do not
                    // write.
                    if (!result[0].equals(adid)) {
                        anyAppConfigDao.update(channelId, adid);
                    }
                } else {
                    anyAppConfigDao.add(channelId, adid);
                }
            }
        } else {
            // Without the permission the SDK value is returned unchanged, including "0".
            Log.i("====getAdid", " getAdid");
        }

        return adid;
    }

    /**
     * 获取运营商
     */
    private String getOP() {
        String op = "";
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Compares the SIM operator code against fixed lists and returns one of three carrier
        // labels; any other code, or null, gives "".
        String operator = telephonyManager.getSimOperator();
        if (operator != null) {
            if (operator.equals("46000") || operator.equals("46002")
                    || operator.equals("46007") || operator.equals("46008")
                    || operator.equals("45412")) {
                op = "中国移动";
            } else if (operator.equals("46001") || operator.equals("46006")
                    || operator.equals("46009")) {
                op = "中国联通";
            } else if (operator.equals("46003") || operator.equals("46005")
                    || operator.equals("46011") || operator.equals("45502")
                    || operator.equals("45507")) {
                op = "中国电信";
            }
        }
        return op;
    }


    /**
     * Read fresh on every call; getAnotherImei, getExtraData and getHeadData all use this value.
     */
    private String getAndroidId() {
        return Settings.Secure.getString(this.mContext.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }


    public String getBrand() {
        return Build.BRAND;
    }

    /**
     * sign = md5(BodyJsonJoint(map) + md5(time + union app key)), so any change to the map, the
     * time or the key changes the result.
     */
    private String getSign(Map<String, Object> map, String time) {
        String headSignBefore = SignUtils.BodyJsonJoint(map);
        Log.d("TAG", "HeadSignBefore==" + headSignBefore + "===time=" + time);
        Log.d("TAG", "HeadSignBefore==" + headSignBefore);
        String keySign = SignUtils.md5(time + SdkInfo.getInstance().getUnionAppKey());
        Log.d("TAG", "HeadSignBefore+KeySign==" + headSignBefore + keySign);
        String sign = SignUtils.md5(headSignBefore + keySign);
        LogUtil.d("sign = " + sign);
        return sign;
    }


    /**
     * The user agent is cached in preferences under "ua", so a WebView is built only while that
     * value is empty. Building a WebView has to happen on the UI thread, which constrains the
     * first call that fills the cache.
     */
    private String getWebViewUA() {
        String ua = PreferenceUtil.getString(mContext, "ua");
        if (TextUtils.isEmpty(ua)) {
            WebView webV = new BaseWebView(mContext);
            WebSettings webSettings = webV.getSettings();
            ua = webSettings.getUserAgentString();
            PreferenceUtil.putString(mContext, "ua", ua);
            return ua;
        } else {
            return ua;
        }

    }

    /**
     * Returns 0 for no network or a type other than Wi-Fi or mobile, 1 for Wi-Fi, and 2, 3 or 4
     * for mobile subtypes grouped by generation.
     */
    private int getNet() {
        ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = conMan.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return 0;
        }
        int netType;
        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        } else {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subType = activeNetworkInfo.getSubtype();
                TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

                // Roaming LTE fails this test but still reaches the final else and gets 4; roaming
                // HSPAP and roaming IDEN take the same path to 4.
                if (subType == TelephonyManager.NETWORK_TYPE_LTE && (!telephonyManager.isNetworkRoaming())) {
                    netType = 4;
                } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS ||
                        subType == TelephonyManager.NETWORK_TYPE_HSDPA ||
                        subType == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
                        subType == TelephonyManager.NETWORK_TYPE_EVDO_A ||
                        subType == TelephonyManager.NETWORK_TYPE_HSUPA ||
                        subType == TelephonyManager.NETWORK_TYPE_HSPA ||
                        subType == TelephonyManager.NETWORK_TYPE_EVDO_B ||
                        subType == TelephonyManager.NETWORK_TYPE_EHRPD ||
                        (subType == TelephonyManager.NETWORK_TYPE_HSPAP && !telephonyManager.isNetworkRoaming())) {
                    netType = 3;
                } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS ||
                        subType == TelephonyManager.NETWORK_TYPE_EDGE ||
                        subType == TelephonyManager.NETWORK_TYPE_CDMA ||
                        subType == TelephonyManager.NETWORK_TYPE_1xRTT ||
                        (subType == TelephonyManager.NETWORK_TYPE_IDEN && !telephonyManager.isNetworkRoaming())) {
                    netType = 2;
                } else {
                    netType = 4;
                }
            } else {
                // Active networks that are neither Wi-Fi nor mobile report 0, the same as no
                // network.
                netType = 0;
            }
        }

        return netType;
    }

    /**
     * Joins entries in the order of the map from MapUtil.sortMapByKey as k=v&, keeping the
     * trailing &, then appends md5(tokenKey) and hashes the whole. For entries a=1 then b=2 the
     * input is "a=1&b=2&" + md5(tokenKey).
     */
    public String getTokenSign(Map<String, Object> map, String tokenKey) {
        Map<String, Object> sortMap = MapUtil.sortMapByKey(map);
        LogUtil.d("mapJsonTokenKey received");
        String md5TokenKey = SignUtils.md5(tokenKey);
        String mapJson = "";
        for (Map.Entry<String, Object> entry : sortMap.entrySet()) {
            String k = entry.getKey();
            Object v = entry.getValue();
            mapJson = mapJson + k + "=" + v + "&";
        }
        LogUtil.d("mapJson==" + mapJson);
        String bodyKey = mapJson + md5TokenKey;
        LogUtil.d("bodyKey==" + bodyKey);
        return SignUtils.md5(bodyKey);
    }

    /**
     * Whatever getLine1Number returns, including null, is passed through; "" is returned only if
     * the call throws.
     */
    public String getTelNumber() {
        String tel = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            tel = telephonyManager.getLine1Number();
        } catch (Exception e) {
            LogUtil.d("TelephonyManager error " + e.getMessage());
        }
        return tel;
    }

    /**
     * Keeps one random UUID per game channel in a JSON file on external storage. When the file is
     * missing, a new UUID is written under the current channel id and returned.
     */
    private String getMyUUID() {
        String id = "";
        File dir = Environment.getExternalStorageDirectory();
        String path = dir.getAbsolutePath() + "/beach_any/";
        File file = new File(path + "randomId.json");
        if (!file.exists()) {
            UUID uuid = UUID.randomUUID();
            id = uuid.toString();
            Log.d("debug", "----->UUID" + id);
            JSONObject json = new JSONObject();
            try {
                json.put(SdkInfo.getInstance().getGameChannelId(), id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            FileUtil.writeTxtToFile(json.toString(), path, "randomId.json");
            Log.d("writeTxtToFile", "----->UUID" + id);

        } else {
            String contentString = FileUtil.getFileContent(file);
            JSONObject obj = null;
            try {
                obj = new JSONObject(contentString);
                // If the file exists but lacks this channel's key, or does not parse, "" is
                // returned and nothing is written, so this channel gets no id from this method
                // while the file exists.
                if (obj.has(SdkInfo.getInstance().getGameChannelId())) {
                    id = obj.getString(SdkInfo.getInstance().getGameChannelId());
                    Log.d("debug", "----->UUID" + id);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return id;
    }

}
