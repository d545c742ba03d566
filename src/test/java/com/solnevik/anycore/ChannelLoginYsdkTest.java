package com.solnevik.anycore;

import static com.solnevik.anycore.ChannelLoginTest.dialogWith;
import static com.solnevik.anycore.ChannelLoginTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.solnevik.anycommon.union.DefaultChannelAPI;
import com.solnevik.anycommon.union.UnionChannelAPI;
import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.db.AnyUserDao;
import com.solnevik.anycore.ui.AnyWebActivity;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.solnevik.core.db.UserDao;
import com.solnevik.standin.StandInServer;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Channel login with YSDK: the server's /app/init answers log 0 (UnionChannelAPI). */
@RunWith(RobolectricTestRunner.class)
public class ChannelLoginYsdkTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartTest.startServer();
        // Set once for the class, so every /app/init answer here chooses the YSDK channel unless a
        // test changes it.
        StartTest.server.set("api_log", 0);
    }

    @AfterClass
    public static void stopServer() {
        StartTest.stopServer();
    }

    /** A device whose last user was no own-accounts user, signed out of YSDK: the launch asks /app/init. */
    @Before
    public void signedOut() {
        AnyUserDao dao = AnyUserDao.getInstance(RuntimeEnvironment.getApplication());
        for (UserInfo saved : dao.findAll()) {
            // Users are deleted by their hashcode, the key AnyUserDao stores them under.
            dao.delete(saved.getHashcode());
        }
        PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "anyYybApiType", false);
        YSDKApi.logout();
        // With WeChat marked as not installed, a WeChat login is refused by YSDK.
        YSDKApi.setPlatformInstalled(ePlatform.WX, false);
        YSDKApi.lifecycle.clear();
    }

    /** Launches the shell; its onCreate asks /app/init again and creates the YSDK channel; then the page inits. */
    static AnyWebActivity start() throws Exception {
        // The count is taken before launch, so the wait needs a new /app/init request, not an
        // earlier one.
        int asked = count("/app/init");
        AnyWebActivity web = StartTest.launch();
        StartTest.waitFor(() -> count("/app/init") > asked && YSDKApi.lifecycle.contains("onCreate"));
        // A log-0 answer makes UnionChannelAPI the user API.
        assertTrue(AnyChannelInterface._channelAPI.getUserAPI() instanceof UnionChannelAPI);
        assertEquals(1, StartTest.pageInit(web).getInt("state"));
        // a platform picked in an earlier login is kept until logout
        AnyChannelInterface.logout(web);
        // The logout just before this clears any platform picked in an earlier login, so the
        // platform dialog is asked for again.
        return web;
    }

    static int count(String path) {
        // Counts every recorded request with this path, unlike lastRequest, which keeps only the
        // last one.
        int n = 0;
        for (Map<String, Object> r : StartTest.server.requests()) {
            if (path.equals(r.get("path"))) {
                n++;
            }
        }
        return n;
    }

    static Object loginWith(AnyWebActivity web, String row) throws Exception {
        ChannelLoginTest.Result login = new ChannelLoginTest.Result();
        AnyChannelInterface.login(web, login);
        // Login shows a platform dialog; the wait needs it to hold the row being picked.
        Dialog platforms = dialogWith(row);
        view(platforms, row).performClick();
        // Picking a row closes the dialog before the login answer arrives.
        assertFalse(platforms.isShowing());
        return login.await();
    }

    @Test
    public void thePagesQqLoginThroughThePlatformDialogReceivesACodeWithTheServersRand() throws Exception {
        AnyWebActivity web = start();
        AnyWebActivity.accountJsInterface.login("{\"callback\":\"onLogin\"}");
        view(dialogWith("ll_login_QQ"), "ll_login_QQ").performClick();
        JSONObject pushed = StartTest.pushed(web, "onLogin");
        assertEquals(1, pushed.getInt("state"));
        String openId = YSDKApi.loginRecord.open_id;
        assertEquals(openId, pushed.getJSONObject("data").getString("uid"));
        // authorize_code is itself a JSON string, holding the server's rand and a code field.
        JSONObject code = new JSONObject(pushed.getJSONObject("data").getString("authorize_code"));
        assertEquals(StartTest.server.account(openId).rand, code.getString("rand"));
        // The code joins the access token, 1, pf and pf_key with commas.
        assertEquals(YSDKApi.loginRecord.getAccessToken() + ",1," + YSDKApi.loginRecord.pf + "," + YSDKApi.loginRecord.pf_key,
                code.getString("code"));
        assertEquals(openId, PreferenceUtil.getString(web, "yybopenId"));
        // The QQ login is stored as login type 1, with the open id saved under yybopenId.
        assertEquals(1, PreferenceUtil.getInt(web, "yybLoginType"));
    }

    @Test
    public void aWeChatLoginThatYsdkRefusesGivesTheGameItsMessage() throws Exception {
        AnyWebActivity web = start();
        // WeChat was marked as not installed before the test, so YSDK refuses, and its message
        // reaches the game after "fail:".
        assertEquals("fail:手机未安装微信，请安装后重试", loginWith(web, "ll_login_WX"));
        assertEquals(null, YSDKApi.loginRecord);
    }

    @Test
    public void aQqLoginWhoseAccountInitIsRefusedGivesTheGameItsMessage() throws Exception {
        AnyWebActivity web = start();
        // The QQ login is accepted, but its /account/init is refused; that failure message reaches
        // the game.
        StartTest.server.set("fail api.platform.example/account/init", "维护中");
        try {
            assertEquals("fail:维护中", loginWith(web, "ll_login_QQ"));
        } finally {
            StartTest.server.set("fail api.platform.example/account/init", null);
        }
    }

    @Test
    public void exitWithYsdkIsAtOnceAllowed() throws Exception {
        AnyWebActivity web = start();
        ChannelLoginTest.Result exit = new ChannelLoginTest.Result();
        AnyChannelInterface.exit(web, exit);
        // With YSDK no exit screen is involved; the callback is answered at once with a success
        // without a value.
        assertEquals("", exit.await());
    }

    @Test
    public void theNewestAccountMarkedForOwnAccountsChoosesThemWithoutAskingTheServer() throws Exception {
        AnyWebActivity web = start();
        AnyUserDao dao = AnyUserDao.getInstance(web);
        // Adds a saved user with type -99, then marks it type 1 for own accounts; it is removed in
        // finally whatever happens.
        dao.add("20001", "tr-own", -99, "");
        try {
            dao.updateByApiType("20001", 1);
            int asked = count("/app/init");
            AnyChannelInterface.getUserType(web);
            assertTrue(AnyChannelInterface._channelAPI.getUserAPI() instanceof DefaultChannelAPI);
            assertTrue(PreferenceUtil.getBoolean(web, "anyYybApiType"));
            // The request count did not change, so the choice came from the saved account alone.
            assertEquals(asked, count("/app/init"));
        } finally {
            dao.delete("tr-own");
        }
    }

    @Test
    public void savedYsdkAccountsGoToAppInitAndComeBackAsOwnAccounts() throws Exception {
        AnyWebActivity web = start();
        loginWith(web, "ll_login_QQ");
        String openId = YSDKApi.loginRecord.open_id;
        AnyUserDao dao = AnyUserDao.getInstance(web);
        // Saves the QQ login's user with type 1 and hash tr-qq, plus a user with type -99 and an
        // empty hash.
        dao.add(openId, "tr-qq", 1, "");
        dao.add("10999", "", -99, "");
        // This /app/init is answered with log 1, switching to own accounts; log 0 is restored in
        // finally.
        StartTest.server.set("api_log", 1);
        try {
            int asked = count("/app/init");
            AnyChannelInterface.requestLog(0);
            // The own-accounts list the server returns is stored under anyYybAccountAndPsw; a
            // non-empty value means the reply was handled.
            StartTest.waitFor(() -> !PreferenceUtil.getString(web, "anyYybAccountAndPsw").isEmpty());
            assertTrue(AnyChannelInterface._channelAPI.getUserAPI() instanceof DefaultChannelAPI);
            Map<String, Object> sent = null;
            for (Map<String, Object> r : StartTest.server.requests()) {
                if ("/app/init".equals(r.get("path"))) {
                    sent = r;
                }
            }
            assertTrue(count("/app/init") > asked);
            @SuppressWarnings("unchecked")
            JSONArray list = new JSONArray(((Map<String, String>) sent.get("params")).get("list"));
            // Only the QQ user is sent in the list; the type -99 user with an empty hash is not.
            assertEquals(1, list.length());
            assertEquals(openId, list.getJSONObject(0).getString("id"));
            assertEquals("tr-qq", list.getJSONObject(0).getString("hash"));
            assertEquals("1", list.getJSONObject(0).getString("type"));
            assertTrue(PreferenceUtil.getBoolean(web, "anyYybApiType"));
            JSONArray own = new JSONArray(PreferenceUtil.getString(web, "anyYybAccountAndPsw"));
            StandInServer.Account account = StartTest.server.account(openId);
            // The stored list holds the server account's username for that open id.
            assertEquals(account.username, own.getJSONObject(0).getString("username"));
            // the own-accounts channel's init adds them to the union SDK's saved accounts
            ChannelLoginTest.Result init = new ChannelLoginTest.Result();
            AnyChannelInterface.init(web, init);
            assertTrue(init.await() instanceof JSONObject);
            // The password of that account ends up saved in the union SDK's UserDao.
            assertEquals(account.password, UserDao.getInstance(web).findPassword(account.username));
        } finally {
            StartTest.server.set("api_log", 0);
        }
    }
}
