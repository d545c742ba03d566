package com.solnevik.anycore.ui;

import android.webkit.WebChromeClient;

/**
 * Chrome client set on every BaseWebView; the platform defaults handle dialogs and progress.
 */
public class BaseWebChromeClient extends WebChromeClient {
}
