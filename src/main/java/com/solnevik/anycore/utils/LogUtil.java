/*
 * Adds a two-argument debug call that goes through the inherited log method at Log.DEBUG.
 */
package com.solnevik.anycore.utils;

import android.util.Log;

/** Channel-layer log; shares output and switch with com.solnevik.core.utils.LogUtil. */
public class LogUtil extends com.solnevik.core.utils.LogUtil {

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }
}
