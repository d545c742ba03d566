// Stand-in for the merge host's log helper.
package com.cyvatix.mergeSdk.merge.log;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "MergeSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
