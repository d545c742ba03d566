/*
 * Forwards an Activity result, together with its Activity, to a payment implementation.
 */
package com.solnevik.core.interfaces;

import android.app.Activity;
import android.content.Intent;

/**
 * 支付接口
 */
public interface IPay {

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
