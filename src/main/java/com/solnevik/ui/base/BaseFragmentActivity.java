/*
 * FragmentActivity counterpart of BaseActivity. It declares the same three abstract hooks, and its
 * onCreate only defers to the support library's FragmentActivity.
 */
package com.solnevik.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the fragment hosts. onCreate sets no content view, so subclasses may still call
 * requestWindowFeature after super.onCreate; they call the init methods themselves.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected abstract void initView();

    protected abstract void initVariable();

    protected abstract void initListener();
}
