/*
 * Activity whose whole content is one BaseWebView created in code. It loads the given URL once at
 * creation and destroys the web view when the activity is destroyed.
 */
package com.solnevik.anycore.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Shows the web page given in the "h5Url" extra, e.g. a notice's link.
 */
public class CustomWebActivity extends Activity {

    private BaseWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new BaseWebView(this);
        // Switched on before any load, so pages relying on localStorage work from their first
        // request.
        webView.getSettings().setDomStorageEnabled(true);
        setContentView(webView);
        String h5Url = getIntent().getStringExtra("h5Url");
        // A missing or empty extra leaves the view blank instead of calling loadUrl.
        if (!TextUtils.isEmpty(h5Url)) {
            webView.loadUrl(h5Url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the web view's native resources once the activity is torn down.
        webView.destroy();
    }
}
