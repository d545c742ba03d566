/*
 * Drives the web shell under Robolectric: the AccountJsInterface bridge of a WebActivity is called
 * directly, as its page would call it, and each answer is read back from the last javascript: URL
 * the WebView loaded. The first test runs init, login, the session hand-off, a payment through the
 * PayActivity cashier and logout. The second test clears the SDK singleton, then sees that a login
 * before init and a failed init reach the page as state 0. The third test opens the red-packet
 * page and follows it to phone binding, using the session, started and Result helpers from
 * UnionPayTest.
 */
package com.solnevik.ui.activity;

import static com.solnevik.anycore.StartTest.server;
import static com.solnevik.anycore.StartTest.waitFor;
import static com.solnevik.ui.pay.UnionPayTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.solnevik.anycore.StartTest;
import com.solnevik.core.UnionSDK;
import com.solnevik.core.action.UiAction;
import com.solnevik.core.common.bean.UnionUserInfo;
import com.solnevik.core.common.bean.UserInfo;
import com.solnevik.core.common.constants.Url;
import com.solnevik.core.server.account.AccountManager;
import com.solnevik.core.server.login.TokenResponse;
import com.solnevik.core.utils.PreferenceUtil;
import com.solnevik.ui.Js.AccountJsInterface;
import com.solnevik.ui.Js.PayJsInterface;
import com.solnevik.ui.pay.PayActivity;
import com.solnevik.ui.pay.UnionPayTest;
import com.solnevik.ui.pay.UnionPayTest.Result;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The union H5 game shell: its page calls the SDK through the BYh5game bridge and gets the results pushed back. */
@RunWith(RobolectricTestRunner.class)
public class UnionPayH5ShellTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartTest.stopServer();
    }

    /** What the bridge pushed to window.<callback>, once it is the last page load. */
    static JSONObject pushed(WebView view, String callback) throws Exception {
        // The bridge pushes each answer as javascript:window.<callback>(<json>) loaded into the
        // WebView. Only the last loaded URL is seen, so if a later push arrives first, an earlier
        // push would be missed.
        String prefix = "javascript:window." + callback + "(";
        // String.valueOf turns a null URL, as before any load, into "null", so startsWith does not
        // throw.
        waitFor(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).startsWith(prefix));
        String url = shadowOf(view).getLastLoadedUrl();
        // Drops the prefix and the closing parenthesis: javascript:window.onInit({"state":1})
        // gives {"state":1}.
        return new JSONObject(url.substring(prefix.length(), url.length() - 1));
    }

    @Test
    public void thePageLogsInPaysAndLogsOutThroughTheBridge() throws Exception {
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView view = (WebView) shadowOf(web).getContentView();
        assertEquals(Url.WebJs_URL, shadowOf(view).getLastLoadedUrl());
        // The bridge is taken from the WebView by INTERFACE_NAME, and each call passes a JSON
        // string that names the callback to push to.
        AccountJsInterface bridge = (AccountJsInterface) shadowOf(view).getJavascriptInterface(AccountJsInterface.INTERFACE_NAME);
        bridge.sdkInit("{\"callback\":\"onInit\"}");
        // state 1 means success here, and the second test reads 0 as failure.
        assertEquals(1, pushed(view, "onInit").getInt("state"));

        UserInfo user = new UserInfo();
        // A suffix of at most eight digits from nanoTime gives each run a new account, and the h
        // prefix keeps these accounts apart from the p accounts that session makes.
        user.setUserAccount("h" + (System.nanoTime() % 100000000));
        user.setPassword("secret88");
        Result<Object> registered = new Result<>();
        new AccountManager().register(user, registered);
        // "ok:null" means the register callback succeeded with a null value.
        assertEquals("ok:null", registered.await());
        bridge.login("{\"callback\":\"onLogin\"}");
        // This only checks that the login screen was started, and it takes that intent off the
        // queue. The screen is never built, so the next lines act in its place.
        started(NewUILoginActivity.class);
        // the login screen's part: its account login hands the result to the SDK's login callback
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new AccountManager().login(screen, user, UnionSDK.sLoginInnerCallback);
        JSONObject login = pushed(view, "onLogin");
        assertEquals(1, login.getInt("state"));
        // The activity handed to login is finished once the login succeeds.
        assertTrue(screen.isFinishing());

        // the game's server exchanges the code, then the page hands the session to the SDK
        Result<TokenResponse> token = new Result<>();
        new AccountManager().changeToken(login.getJSONObject("data").getString("authorize_code"), "game-secret", token);
        // await gives "ok:" plus the token's text, so only the prefix is checked; the token object
        // itself is read from value.
        assertTrue(token.await().startsWith("ok"));
        TokenResponse t = token.value;
        Result<Object> named = new Result<>();
        // Binding a real name lets boot open the cashier directly. Without it, pay shows the
        // real-name dialog instead, as UnionPayTest shows.
        new AccountManager().identityBind(t.getAccess_token(), "张三", "110101199001011234", named);
        assertEquals("ok:null", named.await());
        // onLoginRsp gets the id, access_token and username from the token exchange, and
        // afterwards the is_login preference reads true.
        bridge.onLoginRsp(new JSONObject().put("id", t.getId()).put("access_token", t.getAccess_token())
                .put("username", t.getUsername()).toString());
        assertTrue(PreferenceUtil.getBoolean(web, "is_login"));

        // boot is the page's pay call: the callback name plus the order. Here total_fee is 600 and
        // game_coin is 60, as in UnionPayTest.order.
        bridge.boot(new JSONObject().put("callback", "onPay").put("out_trade_no", "H-1").put("game_coin", 60)
                .put("server_id", "s1").put("role_id", "r1").put("role_name", "hero").put("product_id", "gem60")
                .put("total_fee", 600).put("product_name", "60 gems").put("extend", "").toString());
        // The cashier is built from the intent that boot started.
        PayActivity cashier = Robolectric.buildActivity(PayActivity.class, started(PayActivity.class)).setup().get();
        WebView page = (WebView) shadowOf(cashier).getContentView();
        PayJsInterface cashierBridge = (PayJsInterface) shadowOf(page).getJavascriptInterface(PayJsInterface.INTERFACE_NAME);
        // Type 2 places the order and starts PayActivity again; started only removes that intent
        // from the queue without building it.
        cashierBridge.invokeType(2, "{}");
        started(PayActivity.class);
        cashierBridge.backToGameWithSuccess();
        // backToGameWithSuccess on the cashier's bridge is what pushes state 1 to the shell's
        // onPay.
        assertEquals(1, pushed(view, "onPay").getInt("state"));

        bridge.logout("{\"callback\":\"onLogout\"}");
        // The wait is on window.BYh5gameFloatLogout, not on the onLogout name that was given to
        // logout.
        pushed(view, "BYh5gameFloatLogout");
        assertFalse(PreferenceUtil.getBoolean(web, "is_login"));
    }

    @Test
    public void aLoginBeforeInitAndAFailedInitReachThePageAsFailures() throws Exception {
        // a new process, where the SDK is not initialised yet
        Field sdk = UnionSDK.class.getDeclaredField("sInstance");
        sdk.setAccessible(true);
        sdk.set(null, null);
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView view = (WebView) shadowOf(web).getContentView();
        AccountJsInterface bridge = (AccountJsInterface) shadowOf(view).getJavascriptInterface(AccountJsInterface.INTERFACE_NAME);
        bridge.login("{\"callback\":\"onLogin\"}");
        // With no instance, a login reaches the page as state 0.
        assertEquals(0, pushed(view, "onLogin").getInt("state"));

        bridge.getSdkInfo();
        // As these tests use it, a "fail <path>" key with a message makes the server refuse that
        // call. The finally block sets the key back to null so that later tests are not affected.
        server.set("fail api.game-sdk.example/app/active", "维护中");
        try {
            bridge.sdkInit("{\"callback\":\"onInit\"}");
            assertEquals(0, pushed(view, "onInit").getInt("state"));
        } finally {
            server.set("fail api.game-sdk.example/app/active", null);
        }
    }

    @Test
    public void theRedPacketPageGetsTheRoleAndSendsThePlayerToBindAPhone() throws Exception {
        // Every URL ends with its own key name, so the check on the loaded URL tells the url entry
        // apart from the icon entries.
        Map<String, Object> red = new HashMap<>();
        for (String k : new String[]{"url", "icon_half_l_url", "icon_half_r_url", "icon_solid_url"}) {
            red.put(k, "https://res.gamesdk.example/red/" + k);
        }
        server.set("red_envelope", red);
        try {
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            // This is a logged-in session without a real name. Its token and user id are compared
            // later with the phone-binding intent.
            UnionUserInfo user = UnionPayTest.session(game, false, false);
            new UiAction().invokeNewUIRedPacketContact(game);
            // invokeNewUIRedPacketContact starts WebActivity, and the page built from that intent
            // loads the map's url entry.
            WebActivity page = Robolectric.buildActivity(WebActivity.class, started(WebActivity.class)).setup().get();
            WebView view = (WebView) shadowOf(page).getContentView();
            assertEquals("https://res.gamesdk.example/red/url", shadowOf(view).getLastLoadedUrl());
            AccountJsInterface bridge = (AccountJsInterface) shadowOf(view).getJavascriptInterface(AccountJsInterface.INTERFACE_NAME);
            bridge.redEnvelopeInit("{\"callback\":\"onRed\"}");
            JSONObject role = pushed(view, "onRed");
            // redEnvelopeInit pushes the session's account as username, together with a non-empty
            // authorize_code.
            assertEquals(user.getUnion_user_account(), role.getString("username"));
            assertTrue(role.getString("authorize_code").length() > 0);

            bridge.bindTelPhone();
            // bindTelPhone finishes the red-packet page and starts BindTelActivity, carrying the
            // session's access_token and its user id as uid.
            assertTrue(page.isFinishing());
            Intent bind = started(BindTelActivity.class);
            assertEquals(user.getAccess_token(), bind.getStringExtra("access_token"));
            assertEquals(user.getUnion_user_id(), bind.getStringExtra("uid"));
        } finally {
            server.set("red_envelope", null);
        }
    }
}
