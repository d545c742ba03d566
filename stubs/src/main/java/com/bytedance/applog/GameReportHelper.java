// Stand-in for the ByteDance (Toutiao) game event reporter: login, register and purchase events.
package com.bytedance.applog;

import java.util.ArrayList;
import java.util.List;

/**
 * Events are only listed in memory, unlike the AppLog SDK, which uploads them.
 */
public class GameReportHelper {
    // Events in order: {"login", method, success}, {"register", method, success},
    // {"purchase", type, name, id, num, channel, currency, success, amount}.
    public static final List<Object[]> events = new ArrayList<>();

    public static void onEventLogin(String method, boolean isSuccess) {
        events.add(new Object[]{"login", method, isSuccess});
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        events.add(new Object[]{"register", method, isSuccess});
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency,
                                       boolean isSuccess, int amount) {
        events.add(new Object[]{"purchase", type, name, id, num, channel, currency, isSuccess, amount});
    }
}
