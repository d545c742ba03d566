/*
 * One method that hands the web view to a bridge after it is constructed, not in a constructor.
 */
package com.solnevik.anycore.interfaces;

import com.solnevik.anycore.ui.BaseWebView;

/**
 * A JS bridge object; it pushes its results to the page of this web view.
 */
public interface JsInterface {
    void setWebView(BaseWebView webView);
}
