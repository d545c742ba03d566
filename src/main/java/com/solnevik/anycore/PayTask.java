package com.solnevik.anycore;

import android.app.Activity;

import com.solnevik.anycore.http.AccountHttpHelper;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One game payment: places the order on the server (trade/place); PayResultCallBack then hands
 * it to the channel pay API and MidasPayCallBack reports to cb.
 */
class PayTask implements Runnable {
    final Activity activity;
    final String uid;
    final String outTradeNo;
    final String totalCharge;
    final String token;
    final String productId;
    final int productAmount;
    final String productDesc;
    final String roleId;
    final String roleName;
    final String serverId;
    final String extend;
    final String notifyUrl;
    final AnyCallBack cb;

    PayTask(Activity activity, String uid, String outTradeNo, String totalCharge, String token, String productId,
            int productAmount, String productDesc, String roleId, String roleName, String serverId,
            String extend, String notifyUrl, AnyCallBack cb) {
        this.activity = activity;
        this.uid = uid;
        this.outTradeNo = outTradeNo;
        this.totalCharge = totalCharge;
        this.token = token;
        this.productId = productId;
        this.productAmount = productAmount;
        this.productDesc = productDesc;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.extend = extend;
        this.notifyUrl = notifyUrl;
        this.cb = cb;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", uid);
        params.put("out_trade_no", outTradeNo);
        params.put("total_fee", totalCharge);
        params.put("server_id", serverId);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("product_id", productId);
        params.put("notify_url", notifyUrl);
        params.put("extend", extend);
        params.put("type", 0);
        String openId = PreferenceUtil.getString(activity, "yybopenId");
        params.put("uid", openId);
        // "<token>,<type>,<pf>,<pfKey>", the token being the pay token for login type 1
        int type = PreferenceUtil.getInt(activity, "yybLoginType");
        String ts = PreferenceUtil.getString(activity, type == 1 ? "yybpayToken" : "yybaccessToekn");
        String accessToken = ts + "," + type + "," + PreferenceUtil.getString(activity, "yybpf") + "," + PreferenceUtil.getString(activity, "yybpfKey");
        params.put("access_token", accessToken);
        AccountHttpHelper.getInstance().pay(params, new PayResultCallBack(this, openId, accessToken));
    }
}
