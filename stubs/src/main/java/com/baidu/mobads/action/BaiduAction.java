// Stand-in for the Baidu ad conversion tracker (BaiduAction): init, settings and action reports.
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

/**
 * All the bodies are empty, so nothing is reported, unlike the real BaiduAction.
 */
public class BaiduAction {
    public static void init(Context context, long id, String channel) {
    }

    public static void setActivateInterval(Context context, int interval) {
    }

    public static void setPrintLog(boolean print) {
    }

    public static void setPrivacyStatus(int status) {
    }

    public static void logAction(String actionType, JSONObject data) {
    }

    public static void logAction(String actionType) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
