/*
 * Shows a small draggable logo in a PopupWindow over the host Activity and, on a tap, opens a
 * FloatMenu beside it. getInstance lazily creates one shared instance, and show places it at the
 * left edge half way down the screen. The touch interceptor uses the system touch slop to tell
 * taps from drags, snaps the logo to the nearer side edge on release, and keeps posX, posY and
 * docked for showMenu and hideIntoEdge to read. Each release restarts a five-second handler timer
 * that closes the menu and tucks the logo partly off screen. destroy cancels that timer and drops
 * the shared instance.
 */
package com.cyvatix.sdk.inner.ui.floatball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cyvatix.sdk.inner.log.DebugLog;
import com.cyvatix.sdk.inner.ui.uiUtils;

public class FloatLogo extends PopupWindow {//UI element,real floatball here.

    /**
     * Width and height of the popup in pixels. update always reapplies it, and the snapping math
     * subtracts it or half of it; with 135 px the half is 67 by integer division.
     */
    private int logoSize = DpUtil.dp(45);

    private ImageView logoView;

    private FloatMenu menu;

    /**
     * Last snapped position of the popup, read by showMenu and sent with the hide message.
     */
    private float posX;
    private float posY;

    /**
     * Raw screen point of the last ACTION_DOWN, compared with later points to tell a tap from a
     * drag.
     */
    private float downRawX;
    private float downRawY;

    /**
     * expanded is true while the menu is open after a tap; docked is true for the left edge and
     * false for the right.
     */
    private boolean expanded = false;
    private boolean docked = true;

    private int touchSlop;
    private int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    private int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    private float rawX;
    private float rawY;

    private Activity activity;

    private Handler handler;
    private  Message message;


    private static FloatLogo instance = null;

    /**
     * The constructor casts DpUtil.getContext() to Activity, so that context must be an Activity.
     */
    public static FloatLogo getInstance() {
        if (instance == null) {
            instance = new FloatLogo(DpUtil.getContext());
        }
        return instance;
    }
    /**
     * Places the popup at x 0 and half the screen height unless it is already showing, and records
     * that height in posY so a later tap keeps the same row.
     */
    public  void show(){
            DebugLog.log("11111111");
           if(!instance.isShowing()){
               DebugLog.log("222222");
               instance.showAtLocation(DpUtil.getContext().getWindow().getDecorView(),Gravity.NO_GRAVITY,0, uiUtils.getScreenHeight(activity)/2);
               posY=uiUtils.getScreenHeight(activity)/2;
           }

    }







    @SuppressLint("HandlerLeak")
    public   FloatLogo(final Context context) {
        activity = (Activity) context;


        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        menu = new FloatMenu(context);
        // The only message this handler is sent, what 0, is posted five seconds after each release
        // and carries posX and posY in arg1 and arg2.
        handler = new Handler(){

            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (!expanded ) {
                    hideIntoEdge(message.arg1,message.arg2);
                } else {
                    dismissMenu();
                    hideIntoEdge(message.arg1,message.arg2);
                }
                    }
        };
        message=handler.obtainMessage();
        message.what = 0;

        // Grows the logo from zero to full size about its centre over 800 ms.
        ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration(800);
        logoView = new ImageView(context);
        logoView.startAnimation(animation);
        logoView.setMinimumWidth(logoSize);
        logoView.setMinimumHeight(logoSize);
        logoView.setImageBitmap(uiUtils.loadImage("qiqu_float_logo"));
       setContentView(logoView);

        setWidth(logoSize);
        setHeight(logoSize);
        // Not focusable, so input focus stays with the Activity window beneath.
        setFocusable(false);
       setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        // Every event returns true, so the interceptor consumes all touches on the logo.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                rawX = event.getRawX();
                rawY = event.getRawY();
                // Any touch clears the negative padding set by hideIntoEdge, bringing the logo
                // fully back into view.
                logoView.setPadding(0, 0, 0, 0);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                         break;

                    case MotionEvent.ACTION_UP:

                        float upOffsetX = downRawX - rawX;
                        float upOffsetY = downRawY - rawY;



                        // click event here
                        if (Math.abs(upOffsetX) < touchSlop && Math
                                .abs(upOffsetY) < touchSlop) {
                            // A tap, meaning movement under touchSlop on both axes, snaps only
                            // horizontally and keeps posY. For example, on a 1080 px wide screen
                            // with a 135 px logo, a tap at x 700 is past 540, so posX becomes 945.
                            if (rawX < screenWidth/2) {
                                docked = true;
                                 posX = 0;
                            } else {
                                docked = false;
                                posX = screenWidth - logoSize ;
                            }

                            update((int) posX, (int) posY );
                            // Toggled before the show/dismiss, since dismissMenu() clears the flag.
                            expanded = !expanded;
                            if (expanded) {
                                showMenu();
                            } else {
                                dismissMenu();
                            }
                        }else {//is sliding here
                            //停靠到边缘
                            if (rawX < screenWidth/2) {//使控件靠左吸附
                                // After a drag, the row is centred on the finger: releasing at
                                // rawY 800 with a 135 px logo gives posY 733.
                                docked = true;
                            posX = 0;
                            posY = event.getRawY() - logoSize/2;

                            } else {//使控件靠右吸附
                                docked = false;
                               posX = screenWidth - logoSize;
                                posY = event.getRawY() - logoSize/2;

                            }
                            update((int) posX, (int) posY);
                        }

                        // Removing pending what 0 messages first means only the latest release's
                        // timer runs, so the logo hides five seconds after the last touch ends.
                        handler.removeMessages(0);
                        message=handler.obtainMessage();
                        message.what = 0;
                        message.arg1 = (int) posX ;
                        message.arg2 = (int) posY ;
                        handler.sendMessageDelayed(message,5000);
                      break;

                    case MotionEvent.ACTION_MOVE:
                        float moveOffsetX = downRawX - rawX;
                        float moveOffsetY = downRawY - rawY;
                       // Jitter within touchSlop of the down point does not move the logo.
                       if (Math.abs(moveOffsetX) < touchSlop && Math
                               .abs(moveOffsetY) < touchSlop) {
                                    break;
                            }

                        // While dragging, y is clamped so the logo stays on screen: above half the
                        // logo height it pins to 0, and below screenHeight minus that it pins to
                        // screenHeight - logoSize. posX and posY change only on release.
                        if (rawY < logoSize/2) {//下浮停靠到顶部
                            update((int) event.getRawX() - logoSize/2, 0);

                        }else if (rawY > screenHeight - logoSize/2){//或上浮停靠到底部
                            update((int) event.getRawX() - logoSize/2, screenHeight - logoSize);

                        }else{
                            update((int) event.getRawX() - logoSize/2, (int) event.getRawY() - logoSize/2);
                        }

                        // showMenu runs only after a tap has set expanded to true, so flipping it
                        // here returns it to false as the menu closes.
                        if (menu.isShowing()) {
                            menu.dismiss();
                            expanded = !expanded;
                        }
                        break;

                }
                return true;
            }
        });
    }

    // negative padding pushes the logo partly past the edge it is docked to
    private void hideIntoEdge(int x, int y) {
        // The side comes from docked alone, and 50 dp of negative padding is more than the 45 dp
        // logo size.
        if (docked) {
            logoView.setPadding(-DpUtil.dp(50), 0, 0, 0);
        } else {
            logoView.setPadding(0, 0, -DpUtil.dp(50), 0);
        }
    }

    private void showMenu() {
        // Opens the menu to the right of a left-docked logo, or ends it at the logo's left edge
        // when right-docked: with posX 945 and totalWidth 675 the menu starts at x 270.
        if (docked) {
            menu.showAtLocation(activity.getWindow().getDecorView(), Gravity
                    .NO_GRAVITY, (int) (posX + logoSize), (int) posY);
        } else {
            menu.showAtLocation(activity.getWindow().getDecorView(), Gravity
                    .NO_GRAVITY, (int) (posX - menu.totalWidth), (int) posY);
        }

    }


    /**
     * Called from the hide timer and from FloatMenu after an item click; clearing expanded lets
     * the next tap open the menu again.
     */
    public void dismissMenu() {
        if (menu == null) {
            return;
        }
        menu.dismiss();
        expanded = false;
    }

    /**
     * Cancels the pending hide, dismisses the popup and clears the shared instance, so the next
     * getInstance builds a fresh one with a new handler.
     */
    public void destroy() {
        handler.removeMessages(0);
        message = null;
        handler = null;
        dismiss();
        instance = null;
    }
    @Override
    public void update(int x, int y) {
        update(x, y, logoSize, logoSize);
    }

    @Override
    public void update(int x, int y, int width, int height) {
        super.update(x, y, width, height);
    }

}
