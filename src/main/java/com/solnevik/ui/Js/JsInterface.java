/*
 * Contract for bridge objects that need the web view they are registered on.
 */
package com.solnevik.ui.Js;

import com.solnevik.ui.base.BaseWebView;

/**
 * A JavaScript bridge object; the host hands it the web view it is registered on, so the bridge
 * can push results back with loadUrl("javascript:...").
 */
public interface JsInterface {

    void setWebView(BaseWebView webView);
}
