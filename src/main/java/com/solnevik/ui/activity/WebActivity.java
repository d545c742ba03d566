package com.solnevik.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.solnevik.core.common.constants.Url;
import com.solnevik.ui.Js.AccountJsInterface;
import com.solnevik.ui.base.BaseActivity;
import com.solnevik.ui.base.BaseWebView;

import org.json.JSONObject;

/**
 * H5 page host (H5 game, red-packet page): loads the "h5Url" extra, or Url.WebJs_URL without it,
 * with AccountJsInterface registered as "BYh5game".
 */
public class WebActivity extends BaseActivity {

    // Bridge of the page currently open, used by logout().
    private static AccountJsInterface accountJsInterface;

    private AccountJsInterface jsInterface;
    private BaseWebView webView;
    private String h5Url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        initListener();
    }

    @Override
    protected void initVariable() {
        h5Url = getIntent().getStringExtra("h5Url");
        if (TextUtils.isEmpty(h5Url)) {
            h5Url = Url.WebJs_URL;
        }
    }

    @Override
    protected void initView() {
        webView = new BaseWebView(this);
        jsInterface = new AccountJsInterface(this);
        jsInterface.setWebView(webView);
        webView.addJavascriptInterface(jsInterface, AccountJsInterface.INTERFACE_NAME);
        accountJsInterface = jsInterface;
        webView.loadUrl(h5Url);
        setContentView(webView);
    }

    @Override
    protected void initListener() {
    }

    /**
     * Called after a logout from the float user centre: tells the open page through its
     * window.BYh5gameFloatLogout hook. Does nothing when no page is open.
     */
    public static void logout() {
        AccountJsInterface jsInterface = accountJsInterface;
        if (jsInterface != null) {
            jsInterface.pushCallBack("BYh5gameFloatLogout",
                    jsInterface.getPushData(new JSONObject(), 1, "success"));
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (accountJsInterface == jsInterface) {
            accountJsInterface = null;
        }
        webView.destroy();
    }
}
