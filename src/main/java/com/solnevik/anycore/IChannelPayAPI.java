/*
 * Contract a channel implements for payments. pay starts the charge for one order, with cb as the
 * callback for its result. onActivityResult receives the host activity's results.
 */
package com.solnevik.anycore;

import android.app.Activity;
import android.content.Intent;

import com.solnevik.anycore.interfaces.AnyCallBack;

/**
 * Payment side of a channel implementation.
 */
public interface IChannelPayAPI {

    /**
     * Pays an order placed on the server; extra is the server's "extra" data for the channel.
     */
    void pay(Activity activity, String orderNo, String totalCharge, String coin, String accessToken,
             String productId, int productAmount, String productDesc, String roleId, String roleName,
             String serverId, String extend, Object extra, String notifyUrl, AnyCallBack cb);

    /**
     * The host has to forward its own onActivityResult here, or a channel that returns through
     * another activity never sees that result.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
