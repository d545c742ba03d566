/*
 * Shows a small draggable icon for one push notification inside the host activity's own window.
 * init builds the window layout params and attaches the view straight away, and show, when the
 * view is not visible, makes it visible and arms a one-shot six-second Timer whose task goes
 * through mTimerHandler to take the view out of the window. Touches drag the icon and snap it to
 * the nearest side edge; wmParams, mIsRight and screenWidth are shared by touch, rotation and
 * show. A click hands the stored notification fields to a detail target chosen by type, then calls
 * destroy and unbinds the service through NotificationFloatViewManager.release.
 */
package com.solnevik.anycore.notificationfloatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.solnevik.anycore.bean.SdkInfo;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.solnevik.anycore.utils.ResourceUtils;
import com.solnevik.anycore.utils.UiUtil;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationFloatView extends FrameLayout implements View.OnTouchListener {
    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    private FrameLayout mFlFloatLogo;
    private ImageView mIvFloatLogo;
    private int screenWidth;
    private int screenHeight;
    private float mTouchStartX;
    private float mTouchStartY;
    private boolean mIsRight;
    private Context mContext;
    /**
     * Message codes for mTimerHandler; only HANDLER_TYPE_CANCEL_ANIM is sent, by the task
     * scheduled in show.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private final int HANDLER_TYPE_CANCEL_ANIM = 101;
    private boolean canHide;
    /**
     * Cleared on the first show that runs, so the removal timer is scheduled at most once per
     * instance.
     */
    private boolean mShowLoader = true;

    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * These fields start empty and are overwritten by setFloatInfo, which stores whatever it is
     * given, nulls included; they are read only when the icon is clicked.
     */
    private String open = "";
    private String open_value = "";
    private String title = "";
    private String content = "";
    private String picture = "";
    private String noti_id = "";
    private String type = "";
    private boolean mDragging;

    /**
     * type is stored before init because createView reads it to pick the icon.
     */
    public NotificationFloatView(Context context, Activity activity, String type) {
        super(context);
        this.type = type;
        init(context, activity);
    }

    /**
     * Updates only the fields read on click; the icon picked from type in createView is not
     * changed by a later type.
     */
    public void setFloatInfo(String type, String open, String open_value, String title, String content, String picture, String noti_id) {
        this.content = content;
        this.open = open;
        this.open_value = open_value;
        this.title = title;
        this.picture = picture;
        this.noti_id = noti_id;
        this.type = type;
    }

    private void init(Context context, Activity activity) {
        // The activity, not the passed context, is kept for the animation and preference lookups,
        // and its window manager is used so the TYPE_APPLICATION window belongs to that activity.
        mContext = activity;
        wm = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the activity beneath the icon.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        screenHeight = wm.getDefaultDisplay().getHeight();
        wmParams.x = 0;
        // Starts at the left edge, a little below mid-height: with a 1920 px display height and
        // dip2px giving 120, y = 960 + 120 = 1080.
        wmParams.y = screenHeight / 2 + UiUtil.dip2px(context, 40);
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        View cv = createView(context, activity);
        addView(cv);
        // The view joins the window here, during construction, not in show.
        wm.addView(this, wmParams);
        mTimer = new Timer();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // verticalMargin holds the current x and horizontalMargin the current y; y is kept as is
        // after rotation.
        int verticalMargin = wmParams.x;
        int horizontalMargin = wmParams.y;
        // Both orientations do the same: a right-docked icon moves to the new width (rotating from
        // 1080 to 1920 wide puts x at 1920), a left-docked one keeps its x.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (mIsRight) {
                    wmParams.x = screenWidth;
                    wmParams.y = horizontalMargin;
                } else {
                    wmParams.x = verticalMargin;
                    wmParams.y = horizontalMargin;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mIsRight) {
                    wmParams.x = screenWidth;
                    wmParams.y = horizontalMargin;
                } else {
                    wmParams.x = verticalMargin;
                    wmParams.y = horizontalMargin;
                }
        }
        wm.updateViewLayout(this, wmParams);
    }

    private View createView(final Context context, final Activity activity) {
        // Inflated with no parent, so the size comes from the measure call below, not from a
        // parent's layout params.
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "any_widget_float_notification_hint"), null);
        mFlFloatLogo = view.findViewById(ResourceUtils.getId(context, "pj_float_view"));
        mIvFloatLogo = view.findViewById(ResourceUtils.getId(context, "pj_float_view_icon_imageView"));
        // Type "3" selects the VIP icon; the same value picks the reflective path in
        // openMessageDetail.
        if (type.equals("3")) {
            mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(context, "any_noti_vip"));
        } else {
            mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(context, "any_noti_normal"));
        }
        // onTouch always returns false, so the view still runs its own touch handling and the
        // click listener can fire on release.
        view.setOnTouchListener(this);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openMessageDetail(context, activity);
            }
        });
        // UNSPECIFIED specs give the layout its natural size before the window lays it out.
        view.measure(MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED));
        return view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates are screen-relative while getX/getY are relative to the view;
        // subtracting the grab offset keeps the touched point under the finger, e.g. raw (500,
        // 800) with a grab at (20, 30) puts the window at (480, 770).
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                wmParams.alpha = 1.0f;
                wm.updateViewLayout(this, wmParams);
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float mMoveStartX = event.getX();
                float mMoveStartY = event.getY();
                // 如果移动量大于3才移动
                if (Math.abs(mTouchStartX - mMoveStartX) > 3
                        && Math.abs(mTouchStartY - mMoveStartY) > 3) {
                    mDragging = true;
                    // 更新悬浮球控件位置
                    wmParams.x = (int) (x - mTouchStartX);
                    wmParams.y = (int) (y - mTouchStartY);
                    wm.updateViewLayout(this, wmParams);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer side: on a 1080 px wide screen x = 600 goes to 1070 and
                // docks right, x = 300 goes to 0; the two branches together cover every x.
                if (wmParams.x >= screenWidth / 2) {
                    wmParams.x = screenWidth - 10;
                    mIsRight = true;
                } else if (wmParams.x < screenWidth / 2) {
                    mIsRight = false;
                    wmParams.x = 0;
                }
                wm.updateViewLayout(this, wmParams);
                // Reset so the next gesture starts from its own down offsets.
                mTouchStartX = mTouchStartY = 0;
                break;
        }
        return false;
    }

    /**
     * An exception from removeView, such as when the view is no longer attached, is caught and
     * printed, so calling this more than once does not throw.
     */
    private void removeFloatView() {
        try {
            wm.removeView(this);
            Log.e("======removeFloatView", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the view is not currently visible; the alpha update and the timer happen on
     * the first such call only.
     */
    public void show() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            if (mShowLoader) {
                wmParams.alpha = 1.0f;
                wm.updateViewLayout(this, wmParams);
                mShowLoader = false;
                android.view.animation.Animation animloading = AnimationUtils.loadAnimation(mContext, (ResourceUtils.getAnimId(mContext, "any_loading_anim")));
                animloading.setInterpolator(new LinearInterpolator());
                // Remove the float view after six seconds
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mTimerHandler.sendEmptyMessage(HANDLER_TYPE_CANCEL_ANIM);
                    }
                }, 1000 * 6);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    final Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TYPE_HIDE_LOGO:
                    break;
                case HANDLER_TYPE_CANCEL_ANIM:
                    removeFloatView();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Type "3" looks up InvokeUi by name and calls invokeSVipContact on a new instance with the
     * content, open fields, stored uid and JPush registration ID; any failure there is printed and
     * ignored. Other types open a detail float only when open is non-empty. Every path then calls
     * destroy and release.
     */
    private void openMessageDetail(Context context, Activity activity) {
        if (type.equals("3")) {
            try {
                Class<?> cls = Class.forName("com.sdk.invoke.InvokeUi");
                Method method = cls.getDeclaredMethod("invokeSVipContact", new Class[]{Context.class, String.class, String.class, String.class, String.class, String.class});
                method.invoke(cls.newInstance(), context, content, open, open_value, PreferenceUtil.getString(mContext, "uid"), JPushInterface.getRegistrationID(mContext));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!TextUtils.isEmpty(open)) {
                new NotificationDetailFloatViewManager(activity, open, open_value, title, content, picture, noti_id).show();
            }
        }
        // destroy runs before release; if unbinding ends the service, its onDestroy calls destroy
        // again, and the null check on mTimer makes that repeat harmless.
        destroy();
        NotificationFloatViewManager.release();
    }

    /**
     * Takes the view out of the window only when the game channel id matches one of the listed
     * values; for any other id it stays attached. The timer is cancelled and dropped in every
     * case, so no pending removal runs after this.
     */
    public void destroy() {
        if (SdkInfo.getInstance().getGameChannelId().equals("51436") || SdkInfo.getInstance().getGameChannelId().equals("51426") ||
                SdkInfo.getInstance().getGameChannelId().equals("51432") || SdkInfo.getInstance().getGameChannelId().equals("51472") ||
                SdkInfo.getInstance().getGameChannelId().equals("51471") || SdkInfo.getInstance().getGameChannelId().equals("51496") ||
                SdkInfo.getInstance().getGameChannelId().equals("51478") || SdkInfo.getInstance().getGameChannelId().equals("51486") ||
                SdkInfo.getInstance().getGameChannelId().equals("51507") || SdkInfo.getInstance().getGameChannelId().equals("51506") ||
                SdkInfo.getInstance().getGameChannelId().equals("51535") || SdkInfo.getInstance().getGameChannelId().equals("51536") ||
                SdkInfo.getInstance().getGameChannelId().equals("51594") || SdkInfo.getInstance().getGameChannelId().equals("51655") ||
                SdkInfo.getInstance().getGameChannelId().equals("51656") || SdkInfo.getInstance().getGameChannelId().equals("51657") ||
                SdkInfo.getInstance().getGameChannelId().equals("51440")) {
            removeFloatView();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeMessages(1);
        } catch (Exception e) {
        }
    }
}
