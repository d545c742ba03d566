/*
 * Checks, under Robolectric and against the test server started once for the class, that the
 * reporting enabled by UnionApplication.initKSANDUC sends events for init, activation,
 * registration, login and a completed order. It also checks that a failed real-name check or a
 * failed order request reaches the game's pay callback as a "fail:" string. Switches set with
 * server.set are static and shared by both tests, so each test clears the ones it sets. events()
 * reads back what the server recorded.
 */
package com.solnevik.core;

import static com.solnevik.anycore.StartTest.server;
import static com.solnevik.anycore.StartTest.waitFor;
import static com.solnevik.ui.pay.UnionPayTest.order;
import static com.solnevik.ui.pay.UnionPayTest.session;
import static com.solnevik.ui.pay.UnionPayTest.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.solnevik.anycore.StartTest;
import com.solnevik.core.common.bean.UnionUserInfo;
import com.solnevik.core.utils.PreferenceUtil;
import com.solnevik.ui.Js.PayJsInterface;
import com.solnevik.ui.pay.PayActivity;
import com.solnevik.ui.pay.UnionPayTest.Result;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ad and channel reports: switched on by the game through UnionApplication.initKSANDUC, then sent along its way. */
@RunWith(RobolectricTestRunner.class)
public class UnionPayAdReportTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartTest.startServer();
        // channel_log is set once for the whole class, before any test initialises the SDK.
        server.set("channel_log", 1);
    }

    @AfterClass
    public static void stopServer() {
        StartTest.stopServer();
    }

    /**
     * Joins the names of the events the server got under id 164001, sorted so that arrival order
     * doesn't matter: events arriving as 3,1,4,2 give "1,2,3,4". The same id is the one asserted
     * as AppLog's aid below.
     */
    static String events() {
        return server.events().stream().filter(e -> "164001".equals(e.get("id")))
                .map(e -> e.get("event")).sorted().collect(Collectors.joining(","));
    }

    @Test
    public void initActivationRegisterLoginAndAnOrderCompletedAfterTheNextLoginAreReported() throws Exception {
        // GameReportHelper.events is static and can hold entries from earlier tests, so it is
        // emptied first; the checks on indices 0 and 1 below depend on that.
        GameReportHelper.events.clear();
        // isEnable is raised only around the init call and dropped in finally, so a throwing init
        // still leaves it false for later tests.
        UnionApplication.isEnable = true;
        try {
            UnionApplication.initKSANDUC(RuntimeEnvironment.getApplication(), "");
        } finally {
            UnionApplication.isEnable = false;
        }
        assertEquals("164001", AppLog.config.aid);
        assertEquals("standin", AppLog.config.channel);

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UnionUserInfo user = session(game, true, true);
        UnionSDK.getInstance().onCreate(game, null);
        // Waits until exactly events 1 to 4 are on the server; an extra or repeated event would
        // change the joined string and the condition would never hold.
        waitFor(() -> events().equals("1,2,3,4"));
        assertEquals(user.getUnion_user_id(), AppLog.userUniqueId);
        assertEquals("register", GameReportHelper.events.get(0)[0]);
        assertEquals("login", GameReportHelper.events.get(1)[0]);

        UnionSDK.getInstance().pay(game, order("A-1"), new Result<>());
        PayActivity cashier = Robolectric.buildActivity(PayActivity.class, started(PayActivity.class)).setup().get();
        // The page's JavaScript bridge is taken from the shadow WebView, so the test calls it
        // directly as the cashier page would.
        PayJsInterface bridge = (PayJsInterface) shadowOf((WebView) shadowOf(cashier).getContentView())
                .getJavascriptInterface(PayJsInterface.INTERFACE_NAME);
        bridge.invokeType(2, "{}");
        started(PayActivity.class);
        bridge.backToGame();
        // After the cashier call and the return to the game, the order number must be kept in
        // preferences under any_ration_order, where the next login can find it.
        waitFor(() -> "A-1".equals(PreferenceUtil.getString(game, "any_ration_order")));

        // the game's next login resumes polling the order, which is paid meanwhile; the completed order is reported
        UnionSDK.getInstance().onLoginRsp(game, user);
        // Two /pay/status requests show that polling has resumed before A-1 is marked paid, so the
        // payment lands between polls.
        waitFor(() -> server.requests().stream().filter(r -> "/pay/status".equals(r.get("path"))).count() == 2);
        server.markPaid("A-1");
        waitFor(() -> {
            // Each pass moves the main looper 61 seconds ahead so that delayed polls run at once.
            // The events list is copied so the stream reads a snapshot while reports may still be
            // added.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            return new ArrayList<>(GameReportHelper.events).stream().anyMatch(e -> "purchase".equals(e[0]) && "tt".equals(e[1]));
        });
        waitFor(() -> server.events().stream().anyMatch(e -> "5".equals(e.get("event")) && "{\"value\":\"6\"}".equals(e.get("extend"))));
    }

    @Test
    public void aFailedRealNameCheckAndAnOrderCutOffOrWithoutItsUrlReachTheGameAsFailures() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        session(game, true, false);
        String check = "api.gameservice.example/profile/isBindIdentity";
        String order = "api.gameservice.example/pay/alipayOrder";
        Result<Object> paid = new Result<>();
        // A "fail <path>" switch makes the server reject that request with the given text, which
        // reaches the callback unchanged after "fail:".
        server.set("fail " + check, "实名服务维护中");
        UnionSDK.getInstance().pay(game, order("F-1"), paid);
        assertEquals("fail:实名服务维护中", paid.await());
        server.set("fail " + check, null);
        // The same Result is reused, so its got holder is reset before each pay; otherwise await
        // could return the previous outcome.
        paid.got.set(null);
        // A "cut <path>" switch drops the connection instead of replying, and the callback gets
        // the generic network-error text rather than a server message.
        server.set("cut " + check, true);
        UnionSDK.getInstance().pay(game, order("F-2"), paid);
        assertEquals("fail:网络错误～", paid.await());
        server.set("cut " + check, null);

        paid.got.set(null);
        UnionSDK.getInstance().pay(game, order("F-3"), paid);
        PayActivity cashier = Robolectric.buildActivity(PayActivity.class, started(PayActivity.class)).setup().get();
        PayJsInterface bridge = (PayJsInterface) shadowOf((WebView) shadowOf(cashier).getContentView())
                .getJavascriptInterface(PayJsInterface.INTERFACE_NAME);
        // Cutting the order request after the cashier is open shows that failures starting from
        // the WebView bridge also reach the game's pay callback.
        server.set("cut " + order, true);
        bridge.invokeType(2, "{}");
        assertEquals("fail:网络错误～", paid.await());
        server.set("cut " + order, null);
        paid.got.set(null);
        // A reply with state 1 but an empty data map arrives without a network fault, yet it
        // cannot be read as an order, so the callback gets the data-parse failure.
        server.set("reply " + order, Map.of("state", 1, "data", Map.of()));
        bridge.invokeType(2, "{}");
        assertEquals("fail:数据解释错误", paid.await());
        server.set("reply " + order, null);
    }
}
