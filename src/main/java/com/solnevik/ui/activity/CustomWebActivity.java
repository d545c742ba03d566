/*
 * Shows one page from the launching intent in a full-screen BaseWebView, and Back walks the page
 * history before it closes the screen. Subclasses attach a JavaScript bridge through initBridge,
 * which initView calls after the view is built and before the first load.
 */
package com.solnevik.ui.activity;

import android.os.Bundle;

import com.solnevik.ui.base.BaseActivity;
import com.solnevik.ui.base.BaseWebView;

/**
 * Plain web page for the "h5Url" extra (SVIP activity links), without any JS bridge.
 */
public class CustomWebActivity extends BaseActivity {

    protected BaseWebView webView;
    protected String h5Url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initVariable must come first, so that h5Url is read before initView loads it.
        initVariable();
        initView();
        initListener();
    }

    @Override
    protected void initVariable() {
        h5Url = getIntent().getStringExtra("h5Url");
    }

    @Override
    protected void initView() {
        webView = new BaseWebView(this);
        // The bridge is attached before loadUrl, so page scripts find it from the first load.
        initBridge();
        webView.loadUrl(h5Url);
        setContentView(webView);
    }

    // Registers a JS bridge on webView before the page loads; this page has none.
    protected void initBridge() {
    }

    @Override
    protected void initListener() {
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
        // webView is always built in onCreate, so it is set whenever this runs.
        webView.destroy();
    }
}
