/*
 * Shows a notification's title with either its text or a remote picture in a draggable window laid
 * over an activity, and acts on the notification when the user opens or closes it. The constructor
 * stores the notification data, and init builds the window parameters, inflates the content and
 * adds the window straight away. setFloatInfo can later overwrite the stored data, including the
 * id used when closing. Opening starts one of several intents chosen by the open code and then
 * closes the window. Closing drops the notification from the shared queue in NotificationActivity,
 * shows the next queued one through another manager, removes this window and unbinds the service.
 * Touches move the window, and it snaps to a side on release.
 */
package com.solnevik.anycore.notificationfloatview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solnevik.anycore.AnyChannelInterface;
import com.solnevik.anycore.bean.SdkInfo;
import com.solnevik.anycore.notification.NotiInfoBean;
import com.solnevik.anycore.notification.NotificationActivity;
import com.solnevik.anycore.ui.CustomWebActivity;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.solnevik.anycore.utils.ResourceUtils;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮窗View
 */
public class NotificationDetailFloatView extends FrameLayout implements View.OnTouchListener {

    /**
     * Message codes for mTimerHandler; HANDLER_TYPE_CANCEL_ANIM closes the view, and the other
     * code is handled with no action.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private final int HANDLER_TYPE_CANCEL_ANIM = 101;

    private WindowManager mWindowManager;
    /**
     * Layout of this window. Because the gravity is centred, x and y are offsets from the screen
     * centre. onTouch and onConfigurationChanged write new positions here before calling
     * updateViewLayout.
     */
    private WindowManager.LayoutParams mWmParams;

    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Finger position inside the view at ACTION_DOWN. It is subtracted from the raw screen
     * position while dragging, so the same point of the view stays under the finger; it is reset
     * to 0 on release.
     */
    private float mTouchStartY;
    private float mTouchStartX;

    private Context mContext;

    /**
     * True once the last release snapped the view to the right edge; onConfigurationChanged then
     * moves it to the new screen width.
     */
    private boolean mIsRight;

    private Button mIvFloatClose;
    private ImageView mIvFloatOpen;
    private TextView mIvFloatTitle;
    private TextView mIvFloatMessage;
    private ImageView mIvFloatPicMessage;

    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Lets show() reset the alpha only the first time the view becomes visible.
     */
    private boolean mShowLoader = true;

    private boolean mDragging;

    /**
     * open selects the action in openDetail and open_value is its argument. noti_id is set only
     * through setFloatInfo and names the queue entry removed on close.
     */
    private String open = "";
    private String open_value = "";
    private String title = "";
    private String content = "";
    private String picture = "";
    private String noti_id = "";

    public NotificationDetailFloatView(Context context, final Activity activity, String open, String open_value, String title, String content, String picture) {
        super(context);
        this.content = content;
        this.open = open;
        this.open_value = open_value;
        this.title = title;
        this.picture = picture;
        init(context, activity);
    }

    /**
     * Only stores the values. The title, text and picture already put on screen by createView stay
     * as they were, while openDetail and closeDetailFloatView read the new ones. The service's
     * binder calls this right after the view is built, which is how noti_id arrives.
     */
    public void setFloatInfo(String open, String open_value, String title, String content, String picture, String noti_id) {
        this.content = content;
        this.open = open;
        this.open_value = open_value;
        this.title = title;
        this.picture = picture;
        this.noti_id = noti_id;
    }


    /**
     * The context argument is used only for inflating. mContext and the window manager come from
     * the activity, so the window is added through that activity's window manager.
     */
    private void init(Context context, final Activity activity) {
        mContext = activity;
        mWindowManager = activity.getWindowManager();
        Display display = mWindowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        mScreenHeight = outMetrics.heightPixels;
        mWmParams = new WindowManager.LayoutParams();
        // An application window that never takes focus, so key events keep going to the activity
        // underneath while touches on the view still reach it.
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;


        mWmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        mWmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mWmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;


        // The content is added before the window so that the WRAP_CONTENT window size is taken
        // from it.
        addView(createView(context, activity));
        mWindowManager.addView(this, mWmParams);
        mTimer = new Timer();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen size is read again because rotation swaps width and height; the right-edge
        // position below and the snapping in onTouch depend on it.
        Display display = mWindowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        mScreenHeight = outMetrics.heightPixels;

        int x = mWmParams.x;
        int y = mWmParams.y;

        // Both orientations are handled the same way. A view snapped right moves to x equal to the
        // new width, e.g. 1920 after turning a 1080-wide portrait screen; otherwise the old
        // offsets stay.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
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

    private View createView(Context context, final Activity activity) {
        // Layout and view ids are looked up by name through ResourceUtils rather than through
        // generated constants.
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "any_notification_detail"), null);

        mIvFloatClose = view.findViewById(ResourceUtils.getId(context, "any_float_btn_close"));
        mIvFloatOpen = view.findViewById(ResourceUtils.getId(context, "any_iv_toopen"));
        mIvFloatTitle = view.findViewById(ResourceUtils.getId(context, "any_notifi_title"));
        mIvFloatMessage = view.findViewById(ResourceUtils.getId(context, "any_tv_message"));
        //设置标签的文本可以滚动
        mIvFloatMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        mIvFloatPicMessage = view.findViewById(ResourceUtils.getId(context, "iv_any_pic"));

        mIvFloatTitle.setText(title);
        // Only one of picture and text is shown. A non-empty picture URL is loaded by Picasso and
        // hides the text; otherwise the text view shows content.
        if (!TextUtils.isEmpty(picture)) {
            mIvFloatMessage.setVisibility(View.GONE);
            mIvFloatPicMessage.setVisibility(View.VISIBLE);
            Picasso.with(context).load(picture).into(mIvFloatPicMessage);
        } else {
            mIvFloatPicMessage.setVisibility(View.GONE);
            mIvFloatMessage.setVisibility(View.VISIBLE);
            mIvFloatMessage.setText(content);
        }

        // onTouch returns false, so the view's own touch handling still sees the events and a tap
        // still reaches the click listener below.
        view.setOnTouchListener(this);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openMessageDetail(context);
            }
        });
        // Measuring with UNSPECIFIED specs gives the content its natural size before the window is
        // added.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        mIvFloatClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is built on the activity, not on the service context, because an
                // AlertDialog needs an activity window to show in. Only the positive button closes
                // the view.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle("温馨提示");
                alertDialogBuilder.setMessage("确定关掉当前消息的显示吗？");
                alertDialogBuilder.setPositiveButton("关闭",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                closeDetailFloatView();
                            }
                        });

                alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //nothing on click
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        mIvFloatOpen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(context);
            }
        });
        return view;
    }

    private void closeDetailFloatView() {
        //还要去打开一个消息通知
        NotificationActivity.removeNotiById(noti_id);
        if (NotificationActivity.NotiInfoList.size() > 0) {
            NotiInfoBean noti = NotificationActivity.NotiInfoList.get(0);
            NotificationFloatViewManager notificationFloatViewManager =
                    new NotificationFloatViewManager(AnyChannelInterface.instance, noti.getType(), noti.getOpen(), noti.getOpen_value(), noti.getTitle(), noti.getContent(), noti.getPicture(), noti.getNoti_id());
            notificationFloatViewManager.show();
        }
        //移除
        removeFloatView();
        NotificationDetailFloatViewManager.release();
    }

    /**
     * A non-empty open_value picks an action by open: "2" loads it in CustomWebActivity as the
     * h5Url extra, "3" views it as a URI, "4" appends it to a fixed chat URI prefix and "5" dials
     * it as a tel: number. An empty open_value launches the app whose package name SdkInfo holds.
     * Either way the view then closes.
     */
    private void openDetail(Context context) {
        if (!TextUtils.isEmpty(open_value)) {
            Intent intent = new Intent();
            if (open.equals("2")) {
                //添加固定参数
                if (open_value.contains("${uid}") || open_value.contains("${appid}") || open_value.contains("${jg_id}")) {
                    open_value = initUrlParams(open_value);
                }
                intent.setClass(context, CustomWebActivity.class);
                intent.putExtra("h5Url", open_value);
            } else if (open.equals("3")) {
                //添加固定参数
                if (open_value.contains("${uid}") || open_value.contains("${appid}") || open_value.contains("${jg_id}")) {
                    open_value = initUrlParams(open_value);
                }
                Uri uriUrl = Uri.parse(open_value);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uriUrl);
            } else if (open.equals("4")) {
                String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + open_value;
                //调用qq
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(qqUrl));
            } else if (open.equals("5")) {
                //拨打电话
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + open_value));
            }
            // NEW_TASK is needed because the context here is the service passed in from onBind,
            // and a non-activity context cannot start an activity without it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            //直接启动应用
            Intent mainIntent = new Intent();

            PackageManager packageManager = context.getPackageManager();
            mainIntent = packageManager.getLaunchIntentForPackage(SdkInfo.getInstance().getPackageName());
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
        }
        closeDetailFloatView();
    }

    /**
     * Replaces every occurrence of each placeholder: ${uid} with the uid saved in preferences,
     * ${appid} with the game channel id from SdkInfo, and ${jg_id} with the JPush registration id.
     */
    private String initUrlParams(String openValue) {
        String uid = PreferenceUtil.getString(mContext, "uid");
        String appId = SdkInfo.getInstance().getGameChannelId();
        String regId = JPushInterface.getRegistrationID(mContext);
        openValue = openValue.replace("${uid}", uid);
        openValue = openValue.replace("${appid}", appId);
        openValue = openValue.replace("${jg_id}", regId);
        return openValue;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Raw coordinates are relative to the screen, while getX and getY are relative to the
        // view, so raw minus the down offset becomes the new window offset.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                // A press makes the window fully opaque and clears the drag flag; snapping happens
                // only on release or cancel.
                mWmParams.alpha = 1f;
                mWindowManager.updateViewLayout(this, mWmParams);
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float mMoveStartX = event.getX();
                float mMoveStartY = event.getY();
                // Both axes must move more than 3 px from the down point, so finger jitter on a
                // tap, or a purely horizontal or vertical slide, leaves the window where it is.
                // For example, down at (20, 30) and a move to (26, 31) differ by only 1 in y, so
                // there is no drag.
                if (Math.abs(mTouchStartX - mMoveStartX) > 3 && Math.abs(mTouchStartY - mMoveStartY) > 3) {
                    mDragging = true;
                    mWmParams.x = (int) (x - mTouchStartX);
                    mWmParams.y = (int) (y - mTouchStartY);
                    mWindowManager.updateViewLayout(this, mWmParams);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snap to the nearer side: with width 1080, x 600 becomes 1070 (right) and x 300
                // puts the view at the left edge, which under the centred gravity is the offset
                // minus half the free width.
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth - 10;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = (getWidth() - mScreenWidth) / 2;
                }
                mWindowManager.updateViewLayout(this, mWmParams);
                mTouchStartY = mTouchStartX = 0;
                break;
        }
        return false;
    }

    /**
     * Runs from both closeDetailFloatView and destroy, so it can be called on a view that is
     * already detached. WindowManager.removeView then throws, and the exception is only logged.
     */
    private void removeFloatView() {
        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while the view is already visible. The alpha reset to 1 runs only on the first
     * show, because mShowLoader is cleared then.
     */
    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            if (mShowLoader) {
                mWmParams.alpha = 1f;
                mWindowManager.updateViewLayout(this, mWmParams);
                mShowLoader = false;
                //加载动画资源文件
                Animation loadAnimation = AnimationUtils.loadAnimation(mContext, ResourceUtils.getAnimId(mContext, "any_loading_anim"));
                //匀速旋转
                LinearInterpolator lin = new LinearInterpolator();//设置动画匀速运动
                loadAnimation.setInterpolator(lin);
            }
        }

    }

    /**
     * Called as the service ends: takes the window away and stops the timer. Closing has already
     * shown the next queued notification and unbound the service.
     */
    public void destroy() {
        removeFloatView();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeMessages(1);
        } catch (Exception e) {
        }

    }


    /**
     * Created without a Looper, so it handles messages on the thread that built the view. A
     * HANDLER_TYPE_CANCEL_ANIM message closes the view the same way the close button's confirm
     * does.
     */
    final Handler mTimerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TYPE_HIDE_LOGO:
                    break;

                case HANDLER_TYPE_CANCEL_ANIM:
                    closeDetailFloatView();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void openMessageDetail(Context context) {

    }

}
