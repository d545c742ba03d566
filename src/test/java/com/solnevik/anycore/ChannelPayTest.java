/*
 * Drives the SDK's pay flow end to end against the shared server under Robolectric, with one
 * scenario per test. Each test signs an account in through signIn and starts a payment with pay.
 * It then opens the PayActivity the SDK launches and calls its UnionSDK bridge by hand, or it
 * pushes calls through AnyWebActivity's static accountJsInterface. Server behaviour is switched
 * with StartTest.server.set and put back in a finally block, because the server lives for the
 * whole class. GDTAction.actions and the preferences also carry over between tests, so tests
 * compare against a baseline count rather than zero.
 */
package com.solnevik.anycore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.qq.gdt.action.GDTAction;
import com.solnevik.anycore.bean.LoginResponse;
import com.solnevik.anycore.bean.SdkInfo;
import com.solnevik.anycore.bean.TokenResponse;
import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.http.AccountManager;
import com.solnevik.anycore.interfaces.PayJsInterface;
import com.solnevik.anycore.ui.AnyWebActivity;
import com.solnevik.anycore.ui.PayActivity;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.solnevik.anycore.utils.ResourceUtils;
import com.tencent.ysdk.api.YSDKApi;

import org.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

import java.time.Duration;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** Pay with the SDK's own accounts: /trade/identity -> the H5 pay page (UnionSDK bridge) -> /trade/place -> the game's callback. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPayTest {

    /**
     * The server is started once before the first test and stopped after the last, so a setting
     * one test changes is seen by the next unless it is put back.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StartTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartTest.stopServer();
    }

    /**
     * Both fields are set by signIn and read by pay and payPage, so every test that pays must call
     * signIn first.
     */
    private AnyWebActivity web;
    private TokenResponse account;

    /** Starts the app and signs an account in: /account/init, then the game's /account/token exchange. */
    private void signIn(String thirdId) throws Exception {
        // The activity is launched and its page initialised before any account call, since
        // changeToken below is given this activity.
        web = StartTest.launch();
        StartTest.pageInit(web);
        ChannelPayYsdkTest.Calls init = new ChannelPayYsdkTest.Calls();
        // accountInit answers asynchronously; the value it hands to the callback, init.last,
        // becomes the rand field of the token request below.
        new AccountManager().accountInit(thirdId, "", init);
        StartTest.waitFor(() -> init.last != null);
        ChannelPayYsdkTest.Calls token = new ChannelPayYsdkTest.Calls();
        // On success the TokenResponse lands in token.last, and its id and access token are what
        // pay sends.
        AnyChannelInterface.changeToken(web, "{\"code\":\"tok,1,pf,key\",\"rand\":\"" + init.last + "\"}", thirdId, token);
        StartTest.waitFor(() -> token.last != null);
        account = (TokenResponse) token.last;
    }

    /**
     * Every order uses the same price "600", product and role, and only outTradeNo changes, so
     * each test owns one distinct order on the shared server. The callback is returned at once and
     * is waited on by the caller.
     */
    private ChannelPayYsdkTest.Calls pay(String outTradeNo) {
        ChannelPayYsdkTest.Calls paid = new ChannelPayYsdkTest.Calls();
        AnyChannelInterface.pay(web, account.getId(), outTradeNo, "600", account.getAccess_token(), "gem60", 1, "60 gems",
                "r1", "hero", "s1", "", "https://game.example/notify", paid);
        return paid;
    }

    /** Waits for the pay page the SDK starts and opens it. */
    private ActivityController<PayActivity> payPage() throws Exception {
        // peekNextStartedActivity only looks, so the wait leaves the intent for
        // getNextStartedActivity to take on the next line.
        StartTest.waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        Intent intent = shadowOf(web).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        // setup drives the activity through its lifecycle up to resumed, using the SDK's own
        // intent and so the extras the SDK put there.
        return Robolectric.buildActivity(PayActivity.class, intent).setup();
    }

    private static WebView page(PayActivity activity) {
        // Relies on the WebView being the first child of the content frame; any view placed before
        // it would make this cast fail.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static PayJsInterface bridge(PayActivity activity) {
        // Returns the object registered under the JavaScript name "UnionSDK", so the test calls
        // the bridge as the H5 page would.
        return (PayJsInterface) shadowOf(page(activity)).getJavascriptInterface("UnionSDK");
    }

    @Test
    public void h5PayPlacesTheOrderAndTellsTheGame() throws Exception {
        signIn("h5-player");
        ChannelPayYsdkTest.Calls paid = pay("H5-1");
        ActivityController<PayActivity> controller = payPage();
        PayActivity activity = controller.get();
        // The pay page opens at this fixed boot address before any order exists.
        assertEquals("https://res.gamesdk.example/boot/1.0.0/", shadowOf(page(activity)).getLastLoadedUrl());
        PayJsInterface bridge = bridge(activity);
        // The whole getInfo JSON is the failure message, so a failed check shows what the bridge
        // actually passed.
        assertTrue(bridge.getInfo(), bridge.getInfo().contains("\"out_trade_no\":\"H5-1\""));
        assertTrue(bridge.getUserInfo(), bridge.getUserInfo().contains("\"uid\":\"" + account.getId() + "\""));

        // This call places the order. The SDK then starts an activity, and newIntent hands that
        // intent back to the same PayActivity, which must reload the page with order_no set to the
        // number the server gave H5-1.
        bridge.invokeType(1, "");
        StartTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        String orderNo = StartTest.server.order("H5-1").orderNo;
        assertTrue(shadowOf(page(activity)).getLastLoadedUrl().contains("order_no=" + orderNo));

        bridge(activity).backToGameWithSuccess();
        // Exactly one success with empty data reaches the game, and the pay activity finishes.
        assertEquals("[ok:]", paid.calls.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOrderTheServerRefusesIsPushedToTheGamePage() throws Exception {
        signIn("refused-player");
        // The page reports the login first, with the signed-in account's id and token, so the boot
        // call below pays for this account.
        AnyWebActivity.accountJsInterface.onLoginRsp("{\"unique_id\":\"" + account.getId() + "\",\"access_token\":\""
                + account.getAccess_token() + "\"}");
        // Makes /trade/place on the agent host fail with this message; the finally block clears it
        // with null so later tests place orders normally.
        StartTest.server.set("fail agent.paygate.example/trade/place", "该商品已下架");
        try {
            // boot carries the whole order in one JSON, and its callback name decides which window
            // function gets the reply, here window.onPay.
            AnyWebActivity.accountJsInterface.boot("{\"callback\":\"onPay\",\"out_trade_no\":\"H5-2\",\"game_coin\":60,"
                    + "\"server_id\":\"s1\",\"role_id\":\"r1\",\"role_name\":\"hero\",\"product_id\":\"gem60\",\"total_fee\":600,"
                    + "\"product_name\":\"60 gems\",\"extend\":\"\",\"notify_url\":\"https://game.example/notify\"}");
            bridge(payPage().get()).invokeType(1, "");
            // The reply goes to the game's WebView in AnyWebActivity, not to the pay page.
            WebView game = web.findViewById(ResourceUtils.getId(web, "webview"));
            String prefix = "javascript:window.onPay(";
            // String.valueOf turns a null URL, from before anything has loaded, into "null" so
            // startsWith cannot throw.
            StartTest.waitFor(() -> String.valueOf(shadowOf(game).getLastLoadedUrl()).startsWith(prefix));
            String url = shadowOf(game).getLastLoadedUrl();
            // Strips the prefix and the closing parenthesis: "javascript:window.onPay({...})"
            // becomes "{...}", the JSON the page would receive.
            JSONObject reply = new JSONObject(url.substring(prefix.length(), url.length() - 1));
            // state 0 marks the failure, and msg carries the server's refusal text unchanged.
            assertEquals(0, reply.getInt("state"));
            assertEquals("该商品已下架", reply.getString("msg"));
        } finally {
            StartTest.server.set("fail agent.paygate.example/trade/place", null);
        }
    }

    @Test
    public void unpaidOrderIsPolledAndReportedOnceThePaymentArrives() throws Exception {
        signIn("poll-player");
        PreferenceUtil.putString(web, "anyGdtDId", "gdt-1");
        // GDTAction.actions keeps entries from earlier tests, so only growth past this count is a
        // new report.
        int reports = GDTAction.actions.size();
        ChannelPayYsdkTest.Calls paid = pay("H5-3");
        PayActivity activity = payPage().get();
        bridge(activity).invokeType(1, "");
        // Waits until /trade/place has created the order before going back to the game.
        StartTest.waitFor(() -> StartTest.server.order("H5-3") != null);

        // Going back with a callback tells the game ok with empty data even though nothing is paid
        // yet. The SDK then stores the order and a poll count in preferences and makes no report.
        bridge(activity).backToGameWithCallback();
        assertEquals("[ok:]", paid.calls.toString());
        StartTest.waitFor(() -> "H5-3".equals(PreferenceUtil.getString(web, "any_ration_order")));
        assertTrue(PreferenceUtil.getInt(web, "any_ration_times") > 0);
        assertEquals(reports, GDTAction.actions.size());

        // Only from here on does the server report the order as paid.
        StartTest.server.markPaid("H5-3");
        StartTest.waitFor(() -> {
            // Each check advances the main looper's clock by 61 seconds, so delayed polls run
            // without real waiting; the loop ends when a new report appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            return GDTAction.actions.size() > reports;
        });
        // The first entry past the baseline is the purchase report, and the poll counter is back
        // at 0 once it is sent.
        assertEquals("PURCHASE", GDTAction.actions.get(reports)[0]);
        assertEquals(0, PreferenceUtil.getInt(web, "any_ration_times"));
    }

    @Test
    public void payBlockedForTheRealNameShowsTheServersMessageAndNoPage() throws Exception {
        signIn("minor-player");
        // real-name rules on: the account without a real name takes visitor play, with trial time left
        Object rules = StartTest.server.setting("anti_addiction");
        @SuppressWarnings("unchecked")
        Map<String, Object> on = new LinkedHashMap<>((Map<String, Object>) rules);
        on.put("auth_type", 1);
        StartTest.server.set("anti_addiction", on);
        StartTest.server.set("pay_identity_required", true);
        try {
            // Hands the login to the SDK and clicks the visitor button in the dialog it shows, so
            // the account plays as a visitor with no real name.
            ChannelLoginTest.onLoginRsp(web, "minor-player", account);
            ChannelLoginTest.view(ChannelLoginTest.dialogWith("any_float_btn_account_visitor"), "any_float_btn_account_visitor").performClick();
            ChannelPayYsdkTest.Calls paid = pay("H5-4");
            // Waits for the limit dialog that pay shows in place of the pay page.
            StartTest.waitFor(() -> ChannelLoginTest.view(ShadowDialog.getLatestDialog(), "btn_any_per_tosetting") != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView msg = dialog.findViewById(ResourceUtils.getId(web, "tv_any_per_msg"));
            // The dialog text is the server's pay_identity_msg setting exactly as sent.
            assertEquals(StartTest.server.setting("pay_identity_msg"), msg.getText().toString());
            // a limit never offers to go on paying: while visitor time lasts, it offers real-name input
            Button go = dialog.findViewById(ResourceUtils.getId(web, "btn_any_per_tosetting"));
            assertEquals(View.VISIBLE, go.getVisibility());
            assertEquals("去实名", go.getText().toString());
            // Cancelling closes the dialog. No activity was started, and the game's callback got
            // neither ok nor fail.
            dialog.findViewById(ResourceUtils.getId(web, "btn_any_per_cancel")).performClick();
            assertFalse(dialog.isShowing());
            assertNull(shadowOf(web).getNextStartedActivity());
            assertTrue(paid.calls.isEmpty());
        } finally {
            // Both settings are restored even when an assertion fails, because the server outlives
            // this test.
            StartTest.server.set("pay_identity_required", false);
            StartTest.server.set("anti_addiction", rules);
        }
    }

    @Test
    public void orderPollingResumesAtTheNextLogin() throws Exception {
        signIn("resume-player");
        pay("H5-5");
        bridge(payPage().get()).invokeType(1, "");
        StartTest.waitFor(() -> StartTest.server.order("H5-5") != null);
        // what the earlier session left: two rounds polled, the order still open
        PreferenceUtil.putString(web, "uid", account.getId());
        PreferenceUtil.putInt(web, "any_ration_times", 2);
        PreferenceUtil.putString(web, "any_ration_order", "H5-5");
        PreferenceUtil.putString(web, "anyGdtDId", "gdt-1");
        int reports = GDTAction.actions.size();

        // A login response, even with an empty UserInfo, makes the SDK resume polling the stored
        // order; the wait looks for a /trade/status request naming H5-5.
        AnyChannelInterface.onLoginRsp(web, new UserInfo());
        StartTest.waitFor(() -> StartTest.server.requests().stream().anyMatch(r -> "/trade/status".equals(r.get("path"))
                && "H5-5".equals(((Map<?, ?>) r.get("params")).get("out_trade_no"))));
        StartTest.server.markPaid("H5-5");
        // The clock is advanced as in the polling test: the report appears only after the server
        // marks the order paid, and the poll counter is then cleared.
        StartTest.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            return GDTAction.actions.size() > reports;
        });
        assertEquals(0, PreferenceUtil.getInt(web, "any_ration_times"));
    }

    @Test
    public void purchaseIsReportedOnlyForAccountsRegisteredTodayAndSampled() throws Exception {
        // Calls upPurchaseToGDT directly without signing in, so only the stored preferences decide
        // whether a report is made.
        web = StartTest.launch();
        StartTest.pageInit(web);
        PreferenceUtil.putString(web, "anyGdtDId", "gdt-1");
        PreferenceUtil.putString(web, "anyGdtDiscount", "0.5");
        PreferenceUtil.putInt(web, "payrandom", 50);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int reports = GDTAction.actions.size();

        // Registered one day earlier (86400000 ms), so not today, and no report is made even
        // though the other preferences are set.
        PreferenceUtil.putString(web, "anyRegisterTime", format.format(new Date(System.currentTimeMillis() - 86400000L)));
        AnyChannelInterface.upPurchaseToGDT(web, "open-1", "tok", "600");
        assertEquals(reports, GDTAction.actions.size());

        // Registered now, but with the bucket at 50 a pay_rm of 60 still gives no report.
        PreferenceUtil.putString(web, "anyRegisterTime", format.format(new Date()));
        PreferenceUtil.putInt(web, "pay_rm", 60);   // 40% of devices sampled; bucket 50 is not
        AnyChannelInterface.upPurchaseToGDT(web, "open-1", "tok", "600");
        assertEquals(reports, GDTAction.actions.size());

        // With pay_rm 40 the same bucket 50 is sampled and exactly one report is made.
        PreferenceUtil.putInt(web, "pay_rm", 40);
        AnyChannelInterface.upPurchaseToGDT(web, "open-1", "tok", "600");
        assertEquals(reports + 1, GDTAction.actions.size());
        JSONObject report = new JSONObject((String) GDTAction.actions.get(reports)[1]);
        // The value is the fee times anyGdtDiscount, 600 × 0.5 = 300.0, and outer_action_id is the
        // open id passed in.
        assertEquals(300.0, report.getDouble("value"), 0.001);
        assertEquals("open-1", report.getString("outer_action_id"));
    }

    /** The channel-800 build (the manifest's channel value 800), run in a JVM of its own by the pom's channel-800 execution. */
    @RunWith(RobolectricTestRunner.class)
    public static class Channel800Build {

        /**
         * A nested class runs as a test class of its own, so it starts and stops the server
         * itself.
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
        public void loginOnLoginRspAndPayGoThroughTheChannelToTheGame() throws Exception {
            // Fails at once when the build's manifest does not give channel 800.
            assertEquals("800", SdkInfo.getInstance().getChannelId());
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            // Follows the splash screen to the activity it starts, so AnyWebActivity gets the
            // launcher's intent. pageInit returns the init reply, whose state must be 1.
            AnyWebActivity web = Robolectric.buildActivity(AnyWebActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
            assertEquals(1, StartTest.pageInit(web).getInt("state"));
            // the channel's login, handed to the game as the channel gave it
            LoginResponse login = (LoginResponse) ChannelLoginYsdkTest.loginWith(web, "ll_login_QQ");
            // The account handed to the game is the YSDK open_id itself.
            assertEquals(YSDKApi.loginRecord.open_id, login.getUnionUserAccount());
            ChannelPayYsdkTest.Calls token = new ChannelPayYsdkTest.Calls();
            AnyChannelInterface.changeToken(web, login.getAuthorizeCode(), login.getUnionUserAccount(), token);
            StartTest.waitFor(() -> !token.calls.isEmpty());
            TokenResponse account = (TokenResponse) token.last;
            // Exchanging the channel's authorize code yields the server's account id for that
            // open_id.
            assertEquals(String.valueOf(StartTest.server.account(YSDKApi.loginRecord.open_id).id), account.getId());

            ChannelLoginTest.onLoginRsp(web, login.getUnionUserAccount(), account);
            // Makes the next YSDK recharge succeed, so the pay call ends in a single ok.
            YSDKApi.setNextRechargePaid(true);
            ChannelPayYsdkTest.Calls paid = new ChannelPayYsdkTest.Calls();
            AnyChannelInterface.pay(web, account.getId(), "C800-1", "600", account.getAccess_token(), "gem60", 1, "60 gems",
                    "r1", "hero", "s1", "", "https://game.example/notify", paid);
            StartTest.waitFor(() -> !paid.calls.isEmpty());
            assertEquals("[ok:]", paid.calls.toString());
            // The last recharge's second element is "60", and the order's pay type is channel, so
            // the payment did not go through the H5 page.
            assertEquals("60", YSDKApi.recharges.get(YSDKApi.recharges.size() - 1)[1]);
            assertEquals("channel", StartTest.server.order("C800-1").payType);
        }
    }
}
