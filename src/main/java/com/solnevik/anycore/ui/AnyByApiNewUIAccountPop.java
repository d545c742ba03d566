/*
 * PopupWindow sized to its content view and focusable, because the last super argument is true, so
 * it takes touch and key input while it is open.
 */
package com.solnevik.anycore.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Drop-down of the saved accounts shown under a nickname. A touch outside closes it.
 */
public class AnyByApiNewUIAccountPop extends PopupWindow {

    public AnyByApiNewUIAccountPop(View contentView, Context context) {
        // WRAP_CONTENT in both directions means the account list's own size decides the window's
        // size.
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is needed for outside touches to dismiss the window on older platforms.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}
