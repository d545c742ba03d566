package com.solnevik.anycore.usercenter.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.solnevik.anycore.ui.InvokeUi;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.solnevik.anycore.utils.ResourceUtils;

/**
 * Draggable user-center button in the activity's window (layout zk_widget_float_view). A tap
 * opens or closes its menu: account opens the user center, feedback the customer service. On
 * release it snaps to the nearer side edge.
 */
public class FloatView extends FrameLayout implements View.OnTouchListener {
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    private Activity mActivity;
    private View mLlFloatMenu;
    private int mScreenWidth;
    private float mTouchStartX;
    private float mTouchStartY;
    private boolean mDraging;

    public FloatView(Context context, Activity activity) {
        super(context);
        mActivity = activity;
        mWindowManager = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;

        mWmParams = new WindowManager.LayoutParams();
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWmParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the activity underneath.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWmParams.x = 0;
        mWmParams.y = dm.heightPixels / 2;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        addView(createView(context));
        mWindowManager.addView(this, mWmParams);
        setVisibility(View.GONE);
    }

    private View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "zk_widget_float_view"), null);
        mLlFloatMenu = view.findViewById(ResourceUtils.getId(context, "ll_menu"));
        mLlFloatMenu.setVisibility(View.GONE);
        View tvAccount = view.findViewById(ResourceUtils.getId(context, "tv_account"));
        tvAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlFloatMenu.setVisibility(View.GONE);
                new InvokeUi().invokeUserCenter(mActivity);
            }
        });
        View tvFeedback = view.findViewById(ResourceUtils.getId(context, "tv_feedback"));
        // Customer service is offered only when the server switched it on (pref any_kefu).
        tvFeedback.setVisibility(PreferenceUtil.getBoolean(context, "any_kefu") ? View.VISIBLE : View.GONE);
        tvFeedback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlFloatMenu.setVisibility(View.GONE);
                new InvokeUi().invokeKFFragment(mActivity);
            }
        });
        view.setOnTouchListener(this);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A release after a drag is not a tap.
                if (!mDraging) {
                    mLlFloatMenu.setVisibility(mLlFloatMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        });
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view;
    }

    /**
     * Returns false throughout, so the click listener still sees the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mDraging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves only once both axes passed 3 px; the grabbed point stays under the finger.
                if (Math.abs(mTouchStartX - event.getX()) > 3 && Math.abs(mTouchStartY - event.getY()) > 3) {
                    mDraging = true;
                    mWmParams.x = (int) (event.getRawX() - mTouchStartX);
                    mWmParams.y = (int) (event.getRawY() - mTouchStartY);
                    mWindowManager.updateViewLayout(this, mWmParams);
                    mLlFloatMenu.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mWmParams.x = mWmParams.x >= mScreenWidth / 2 ? mScreenWidth - 10 : 0;
                mWindowManager.updateViewLayout(this, mWmParams);
                break;
            default:
                break;
        }
        return false;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        mLlFloatMenu.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }

    /**
     * Takes the view out of the window; removeView throws if it is already gone, which is ignored.
     */
    public void destroy() {
        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
