/*
 * Static holder for one Activity reference, plus a dp-to-pixel converter based on the system
 * display density. getContext returns null until setContext has been called.
 */
package com.cyvatix.sdk.inner.ui.floatball;

import android.app.Activity;
import android.content.res.Resources;

/**
 * dp conversion and the activity the float ball shows over; the host sets it before
 * FloatLogo.getInstance().
 */
public class DpUtil {
    private static Activity context;

    public static void setContext(Activity activity) {
        context = activity;
    }

    public static Activity getContext() {
        return context;
    }

    public static int dp(int dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
