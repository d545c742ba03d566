// Stand-in for the Baidu ad conversion tracker (BaiduAction): init, settings and action reports.
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BaiduAction {
    public static long productId;
    public static String channelName;
    public static int activateInterval;
    public static boolean printLog;
    public static int privacyStatus;
    // One entry per logAction: {actionType, data as JSON text or null}.
    public static final List<Object[]> actions = new ArrayList<>();
    // One entry per onRequestPermissionsResult: {requestCode, permissions, grantResults}.
    public static final List<Object[]> permissionResults = new ArrayList<>();

    public static void init(Context context, long id, String channel) {
        productId = id;
        channelName = channel;
    }

    public static void setActivateInterval(Context context, int interval) {
        activateInterval = interval;
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void setPrivacyStatus(int status) {
        privacyStatus = status;
    }

    public static void logAction(String actionType, JSONObject data) {
        actions.add(new Object[]{actionType, data == null ? null : data.toString()});
    }

    public static void logAction(String actionType) {
        actions.add(new Object[]{actionType, null});
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionResults.add(new Object[]{requestCode, permissions, grantResults});
    }
}
