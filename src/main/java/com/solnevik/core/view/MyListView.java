/*
 * Adds no behaviour: it only passes the three standard view constructors to the anycore
 * MyListView, so this package's name can be used in layouts and code.
 */
package com.solnevik.core.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ListView that shows all its rows (for use inside a ScrollView); same as the anycore one.
 */
public class MyListView extends com.solnevik.anycore.view.MyListView {

    public MyListView(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this constructor.
     */
    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
