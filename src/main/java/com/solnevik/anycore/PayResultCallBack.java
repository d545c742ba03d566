/*
 * Takes the server's order map and continues the payment by calling the pay API with the order and
 * the PayTask's product and role data. The MidasPayCallBack it passes keeps this object, so openId
 * and accessToken reach the last step.
 */
package com.solnevik.anycore;

import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.utils.LogUtil;

import java.util.Map;

class PayResultCallBack implements AnyCallBack<Map<String, Object>> {

    final String openId;
    final String accessToken;
    final PayTask task;

    PayResultCallBack(PayTask task, String openId, String accessToken) {
        this.task = task;
        this.openId = openId;
        this.accessToken = accessToken;
    }

    @Override
    public void onSuccess(Map<String, Object> t) {
        LogUtil.e("TAG", "paySuccess====" + t.toString());
        String orderNo = (String) t.get("order_no");
        String totalFee = (String) t.get("total_fee");
        Object extra = t.get("extra");
        String coin = (String) t.get("coin");
        // The task's totalCharge always wins: a map value of "600" against a task value of "6"
        // sends "6", and a missing total_fee is replaced too.
        if (!task.totalCharge.equals(totalFee)){
            totalFee = task.totalCharge;
        }
        AnyChannelInterface._channelAPI.getPayAPI().pay(task.activity, orderNo, totalFee, coin, task.token, task.productId, task.productAmount, task.productDesc, task.roleId, task.roleName, task.serverId, task.extend, extra, task.notifyUrl, new MidasPayCallBack(this, orderNo));
    }

    @Override
    public void onFailure(String msg) {
        task.cb.onFailure(msg);
    }
}
