package com.solnevik.anycore.screens;

import static com.solnevik.anycore.StartTest.server;
import static com.solnevik.anycore.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.solnevik.anycore.AnyChannelInterface;
import com.solnevik.anycore.StartTest;
import com.solnevik.anycore.bean.TokenResponse;
import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.http.AccountManager;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.ui.AccountActivity;
import com.solnevik.anycore.ui.AnyWebActivity;
import com.solnevik.anycore.usercenter.widget.FloatView;
import com.solnevik.anycore.utils.ResourceUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** The channel layer's own screens, reached as the game reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChannelScreensServices.class)
public class ChannelScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartTest.stopServer();
    }

    /** The game after init and a channel login: the token from /account/token handed to onLoginRsp. */
    static AnyWebActivity loggedIn(String thirdId) throws Exception {
        AnyWebActivity web = StartTest.launch();
        StartTest.pageInit(web);
        final Object[] got = new Object[1];
        new AccountManager().accountInit(thirdId, "806", callback(got));
        waitFor(() -> got[0] != null);
        String code = "{\"code\":\"qqtoken,1,pf,pfkey\",\"rand\":\"" + got[0] + "\"}";
        got[0] = null;
        AnyChannelInterface.changeToken(web, code, thirdId, callback(got));
        waitFor(() -> got[0] != null);
        UserInfo user = new UserInfo();
        user.setUserAccount(thirdId);
        user.setToken(((TokenResponse) got[0]).getAccess_token());
        AnyChannelInterface.onLoginRsp(web, user);
        shadowOf(Looper.getMainLooper()).idle();
        return web;
    }

    static AnyCallBack callback(final Object[] got) {
        return new AnyCallBack() {
            @Override
            public void onSuccess(Object o) {
                got[0] = o;
            }

            @Override
            public void onFailure(String msg) {
                got[0] = new AssertionError(msg);
            }
        };
    }

    static <T extends View> List<T> windows(Activity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews()) {
            if (type.isInstance(v)) {
                found.add(type.cast(v));
            }
        }
        return found;
    }

    static View view(View root, String id) {
        return root.findViewById(ResourceUtils.getId(root.getContext(), id));
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void floatWindowShowsAfterLoginAndItsAccountEntryOpensTheAccountCentre() throws Exception {
        AnyChannelInterface.mUserCenterAdpater = null;
        AnyWebActivity web = loggedIn("qq-float");
        waitFor(() -> windows(web, FloatView.class).size() == 1 && windows(web, FloatView.class).get(0).getVisibility() == View.VISIBLE);
        FloatView floatView = windows(web, FloatView.class).get(0);
        View menu = view(floatView, "ll_menu");
        tap(floatView.getChildAt(0));
        assertEquals(View.VISIBLE, menu.getVisibility());

        view(floatView, "tv_account").performClick();
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("个人中心", next.getStringExtra("type"));
        assertEquals(View.GONE, menu.getVisibility());

        // the window goes with the service when the game is destroyed
        AnyChannelInterface.onDestroy(web);
        assertTrue(windows(web, FloatView.class).isEmpty());
    }
}
