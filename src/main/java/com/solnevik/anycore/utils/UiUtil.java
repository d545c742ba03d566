/*
 * Adds a dp-to-pixel conversion forwarded to UIManager and a shortcut to this app's page in system
 * settings.
 */
package com.solnevik.anycore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.solnevik.core.res.UIManager;

public class UiUtil extends com.solnevik.core.utils.UiUtil {

    public static int dip2px(Context context, float dpValue) {
        return UIManager.dip2px(context, dpValue);
    }

    /** Opens this app's system settings page (e.g. to grant permissions). */
    public static void toSettingDetail(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI carrying this app's own name makes the settings screen open on this app.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // Started from an activity, so no new-task flag is needed.
        activity.startActivity(intent);
    }
}
