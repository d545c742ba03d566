/*
 * Extends ListView so that it reports the full height of all its rows instead of scrolling inside
 * a bounded height. It also intercepts a touch only when the base list would intercept it and the
 * gesture detector judges the movement to be mainly vertical.
 */
package com.solnevik.anycore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class MyListView extends ListView {

    /**
     * Built in a field initializer, which runs after the super constructor, so getContext() is
     * already set here.
     */
    private GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Claims a scroll only when vertical travel exceeds horizontal: distanceY -12 with
            // distanceX 4 gives true, while distanceY 2 with distanceX 9 gives false.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    });
    View.OnTouchListener mGestureListener;

    public MyListView(Context context) {
        super(context);

    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor turns off the fading edges; the other two keep the ListView
        // default.
        setFadingEdgeLength(0);//取消上下渐变色
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 传递手指移动事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because && short-circuits, the detector only sees events for which the base class
        // already wants to intercept, and both must agree before the list takes the gesture.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
        // that fits. With AT_MOST the list measures every row and takes their total height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
