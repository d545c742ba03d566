/*
 * Reads this app's label and version code from the PackageManager.
 */
package com.solnevik.anycore.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        // String.valueOf turns the label's CharSequence into a String.
        return String.valueOf(context.getApplicationInfo().loadLabel(pm));
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 when the package info cannot be found.
            return 0;
        }
    }
}
