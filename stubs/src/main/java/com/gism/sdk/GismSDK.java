// Stand-in for the Gism (UC / Alibaba) ad tracker: init and event reports.
package com.gism.sdk;

import com.gism.sdk.event.GismEvent;

/**
 * Empty bodies here; the Gism SDK reports.
 */
public class GismSDK {
    public static void debug() {
    }

    public static void init(GismConfig gismConfig) {
    }

    public static void onLaunchApp() {
    }

    public static void onExitApp() {
    }

    public static void onEvent(GismEvent event) {
    }
}
