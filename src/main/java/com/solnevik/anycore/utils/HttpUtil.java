/*
 * Lazy singleton over core's HttpUtil; the only change is how the request head is built.
 */
package com.solnevik.anycore.utils;

import com.solnevik.anycore.bean.DeviceInfo;

import java.util.Map;

/** Channel-layer HttpUtil: core's POSTs with the head built by the channel DeviceInfo. */
public class HttpUtil extends com.solnevik.core.utils.HttpUtil {
    private static HttpUtil sInstance;

    /**
     * Protected, so subclasses may exist, but callers go through getInstance.
     */
    protected HttpUtil() {
    }

    public static synchronized HttpUtil getInstance() {
        if (sInstance == null) {
            sInstance = new HttpUtil();
        }
        return sInstance;
    }

    @Override
    protected String headData(Map<String, Object> params) {
        // Passes the params map to the channel DeviceInfo singleton, which builds the head from
        // it.
        return DeviceInfo.getInstance().getHeadData(params);
    }
}
