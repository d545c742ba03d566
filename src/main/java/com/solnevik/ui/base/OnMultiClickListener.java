/*
 * Guards against double taps: subclasses put their work in onMultiClick, which onClick calls only
 * for accepted clicks.
 */
package com.solnevik.ui.base;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops clicks coming within MIN_CLICK_DELAY_TIME of the last accepted one.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Kept per listener instance; one instance shared by several views makes a click on any of
     * them block the rest for the delay.
     */
    private long lastClickTime;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Zero means no click has been accepted yet. elapsedRealtime is monotonic, so wall-clock
        // changes do not matter. With a click accepted at 5000 ms, a click at 5600 is dropped and
        // one at 6000 is accepted; dropped clicks do not move lastClickTime.
        if (lastClickTime == 0 || now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onMultiClick(v);
        }
    }
}
