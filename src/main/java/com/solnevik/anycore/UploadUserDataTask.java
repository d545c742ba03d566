package com.solnevik.anycore;

import android.app.Activity;

import com.solnevik.anycore.bean.RoleInfo;
import com.solnevik.anycore.http.AccountHttpHelper;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the game's role data (game/role); UploadUserDataCallBack puts the server time on the
 * role and reports failures to callBack.
 */
class UploadUserDataTask implements Runnable {
    final Activity activity;
    final RoleInfo roleInfo;
    final AnyCallBack callBack;

    UploadUserDataTask(Activity activity, RoleInfo roleInfo, AnyCallBack callBack) {
        this.activity = activity;
        this.roleInfo = roleInfo;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", PreferenceUtil.getString(activity, "uid"));
        params.put("action", roleInfo.getAction());
        params.put("server_id", orEmpty(roleInfo.getServer_id()));
        params.put("server_name", orEmpty(roleInfo.getServer_name()));
        params.put("role_id", orEmpty(roleInfo.getRole_id()));
        params.put("role_name", orEmpty(roleInfo.getRole_name()));
        params.put("role_level", orEmpty(roleInfo.getRole_level()));
        params.put("vip_level", orEmpty(roleInfo.getVip_level()));
        params.put("balance", roleInfo.getBalance() + "");
        params.put("party_name", orEmpty(roleInfo.getParty_name()));
        params.put("role_create_time", roleInfo.getRole_create_time());
        params.put("role_update_time", roleInfo.getRole_update_time());
        AccountHttpHelper.getInstance().updateRoleInfo(params, new UploadUserDataCallBack(this));
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
