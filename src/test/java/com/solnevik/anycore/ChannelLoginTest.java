package com.solnevik.anycore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solnevik.anycommon.union.UnionChannelAPI;
import com.solnevik.anycore.bean.LoginResponse;
import com.solnevik.anycore.bean.RoleInfo;
import com.solnevik.anycore.bean.TokenResponse;
import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.bean.UserStatDurationInfo;
import com.solnevik.anycore.db.DbUserManager;
import com.solnevik.anycore.http.AccountManager;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.stat_duration.StatDurationManager;
import com.solnevik.anycore.stat_duration.StatDurationService;
import com.solnevik.anycore.ui.AnyWebActivity;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.solnevik.anycore.utils.ResourceUtils;
import com.solnevik.anycore.utils.TimeUtil;
import com.solnevik.core.UnionSDK;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.standin.StandInServer;
import com.google.gson.Gson;
import com.tencent.ysdk.api.YSDKApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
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

    /**
     * Holds the server's anti_addiction value read before each test. rules() copies from it and
     * restoreRules writes it back, so one test's changed rules never reach the next.
     */
    static Object defaultRules;

    @Before
    public void keepRules() {
        defaultRules = StartTest.server.setting("anti_addiction");
    }

    @After
    public void restoreRules() {
        StartTest.server.set("anti_addiction", defaultRules);
        // These three settings go back to fixed values, not captured ones. Any other setting a
        // test changes has to be reset by that test itself.
        StartTest.server.set("push_alias", false);
        StartTest.server.set("notice", map("id", 0, "title", "", "content", ""));
        // 300 seconds is the report interval the visitor test expects to find in
        // StatDurationService.interval1.
        StartTest.server.set("online_interval", 300);
    }

    /**
     * Real-name rules on (auth_type 1); range: two [from, to] windows given as minutes from now; holiday: today listed
     * as a holiday.
     */
    @SuppressWarnings("unchecked")
    static void rules(int[] range, boolean holiday) {
        // Each level (rules, auth_rule, range, day) is copied into a new LinkedHashMap before it
        // is changed, so the captured defaults are never mutated.
        Map<String, Object> rules = new LinkedHashMap<>((Map<String, Object>) defaultRules);
        rules.put("auth_type", 1);
        Map<String, Object> rule = new LinkedHashMap<>((Map<String, Object>) rules.get("auth_rule"));
        Map<String, Object> r = new LinkedHashMap<>((Map<String, Object>) rule.get("range"));
        // Windows are formatted in the local time zone from the current time. At 14:30, range
        // {-10, 10, 120, 180} gives 14:20–14:40, which holds now, and 16:30–17:30. NOT_NOW gives
        // two windows two to five hours ahead.
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        long now = System.currentTimeMillis();
        r.put("time", Arrays.asList(
                Arrays.asList(hm.format(new Date(now + range[0] * 60000L)), hm.format(new Date(now + range[1] * 60000L))),
                Arrays.asList(hm.format(new Date(now + range[2] * 60000L)), hm.format(new Date(now + range[3] * 60000L)))));
        rule.put("range", r);
        Map<String, Object> day = new LinkedHashMap<>((Map<String, Object>) rule.get("day"));
        // Lists only today's date in yyyy-MM-dd when holiday is set. Otherwise the list is empty,
        // so today is a normal day.
        day.put("date", holiday ? Arrays.asList(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now))) : Arrays.asList());
        rule.put("day", day);
        rules.put("auth_rule", rule);
        StartTest.server.set("anti_addiction", rules);
    }

    /**
     * Two windows at 120–180 and 240–300 minutes ahead. Real-name rules are then on, but the
     * current time is inside neither window.
     */
    static final int[] NOT_NOW = {120, 180, 240, 300};

    /** What a game callback was told: the success value, or "fail:" and the message. */
    @SuppressWarnings("rawtypes")
    static class Result implements AnyCallBack {
        /**
         * An AtomicReference, because the SDK may answer on a thread other than the test's; await
         * polls it through waitFor.
         */
        final AtomicReference<Object> value = new AtomicReference<>();

        @Override
        public void onSuccess(Object o) {
            // A null success becomes "", so await, which waits for a non-null value, still
            // returns; "" means success without a value.
            value.set(o == null ? "" : o);
        }

        @Override
        public void onFailure(String msg) {
            // The "fail:" prefix keeps failure messages apart from success strings in assertions.
            value.set("fail:" + msg);
        }

        Object await() throws Exception {
            // A Result that is reused must be set back to null first, as start() does for logout;
            // otherwise await returns the old answer at once.
            StartTest.waitFor(() -> value.get() != null);
            return value.get();
        }
    }

    /**
     * One shared game logout callback for the whole class. start() clears its value and registers
     * it again each time.
     */
    static final Result logout = new Result();

    /** Launches the shell and inits the channel layer through the page's bridge, then sets the game's logout callback. */
    static AnyWebActivity start() throws Exception {
        AnyWebActivity web = StartTest.launch();
        // State 1 is the page bridge's successful init answer.
        assertEquals(1, StartTest.pageInit(web).getInt("state"));
        logout.value.set(null);
        AnyChannelInterface.setLogoutCallBack(logout);
        return web;
    }

    /** Registers an own account and logs in through AnyChannelInterface.login and the union SDK's login screen. */
    static LoginResponse ownLogin(AnyWebActivity web, String username) throws Exception {
        // Written out in full because the union SDK's UserInfo is a different class from the
        // anycore bean UserInfo imported above.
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
        // Registration is asynchronous; "ok" only arrives through onSuccess, and any other value
        // is the failure message.
        StartTest.waitFor(() -> registered.get() != null);
        assertEquals("ok", registered.get());

        Result login = new Result();
        AnyChannelInterface.login(web, login);
        // Runs the main-looper work that login posted, so the start of the login screen is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent screen = shadowOf(web).getNextStartedActivity();
        assertEquals("com.solnevik.ui.activity.NewUILoginActivity", screen.getComponent().getClassName());
        // the screen's "enter game": the union SDK's account login, answered to the screen's callback
        Activity loginScreen = Robolectric.buildActivity(Activity.class, screen).setup().get();
        new com.solnevik.core.server.account.AccountManager().login(loginScreen, account, UnionSDK.sLoginInnerCallback);
        // The game's callback is reached only through that inner callback, so this wait also
        // proves the chain is connected.
        Object data = login.await();
        assertTrue(String.valueOf(data), data instanceof LoginResponse);
        // A successful login must also close the login screen.
        assertTrue(loginScreen.isFinishing());
        return (LoginResponse) data;
    }

    static TokenResponse changeToken(AnyWebActivity web, LoginResponse response) throws Exception {
        Result token = new Result();
        // Sends the authorize code and union account name from the login answer. The assertion
        // message shows the actual value, such as a "fail:" string, when the type is wrong.
        AnyChannelInterface.changeToken(web, response.getAuthorizeCode(), response.getUnionUserAccount(), token);
        Object data = token.await();
        assertTrue(String.valueOf(data), data instanceof TokenResponse);
        return (TokenResponse) data;
    }

    /** The game reports its server login: uid and token from /account/token. */
    static UserInfo onLoginRsp(AnyWebActivity web, String username) throws Exception {
        // Runs the whole chain: register and log in, exchange the code, then report the login.
        return onLoginRsp(web, username, changeToken(web, ownLogin(web, username)));
    }

    /**
     * Builds the anycore UserInfo from the token answer, with uid set to the token's id and the
     * access token as its token. It returns right after onLoginRsp, without waiting for the
     * dialogs that follow.
     */
    static UserInfo onLoginRsp(AnyWebActivity web, String username, TokenResponse token) {
        UserInfo user = new UserInfo();
        user.setUserAccount(username);
        user.setUid(token.getId());
        user.setToken(token.getAccess_token());
        AnyChannelInterface.onLoginRsp(web, user);
        return user;
    }

    /**
     * Scans every request the server recorded and keeps the last match. It returns null when no
     * request had this path.
     */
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
        // An own-accounts login must still carry a non-empty authorize code for changeToken.
        assertFalse(response.getAuthorizeCode().isEmpty());
        // own accounts need no /account/init
        assertEquals(null, lastRequest("/account/init"));
    }

    @Test
    public void changeTokenExchangesTheAuthorizeCodeWithASignedRequest() throws Exception {
        AnyWebActivity web = start();
        // The debug token key is set before login, so both the exchange and the bridge's getSign
        // below use it.
        AnyChannelInterface.setDebugTokenKey("token-key");
        LoginResponse response = ownLogin(web, "own_token");
        TokenResponse token = changeToken(web, response);
        StandInServer.Account account = StartTest.server.account("own_token");
        // The token's id is the server account's numeric id as a string.
        assertEquals(String.valueOf(account.id), token.getId());
        assertNotNull(token.getAccess_token());
        @SuppressWarnings("unchecked")
        Map<String, String> sent = (Map<String, String>) lastRequest("/account/token").get("params");
        assertEquals(response.getAuthorizeCode(), sent.get("authorize_code"));
        assertEquals("806", sent.get("junior_id"));
        // The sign is sent as a 32-character string among the request's parameters.
        assertEquals(32, sent.get("sign").length());
        // the page's getSign signs the same way
        JSONObject unsigned = new JSONObject(sent);
        // Removes the sign and signs the remaining parameters as JSON through the bridge. Both
        // values must match, so the token request and the page sign the same fields the same way.
        unsigned.remove("sign");
        assertEquals(sent.get("sign"), AnyWebActivity.accountJsInterface.getSign(unsigned.toString()));
    }

    @Test
    public void aProfileAskedWithAnUnknownTokenIsRefused() throws Exception {
        AnyWebActivity web = start();
        ownLogin(web, "own_stale");
        Result profile = new Result();
        @SuppressWarnings("unchecked")
        AnyCallBack<UserInfo> asked = profile;
        // The uid is real but the token was never issued, so only the token is wrong and the
        // failure comes from the token check.
        new AccountManager().getUserInfo("no-such-token", String.valueOf(StartTest.server.account("own_stale").id), asked);
        assertEquals("fail:登录已失效，请重新登录", profile.await());
    }

    @Test
    public void anUnreadableAppInitReplyFallsBackToTheChannelSdk() throws Exception {
        AnyWebActivity web = start();
        // This setting makes the server answer that path's requests with a failure carrying the
        // given message; it is cleared in finally.
        StartTest.server.set("fail api.platform.example/app/init", "维护中");
        try {
            AnyChannelInterface.requestLog(0);
            // Falling back means the channel's user API becomes UnionChannelAPI.
            StartTest.waitFor(() -> AnyChannelInterface._channelAPI.getUserAPI() instanceof UnionChannelAPI);
            // The fallback stores 1 as the request state.
            assertEquals(1, PreferenceUtil.getInt(web, "anyYybRequestState"));
        } finally {
            StartTest.server.set("fail api.platform.example/app/init", null);
        }
    }

    @Test
    public void anOfflineAppInitFallsBackToTheChannelSdkOnce() throws Exception {
        start();
        // Clears earlier records, so only onCreate calls caused by this request are counted.
        YSDKApi.lifecycle.clear();
        // Points the SDK at an address where nothing answers, so /app/init fails to connect. The
        // real server address is put back in finally, before any assertion can throw.
        System.setProperty("sdk.server", "http://127.0.0.1:1");
        try {
            AnyChannelInterface.requestLog(0);
            StartTest.waitFor(() -> YSDKApi.lifecycle.contains("onCreate"));
            // Leaves time for a second, unwanted fallback to happen before the count below.
            Thread.sleep(500);
        } finally {
            System.setProperty("sdk.server", StartTest.server.url());
        }
        // Exactly one onCreate, so a failed connection leads to a single fallback.
        assertEquals(1, Collections.frequency(YSDKApi.lifecycle, "onCreate"));
    }

    @Test
    public void transSignComesFromTheServerAndThePagesSdkInfoFromTheManifest() throws Exception {
        start();
        Result sign = new Result();
        AnyChannelInterface.huaweigetSign("{\"order\":\"o1\"}", sign);
        // The sign answer is itself JSON, with state 1 on success.
        assertEquals(1, new JSONObject(String.valueOf(sign.await())).getInt("state"));
        // The JSON given to huaweigetSign reaches /app/trans unchanged, as its "json" parameter.
        assertEquals("{\"order\":\"o1\"}", ((Map<?, ?>) lastRequest("/app/trans").get("params")).get("json"));
        assertEquals("1001", new JSONObject(AnyWebActivity.accountJsInterface.getSdkInfo()).getString("app_id"));
    }

    static View view(Dialog dialog, String id) {
        // Resolves the id by name through ResourceUtils. It returns null when the dialog holds no
        // such view.
        return dialog.findViewById(ResourceUtils.getId(dialog.getContext(), id));
    }

    /** Waits for a showing dialog that holds the view id. */
    static Dialog dialogWith(String id) throws Exception {
        // Only the most recent dialog is checked. An older dialog that is still showing does not
        // satisfy the wait, even if it holds the view.
        StartTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && view(ShadowDialog.getLatestDialog(), id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Types a real name into the anti-addiction dialog and submits it. */
    static void realName(Dialog dialog, String idCard) {
        ((EditText) view(dialog, "any_float_btn_account_real_name_name")).setText("张小明");
        ((EditText) view(dialog, "any_float_btn_account_real_name_number")).setText(idCard);
        // The submit control's id is any_float_btn_account_reset_psw_send.
        view(dialog, "any_float_btn_account_reset_psw_send").performClick();
    }

    @Test
    public void onLoginRspAsksAnAccountWithoutRealNameForItOrVisitorPlay() throws Exception {
        // Real-name rules are on, but the current time is outside the forbidden windows, so the
        // dialog asks for a real name and offers visitor play rather than refusing.
        rules(NOT_NOW, false);
        StartTest.server.set("push_alias", true);
        StartTest.server.set("notice", map("id", 7, "title", "公告", "content", "停服维护"));
        AnyWebActivity web = start();
        TokenResponse token = changeToken(web, ownLogin(web, "own_adult"));
        // The same login report as onLoginRsp, but sent as JSON through the page bridge with
        // unique_id and access_token.
        AnyWebActivity.accountJsInterface.onLoginRsp("{\"callback\":\"onLoginRsp\",\"unique_id\":\"" + token.getId()
                + "\",\"access_token\":\"" + token.getAccess_token() + "\"}");
        Dialog dialog = dialogWith("any_float_btn_account_real_name_number");
        Button visitor = (Button) view(dialog, "any_float_btn_account_visitor");
        assertEquals(View.VISIBLE, visitor.getVisibility());
        assertEquals("游客模式", visitor.getText().toString());
        assertEquals(web.getString(ResourceUtils.getStringId(web, "any_newui_auth_hint_dialog")),
                ((TextView) view(dialog, "tv_any_per_msg")).getText().toString());
        StandInServer.Account account = StartTest.server.account("own_adult");
        // The server counted exactly one login for this account.
        assertEquals(1, account.logins);
        assertEquals(token.getId(), PreferenceUtil.getString(web, "uid"));
        assertTrue(PreferenceUtil.getBoolean(web, "isLogin"));
        // /account/login's push alias, /account/profile's register time and login notice
        Object[] alias = JPushInterface.aliases.get(JPushInterface.aliases.size() - 1);
        // Each recorded alias is an Object[] whose first element is the app id value and whose
        // second is the alias, the uid.
        assertEquals(1001, alias[0]);
        assertEquals(token.getId(), alias[1]);
        // createdAt is in seconds and is multiplied by 1000 for Date. The stored register time is
        // that moment in local time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(account.createdAt * 1000)),
                PreferenceUtil.getString(web, "anyRegisterTime"));
        List<String> started = new ArrayList<>();
        // Drains every started activity, because the notice screen need not be the first one
        // launched after login.
        for (Intent screen; (screen = shadowOf(web).getNextStartedActivity()) != null; ) {
            started.add(screen.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains("com.solnevik.anycore.ui.LoginNotifacationActivity"));
        // the account records and the unpaid orders that login checks are kept in the app's own databases
        assertEquals("databases", new File(DbUserManager.getInstance().openDatabase().getPath()).getParentFile().getName());
        // Each openDatabase is paired with a closeDatabase before the next manager is checked.
        DbUserManager.getInstance().closeDatabase();
        com.solnevik.anycore.db.DbManager orders = com.solnevik.anycore.db.DbManager.getInstance();
        assertEquals("databases", new File(orders.openDatabase().getPath()).getParentFile().getName());
        orders.closeDatabase();

        realName(dialog, "11010120000101001X");
        // Submitting the real name closes the dialog only after the server accepts it, so the card
        // number is read after this wait.
        StartTest.waitFor(() -> !dialog.isShowing());
        assertEquals("11010120000101001X", account.idCard);
    }

    @Test
    public void visitorPlayClosesTheDialogAndTimesTheTrial() throws Exception {
        rules(NOT_NOW, false);
        AnyWebActivity web = start();
        // Must come before the login report, so the timing that visitor play starts reaches a
        // connected service.
        bindStatService(web);
        UserInfo user = onLoginRsp(web, "own_visitor");
        Dialog dialog = dialogWith("any_float_btn_account_visitor");
        view(dialog, "any_float_btn_account_visitor").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(StatDurationService.isVisitorMode1);
        // The interval is the server's online_interval, reset to 300 after each test.
        assertEquals(300, StatDurationService.interval1);
        // Visitor play stores no real name, so the account's idCard stays empty.
        assertEquals("", StartTest.server.account("own_visitor").idCard);
        // timing started again keeps one receiver for the play-time dialogs
        AnyChannelInterface.onLoginRsp(web, user);
        // A second login report shows a new dialog instance, not the one already dismissed.
        Dialog again = dialogWith("any_float_btn_account_visitor");
        assertTrue(again != dialog);
        view(again, "any_float_btn_account_visitor").performClick();
        // Timing started a second time must not register the play-time receiver twice; exactly one
        // registration refers to it.
        assertEquals(1, shadowOf(web.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.getBroadcastReceiver() == StatDurationManager.statBroadcastReceiver).count());
    }

    /** A failed play-time report arms the next countdown; the service's end reports the running one only once. */
    @Test
    public void aFailedReportKeepsTimingAndTheServicesEndReportsOnce() throws Exception {
        rules(NOT_NOW, false);
        AnyWebActivity web = start();
        bindStatService(web);
        onLoginRsp(web, "own_timed");
        view(dialogWith("any_float_btn_account_visitor"), "any_float_btn_account_visitor").performClick();
        StandInServer.Account account = StartTest.server.account("own_timed");
        // Counts the /game/online requests so far, so the wait below can spot the first new one.
        long reports = StartTest.server.requests().stream().filter(r -> "/game/online".equals(r.get("path"))).count();
        StartTest.server.set("fail agent.gamesdk.example/game/online", "网络错误");
        try {
            // Moves the main-looper clock 300 s, one report interval, so the countdown fires and
            // sends the report that the server will refuse.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
            StartTest.waitFor(() -> StartTest.server.requests().stream().filter(r -> "/game/online".equals(r.get("path"))).count() > reports);
            // The refused reply comes back on another thread; this pause and the idle after it let
            // its handling post work and run it.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            StartTest.server.set("fail agent.gamesdk.example/game/online", null);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        // After a second interval the server holds 300 s. The refused report added nothing, and
        // timing went on.
        StartTest.waitFor(() -> account.onlineSeconds == 300);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        // Calling onDestroy directly, 100 s into the next countdown, makes the service report that
        // countdown; the server then holds 600.
        StatDurationManager.serviceBinder.getService().onDestroy();
        StartTest.waitFor(() -> account.onlineSeconds == 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
        Thread.sleep(500);
        // Another 200 s, enough to finish that countdown, and a pause add nothing, so the running
        // countdown was reported only once.
        assertEquals(600, account.onlineSeconds);
    }

    @Test
    public void aMinorInsideTheForbiddenHoursIsShownTheRangeHint() throws Exception {
        // The first window runs from ten minutes ago to ten minutes from now, so login happens
        // inside forbidden hours.
        rules(new int[]{-10, 10, 120, 180}, false);
        AnyWebActivity web = start();
        onLoginRsp(web, "own_minor_night");
        realName(dialogWith("any_float_btn_account_real_name_number"), "110101201501010018");
        Dialog hint = dialogWith("btn_any_per_tosetting");
        assertEquals("当前为限制游戏时段", ((TextView) view(hint, "tv_any_per_msg")).getText().toString());
        Button exit = (Button) view(hint, "btn_any_per_tosetting");
        assertEquals("退出游戏", exit.getText().toString());
        // The hint's button exits the game, which finishes the shell activity.
        exit.performClick();
        assertTrue(web.isFinishing());
    }

    /** Plays Android's part in binding the play-time service: the service's binder reaches the manager's connection. */
    static void bindStatService(AnyWebActivity web) {
        Intent intent = new Intent(web, StatDurationService.class);
        ComponentName name = new ComponentName(web, StatDurationService.class);
        // Creates the service through Robolectric and takes the binder its onBind returns.
        IBinder binder = Robolectric.buildService(StatDurationService.class, intent).create().get().onBind(intent);
        // Any bindService with this intent is now answered with that binder.
        shadowOf(web.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
        // Hands the binder straight to the manager's connection, as Android would after a bind.
        StatDurationManager.mServiceConnection.onServiceConnected(name, binder);
    }

    /**
     * A minor logs in with 70 of today's minutes played and the server's report interval at 20 minutes; the timer
     * runs out, /game/online is told, and today's minutes reach 90 (a normal day's allowance; a holiday's is 180).
     * With the 70 minutes played by {@code lastPlayed} of another day, the day starts over at 20.
     */
    static Dialog minorPlaysTwentyMinutesMore(boolean holiday, long lastPlayed) throws Exception {
        rules(NOT_NOW, holiday);
        // 1200 s is a 20-minute report interval.
        StartTest.server.set("online_interval", 1200);
        AnyWebActivity web = start();
        // Clears broadcasts from earlier calls, so the loop at the end delivers only this run's
        // intents.
        shadowOf(web.getApplication()).clearBroadcastIntents();
        bindStatService(web);
        boolean sameDay = TimeUtil.isSameDay(lastPlayed, System.currentTimeMillis());
        // Gives each mix of holiday and same day its own account name, so each case starts from a
        // new account on the server.
        String username = (holiday ? "own_minor_holiday" : "own_minor_day") + (sameDay ? "" : "_next");
        TokenResponse token = changeToken(web, ownLogin(web, username));
        // Seeds one stored record for this uid, 70 minutes long and ending at lastPlayed. On the
        // same day, one 20-minute report gives 70 + 20 = 90; on another day the day starts over at
        // 20.
        PreferenceUtil.putString(web, "any_duration", new Gson().toJson(Arrays.asList(
                new UserStatDurationInfo(token.getId(), lastPlayed - 70 * 60000L, lastPlayed, 70))));
        // The record is stored before the login report, so the login reads it.
        onLoginRsp(web, username, token);
        Dialog realName = dialogWith("any_float_btn_account_real_name_number");
        realName(realName, "110101201501010018");
        StartTest.waitFor(() -> !realName.isShowing());
        // Robolectric would call the receiver with the sender's context; a device calls it with the Activity it is
        // registered on, which the test does below.
        web.unregisterReceiver(StatDurationManager.statBroadcastReceiver);
        StandInServer.Account account = StartTest.server.account(username);
        // Advances the clock one full interval, so the countdown fires and sends /game/online.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1200));
        StartTest.waitFor(() -> account.onlineSeconds >= 1200);
        String minutes = sameDay ? "90" : "20";
        // Waits until the stored record shows the expected minutes, 90 or 20.
        StartTest.waitFor(() -> PreferenceUtil.getString(web, "any_duration").contains("\"duration\":" + minutes));
        Thread.sleep(300);
        for (Intent broadcast : shadowOf(web.getApplication()).getBroadcastIntents()) {
            // Delivers each captured broadcast to the receiver with the Activity as context.
            StatDurationManager.statBroadcastReceiver.onReceive(web, broadcast);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Returns whichever dialog is newest. That need not be a play-time stop dialog; the
        // holiday case below finds one without the stop button.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aMinorOverTodaysMinutesIsStoppedByThePlayTimeDialogButNotOnAHoliday() throws Exception {
        // Same day, normal day: 70 + 20 = 90 minutes reaches the allowance.
        Dialog stop = minorPlaysTwentyMinutesMore(false, System.currentTimeMillis());
        assertTrue(stop.isShowing());
        assertEquals("今日游戏时间已用完", ((TextView) view(stop, "tv_any_per_msg")).getText().toString());
        // The stop dialog offers no cancel, only its other button.
        assertEquals(View.GONE, view(stop, "btn_any_per_cancel").getVisibility());
        // Dismissed here so the holiday run below starts with no dialog showing.
        stop.dismiss();
        // On a holiday, 90 minutes is under the 180 allowance, so no stop dialog shows.
        Dialog last = minorPlaysTwentyMinutesMore(true, System.currentTimeMillis());
        assertEquals(null, view(last, "btn_any_per_tosetting"));
    }

    @Test
    public void aNewDaysFirstReportStartsTheMinorsStoredRecordOver() throws Exception {
        // The seeded 70 minutes ended 24 hours ago, so they belong to another day.
        minorPlaysTwentyMinutesMore(false, System.currentTimeMillis() - 24 * 3600000L);
        UserStatDurationInfo[] records = new Gson().fromJson(
                PreferenceUtil.getString(RuntimeEnvironment.getApplication(), "any_duration"), UserStatDurationInfo[].class);
        // The old day's record is replaced, not kept beside the new one.
        assertEquals(1, records.length);
        assertTrue(TimeUtil.isSameDay(records[0].getLogoutTime(), System.currentTimeMillis()));
    }

    @Test
    public void logoutFromThePageEndsTheUnionLoginAndTellsThePage() throws Exception {
        // Launches without start(), so no game logout callback is set and only the page is told.
        AnyWebActivity web = StartTest.launch();
        assertEquals(1, StartTest.pageInit(web).getInt("state"));
        ownLogin(web, "own_logout");
        AnyWebActivity.accountJsInterface.logout("{\"callback\":\"onLogout\"}");
        // The bridge pushes the named callback back to the page with state 1.
        assertEquals(1, StartTest.pushed(web, "onLogout").getInt("state"));
    }

    @Test
    public void exitOpensTheUnionExitScreenWhoseChoiceReachesTheGame() throws Exception {
        AnyWebActivity web = start();
        Result stay = new Result();
        AnyChannelInterface.exit(web, stay);
        shadowOf(Looper.getMainLooper()).idle();
        // With own accounts, exit opens the union SDK's exit screen, not an immediate answer.
        assertEquals("com.solnevik.ui.activity.ExitActivity", shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // Calling the exit screen's inner callback plays the choice the player made there.
        UnionSDK.sExitInnerCallback.onContinueGame();
        // Continuing the game reaches the game as a failure carrying the exit screen's message.
        assertEquals("fail:继续游戏", stay.await());

        Result leave = new Result();
        AnyChannelInterface.exit(web, leave);
        shadowOf(Looper.getMainLooper()).idle();
        UnionSDK.sExitInnerCallback.onExitGame();
        // Leaving is a success without a value, which Result records as "".
        assertEquals("", leave.await());
    }

    @Test
    public void rolesFromThePageAreReportedToGameRole() throws Exception {
        AnyWebActivity web = start();
        UserInfo user = onLoginRsp(web, "own_role");
        // The template fills only the balance through %s; the first call leaves it empty and the
        // second gives 60.
        String roleJson = "{\"callback\":\"onRole\",\"action\":1,\"server_id\":3,"
                + "\"server_name\":\"S3\",\"role_id\":\"r1\",\"role_name\":\"Hero\",\"role_level\":\"7\","
                + "\"vip_level\":\"0\",\"balance\":\"%s\",\"party_name\":\"\",\"role_create_time\":\"1700000000\","
                + "\"role_update_time\":\"0\"}";
        // an empty balance is not read, as unreadable JSON is not, and the bridge goes on
        AnyWebActivity.accountJsInterface.roleLog(String.format(roleJson, ""));
        // Only this call, whose balance reads as a number, leads to a role on the server.
        AnyWebActivity.accountJsInterface.roleLog(String.format(roleJson, "60"));
        StartTest.waitFor(() -> !StartTest.server.roles().isEmpty());
        // Index 0 is the first role the server holds.
        Map<String, String> role = StartTest.server.roles().get(0);
        assertEquals(user.getUid(), role.get("id"));
        assertEquals("r1", role.get("role_id"));
        assertEquals("3", role.get("server_id"));
        // The role report also stores the uid under red_packet_id.
        assertEquals(user.getUid(), PreferenceUtil.getString(web, "red_packet_id"));
    }

    @Test
    public void itemFlowsAreReportedToGameStream() throws Exception {
        AnyWebActivity web = start();
        UserInfo user = onLoginRsp(web, "own_stream");
        RoleInfo item = new RoleInfo();
        item.setRole_id("r2");
        item.setServer_id("3");
        item.setCoin(60);
        item.setItem_count(2);
        item.setItem_name("宝石");
        Result reported = new Result();
        // The item's coin, count and name are sent as one stream entry for the logged-in uid.
        AnyChannelInterface.uploadPropData(web, item, reported);
        // Success without a value, which Result records as "".
        assertEquals("", reported.await());
        Map<String, String> stream = StartTest.server.streams().get(0);
        assertEquals(user.getUid(), stream.get("id"));
        assertEquals("60", stream.get("coin"));
        assertEquals("宝石", stream.get("item_name"));
    }

    static Map<String, Object> map(Object... kv) {
        // A LinkedHashMap keeps insertion order, so the server sees keys as given.
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            // Keys and values alternate. An odd-length array throws ArrayIndexOutOfBoundsException
            // at kv[i + 1], and a key that is not a String throws ClassCastException.
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
