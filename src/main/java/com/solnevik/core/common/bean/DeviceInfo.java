/*
 * Collects device, SIM, app and network details and assembles them into a key-sorted, signed JSON
 * header. getHeadData is the main path: it gathers fields from this class, SdkInfo and stored
 * preferences, computes a sign from the request parameters and one time string, and serializes the
 * result with Gson. Every instance method reads mContext. Because init sets mContext only when the
 * singleton already exists, getInstance().init(context) must run before anything else. Some values
 * are cached across calls: the user agent in preferences, ud in preferences and in a file on
 * external storage, and the adid through AnyAppConfigDao.
 */
package com.solnevik.core.common.bean;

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
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import com.solnevik.core.db.AnyAppConfigDao;
import com.solnevik.core.utils.LogUtil;
import com.solnevik.core.utils.MapUtil;
import com.solnevik.core.utils.PreferenceUtil;
import com.solnevik.core.utils.SignUtils;
import com.solnevik.core.utils.TimeUtil;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class DeviceInfo {

    private static DeviceInfo sInstance;
    private Context mContext;

    /**
     * init returns null and leaves mContext unset if getInstance has not yet created the
     * singleton. Otherwise it stores the application context, not the context passed in.
     */
    public DeviceInfo init(Context context){
        if(sInstance != null){
            mContext = context.getApplicationContext();
            return sInstance;
        }
        return null;
    }

    /**
     * Creates the shared instance on first use. The instance has no context until init runs.
     */
    public static DeviceInfo getInstance(){
        if(sInstance == null){
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Prevents the manufacturer appearing twice. For example, manufacturer "acme" with model
        // "acme X1" gives "Acme X1", while model "Z5" gives "Acme Z5".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public String getDeviceUUID(){
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        // Without READ_PHONE_STATE the two telephony parts stay empty, so only the Android ID
        // varies between devices.
        String tmDevice = "", tmSerial = "", androidId = "";
        if(ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("getDeviceUUID READ_PHONE_STATE Denied");
        } else {
            LogUtil.d("getDeviceUUID READ_PHONE_STATE Granted");
            // Concatenating with "" turns a null return into the text "null" instead of failing
            // later.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
        }
        androidId = "" + android.provider.Settings.Secure.getString(mContext.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // The high 64 bits come from the Android ID hash. The low 64 bits combine the device-id
        // hash, shifted into the upper half, with the SIM serial hash using OR.
        UUID deviceUuid = new UUID((long) androidId.hashCode(),((long)tmDevice.hashCode() << 32) | (long)tmSerial.hashCode());

        return deviceUuid.toString();
    }
    /**
     * 获取当前设备 IMEI号
     * @return  设备的IMEI 或空字符串
     */
    public String getIMEI() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;

        // When the permission is missing, or getDeviceId throws, imei stays null and the method
        // returns the empty string.
        if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("getIMEI READ_PHONE_STATE Denied");

        } else {
            LogUtil.d("getIMEI READ_PHONE_STATE Granted");
            try {
            imei = telephonyManager.getDeviceId();
            }catch (Exception e){
                LogUtil.d("getIMEI Exception");
            }

        }
        if (null != imei && !imei.isEmpty()) {
            return imei;
        }
        return "";
    }

    /**
     * 根据androidId和包名生成备用标识
     * @return  备用标识
     */
    private String getAnotherImei(){
        // The MD5 of the Android ID joined with the package name gives a value that stays the same
        // for this app on a device without needing phone permissions.
        String androidId = getAndroidId();
        String packageName = SdkInfo.getInstance().getPackageName();
        String anotherImei = SignUtils.md5(androidId + packageName);
        LogUtil.e("TAG","androidid="+androidId+"\npackageName="+packageName+"\notherImei="+anotherImei);
        return anotherImei;
    }

    /**
     * 获取客户端标识,优先IMEI,其次oaid的md5,最后备用标识
     * @return  客户端标识 或 unknown
     */
    public String getClientId() {
        // Resolution order: the IMEI when permission is granted and it is non-empty. Otherwise the
        // MD5 of the stored "byOaid" value when present, else getAnotherImei. "unknown" is
        // returned only when every source comes out empty.
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String  imei = null;
        String  anotherImei = null;

        // Without the permission, the fallback identifier is computed immediately.
        if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("getIMEI READ_PHONE_STATE Denied");
            String oaid = PreferenceUtil.getString(mContext,"byOaid");
            if(oaid==null ||oaid.equals("")){
                anotherImei = getAnotherImei();
            }else{
                anotherImei = SignUtils.md5(oaid);
            }

        } else {
            LogUtil.d("getIMEI READ_PHONE_STATE Granted");
            try {
                imei = telephonyManager.getDeviceId();
            }catch (Exception e){
                LogUtil.d("getIMEI getDeviceId Error = "+e.getMessage());
                imei = null;
            }

        }

        if (null != imei && !imei.isEmpty()) {
            return imei;
        }else if(anotherImei==null || anotherImei.isEmpty()){
            String oaid = PreferenceUtil.getString(mContext,"byOaid");
            if(oaid==null ||oaid.equals("")){
                anotherImei = getAnotherImei();
            }else{
                anotherImei = SignUtils.md5(oaid);
            }
        }
        if(anotherImei!=null && !anotherImei.isEmpty()){
            return anotherImei;
        }
        return "unknown";
    }

    /**
     * 获取当前设备 MEID号
     * @return  设备的MEID 或 unknown
     */
    @TargetApi(Build.VERSION_CODES.M)
    public String getMEID() {
        // getDeviceId with a slot index requires API 23, which is why the method is marked
        // TargetApi M.
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // When the permission is denied, this initial "UNKNOWN" passes the checks below and is
        // returned in upper case. Lower-case "unknown" is returned only when the system gives null
        // or an empty string.
        String meid = "UNKNOWN";

        if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("getIMEI READ_PHONE_STATE Denied");

        } else {
            LogUtil.d("getIMEI READ_PHONE_STATE Granted");
            meid = telephonyManager.getDeviceId(1);
        }

        if (null != meid ) {
            if (!meid.isEmpty()) {
                return meid;
            }
        }

        return "unknown";
    }

    /**
     * 获取设备IMSI,需要read phone state权限
     * @return 返回imsi
     */
    public String getIMSI() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // As in getMEID, a denied permission returns "UNKNOWN" in upper case, while an empty or
        // null subscriber ID returns "unknown".
        String imsi = "UNKNOWN";

        if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("getIMSI READ_PHONE_STATE Denied");

        } else {
            LogUtil.d("getIMSI READ_PHONE_STATE Granted");
            imsi = telephonyManager.getSubscriberId();
        }
        if (null != imsi) {
            if (!imsi.isEmpty()) {
                return imsi;
            }
        }
        return "unknown";
    }

    /**
     * 获取系统版本
     * @return 系统版本
     */
    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取屏幕大小
     * @return 返回屏幕的x，y轴大小
     */
    public Point getDisplay(){
        // Reads the default display's width and height through the current context's
        // WindowManager.
        Point p = new Point();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        p.x = d.getWidth();
        p.y = d.getHeight();
        return p;
    }

    /**
     * 获取应用名称
     * @return 应用名称
     */
    public String getAppName() {
        // Returns null when the package lookup fails.
        String appName = null;
        try {
            PackageInfo packInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0);
            appName = packInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    private String capitalize(final String str) {
        // Null or empty input gives "". Only the first character is upper-cased.
        if (str == null || str.length() == 0) {
            return "";
        } else {
            char first = str.charAt(0);
            if (Character.isUpperCase(first)) {
                return str;
            } else {
                return Character.toUpperCase(first) + str.substring(1);
            }
        }
    }

    /**
     * 获取Apk版本号
     * @return Apk版本号
     */
    public int getVersionCode(){
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // On lookup failure the method returns 1, not 0.
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtil.w("getApkVersion exception, return 0.0.0. error= " + e.getMessage());
        }
        return 1;
    }

    /**
     * 获取Apk版本名称
     * @return Apk版本名称
     */
    public String getVersionName() {
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // On lookup failure the method returns the empty string.
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtil.w("getApkVersion exception, return 0.0.0. error= " + e.getMessage());
        }
        return "";
    }



    /**
     * 获取额外参数
     * @return 返回sdk版本、appid、广告id
     */
    public HashMap<String,Object> getExtraData(){
        // ad_id is filled from the union channel. It is not resolved through getAdid, so no
        // stored-adid lookup or database write happens here.
        HashMap<String,Object> extraData = new HashMap<String,Object>();
        
        extraData.put("sdk_version",SdkInfo.getInstance().getSdkVersion());
        extraData.put("app_id",SdkInfo.getInstance().getAppId());
        extraData.put("ad_id", SdkInfo.getInstance().getUnionChannel());


        return extraData;
    }

    /**
     *
     * @param nvps 一般请求参数
     * @return head参数
     */
    public String getHeadData(Map<String,Object> nvps) {
        long timelast = System.currentTimeMillis();
        Log.e("=======time","timelast:"+timelast);

        // The same timeString is sent as "time" and mixed into "sign", so the two always match
        // within one header.
        String timeString = TimeUtil.unixTimeString();

        Map<String,Object> datas = new HashMap<String,Object>(30);
        datas.put("appid",SdkInfo.getInstance().getAppId());
        LogUtil.i("HEADAPPID=="+SdkInfo.getInstance().getAppId());

        // getAdid can insert or update the stored adid record as a side effect of building the
        // header.
        datas.put("adid",getAdid());
        datas.put("packagename", SdkInfo.getInstance().getPackageName());
        datas.put("brand",getBrand());
        datas.put("devicename", getDeviceName());
        datas.put("sdkversion",SdkInfo.getInstance().getSdkVersion());
        datas.put("systemversion",getSystemVersion());
        datas.put("appversion",getVersionCode());
        datas.put("from","2");
        // Formats the screen size as width, a vertical bar, and height, for example "1080|2340".
        // The display is queried once for each axis.
        datas.put("screensize",getDisplay().x+"|"+getDisplay().y);

        datas.put("clientid",getClientId());

        datas.put("idfv","");
        datas.put("androidid",getAndroidId());
        datas.put("op",getOP());
        datas.put("net",getNet());
        datas.put("ua",getWebViewUA());

        datas.put("time",timeString);
        datas.put("tel",getTelNumber());
        datas.put("oaid",PreferenceUtil.getString(mContext,"byOaid"));
        datas.put("aaid",PreferenceUtil.getString(mContext,"byAaid"));
        datas.put("vaid",PreferenceUtil.getString(mContext,"byVaid"));
        datas.put("imei",getIMEI());
        // The sign covers only the body parameters in nvps plus the time and the app key. It does
        // not cover the other header fields.
        datas.put("sign", getSign(nvps,timeString));
        datas.put("ud", getUd());

        // Sorting by key makes the JSON field order the same on every call, whatever order the
        // HashMap holds.
        String head = new Gson().toJson(MapUtil.sortMapByKey(datas));

        long time = System.currentTimeMillis();
        Log.e("=======time","timelast:"+time);
        Log.e("=======time","time1111:"+(time - timelast));

        return head;
    }

    /**
     * 获取设备标识ud,优先读取外部存储中的文件,其次读取或生成本地保存的值
     * @return ud
     */

    private String getUd() {
        String ud = "";
        StringBuilder s =  new StringBuilder("");
        FileOutputStream out = null;
        BufferedOutputStream bos = null;

        // The file name is the package name with its dots removed, so "com.example.game" becomes
        // "comexamplegame".
        String fileName = SdkInfo.getInstance().getPackageName().replace(".", "");

        try {
            // The directory is created if missing. The result of mkdir is not checked, and a
            // failure shows up later as an IOException.
            String path = Environment.getExternalStorageDirectory().toString() +"/android/.beuyud";
            File path1 = new File(path);
            //如果文件夹不存在
            if (!path1.exists()) {
                //创建文件夹
                path1.mkdir();
            }

            File file = new File(path, fileName);
            // An existing file takes priority over the preference, so the value in the file wins
            // if the two differ.
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                int len = 0;
                byte[] buf = new byte[1024];

                // Reads the whole file in chunks of up to 1024 bytes and decodes them with the
                // platform default charset.
                len = in.read(buf);
                while (len > 0) {
                    s.append(new String(buf, 0, len));
                    len = in.read(buf);
                }
                ud = s.toString();
                Log.e("=======ud", "ud文件存在，读取ud:" + ud);

                in.close();

            } else {
                ud = PreferenceUtil.getString(mContext, "anyud");
                // The first call only saves a new value to preferences. The next call finds it
                // non-empty and writes it to the file, and later calls read the file.
                if (TextUtils.isEmpty(ud)) {
                    Log.e("=======ud", "ud文件不存在，创建并储存:" + ud);
                    // The new value is the MD5 of a random UUID without dashes plus the package
                    // name. One check digit from stringToAscii is then appended.
                    ud = SignUtils.md5(UUID.randomUUID().toString().replaceAll("-", "")+SdkInfo.getInstance().getPackageName());
                    int asc = stringToAscii(ud);
                    ud = ud + asc;
                    PreferenceUtil.putString(mContext, "anyud", ud);
                } else {
                    file.createNewFile();
                    // 写ud到文件
                    out = new FileOutputStream(file);
                    bos = new BufferedOutputStream(out);
                    bos.write(ud.getBytes());
                    bos.close();
                    out.close();
                }
                Log.e("=======ud", "ud文件不存在，从PreferenceAnyUtil读取:" + ud);
            }
        } catch (IOException e1) {
            Log.e("=======ud","文件写读失败:" + ud);
            // On an IO failure the method returns whatever ud holds so far: empty, the preference
            // value, or a freshly generated one.
            return ud;
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (out != null) {
                    out.close();
                }
            }  catch (IOException e2) {
                e2.printStackTrace();
            }
        }

        return ud;
    }

    /**
     * Adds the char codes and keeps the last decimal digit, so the result is 0 to 9. For example,
     * "ab" gives 97 + 98 = 195, which becomes 5. An empty string gives 0.
     */
    public static int stringToAscii(String str) {
        char[] chars = str.toCharArray();
        int sum = 0;
        for(int i=0;i<chars.length;i++){
            sum = sum + chars[i];
        }
        sum = sum % 10;
        return sum;
    }

    /**
     * Reconciles the union channel with the adid stored for this app ID. Channel "0" means "use
     * the stored value if there is one". Any other channel is written to storage, inserting a new
     * record or updating a differing one, and then returned.
     */
    private String getAdid() {
        String adid = SdkInfo.getInstance().getUnionChannel();
        String id = SdkInfo.getInstance().getAppId();

        AnyAppConfigDao anyAppConfigDao = AnyAppConfigDao.getInstance(mContext);
        String adidInfo[] = anyAppConfigDao.findAdidInfo(id);

        // Example: channel "0" with stored "123" returns "123". Channel "0" with nothing stored
        // returns "0".
        if (adid.equals("0")) {
            if (adidInfo[0] != null && adidInfo[0].length() > 0) {
                return adidInfo[0];
            }
        } else {
            if (adidInfo[0] != null && adidInfo[0].length() > 0) {
                if (!adidInfo[0].equals(adid)) {
                    anyAppConfigDao.update(id, adid);
                }
            } else {
                anyAppConfigDao.add(id, adid);
            }
        }
        return adid;
    }

    /**
     * Maps a few listed SIM operator codes to one of three fixed labels. A null or unlisted code
     * gives the empty string.
     */
    private String getOP() {
        String op = "";
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getSimOperator();
        if (operator != null) {
            if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007") || operator.equals("46008") || operator.equals("45412")) {
                op = "中国移动";
            } else if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
                op = "中国联通";
            } else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011") || operator.equals("45502") || operator.equals("45507")) {
                op = "中国电信";
            }
        }
        return op;
    }

    private String getAndroidId() {
        return android.provider.Settings.Secure.getString(mContext.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    public String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取sign
     * @return sign
     */
    private String getSign(Map<String,Object> nvps,String timeString) {
        // The sign is the MD5 of the joined body parameters followed by the MD5 of the time string
        // plus the union app key.
        String bodyJson = SignUtils.BodyJsonJoint(nvps);
        LogUtil.d("bodyJson = " + bodyJson);
        String bodyJsonp = SignUtils.md5(timeString+SdkInfo.getInstance().getUnionAppKey());
        LogUtil.d("bodyJson1 = " + bodyJsonp);
        bodyJson =  bodyJson+bodyJsonp;
        String sign = SignUtils.md5(bodyJson);
        LogUtil.d("sign = " + sign);
        return sign;
    }

    /**
     * 获取sign
     * @return sign
     */
    public String getTokenSign(Map<String,Object> params,String key) {
        // Builds "key=value&" pairs in sorted key order, keeping the trailing "&". It then appends
        // the MD5 of key and hashes the whole string. For example, params {b=2, a=1} produce
        // MD5("a=1&b=2&" + MD5(key)).
        String bodyKey = SignUtils.md5(key);
        Map<String,Object> sortedParams = MapUtil.sortMapByKey(params);
        String bodyJson = "";
        Iterator it = sortedParams.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            bodyJson += (String)entry.getKey()+"="+entry.getValue()+"&";
        }
        bodyKey = bodyJson+bodyKey;
        LogUtil.d("bodyKey==" + bodyKey);
        return SignUtils.md5(bodyKey);
    }


    private String getWebViewUA(){
        // After the first call the user agent comes from preferences, so a WebView is built only
        // while no value is stored.
        String UA = PreferenceUtil.getString(mContext,"ua");
        if(TextUtils.isEmpty(UA)){
            WebView web = new WebView(mContext);
            UA = web.getSettings().getUserAgentString();
            PreferenceUtil.putString(mContext,"ua",UA);
        }
        return UA;
    }

    /* 检测网络类型 0-无网络或其他，1-WiFi，2-2G，3-3G，4-4G或未识别的移动网络*/
    private int getNet(){
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo == null) {
            return 0;
        }
        int type = netInfo.getType();
        // Any active network that is neither Wi-Fi nor mobile, and any missing active network,
        // returns 0.
        if (type == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }else if(type == ConnectivityManager.TYPE_MOBILE){
            int subType = netInfo.getSubtype();
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // LTE yields 4 whether or not the device is roaming, because LTE while roaming falls
            // through to the final mobile return of 4.
            if(subType == TelephonyManager.NETWORK_TYPE_LTE && ! tm.isNetworkRoaming())
            {
                return 4;
            }
            else if(subType == TelephonyManager.NETWORK_TYPE_HSDPA || subType == TelephonyManager.NETWORK_TYPE_EVDO_0 || subType == TelephonyManager.NETWORK_TYPE_HSPA
                    || subType == TelephonyManager.NETWORK_TYPE_UMTS || subType == TelephonyManager.NETWORK_TYPE_EHRPD|| subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_B|| subType == TelephonyManager.NETWORK_TYPE_HSUPA
                    || subType == TelephonyManager.NETWORK_TYPE_HSPAP && ! tm.isNetworkRoaming()){
                return 3;
            }
            else if(subType == TelephonyManager.NETWORK_TYPE_CDMA|| subType == TelephonyManager.NETWORK_TYPE_GPRS || subType == TelephonyManager.NETWORK_TYPE_1xRTT
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE
                    || subType == TelephonyManager.NETWORK_TYPE_IDEN && ! tm.isNetworkRoaming()){
                return 2;
            }
            // Mobile subtypes not listed above are counted as 4.
            return 4;
        }
        return 0;
    }

    public String getTelNumber(){
        TelephonyManager tm = null;
        String tel ="";
        // Any exception while reading the line number is logged and leaves the empty string.
        try {
            tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            tel =tm.getLine1Number();
        } catch (Exception e) {
            LogUtil.d("TelephonyManager error "+e.getMessage());
        }
        return tel;
    }
}
