/*
 * Closing works the same on every screen built on this class. initView finds the close view,
 * initListener makes this activity its click listener, and a click on it finishes the activity.
 */
package com.solnevik.ui.base;

import android.os.Bundle;
import android.view.View;

import com.solnevik.core.res.UIManager;

/**
 * Screen with a close control and a FrameLayout (by_flyt_container) that subclasses fill in
 * initView. onCreate sets the layout, then calls initView, initVariable and initListener.
 */
public abstract class BaseCloseActivity extends BaseActivity implements View.OnClickListener {

    private View closeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UIManager.getLayout(this, "by_activity_container_flyt"));
        // initView runs before initListener, which uses closeView; a subclass that overrides
        // initView without calling super leaves closeView null.
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        closeView = findViewById(UIManager.getID(this, "by_close"));
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close view's id finishes the activity; clicks from other views that subclasses
        // route here fall through.
        if (v.getId() == closeView.getId()) {
            finish();
        }
    }
}
