/*
 * Exercises the inner SDK's on-screen parts on one Robolectric activity. The float ball is shown
 * and dragged through touch events on its root view, and its window x is printed; then a notice is
 * queued, shown through ControlUI and confirmed. What the confirm did is read back from the
 * NoticeManager service after the click, and the ball is destroyed at the end.
 */
package com.cyvatix.sdk.inner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.cyvatix.sdk.inner.data.notice.NoticeItem;
import com.cyvatix.sdk.inner.data.notice.NoticeManager;
import com.cyvatix.sdk.inner.platform.ControlUI;
import com.cyvatix.sdk.inner.ui.floatball.DpUtil;
import com.cyvatix.sdk.inner.ui.floatball.FloatLogo;
import com.cyvatix.sdk.inner.ui.notice.NoticeDialog;
import com.solnevik.anycore.StartTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example (mvn -q test -Dtest=PluginInnerUiExample): the host platform's part. It shows the float ball
 * over its activity and the notice dialog with a notice put into the notice service, plays a drag and
 * the confirm click, and prints the results.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginInnerUiExample {

    /**
     * One server for the class, started before the walk and stopped after it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StartTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartTest.stopServer();
    }

    @Test
    public void platform() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        DpUtil.setContext(game);
        FloatLogo ball = FloatLogo.getInstance();
        ball.show();
        System.out.println("float ball showing: " + ball.isShowing());
        // Touches are dispatched on the root of the ball's content view, whose layout params are
        // the WindowManager.LayoutParams read below.
        View root = ball.getContentView().getRootView();
        long now = SystemClock.uptimeMillis();
        // One gesture: down at (10, 100), a move to (300, 200) and up there, all with the same
        // timestamp; the printed x shows where the ball settled after release.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 300, 200, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 200, 0));
        System.out.println("dragged, docked at x=" + ((WindowManager.LayoutParams) root.getLayoutParams()).x);

        // The queued notice carries an HTML body, and showNotice displays it.
        NoticeManager.put(new NoticeItem("<p>server maintenance at 2:00</p>"));
        NoticeDialog notice = ControlUI.getInstance().showNotice(game);
        // Idling the main looper lets the dialog finish showing before its state is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("notice showing: " + notice.isShowing());
        // The confirm control has view id 1 inside the dialog.
        notice.findViewById(1).performClick();
        // The service for this activity records what the confirm did: the first report's two
        // fields and whether it was closed.
        NoticeManager service = NoticeManager.from(game);
        System.out.println("confirmed: report " + service.reports.get(0)[0] + "," + service.reports.get(0)[1]
                + ", service closed " + service.closed + ", notice showing " + notice.isShowing());
        // getInstance hands back one shared ball, so it is destroyed before the example ends.
        ball.destroy();
    }
}
