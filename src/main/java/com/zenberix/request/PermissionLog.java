/*
 * Log entry point for the permission classes; it returns at once for null or empty content.
 */
package com.zenberix.request;

import android.text.TextUtils;

public class PermissionLog {

    public static void log(String content) {
        if (TextUtils.isEmpty(content)) return;
    }
}
