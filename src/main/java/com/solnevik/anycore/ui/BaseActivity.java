/*
 * Declares three abstract hooks, for views, variables and listeners, that every subclass must
 * implement even if one stays empty.
 */
package com.solnevik.anycore.ui;

import android.app.Activity;

/**
 * Base of the channel layer's plain activities. It sets no view and calls no init method:
 * each subclass does that in onCreate, in its own order.
 */
public abstract class BaseActivity extends Activity {

    protected abstract void initView();

    protected abstract void initVariable();

    protected abstract void initListener();
}
