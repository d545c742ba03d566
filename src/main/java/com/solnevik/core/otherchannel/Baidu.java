/*
 * Forwards a channel event name to the BaiduAction analytics SDK, with its transaction data
 * attached when there is any.
 */
package com.solnevik.core.otherchannel;

import android.util.Log;

import com.baidu.mobads.action.BaiduAction;

import org.json.JSONObject;

/**
 * @desc 百度渠道统计
 */
public class Baidu {


    //注册
    public static final String REGISTER = "REGISTER";
    // 支付成功
    public static final String PURCHASE = "PURCHASE";


    public static void uploadLog(String actionID, JSONObject transactionData) {
        //action和transactionData结合使用
        Log.e("===========uploadLog", "type：" + actionID);
        // A null transactionData selects the one-argument logAction, so the event is sent with no
        // payload.
        if (transactionData != null) {
            BaiduAction.logAction(actionID, transactionData);
        } else {
            BaiduAction.logAction(actionID);
        }
    }
}
