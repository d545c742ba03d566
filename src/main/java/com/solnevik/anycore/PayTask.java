/*
 * Package-private mutable record that keeps one payment's parameters and its callback together
 * while the request is handled. The fields have no access control and no checks; callers fill them
 * directly.
 */
package com.solnevik.anycore;

import android.app.Activity;

import com.solnevik.anycore.interfaces.AnyCallBack;

/**
 * One game payment, as PayResultCallBack hands it to the channel pay API and MidasPayCallBack
 * reports it to cb.
 */
class PayTask {
    Activity activity;
    String uid;
    String totalCharge;
    String token;
    String productId;
    int productAmount;
    String productDesc;
    String roleId;
    String roleName;
    String serverId;
    String extend;
    String notifyUrl;
    AnyCallBack cb;
}
