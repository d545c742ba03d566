/*
 * Contract for opening three screens, each needing a Context. Only the pay screen also takes the
 * user, the order and a payment URL string.
 */
package com.solnevik.anycore.interfaces;

import android.content.Context;

import com.solnevik.anycore.bean.PayInfo;
import com.solnevik.anycore.bean.UserInfo;

/**
 * Screens of the UI module, opened by reflection from the channel layer.
 */
public interface IReflex {
    void invokeMain(Context context, UserInfo userInfo);

    void invokePay(Context context, UserInfo userInfo, PayInfo payInfo, String payUrl);

    void invokeExit(Context context);
}
