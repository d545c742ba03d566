/*
 * Three callbacks that mirror Application's onCreate, attachBaseContext and
 * onConfigurationChanged, for an object that is driven by another Application.
 */
package com.solnevik.anycommon;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The proxied Application: AnyApplication forwards its lifecycle to it.
 */
public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);
}
