/*
 * Hosts the SDK's H5 pages with the account bridge, and falls back to a fixed page address when
 * the intent has none. A static handle on the latest registered bridge lets the static logout()
 * reach the open page without an activity reference. Each instance clears that handle on destroy
 * only while the handle is still its own bridge.
 */
package com.solnevik.ui.activity;

import android.text.TextUtils;

import com.solnevik.core.common.constants.Url;
import com.solnevik.ui.Js.AccountJsInterface;

import org.json.JSONObject;

/**
 * H5 page host (H5 game, red-packet page): loads the "h5Url" extra, or Url.WebJs_URL without it,
 * with AccountJsInterface registered as "BYh5game".
 */
public class WebActivity extends CustomWebActivity {

    // Bridge of the page currently open, used by logout().
    private static AccountJsInterface accountJsInterface;

    /**
     * This screen's own bridge; onDestroy compares it with the static handle.
     */
    private AccountJsInterface jsInterface;

    @Override
    protected void initVariable() {
        super.initVariable();
        // isEmpty covers both a missing extra (null) and an empty one.
        if (TextUtils.isEmpty(h5Url)) {
            h5Url = Url.WebJs_URL;
        }
    }

    @Override
    protected void initBridge() {
        jsInterface = new AccountJsInterface(this);
        jsInterface.setWebView(webView);
        webView.addJavascriptInterface(jsInterface, AccountJsInterface.INTERFACE_NAME);
        // The static handle is set only after registration, so logout reaches only a bridge that
        // is already on a web view.
        accountJsInterface = jsInterface;
    }

    /**
     * Called after a logout from the float user centre: tells the open page through its
     * window.BYh5gameFloatLogout hook. Does nothing when no page is open.
     */
    public static void logout() {
        // The field is read once into a local, so the null check and the call use the same object
        // even if onDestroy clears the field in between.
        AccountJsInterface jsInterface = accountJsInterface;
        if (jsInterface != null) {
            jsInterface.pushCallBack("BYh5gameFloatLogout",
                    jsInterface.getPushData(new JSONObject(), 1, "success"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handle is cleared only while it still points at this screen's bridge, so if a second
        // page opened later, closing the first leaves the second reachable.
        if (accountJsInterface == jsInterface) {
            accountJsInterface = null;
        }
    }
}
