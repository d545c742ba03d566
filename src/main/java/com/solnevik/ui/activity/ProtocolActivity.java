/*
 * Fills the closable container with the agreement layout. BaseCloseActivity.onCreate sets the
 * container layout before it calls this initView, so the container can be found here.
 */
package com.solnevik.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import com.solnevik.core.res.UIManager;
import com.solnevik.ui.base.BaseCloseActivity;

/**
 * User agreement: the by_llyt_protocol text page inside the base's closable container.
 */
public class ProtocolActivity extends BaseCloseActivity {

    @Override
    protected void initView() {
        // super first, so the close view is looked up before initListener uses it.
        super.initView();
        FrameLayout flyt_container = (FrameLayout) findViewById(UIManager.getID(this, "by_flyt_container"));
        // Inflating with a null parent drops the root's layout_ attributes, so the FrameLayout's
        // default parameters apply when the view is added.
        View protocolView = getLayoutInflater().inflate(UIManager.getLayout(this, "by_llyt_protocol"), null);
        flyt_container.addView(protocolView);
    }
}
