// Stand-in for the Gism (UC / Alibaba) ad tracker: init and event reports.
package com.gism.sdk;

import com.gism.sdk.event.GismEvent;

import java.util.ArrayList;
import java.util.List;

public class GismSDK {
    public static boolean debug;
    public static GismConfig config;
    // Events in order: {"launch_app"}, {"exit_app"}, {"pay", success, amount}, {"register", success, type}.
    public static final List<Object[]> events = new ArrayList<>();

    public static void debug() {
        debug = true;
    }

    public static void init(GismConfig gismConfig) {
        config = gismConfig;
    }

    public static void onLaunchApp() {
        events.add(new Object[]{"launch_app"});
    }

    public static void onExitApp() {
        events.add(new Object[]{"exit_app"});
    }

    public static void onEvent(GismEvent event) {
        events.add(event.values());
    }
}
