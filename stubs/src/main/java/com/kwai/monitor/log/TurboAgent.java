// Stand-in for the Kwai (Kuaishou) ad tracker (TurboAgent): init and event reports.
package com.kwai.monitor.log;

import android.app.Activity;

/**
 * Empty here; the Kwai SDK reports these.
 */
public class TurboAgent {
    public static void init(TurboConfig turboConfig) {
    }

    public static void onPay(double amount) {
    }

    public static void onAppActive() {
    }

    public static void onRegister() {
    }

    public static void onPageResume(Activity activity) {
    }

    public static void onPagePause(Activity activity) {
    }
}
