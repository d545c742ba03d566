/*
 * Covers payment for accounts signed in through YSDKApi rather than the SDK's own accounts. signIn
 * clears stored users, launches the app, waits for the channel API, logs in with QQ and exchanges
 * the code for a token. pay then starts an order whose outcome lands in a Calls recorder, and
 * YSDKApi.setNextRechargePaid decides whether the next recharge succeeds. The tests read the
 * server's recorded requests to see whether /trade/midas was asked for, and expect a later login
 * to retry each UserPayDao row and then remove it.
 */
package com.solnevik.anycore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.solnevik.anycommon.union.UnionChannelAPI;
import com.solnevik.anycore.bean.LoginResponse;
import com.solnevik.anycore.bean.TokenResponse;
import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.db.AnyUserDao;
import com.solnevik.anycore.db.UserPayDao;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.ui.AnyWebActivity;
import com.solnevik.anycore.ui.PayActivity;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Channel pay with the channel's own accounts (YSDK): /trade/init -> /trade/place -> recharge -> the game's callback. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPayYsdkTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartTest.startServer();
        StartTest.server.set("api_log", 0);
    }

    @AfterClass
    public static void stopServer() {
        StartTest.stopServer();
    }

    /** Records what a callback of the game receives: "ok:<data>" or "fail:<msg>". */
    static class Calls implements AnyCallBack<Object> {
        /**
         * SDK callbacks may add entries off the test thread; a copy-on-write list lets the test
         * read it meanwhile without a ConcurrentModificationException.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        /**
         * Set only on success, so a wait on last != null waits for a success; volatile makes the
         * write visible to the waiting thread.
         */
        volatile Object last;

        @Override
        public void onSuccess(Object o) {
            last = o;
            calls.add("ok:" + o);
        }

        @Override
        public void onFailure(String msg) {
            calls.add("fail:" + msg);
        }
    }

    private AnyWebActivity web;
    private TokenResponse account;

    /** Starts the app, signs in with the YSDK stand-in and exchanges the code for the game's token. */
    private void signIn() throws Exception {
        // a device no own account signed in on (the user table outlives a test): /app/init picks the channel
        Application app = RuntimeEnvironment.getApplication();
        StartTest.waitFor(() -> PreferenceUtil.getInt(app, "anyYybRequestState") == 1);
        AnyUserDao users = AnyUserDao.getInstance(app);
        // Every stored user is deleted by its hashcode, so no own account is left to choose over
        // the channel.
        for (UserInfo user : users.findAll()) {
            users.delete(user.getHashcode());
        }
        PreferenceUtil.putBoolean(app, "anyYybApiType", false);
        web = StartTest.launch();
        // The channel API is set asynchronously after launch; the assertion below needs it
        // present.
        StartTest.waitFor(() -> AnyChannelInterface._channelAPI != null);
        StartTest.pageInit(web);
        assertTrue(AnyChannelInterface._channelAPI.getUserAPI() instanceof UnionChannelAPI);
        // signed in with QQ before the game asks: the record is there, the login notice went by
        YSDKApi.login(ePlatform.QQ);
        // Runs the login notice on the main looper before the game calls login, so login is
        // answered from the record already there.
        shadowOf(Looper.getMainLooper()).idle();
        Calls login = new Calls();
        AnyChannelInterface.login(web, login);
        StartTest.waitFor(() -> login.last != null);
        LoginResponse response = (LoginResponse) login.last;
        Calls token = new Calls();
        AnyChannelInterface.changeToken(web, response.getAuthorizeCode(), response.getUnionUserAccount(), token);
        StartTest.waitFor(() -> token.last != null);
        account = (TokenResponse) token.last;
    }

    /**
     * Same order fields as in ChannelPayTest; only outTradeNo varies, so each test owns its own
     * order.
     */
    private Calls pay(String outTradeNo) throws Exception {
        Calls paid = new Calls();
        AnyChannelInterface.pay(web, account.getId(), outTradeNo, "600", account.getAccess_token(), "gem60", 1, "60 gems",
                "r1", "hero", "s1", "", "https://game.example/notify", paid);
        return paid;
    }

    @Test
    public void rechargeLeftUnpaidReachesTheGameAsFailure() throws Exception {
        signIn();
        Calls paid = pay("T-unpaid");
        // Without setNextRechargePaid the recharge stays unpaid, and the game gets a single
        // failure whose message starts with the cancel text.
        StartTest.waitFor(() -> !paid.calls.isEmpty());
        assertTrue(paid.calls.get(0), paid.calls.get(0).startsWith("fail:用户取消支付"));
        Object[] recharge = YSDKApi.recharges.get(YSDKApi.recharges.size() - 1);
        assertEquals("60", recharge[1]);
        // The recharge also carries a non-empty picture as its fourth element.
        assertTrue(((byte[]) recharge[3]).length > 0);   // the sample_yuanbao picture
    }

    @Test
    public void paidRechargeReachesTheGameOnceAndAsksForTheDeduction() throws Exception {
        signIn();
        YSDKApi.setNextRechargePaid(true);
        Calls paid = pay("T-paid");
        StartTest.waitFor(() -> StartTest.server.order("T-paid") != null && StartTest.server.order("T-paid").midas);
        // The sleep and idle let any late callback reach the main looper, so a second ok would
        // show up below; exactly one is expected.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ok:]", paid.calls.toString());
    }

    @Test
    public void aFailedDeductionIsRetriedAtTheNextLoginAndOnlyAPaidOrderIsDeducted() throws Exception {
        signIn();
        String openId = YSDKApi.loginRecord.open_id;
        UserPayDao dao = UserPayDao.getInstance(web);
        // an order whose recharge was left unpaid: its deduction is refused
        Calls unpaid = pay("T-unpaid");
        StartTest.waitFor(() -> !unpaid.calls.isEmpty());
        // A row is added for the unpaid order as if its deduction were still owed; add returns
        // true when the row is stored.
        assertTrue(dao.add(account.getId(), openId, StartTest.server.order("T-unpaid").orderNo));
        // The next login retries owed rows: the server is asked about this order and refuses it,
        // the midas flag stays false, and the row is still removed.
        AnyChannelInterface.login(web, new Calls());
        StartTest.waitFor(() -> midasAsked(StartTest.server.order("T-unpaid").orderNo) && dao.findAll(openId).isEmpty());
        assertFalse(StartTest.server.order("T-unpaid").midas);

        // a paid recharge whose first deduction request failed
        YSDKApi.setNextRechargePaid(true);
        // Every /trade/midas call fails with this message until the finally block clears it, so
        // the paid order's first deduction fails.
        StartTest.server.set("fail api.platform.example/trade/midas", "系统繁忙");
        try {
            pay("T-left");
            StartTest.waitFor(() -> StartTest.server.order("T-left") != null && midasAsked(StartTest.server.order("T-left").orderNo));
        } finally {
            StartTest.server.set("fail api.platform.example/trade/midas", null);
        }
        assertFalse(StartTest.server.order("T-left").midas);
        // the row a deduction that never reached the server leaves behind
        assertTrue(dao.add(account.getId(), openId, StartTest.server.order("T-left").orderNo));
        AnyChannelInterface.login(web, new Calls());
        StartTest.waitFor(() -> StartTest.server.order("T-left").midas && dao.findAll(openId).isEmpty());
    }

    /**
     * Scans every request the server recorded for a /trade/midas call whose params carry this
     * order_no.
     */
    private static boolean midasAsked(String orderNo) {
        return StartTest.server.requests().stream().anyMatch(r -> "/trade/midas".equals(r.get("path"))
                && orderNo.equals(((Map<?, ?>) r.get("params")).get("order_no")));
    }

    @Test
    public void serverCanSendChannelAccountsToTheH5PayPage() throws Exception {
        signIn();
        // With h5_pay on, a channel account is sent to PayActivity instead of the YSDK recharge,
        // with /trade/init still requested first; the finally turns it off for later tests.
        StartTest.server.set("h5_pay", true);
        try {
            pay("T-h5");
            StartTest.waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
            assertEquals(PayActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
            assertTrue(StartTest.server.requests().stream().anyMatch(r -> "/trade/init".equals(r.get("path"))));
        } finally {
            StartTest.server.set("h5_pay", false);
        }
    }
}
