/*
 * Signing helpers: BodyJsonJoint builds the canonical parameter string, and md5 delegates to
 * EncryptUtil.
 */
package com.solnevik.core.utils;

import java.util.Map;

public class SignUtils {

    public static String md5(String text) {
        return EncryptUtil.md5(text);
    }

    /** Joins the body params sorted by key as "k1=v1&k2=v2&" (the part signed before the key hash). */
    public static String BodyJsonJoint(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : MapUtil.sortMapByKey(params).entrySet()) {
            // Keeps the trailing '&': {b=2, a=1} gives "a=1&b=2&", and an empty or null map gives
            // "".
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        return sb.toString();
    }
}
