/*
 * Last step of a payment: once the channel pay call succeeds, for channel id "806" it also starts
 * AnyChannelInterface's extra request with the openId and access token. It then reports success
 * with an empty string to the PayTask callback, and failures pass their message through.
 */
package com.solnevik.anycore;

import com.solnevik.anycore.bean.SdkInfo;
import com.solnevik.anycore.interfaces.AnyCallBack;

class MidasPayCallBack implements AnyCallBack {

    final String orderNo;
    final PayResultCallBack resultCallBack;

    MidasPayCallBack(PayResultCallBack resultCallBack, String orderNo) {
        this.resultCallBack = resultCallBack;
        this.orderNo = orderNo;
    }

    @Override
    public void onSuccess(Object t) {
        if (SdkInfo.getInstance().getChannelId().equals("806")) {
            AnyChannelInterface.midasRequest(resultCallBack.task.uid, resultCallBack.openId, resultCallBack.accessToken, orderNo, resultCallBack.task.activity, resultCallBack.task.cb);
        }
        resultCallBack.task.cb.onSuccess("");
    }

    @Override
    public void onFailure(String msg) {
        resultCallBack.task.cb.onFailure(msg);
    }
}
