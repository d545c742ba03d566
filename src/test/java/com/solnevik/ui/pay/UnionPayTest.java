/*
 * Tests UnionSDK.pay under Robolectric against the server that StartTest starts once for each
 * class. session builds a logged-in player the way a game would, and openCashier pays as far as
 * the PayActivity cashier. The tests then drive the cashier's PayJsInterface directly: placing an
 * order, an order the server refuses, the quit dialog, the redirect page, and the polling that
 * follows backToGame. Result, session, started and order are public so that UnionPayH5ShellTest
 * can reuse them.
 */
package com.solnevik.ui.pay;

import static com.solnevik.anycore.StartTest.server;
import static com.solnevik.anycore.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.solnevik.anycore.StartTest;
import com.solnevik.core.UnionSDK;
import com.solnevik.core.action.UiAction;
import com.solnevik.core.common.bean.PayInfo;
import com.solnevik.core.common.bean.UnionUserInfo;
import com.solnevik.core.common.bean.UserInfo;
import com.solnevik.core.common.constants.Url;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.res.UIManager;
import com.solnevik.core.server.account.AccountManager;
import com.solnevik.core.server.login.LoginResponse;
import com.solnevik.core.server.login.TokenResponse;
import com.solnevik.core.utils.PreferenceUtil;
import com.solnevik.standin.StandInServer;
import com.solnevik.ui.Js.PayJsInterface;
import com.solnevik.ui.floatview.CommonFragmentContainerActivity;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** UnionSDK.pay: real-name check, the cashier page and its bridge, the order, polling and the game's callback. */
@RunWith(RobolectricTestRunner.class)
public class UnionPayTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartTest.stopServer();
    }

    /** What a UnionCallBack received: "ok:<value>" or "fail:<msg>". */
    public static class Result<T> implements UnionCallBack<T> {
        /**
         * got stays null until a callback arrives, and each later callback overwrites it. await
         * never clears it, so a Result reused after one answer returns that answer at once.
         */
        public final AtomicReference<String> got = new AtomicReference<>();
        /**
         * value is set only by onSuccess, so it stays null after a failure; read it only after
         * await has returned "ok".
         */
        public volatile T value;

        @Override
        public String onSuccess(T t) {
            value = t;
            got.set("ok:" + t);
            return null;
        }

        @Override
        public void onFailure(String msg) {
            got.set("fail:" + msg);
        }

        public String await() throws Exception {
            waitFor(() -> got.get() != null);
            return got.get();
        }
    }

    /**
     * A union SDK session as a game gets it: init, register, login for an authorize code, the game server's
     * code-for-token exchange, optionally a real name, then onLoginRsp.
     */
    public static UnionUserInfo session(Activity game, boolean realName, boolean register) throws Exception {
        UnionSDK sdk = UnionSDK.getInstance();
        sdk.setLogoutCallBack(new Result<>());
        Result<Object> init = new Result<>();
        // init receives the Result through a raw UnionCallBack cast, and only the ok prefix of its
        // answer is checked.
        sdk.init(game, (UnionCallBack) init);
        assertTrue(init.await().startsWith("ok"));
        UserInfo user = new UserInfo();
        // The nanoTime suffix gives a new account on each call, since every session registers its
        // account first.
        user.setUserAccount("p" + (System.nanoTime() % 100000000));
        user.setPassword("secret88");
        user.setRegister(register);
        assertEquals("ok:null", awaitOf(cb -> sdk.regist(user, cb)));
        Result<LoginResponse> login = new Result<>();
        // Logs in through AccountManager directly, not through the login screen, to get the
        // authorize code from the LoginResponse.
        new AccountManager().login(game, user, login);
        assertTrue(login.await().startsWith("ok"));
        Result<TokenResponse> token = new Result<>();
        // The game server's step: the code is exchanged using "game-secret". The TokenResponse
        // carries the access token, the user name and the numeric id used below.
        new AccountManager().changeToken(login.value.getAuthorizeCode(), "game-secret", token);
        assertTrue(token.await().startsWith("ok"));
        // The identity is bound only when realName is true. When it is bound, pay opens the
        // cashier; when it is not, pay shows the real-name dialog, as the tests show.
        if (realName) {
            String t = token.value.getAccess_token();
            assertEquals("ok:null", awaitOf(cb -> new AccountManager().identityBind(t, "张三", "110101199001011234", cb)));
        }
        UnionUserInfo info = new UnionUserInfo();
        info.setAccess_token(token.value.getAccess_token());
        info.setUnion_user_account(token.value.getUsername());
        info.setUnion_user_id(String.valueOf(token.value.getId()));
        // The returned info lets the tests compare the token and ids with what later pages
        // receive.
        sdk.onLoginRsp(game, info);
        return info;
    }

    interface Call {
        void run(UnionCallBack cb) throws Exception;
    }

    static String awaitOf(Call call) throws Exception {
        Result<Object> r = new Result<>();
        call.run(r);
        return r.await();
    }

    /** Waits for an activity of the class to be started, skipping the others. */
    public static Intent started(Class<?> cls) throws Exception {
        // Each poll drains the application's queue of started activities until it finds a match.
        // Intents of other classes are dropped for good, and intents after the match stay queued.
        // Example: with the queue [WebActivity, PayActivity, PayActivity],
        // started(PayActivity.class) drops the first, returns the second and leaves the third.
        AtomicReference<Intent> found = new AtomicReference<>();
        waitFor(() -> {
            Intent i;
            while (found.get() == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found.set(i);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /**
     * All fields are fixed except the trade number, which lets the server's order be looked up by
     * that number; the server later reports this total_charge of 600 as totalFee "600".
     */
    public static PayInfo order(String outTradeNo) {
        PayInfo p = new PayInfo();
        p.setOut_trade_no(outTradeNo);
        p.setTotal_charge(600);
        p.setProduct_id("gem60");
        p.setProduct_amount(60);
        p.setProduct_desc("60 gems");
        p.setServer_id("s1");
        p.setRole_id("r1");
        p.setRole_name("hero");
        p.setExtend("x=1");
        return p;
    }

    static WebView webOf(Activity a) {
        return (WebView) shadowOf(a).getContentView();
    }

    static PayJsInterface bridgeOf(Activity a) {
        return (PayJsInterface) shadowOf(webOf(a)).getJavascriptInterface(PayJsInterface.INTERFACE_NAME);
    }

    /** Pays as far as the cashier page: returns its controller. */
    static ActivityController<PayActivity> openCashier(Activity game, String outTradeNo, Result<Object> paid) throws Exception {
        // A real-name session, so pay opens the cashier rather than the dialog.
        session(game, true, false);
        UnionSDK.getInstance().pay(game, order(outTradeNo), paid);
        return Robolectric.buildActivity(PayActivity.class, started(PayActivity.class)).setup();
    }

    @Test
    public void payWithRealNameOpensTheCashierWhoseChoicePlacesTheOrderAndSuccessReachesTheGame() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Result<Object> paid = new Result<>();
        ActivityController<PayActivity> cashier = openCashier(game, "T-100", paid);
        assertEquals(Url.H5_PAY_BASE_URL_HTTPS, shadowOf(webOf(cashier.get())).getLastLoadedUrl());
        // Only fragments of the JSON are checked: the order from getInfo and the app id from
        // getUserInfo.
        assertTrue(bridgeOf(cashier.get()).getInfo().contains("\"out_trade_no\":\"T-100\""));
        assertTrue(bridgeOf(cashier.get()).getUserInfo().contains("\"union_app_id\":\"1001\""));

        // Type 2 places an alipayOrder with the server and starts PayActivity again.
        bridgeOf(cashier.get()).invokeType(2, "{}");
        Intent next = started(PayActivity.class);
        StandInServer.Order o = server.order("T-100");
        assertEquals("600", o.totalFee);
        assertEquals("alipayOrder", o.payType);
        // Delivering that intent to the same controller reloads the cashier page with the server's
        // order_no.
        cashier.newIntent(next);
        assertTrue(shadowOf(webOf(cashier.get())).getLastLoadedUrl().contains("order_no=" + o.orderNo));

        bridgeOf(cashier.get()).backToGameWithSuccess();
        // The game's pay callback receives onSuccess(null), and the cashier finishes.
        assertEquals("ok:null", paid.await());
        assertTrue(cashier.get().isFinishing());
    }

    @Test
    public void payWithoutRealNameShowsTheDialogWhoseContinueOpensTheRealNameForm() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        session(game, false, false);
        UnionSDK.getInstance().pay(game, order("T-200"), new Result<>());
        // Without a real name, pay shows an AlertDialog instead of the cashier.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(UIManager.getID(game, "by_btn_pay_continue")).performClick();
        Intent form = started(CommonFragmentContainerActivity.class);
        // Its continue button dismisses the dialog and opens the real-name form, flagged as coming
        // from pay.
        assertEquals("实名认证", form.getStringExtra("type"));
        assertTrue(form.getBooleanExtra("is_from_pay", false));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void anOrderTheServerRefusesReachesTheGameAsAFailure() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Result<Object> paid = new Result<>();
        ActivityController<PayActivity> cashier = openCashier(game, "T-300", paid);
        // Type 1 goes to the wechatOrder call, which this key makes fail. The server's message
        // reaches the game unchanged after "fail:".
        server.set("fail api.gameservice.example/pay/wechatOrder", "渠道维护中");
        try {
            bridgeOf(cashier.get()).invokeType(1, "{}");
            assertEquals("fail:渠道维护中", paid.await());
        } finally {
            server.set("fail api.gameservice.example/pay/wechatOrder", null);
        }
    }

    @Test
    public void theCashiersQuitDialogLeavesOnCancelAndStaysOnContinue() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PayActivity cashier = openCashier(game, "T-500", new Result<>()).get();
        // Continue closes the quit dialog and keeps the cashier open. Pressing back shows a new
        // dialog, which is fetched again, and its cancel finishes the cashier.
        bridgeOf(cashier).showQuitDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(UIManager.getID(game, "by_btn_pay_continue")).performClick();
        assertTrue(!dialog.isShowing() && !cashier.isFinishing());
        cashier.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(UIManager.getID(game, "by_btn_pay_cancel")).performClick();
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void aRedirectOpensItsOwnPage() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // invokePayRedirectUI starts PayRedirectActivity, which loads the URL it was given.
        new UiAction().invokePayRedirectUI(game, "https://res.gamesdk.example/pay/redirect");
        PayRedirectActivity page = Robolectric.buildActivity(PayRedirectActivity.class, started(PayRedirectActivity.class)).setup().get();
        assertEquals("https://res.gamesdk.example/pay/redirect", shadowOf(webOf(page)).getLastLoadedUrl());
    }

    @Test
    public void backToGamePollsTheOrderUntilTheServerHasItPaid() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<PayActivity> cashier = openCashier(game, "T-400", new Result<>());
        bridgeOf(cashier.get()).invokeType(2, "{}");
        started(PayActivity.class);
        // backToGame without success starts polling: it stores the trade number under
        // any_ration_order and a count of 1 under any_ration_times.
        bridgeOf(cashier.get()).backToGame();
        waitFor(() -> "T-400".equals(PreferenceUtil.getString(game, "any_ration_order")));
        assertEquals(1, PreferenceUtil.getInt(game, "any_ration_times"));

        server.markPaid("T-400");
        // the next poll is due a minute after the first; the clock moves on until it has seen the order paid
        waitFor(() -> {
            // Each pass moves the main looper on by 61 seconds, just past the one-minute interval,
            // so every pass lets a poll run. The wait ends once the count is back to 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            return PreferenceUtil.getInt(game, "any_ration_times") == 0;
        });
    }
}
