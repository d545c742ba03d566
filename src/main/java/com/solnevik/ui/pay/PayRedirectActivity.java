/*
 * Displays a payment web page in a full-screen web view. The page address comes from the intent's
 * h5_pay_url extra, which initVariable reads before initView loads it. Back presses walk back
 * through the web view's history and close the activity only when no history is left.
 */
package com.solnevik.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solnevik.core.common.constants.Url;
import com.solnevik.core.utils.LogUtil;
import com.solnevik.ui.base.BaseActivity;
import com.solnevik.ui.base.BaseWebView;

public class PayRedirectActivity extends BaseActivity implements View.OnClickListener {

    private String h5PayUrl;
    private BaseWebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        initListener();
    }

    @Override
    protected void initVariable() {
        h5PayUrl = getIntent().getStringExtra("h5_pay_url");
    }

    @Override
    protected void initView() {
        webView = new BaseWebView(this);
        LogUtil.d("pay_ui = " + Url.SHOW_PAY_UI);
        webView.loadUrl(h5PayUrl);
        // Set after loadUrl. It logs each navigation it sees and keeps the default loading
        // behaviour.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("shouldOverrideUrlLoading pay_ui = " + url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // The web view itself becomes the whole content view; no layout file is used.
        setContentView(webView);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
