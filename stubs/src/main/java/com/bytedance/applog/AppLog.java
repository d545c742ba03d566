// Stand-in for the ByteDance (Toutiao) AppLog tracker: init config and user id.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    public static boolean enableLog;
    public static InitConfig config;
    public static String userUniqueId;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    /**
     * Only keeps the config, unlike AppLog, which starts tracking.
     */
    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }
}
