package com.solnevik.anycore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.solnevik.anycore.bean.LoginResponse;
import com.solnevik.anycore.bean.TokenResponse;
import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.ui.AnyWebActivity;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.solnevik.core.UnionSDK;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Channel login with the SDK's own accounts: the server's /app/init answers log 1 (DefaultChannelAPI over UnionSDK). */
@RunWith(RobolectricTestRunner.class)
public class ChannelLoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartTest.stopServer();
    }

    /** What a game callback was told: the success value, or "fail:" and the message. */
    static class Result implements AnyCallBack<Object> {
        final AtomicReference<Object> value = new AtomicReference<>();

        @Override
        public void onSuccess(Object o) {
            value.set(o == null ? "" : o);
        }

        @Override
        public void onFailure(String msg) {
            value.set("fail:" + msg);
        }

        Object await() throws Exception {
            StartTest.waitFor(() -> value.get() != null);
            return value.get();
        }
    }

    static final Result logout = new Result();

    /** Launches the shell and inits the channel layer through the page's bridge, then sets the game's logout callback. */
    static AnyWebActivity start() throws Exception {
        AnyWebActivity web = StartTest.launch();
        assertEquals(1, StartTest.pageInit(web).getInt("state"));
        logout.value.set(null);
        AnyChannelInterface.setLogoutCallBack(logout);
        return web;
    }

    /** Registers an own account and logs in through AnyChannelInterface.login and the union SDK's login screen. */
    static LoginResponse ownLogin(AnyWebActivity web, String username) throws Exception {
        com.solnevik.core.common.bean.UserInfo account = new com.solnevik.core.common.bean.UserInfo();
        account.setUserAccount(username);
        account.setPassword("secret12");
        AtomicReference<Object> registered = new AtomicReference<>();
        UnionSDK.getInstance().regist(account, new UnionCallBack() {
            @Override
            public String onSuccess(Object o) {
                registered.set("ok");
                return null;
            }

            @Override
            public void onFailure(String s) {
                registered.set(s);
            }
        });
        StartTest.waitFor(() -> registered.get() != null);
        assertEquals("ok", registered.get());

        Result login = new Result();
        AnyChannelInterface.login(web, login);
        shadowOf(Looper.getMainLooper()).idle();
        Intent screen = shadowOf(web).getNextStartedActivity();
        assertEquals("com.solnevik.ui.activity.NewUILoginActivity", screen.getComponent().getClassName());
        // the screen's "enter game": the union SDK's account login, answered to the screen's callback
        Activity loginScreen = Robolectric.buildActivity(Activity.class, screen).setup().get();
        new com.solnevik.core.server.account.AccountManager().login(loginScreen, account, UnionSDK.sLoginInnerCallback);
        Object data = login.await();
        assertTrue(String.valueOf(data), data instanceof LoginResponse);
        assertTrue(loginScreen.isFinishing());
        return (LoginResponse) data;
    }

    static TokenResponse changeToken(AnyWebActivity web, LoginResponse response) throws Exception {
        Result token = new Result();
        AnyChannelInterface.changeToken(web, response.getAuthorizeCode(), response.getUnionUserAccount(), token);
        Object data = token.await();
        assertTrue(String.valueOf(data), data instanceof TokenResponse);
        return (TokenResponse) data;
    }

    /** The game reports its server login: uid and token from /account/token. */
    static UserInfo onLoginRsp(AnyWebActivity web, String username) throws Exception {
        TokenResponse token = changeToken(web, ownLogin(web, username));
        UserInfo user = new UserInfo();
        user.setUserAccount(username);
        user.setUid(token.getId());
        user.setToken(token.getAccess_token());
        AnyChannelInterface.onLoginRsp(web, user);
        return user;
    }

    static Map<String, Object> lastRequest(String path) {
        Map<String, Object> last = null;
        for (Map<String, Object> r : StartTest.server.requests()) {
            if (path.equals(r.get("path"))) {
                last = r;
            }
        }
        return last;
    }

    @Test
    public void loginWithOwnAccountsGoesThroughTheUnionLoginScreen() throws Exception {
        AnyWebActivity web = start();
        LoginResponse response = ownLogin(web, "own_login");
        assertEquals("own_login", response.getUnionUserAccount());
        assertFalse(response.getAuthorizeCode().isEmpty());
        // own accounts need no /account/init
        assertEquals(null, lastRequest("/account/init"));
    }

    @Test
    public void changeTokenExchangesTheAuthorizeCodeWithASignedRequest() throws Exception {
        AnyWebActivity web = start();
        AnyChannelInterface.setDebugTokenKey("token-key");
        LoginResponse response = ownLogin(web, "own_token");
        TokenResponse token = changeToken(web, response);
        StandInServer.Account account = StartTest.server.account("own_token");
        assertEquals(String.valueOf(account.id), token.getId());
        assertNotNull(token.getAccess_token());
        @SuppressWarnings("unchecked")
        Map<String, String> sent = (Map<String, String>) lastRequest("/account/token").get("params");
        assertEquals(response.getAuthorizeCode(), sent.get("authorize_code"));
        assertEquals("806", sent.get("junior_id"));
        assertEquals(32, sent.get("sign").length());
    }
}
