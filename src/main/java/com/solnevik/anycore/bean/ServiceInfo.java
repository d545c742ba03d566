/*
 * Builds request signatures. A key-sorted TreeMap collects the parameters, and getSign joins them
 * and appends the app key from SdkInfo before hashing with MD5.
 */
package com.solnevik.anycore.bean;

import com.solnevik.anycore.utils.EncryptUtil;
import com.solnevik.anycore.utils.LogUtil;
import com.solnevik.anycore.utils.MapUtil;

import java.util.Map;
import java.util.TreeMap;

public class ServiceInfo {
    public static Map<String, Object> getServerPublicParams() {
        return new TreeMap<String, Object>();
    }
    public static String getSign(Map<String, Object> paramsTree) {
        //按key排序后拼接成key=value&形式，末尾追加AppKey后取md5
        paramsTree = MapUtil.sortMapByKey(paramsTree);
        StringBuilder paramsBuffer = new StringBuilder("");
        for (Map.Entry<String, Object> entry : paramsTree.entrySet()) {
            paramsBuffer.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Drops the trailing "&": {b=2, a=1} becomes "a=1&b=2", and the app key then follows with
        // no separator. The map must not be empty, because deleteCharAt(-1) throws
        // StringIndexOutOfBoundsException.
        paramsBuffer.deleteCharAt(paramsBuffer.length() - 1);
        LogUtil.d("original_sign = " + paramsBuffer);
        paramsBuffer.append(SdkInfo.getInstance().getUnionAppKey());
        return EncryptUtil.md5(paramsBuffer.toString());
    }
}
