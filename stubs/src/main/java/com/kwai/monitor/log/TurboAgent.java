// Stand-in for the Kwai (Kuaishou) ad tracker (TurboAgent): init and event reports.
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class TurboAgent {
    public static TurboConfig config;
    // OAID read from the app's OAIDProxy at init.
    public static String oaid;
    // Events in order: {"pay", amount}, {"app_active"}, {"register"}, {"page_resume"|"page_pause", activity class name}.
    public static final List<Object[]> events = new ArrayList<>();

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        oaid = turboConfig.oaidProxy == null ? null : turboConfig.oaidProxy.getOAID();
    }

    public static void onPay(double amount) {
        events.add(new Object[]{"pay", amount});
    }

    public static void onAppActive() {
        events.add(new Object[]{"app_active"});
    }

    public static void onRegister() {
        events.add(new Object[]{"register"});
    }

    public static void onPageResume(Activity activity) {
        events.add(new Object[]{"page_resume", activity.getClass().getName()});
    }

    public static void onPagePause(Activity activity) {
        events.add(new Object[]{"page_pause", activity.getClass().getName()});
    }
}
