/*
 * Implements the payment interface by forwarding each pay request to the shared AnySdkSDK
 * instance, which must already be initialised and logged in.
 */
package com.cyvatix.channel.anysdk;

import android.app.Activity;

import com.cyvatix.mergeSdk.merge.IPay;
import com.cyvatix.mergeSdk.merge.param.PayParams;

public class AnySdkPay implements IPay {
    private Activity context;
    public AnySdkPay(Activity context){
        this.context = context;
    }
    @Override
    public void init(Activity context) {

    }

    @Override
    public void pay(PayParams data) {
        AnySdkSDK.getInstance().pay(data);
    }
}
