/*
 * Returns a new, empty TreeMap on each call, so added entries iterate in key order.
 */
package com.solnevik.core.common.bean;

import java.util.Map;
import java.util.TreeMap;

/**
 * 服务器公共参数
 */

public class ServiceInfo {

    public static Map<String, Object> getServerPublicParams() {
        return new TreeMap<>();
    }
}
