/*
 * Draws a draggable floating logo with a pop-up menu in its own window attached to the activity's
 * WindowManager. Construction inflates the layout, adds this view to the window at the left edge
 * halfway down, and hides it. show() reveals it, runs a 1.5 s loading animation and starts the
 * shrink timer. Touches move the window while dragging, snap it to the nearer side on release,
 * toggle the menu and restart the timer, whose task posts to mTimerHandler so the UI thread swaps
 * in a half icon, dims the window and closes the menu. destroy() removes the window and cancels
 * the Timer thread.
 */
package com.solnevik.core.usercenter.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevik.core.action.UiAction;
import com.solnevik.core.res.UIManager;
import com.solnevik.core.utils.PreferenceAnyUtil;
import com.solnevik.core.utils.PreferenceUtil;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends FrameLayout implements View.OnTouchListener, View.OnClickListener {
    // 显示的View
    private FrameLayout mFlFloatLogo;
    private ImageView mIvFloatLogo;
    private ImageView mIvFloatLoader;
    private LinearLayout mLlFloatMenu;
    private TextView mTvAccount;
    private TextView mTvFeedback;
    private TextView msvip;
    private TextView redPacket;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;

    private Timer mTimer;
    private TimerTask mTimerTask;

    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private final int HANDLER_TYPE_CANCEL_ANIM = 101;

    private float mTouchStartX;
    private float mTouchStartY;

    private int mScreenWidth;
    private int mScreenHeight;

    private boolean mIsRight;
    private boolean mCanHide;
    private boolean mDragging;
    private boolean mShowLoader = true;

    private Context mContext;
    private String isopen;
    private String icon_half_r_url;
    private String icon_half_l_url;
    private String icon_solid_url;

    /**
     * Restores the full logo and restyles the menu. Cached URLs are reloaded from preferences only
     * when any one of them is empty.
     */
    public void changeLogo() {
        if (TextUtils.isEmpty(icon_half_r_url) || TextUtils.isEmpty(icon_half_l_url) || TextUtils.isEmpty(icon_solid_url)) {
            icon_half_l_url = PreferenceUtil.getString(mContext, "icon_half_l_url");
            icon_half_r_url = PreferenceUtil.getString(mContext, "icon_half_r_url");
            icon_solid_url = PreferenceUtil.getString(mContext, "icon_solid_url");
        }
        // The byShowSvip flag decides whether the vip entry shows and which background the account
        // and feedback entries get. The text colour is white either way.
        boolean showVip = PreferenceUtil.getBoolean(getContext(), "byShowSvip");
        if (showVip) {
            msvip.setVisibility(View.VISIBLE);
            mTvFeedback.setTextColor(Color.parseColor("#ffffff"));
            mTvAccount.setTextColor(Color.parseColor("#ffffff"));
            mTvFeedback.setBackgroundResource(UIManager.getDrawable(mContext, "newui_floatview_vip_bg"));
            mTvAccount.setBackgroundResource(UIManager.getDrawable(mContext, "newui_floatview_vip_bg"));

        } else {
            msvip.setVisibility(View.GONE);
            mTvFeedback.setTextColor(Color.parseColor("#ffffff"));
            mTvAccount.setTextColor(Color.parseColor("#ffffff"));
            mTvFeedback.setBackgroundResource(UIManager.getDrawable(mContext, "newui_floatview_normal_bg"));
            mTvAccount.setBackgroundResource(UIManager.getDrawable(mContext, "newui_floatview_normal_bg"));
        }
        boolean showLogo = PreferenceUtil.getBoolean(getContext(), "logo");
        Log.e("=======unionsdk", "floatviewchangeLogo" + showLogo);
        if (showLogo) {
            // All three URLs are required, although only icon_solid_url is loaded here;
            // mTimerHandler loads the half icons later. If any is empty, a bundled logo is picked
            // by the vip flag.
            if (!TextUtils.isEmpty(icon_half_r_url) && !TextUtils.isEmpty(icon_half_l_url) && !TextUtils.isEmpty(icon_solid_url)) {
                Log.e("=======unionsdk", "floatviewchangeLogo2" + showLogo);
                Picasso.with(mContext).load(icon_solid_url).into(mIvFloatLogo);
            } else {
                if (showVip) {
                    mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext, "newui_float_logo_vip"));
                } else {
                    mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext, "newui_float_logo"));
                }
            }

        } else {
            mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext, "by_image_float_right_normal"));
        }
    }

    /**
     * context inflates the layout, while activity becomes mContext and supplies the WindowManager.
     * The window is added during construction.
     */
    public FloatView(Context context, Activity activity) {
        super(context);
        init(context, activity);
    }

    private void init(Context context, Activity activity) {
        mContext = activity;
        mWindowManager = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        // 设置LayoutParams(全局变量）相关参数 初始值
        mWmParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION attaches the window to the activity. FLAG_NOT_FOCUSABLE leaves key
        // input with the activity underneath.
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;// 调整悬浮窗口至左上角，便于调整坐标

        // Overwrites the metrics height read above. Only this value feeds the starting y.
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        mWmParams.x = 0;// 以屏幕左上角为坐标原点，设置x、y初始值
        // Example: on a 1920-pixel-high display the logo starts at y = 960.
        mWmParams.y = mScreenHeight / 2;// 以屏幕左上角为坐标原点，设置x、y初始值

        // 设置悬浮窗口长宽数据
        mWmParams.width = LayoutParams.WRAP_CONTENT;
        mWmParams.height = LayoutParams.WRAP_CONTENT;

        addView(createView(context));// 创建LOGO
        // The window stays attached from here until destroy. hide and show only change this view's
        // visibility.
        mWindowManager.addView(this, mWmParams); // 创建显示的窗体
        // Both show and timerForHide schedule their tasks on this one Timer thread.
        mTimer = new Timer();

        // mCanHide is still false at this point, so the HIDE_LOGO message that hide posts changes
        // nothing.
        hide();// 默认隐藏起来
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 判断是横屏还是竖屏，并对坐标进行重新设置
        DisplayMetrics dm = new DisplayMetrics();
        // A window docked right is moved to the new screen width, while a left-docked one keeps
        // its x. y is kept in both orientations. Example: docked right on a 1920-wide landscape
        // screen, rotating to a 1080-wide portrait screen sets x = 1080.
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels; // 手机屏幕的宽度赋值到mScreenWidth
        mScreenHeight = dm.heightPixels;
        int y = mWmParams.y;
        int x = mWmParams.x;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:// 横屏
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:// 竖屏
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
                break;
            default:
                break;
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    private View createView(Context context) {
        // 加载布局
        LayoutInflater inflater = LayoutInflater.from(context);
        // Layout and view IDs are resolved by name through UIManager, not through generated R
        // constants.
        View contentView = inflater.inflate(UIManager.getLayout(context, "by_widget_float_view"), null);
        mFlFloatLogo = (FrameLayout) contentView.findViewById(UIManager.getID(context, "by_float_view"));// Logo
        mIvFloatLogo = (ImageView) contentView.findViewById(UIManager.getID(context, "by_float_view_icon_imageView"));// Logo
        mIvFloatLoader = (ImageView) contentView.findViewById(UIManager.getID(context, "by_float_view_icon_notify"));// Logo_loader
        mLlFloatMenu = (LinearLayout) contentView.findViewById(UIManager.getID(context, "ll_menu"));// menu
        mTvAccount = (TextView) contentView.findViewById(UIManager.getID(context, "tv_account"));// 账号
        redPacket = (TextView) contentView.findViewById(UIManager.getID(context, "tv_red_packet"));// 红包
        msvip = (TextView) contentView.findViewById(UIManager.getID(context, "tv_vip"));// vip
        mTvAccount.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mLlFloatMenu.setVisibility(GONE);
                openUserCenter(v.getContext());
            }
        });
        mTvFeedback = (TextView) contentView.findViewById(UIManager.getID(context, "tv_feedback"));// 反馈
        // Feedback visibility is decided once, at creation, from the by_kefu flag.
        if (PreferenceUtil.getBoolean(getContext(), "by_kefu")) { //接受开启客服弹框的消息
            mTvFeedback.setVisibility(View.VISIBLE);
        } else {
            mTvFeedback.setVisibility(View.GONE);
        }
        mTvFeedback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openFeedback(v.getContext());
                mLlFloatMenu.setVisibility(GONE);
            }
        });

        // Starts visible; changeLogo hides it again when byShowSvip is false.
        msvip.setVisibility(View.VISIBLE);
        msvip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openSvip(v.getContext());
                mLlFloatMenu.setVisibility(GONE);
            }
        });
        // Stays hidden until a press finds both the red-envelope URL and the solid icon URL in
        // preferences.
        redPacket.setVisibility(View.GONE);// 默认隐藏
        contentView.setOnTouchListener(this);
        contentView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 不设置监听，滑动view下面时会将点击事件onclick传递下去
            }
        });
        // 预先测量尺寸
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return contentView;
    }

    /**
     * Toggles the menu only for a tap. After a drag, mDragging is true and the menu keeps the GONE
     * state that the move set.
     */
    private void setVisibilityLlFloatMenu() {
        if (!mDragging) {
            if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
                mLlFloatMenu.setVisibility(GONE);
            } else {
                mLlFloatMenu.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch cancels the pending shrink task; ACTION_UP schedules a new one. The method
        // always returns false, so the click listener on contentView still receives events.
        removeTimerTask();
        int rawX = 0;
        int rawY = 0;
        float tempX = 0;
        float tempY = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获取相对View的坐标，即以此View左上角为原点
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                // A press restores the full logo and full opacity before any drag begins.
                changeLogo();
                mWmParams.alpha = 1f;
                mWindowManager.updateViewLayout(this, mWmParams);
                mDragging = false;
                String isopens = "";
                // isopens starts empty, so the condition holds on every press and both values are
                // reread from preferences.
                if (TextUtils.isEmpty(isopens) || TextUtils.isEmpty(icon_half_l_url) || TextUtils.isEmpty(icon_solid_url)) {
                    icon_solid_url = PreferenceUtil.getString(mContext, "icon_solid_url");
                    isopens = PreferenceUtil.getString(mContext, "red_envelope_url");
                }
                Log.e("=======isopen", icon_solid_url + isopens);
                if (!TextUtils.isEmpty(isopens) && !TextUtils.isEmpty(icon_solid_url)) {//两个参数获取成功开启入口按钮
                    Log.e("======", "开启红包按钮");
                    redPacket.setVisibility(View.VISIBLE);
                    // Red-packet clicks go to this class's onClick.
                    redPacket.setOnClickListener(this);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                tempX = event.getX();
                tempY = event.getY();
                // 移动超过阈值时才视为拖动，窗口跟随手指移动
                if (Math.abs(mTouchStartX - tempX) > 3 && Math.abs(mTouchStartY - tempY) > 3) {
                    mDragging = true;
                    // 获取相对屏幕的坐标，即以屏幕左上角为原点
                    rawX = (int) event.getRawX();
                    rawY = (int) event.getRawY();
                    // Subtracting the press offset keeps the finger on the same point of the view.
                    // With TOP|LEFT gravity, x and y place the view's top-left corner.
                    mWmParams.x = (int) (rawX - mTouchStartX);
                    mWmParams.y = (int) (rawY - mTouchStartY);
                    mWindowManager.updateViewLayout(this, mWmParams);
                    mLlFloatMenu.setVisibility(GONE);
                } else {
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer edge. Example: on a 1080-wide screen, x = 600 is at least
                // 540, so x becomes 1070 and the view docks right; x = 300 becomes 0 and the view
                // docks left.
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth - 10;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                // Order matters here. The logo is reset, the menu is realigned and toggled for a
                // tap, and then the shrink timer restarts before the layout is pushed to the
                // window.
                changeLogo();
                refreshFloatMenu(mIsRight);
                timerForHide();
                mWindowManager.updateViewLayout(this, mWmParams);// 刷新显示
                mTouchStartX = mTouchStartY = 0;
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Cancels only the periodic task; the Timer thread keeps running.
     */
    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void removeFloatView() {
        try {
            // removeView can throw when the view is not attached. The exception is swallowed so
            // destroy can go on.
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Besides hiding the view, this posts HIDE_LOGO so the logo shrinks if mCanHide is still set,
     * then drops the periodic task.
     */
    public void hide() {
        setVisibility(View.GONE);
        Message message = mTimerHandler.obtainMessage();
        message.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(message);
        removeTimerTask();
    }

    /**
     * Acts only when the view is not already visible. The loader branch runs on the first show
     * alone, because mShowLoader is cleared inside it.
     */
    public void show() {
        Log.e("=======unionsdk", "floatviewshow");
        if (getVisibility() != VISIBLE) {
            Log.e("=======unionsdk", "floatviewshow2");
            setVisibility(View.VISIBLE);
            if (mShowLoader) {
                Log.e("=======unionsdk", "floatviewshow3");
                changeLogo();
                mWmParams.alpha = 1f;
                mWindowManager.updateViewLayout(this, mWmParams);
                timerForHide();
                mShowLoader = false;
                Animation anim = AnimationUtils.loadAnimation(mContext, UIManager.getAnimId(mContext, "by_loading_anim"));
                anim.setInterpolator(new LinearInterpolator());
                mIvFloatLoader.startAnimation(anim);
                // After 1500 ms the Timer thread posts CANCEL_ANIM, so the animation is stopped on
                // the handler's thread.
                mTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        Log.e("=======unionsdk", "floatviewshow4");
                        mTimerHandler.sendEmptyMessage(HANDLER_TYPE_CANCEL_ANIM);
                    }
                }, 1500);
            }
        }
    }

    /**
     * Aligns the logo and its frame to the docked side and sets the menu margins, then toggles the
     * menu. Both branches set the same margins. Example: at density 2.0, 4 dp is 8 px and 52 dp is
     * 104 px. The account entry gets left 104 and right 8, and the other entries get right 16 and
     * left 0.
     */
    private void refreshFloatMenu(boolean right) {
        if (right) {// 靠右放置
            FrameLayout.LayoutParams ivParam = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            ivParam.gravity = Gravity.RIGHT;
            mIvFloatLogo.setLayoutParams(ivParam);

            FrameLayout.LayoutParams flParam = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            flParam.gravity = Gravity.RIGHT;
            mFlFloatLogo.setLayoutParams(flParam);

            // 动态设置margin
            int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics());
            int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, mContext.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams account = (LinearLayout.LayoutParams) mTvAccount.getLayoutParams();
            account.rightMargin = leftMargin;
            account.leftMargin = rightMargin;
            mTvAccount.setLayoutParams(account);

            LinearLayout.LayoutParams feedback = (LinearLayout.LayoutParams) mTvFeedback.getLayoutParams();
            feedback.rightMargin = leftMargin * 2;
            feedback.leftMargin = 0;

            mTvFeedback.setLayoutParams(feedback);

            LinearLayout.LayoutParams svip = (LinearLayout.LayoutParams) msvip.getLayoutParams();
            svip.rightMargin = leftMargin * 2;
            svip.leftMargin = 0;
            msvip.setLayoutParams(svip);

            LinearLayout.LayoutParams redBag = (LinearLayout.LayoutParams) redPacket.getLayoutParams();
            redBag.rightMargin = leftMargin * 2;
            redBag.leftMargin = 0;
            redPacket.setLayoutParams(redBag);
            setVisibilityLlFloatMenu();
        } else {// 靠左放置
            FrameLayout.LayoutParams ivParam = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            // Only the left branch clears the logo's margins.
            ivParam.setMargins(0, 0, 0, 0);
            ivParam.gravity = Gravity.LEFT;
            mIvFloatLogo.setLayoutParams(ivParam);

            FrameLayout.LayoutParams flParam = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            flParam.gravity = Gravity.LEFT;
            mFlFloatLogo.setLayoutParams(flParam);
            // 动态设置margin
            int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics());
            int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, mContext.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams account = (LinearLayout.LayoutParams) mTvAccount.getLayoutParams();
            account.rightMargin = leftMargin;
            account.leftMargin = rightMargin;
            mTvAccount.setLayoutParams(account);
            LinearLayout.LayoutParams feedback = (LinearLayout.LayoutParams) mTvFeedback.getLayoutParams();
            feedback.rightMargin = leftMargin * 2;
            feedback.leftMargin = 0;
            mTvFeedback.setLayoutParams(feedback);
            LinearLayout.LayoutParams redBag = (LinearLayout.LayoutParams) redPacket.getLayoutParams();
            redBag.rightMargin = leftMargin * 2;
            redBag.leftMargin = 0;
            redPacket.setLayoutParams(redBag);
            LinearLayout.LayoutParams svip = (LinearLayout.LayoutParams) msvip.getLayoutParams();
            svip.rightMargin = leftMargin * 2;
            svip.leftMargin = 0;
            msvip.setLayoutParams(svip);
            setVisibilityLlFloatMenu();
        }
    }

    /**
     * Sets mCanHide and replaces any pending task with one that first fires after 3000 ms and then
     * repeats every 3000 ms. The handler clears mCanHide on its first run, so the repeats do
     * nothing until the next call.
     */
    private void timerForHide() {
        mCanHide = true;
        if (null != mTimerTask) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
            }
        }
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                Message message = mTimerHandler.obtainMessage();
                message.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(message);
            }
        };
        if (mCanHide) {
            mTimer.schedule(mTimerTask, 3000, 3000);
        }
    }

    /**
     * Built with no Looper argument, so it binds to the thread that constructs the view. Timer
     * tasks post here so that view changes run on that thread.
     */
    final Handler mTimerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                // mCanHide limits the shrink to once per timerForHide.
                if (mCanHide) {
                    mCanHide = false;
                    if (TextUtils.isEmpty(icon_half_r_url) || TextUtils.isEmpty(icon_half_l_url) || TextUtils.isEmpty(icon_solid_url)) {
                        icon_half_l_url = PreferenceUtil.getString(mContext, "icon_half_l_url");
                        icon_half_r_url = PreferenceUtil.getString(mContext, "icon_half_r_url");
                        icon_solid_url = PreferenceUtil.getString(mContext, "icon_solid_url");
                    }
                    // The half icon matches the docked side. Bundled drawables are used when any
                    // URL is empty.
                    if (TextUtils.isEmpty(icon_half_r_url) || TextUtils.isEmpty(icon_half_l_url) || TextUtils.isEmpty(icon_solid_url)) {
                        if (mIsRight) {
                            mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext, "by_image_float_right"));
                        } else {
                            mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext, "by_image_float_left"));
                        }
                    } else {
                        if (mIsRight) {
                            Picasso.with(mContext).load(icon_half_r_url).into(mIvFloatLogo);
                        } else {
                            Picasso.with(mContext).load(icon_half_l_url).into(mIvFloatLogo);
                        }
                    }
                    // Dimmed to 0.7; ACTION_DOWN and the first show restore it to 1.
                    mWmParams.alpha = 0.7f;
                    mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                    // refreshFloatMenu toggles the menu, and the next line then forces it GONE.
                    refreshFloatMenu(mIsRight);
                    mLlFloatMenu.setVisibility(GONE);
                }
            } else if (msg.what == HANDLER_TYPE_CANCEL_ANIM) {
                // Hides the loader for good; it is never made visible again in this class.
                mIvFloatLoader.clearAnimation();
                mIvFloatLoader.setVisibility(View.GONE);
                mShowLoader = false;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Each menu entry opens its screen through a new UiAction.
     */
    protected void openUserCenter(Context activity) {
        new UiAction().invokeUserCenterUI(activity);
    }

    protected void openFeedback(Context activity) {
        new UiAction().invokeServiceUI(activity);
    }

    private void openSvip(Context activity) {
        new UiAction().invokeNewUISVipContact(activity);
    }

    private void openRedPacket(Context activity) {
        new UiAction().invokeNewUIRedPacketContact(activity);
    }

    /**
     * After this call mTimer is null, so this instance must not be shown or touched again.
     */
    public void destroy() {
        hide();
        removeFloatView();
        removeTimerTask();
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            // Also drops the HIDE_LOGO message that hide has just posted.
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        } catch (Exception e) {
        }
        // Clears the stored red-packet id, so the red-packet button shows the toast until an id is
        // stored again.
        PreferenceAnyUtil.putString(mContext, "red_packet_id", "");
    }

    /**
     * Only the red-packet entry uses this listener. It opens the red-packet screen when an id is
     * stored; otherwise it shows a long toast.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == redPacket.getId()) {
            isopen = PreferenceAnyUtil.getString(mContext, "red_packet_id");
            Log.e("======isopenv", isopen);
            if (!TextUtils.isEmpty(isopen)) {
                openRedPacket(v.getContext());
                mLlFloatMenu.setVisibility(GONE);
            } else {
                Toast.makeText(mContext, "还未获取到角色信息，请稍等，如1分钟后仍无法打开请尝试重新进入服务器。", Toast.LENGTH_LONG).show();

            }
        }
    }
}
