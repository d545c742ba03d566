/*
 * Declares the three init hooks every SDK screen implements. They are abstract, so each screen
 * must define all three, even if some are empty.
 */
package com.solnevik.ui.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the SDK screens. onCreate sets no content view and calls none of the init methods:
 * each subclass sets its layout and calls them in the order it needs.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected abstract void initView();

    protected abstract void initVariable();

    protected abstract void initListener();
}
