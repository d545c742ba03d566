/*
 * Walks the plug-in through a whole session in the order a merge host calls it: build and init,
 * lifecycle start, login, role submission, payment, logout, and lifecycle end. Each asynchronous
 * step is followed by StartTest.waitFor on absImpl's static counters and lists, or on the server's
 * records. Outcomes are printed rather than asserted; PluginHostTest holds the checks.
 */
package com.cyvatix.channel.anysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyvatix.mergeSdk.merge.absImpl;
import com.cyvatix.mergeSdk.merge.param.PayParams;
import com.cyvatix.mergeSdk.merge.param.UserExtraData;
import com.solnevik.anycore.StartTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Example (mvn -q test -Dtest=PluginHostExample): the merge host's part. It builds the plug-in with its
 * activity, forwards the lifecycle, inits, logs in, submits the role, pays and logs out, and prints what
 * reached absImpl. The login screen's part is played by PluginHostTest.loginScreen.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {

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
    public void host() throws Exception {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = game.get();
        // initPlugin returns only after absImpl's init count has risen, so the plug-in is ready
        // before pay and the lifecycle calls.
        AnySdkUser user = PluginHostTest.initPlugin(activity);
        AnySdkPay pay = new AnySdkPay(activity);
        // The pay plug-in is built and initialised on the same activity as the user plug-in.
        pay.init(activity);
        // Lifecycle callbacks are forwarded in the order the activity itself goes through them.
        user.onCreate(activity);
        user.onStart(activity);
        user.onResume(activity);
        System.out.println("init: absImpl.onInit x" + absImpl.initCount);

        user.login();
        // login starts a screen instead of answering at once; getNextStartedActivity takes that
        // intent off the queue so its class can be printed.
        System.out.println("login: opens " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // loginScreen registers host01 and logs it in without the screen's UI, and the result
        // travels on to absImpl.
        PluginHostTest.loginScreen("host01", "secret01");
        // lastToken is set once the login result reaches the host, so waiting on it puts the print
        // after the callback.
        StartTest.waitFor(() -> absImpl.lastToken != null);
        System.out.println("login: absImpl.onLoginResult " + absImpl.loginRequests + " -> suc=" + absImpl.lastToken.isSuc());

        UserExtraData role = new UserExtraData();
        // Every role field is a string, the level and creation time included.
        role.setDataType("1");
        role.setServerID("s1");
        role.setServerName("server 1");
        role.setRoleID("r1");
        role.setRoleName("hero");
        role.setRoleLevel("10");
        role.setPayLevel("0");
        role.setRoleCTime("1700000000");
        user.submitExtraData(role);
        // Submission is asynchronous; the role shows up in the server's records once the request
        // has been handled.
        StartTest.waitFor(() -> !StartTest.server.roles().isEmpty());
        System.out.println("submitExtraData: server has role " + StartTest.server.roles());

        PayParams order = new PayParams();
        order.setBuyNum(1);
        order.setPrice(6.0f);
        // The time suffix gives each run a new order id.
        order.setOrderID("host-" + System.currentTimeMillis());
        order.setProductID("gem60");
        order.setProductDesc("60 gems");
        order.setRoleID("r1");
        order.setRoleName("hero");
        order.setServerID("s1");
        pay.pay(order);
        // The wait ends on either outcome, a started pay screen or a result at absImpl, because
        // which one comes depends on the server's answer.
        StartTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || !absImpl.results.isEmpty());
        // This is null when the result came first, and the print below handles that case.
        Intent payScreen = shadowOf(activity).getNextStartedActivity();
        System.out.println("pay: opens " + (payScreen == null ? "no screen" : payScreen.getComponent().getClassName())
                + ", absImpl.onResult " + (absImpl.results.isEmpty() ? "-" : absImpl.results.get(0)[0] + " " + absImpl.results.get(0)[1]));

        user.logout();
        // The logout call reaches absImpl asynchronously, so the count is waited on before
        // printing.
        StartTest.waitFor(() -> absImpl.logoutCount > 0);
        System.out.println("logout: absImpl.onLogout x" + absImpl.logoutCount);

        // The lifecycle is wound down in reverse order.
        user.onPause(activity);
        user.onStop(activity);
        user.onDestroy(activity);
        // Idling runs whatever the destroy calls posted before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
