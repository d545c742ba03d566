/*
 * Gives the page one call that opens a URL through whichever app handles ACTION_VIEW, and shows a
 * toast when that fails.
 */
package com.solnevik.ui.Js;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.solnevik.core.utils.LogUtil;

public class ServiceJsInterface {

    public static final String INTERFACE_NAME = "UnionSDK_Service";

    private Context mContext;

    public ServiceJsInterface(Context context) {
        mContext = context;
    }

    /**
     * 调起QQ聊天窗口.
     *
     * @param url 聊天窗口的URL
     */

    @JavascriptInterface
    public void invokeQQChat(String url) {
        LogUtil.i("ServiceJsInterface JS 调起  invokeQQChat  url: " + url);
        if (mContext == null) {
            LogUtil.e("invokeQQChat : mContext is null");
            return;
        }

        try {
            // A null or malformed url, or no app able to handle it, ends in the catch, which shows
            // the toast.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "请确认已安装QQ", Toast.LENGTH_SHORT).show();
        }
    }
}
