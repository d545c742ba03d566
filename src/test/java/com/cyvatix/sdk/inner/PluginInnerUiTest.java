package com.cyvatix.sdk.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;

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

import java.lang.reflect.Field;
import java.util.List;

/** The host platform's float ball and notice dialog. */
@RunWith(RobolectricTestRunner.class)
public class PluginInnerUiTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test in the class; the matching stop runs once after the last one,
        // so all tests share one server.
        StartTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartTest.stopServer();
    }

    /**
     * Sends a single-pointer event at (x, y) with downTime and eventTime both set to now and no
     * meta state. It goes to the window root, so the coordinates are in the ball window's own
     * space.
     */
    private static void touch(View root, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static Field field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException here.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void floatBallSnapsOpensItsMenuAndAPage() throws Exception {
        // setup() takes the activity through create, start and resume, so it can host the ball's
        // window.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The ball and the expected snap position below both convert dp to pixels, so DpUtil needs
        // this context before either runs.
        DpUtil.setContext(game);
        FloatLogo ball = FloatLogo.getInstance();
        ball.show();
        assertTrue(ball.isShowing());
        View root = ball.getContentView().getRootView();
        // The width comes from the system display metrics, the same screen the snap position is
        // measured against.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;

        // a drag released on the right half snaps to the right edge
        touch(root, MotionEvent.ACTION_DOWN, 10, 100);
        // The release point, width - 40, lies in the right half on any screen wider than 80 px.
        // With a 320 px width and dp(45) equal to 45 px, the expected x is 320 - 45 = 275.
        touch(root, MotionEvent.ACTION_MOVE, width - 40, 150);
        touch(root, MotionEvent.ACTION_UP, width - 40, 150);
        assertEquals(width - DpUtil.dp(45), ((WindowManager.LayoutParams) root.getLayoutParams()).x);

        // a tap whose finger moves a little, within the screen's touch slop, opens the menu; its news icon opens the news page and closes the menu
        touch(root, MotionEvent.ACTION_DOWN, 20, 150);
        // The finger moves one pixel less than the slop, so the gesture still counts as a tap.
        // With a slop of 8, the release is at x = 27, 7 px from the down point.
        touch(root, MotionEvent.ACTION_UP, 20 + ViewConfiguration.get(game).getScaledTouchSlop() - 1, 150);
        PopupWindow menu = (PopupWindow) field(ball, "menu").get(ball);
        assertTrue(menu.isShowing());
        ((ViewGroup) menu.getContentView()).getChildAt(2).performClick();
        // Each opened page is recorded as an Object[] whose first element is its WEB_TYPE. Only
        // the last entry is checked, because earlier tests may have added entries before it.
        List<Object[]> pages = ControlUI.getInstance().openedPages;
        assertEquals(ControlUI.WEB_TYPE.NEWS, pages.get(pages.size() - 1)[0]);
        assertFalse(menu.isShowing());
        // the next tap opens the menu again
        touch(root, MotionEvent.ACTION_DOWN, 20, 150);
        // A tap with no movement at all, to show the menu opens again after the news icon closed
        // it.
        touch(root, MotionEvent.ACTION_UP, 20, 150);
        assertTrue(menu.isShowing());
        ball.destroy();
    }

    @Test
    public void noticeShowsTheLoadedNoticeAndItsConfirmReportsAndCloses() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The notice must be stored before showNotice, because the dialog shows whatever
        // NoticeManager holds.
        NoticeManager.put(new NoticeItem("<p>server maintenance at 2:00</p>"));
        NoticeDialog dialog = ControlUI.getInstance().showNotice(game);
        // Runs the tasks the dialog posted to the main looper; without this, isShowing and the
        // view lookups below would see an unfinished dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        // The view with id 2 is the checkbox. Its parent's third child is the scroll container
        // that holds the page.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) dialog.findViewById(2).getParent()).getChildAt(2);
        // The WebView is the second child of the scroll container's first child.
        WebView page = (WebView) ((ViewGroup) scroll.getChildAt(0)).getChildAt(1);
        assertEquals("<p>server maintenance at 2:00</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);

        // unticking the box, then confirming, reports "1" and closes the manager and the dialog
        NoticeManager notices = NoticeManager.from(game);
        // Records the count first, so only the report added by this confirm is read.
        int reported = notices.reports.size();
        // Clicking the box unticks it; the confirm with id 1 then sends a report carrying that
        // choice as its second element.
        dialog.findViewById(2).performClick();
        dialog.findViewById(1).performClick();
        assertEquals(reported + 1, notices.reports.size());
        assertEquals("1", notices.reports.get(reported)[1]);
        assertTrue(notices.closed);
        assertFalse(dialog.isShowing());
    }
}
