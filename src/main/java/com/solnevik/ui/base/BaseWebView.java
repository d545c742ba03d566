/*
 * Applies two settings in the constructor, so every SDK page gets them wherever it is built; all
 * other behaviour comes from the anycore parent.
 */
package com.solnevik.ui.base;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * The anycore WebView for the SDK pages, with DOM storage on and the cache used as the platform
 * default does (not ahead of the network).
 */
public class BaseWebView extends com.solnevik.anycore.ui.BaseWebView {

    public BaseWebView(Context context) {
        super(context);
        // DOM storage lets page scripts use localStorage and sessionStorage.
        getSettings().setDomStorageEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
