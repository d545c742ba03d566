/*
 * Single gate over android.util.Log. Every level goes through log, which checks the volatile flag,
 * so switching it from any thread takes effect on the next call.
 */
package com.solnevik.core.utils;

import android.util.Log;

/**
 * SDK log output; enableLog()/disableLog() switch it on or off (on by default).
 */
public class LogUtil {
    private static final String TAG = "UnionSDK";
    private static volatile boolean sEnabled = true;

    public static void enableLog() {
        sEnabled = true;
    }

    public static void disableLog() {
        sEnabled = false;
    }

    public static void d(String msg) {
        log(Log.DEBUG, TAG, msg);
    }

    public static void i(String msg) {
        log(Log.INFO, TAG, msg);
    }

    public static void w(String msg) {
        log(Log.WARN, TAG, msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, TAG, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    protected static void log(int priority, String tag, String msg) {
        if (sEnabled) {
            // String.valueOf makes a null tag or message print as "null" instead of being handed
            // to Log.println as null.
            Log.println(priority, String.valueOf(tag), String.valueOf(msg));
        }
    }
}
