/*
 * Thin wrapper that builds one FloatView and forwards show, hide and release to it.
 */
package com.solnevik.core.usercenter.widget;

import android.app.Activity;
import android.content.Context;

/**
 * Owns the FloatView added to the given Activity's window.
 */
public class FloatViewManager {

    private FloatView mFloatView;

    public FloatViewManager(Context context) {
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here.
        mFloatView = new FloatView(context, (Activity) context);
    }

    public void show() {
        mFloatView.show();
    }

    public void hide() {
        mFloatView.hide();
    }

    public void release() {
        mFloatView.destroy();
    }
}
