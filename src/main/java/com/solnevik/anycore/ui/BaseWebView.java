/*
 * A WebView that configures itself in each constructor through init(): cache-first loading,
 * cookies, JavaScript with window opening, and a wide viewport. Its client lets the WebView load
 * http and https URLs itself and hands any other scheme to an external app through an ACTION_VIEW
 * intent. SSL errors cancel the load. Remote debugging is switched on only when the app is marked
 * debuggable.
 */
package com.solnevik.anycore.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.solnevik.anycore.utils.LogUtil;

public class BaseWebView extends WebView {
    /**
     * Context used to start external activities from the WebViewClient callbacks.
     */
    private Context mContext;

    public BaseWebView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy whenever one exists, even a stale one, and
        // goes to the network only when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        CookieManager.getInstance().setAcceptCookie(true);

        settings.setJavaScriptEnabled(true);//可用JS
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//设置js可以直接打开窗口，如window.open()，默认为false

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);


        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                LogUtil.d("shouldOverrideUrlLoading = " + url);
                // Returning false lets the WebView load http and https URLs itself. A URL such as
                // "tel:123" goes to the else branch and is handed to another app instead.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                } else {
                    LogUtil.d("url = " + url);
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component makes the intent resolve by action, category and
                        // data rather than by a fixed target.
                        intent.setComponent(null);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        // Only URLs containing "alipay" get the install prompt; other launch
                        // failures are only printed.
                        if (url.contains("alipay")) {
                            Toast.makeText(getContext(), "请先安装支付宝", Toast.LENGTH_SHORT).show();
                        }
                        e.printStackTrace();

                    }
                    // True is returned even when the launch failed, so the WebView never tries to
                    // load a non-web scheme itself.
                    return true;
                }

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the page with the certificate error from loading; nothing is
                // shown to the user.
                handler.cancel();
                LogUtil.e("网页出错啦111");

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.e("网页出错啦onPageFinished==" + url);
                if (url.contains("weixin://")) {
                    LogUtil.d("url = " + url);
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        if (url.contains("alipay")) {
                            Toast.makeText(getContext(), "请先安装支付宝", Toast.LENGTH_SHORT).show();
                        }
                        e.printStackTrace();

                        LogUtil.e("网页出错啦");
                    }
                }
                LogUtil.e("网页出错啦onPageFinished1111");

            }


        });
        setWebChromeClient(new BaseWebChromeClient());
        // 可调试的包才开启WebView远程调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // Debugging is enabled only when the application's flags include FLAG_DEBUGGABLE.
            if (0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets some insecure subresources load on an HTTPS page.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }
}
