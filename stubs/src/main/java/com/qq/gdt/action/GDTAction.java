// Stand-in for the Tencent GDT (Guangdiantong) ad conversion tracker: init and action reports.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls are listed or dropped; the GDT SDK sends them.
 */
public class GDTAction {
    // One entry per logAction: {actionType, params as JSON text or null}.
    public static final List<Object[]> actions = new ArrayList<>();

    public static void init(Context context, String setId, String key) {
    }

    public static void logAction(String actionType, JSONObject params) {
        actions.add(new Object[]{actionType, params == null ? null : params.toString()});
    }

    public static void setUserUniqueId(String id) {
    }
}
