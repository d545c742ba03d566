package com.solnevik.ui.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.solnevik.core.utils.LogUtil;

/**
 * WebView for the SDK pages: JavaScript (for the JS bridges) and DOM storage on. http(s) pages
 * load inside; any other scheme (weixin://, alipays://, mqqwpa://) is handed to the system.
 */
public class BaseWebView extends WebView {

    private Context mContext;

    public BaseWebView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("shouldOverrideUrlLoading = " + url);
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (url.contains("alipay")) {
                        Toast.makeText(mContext, "请先安装支付宝", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        });
        // Lets the pages show alert/confirm dialogs.
        setWebChromeClient(new WebChromeClient());
    }
}
