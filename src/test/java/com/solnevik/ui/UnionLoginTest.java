/*
 * Drives the SDK's login, registration, password reset, contact, exit, logout and stored-account
 * flows the way a game would. Each test builds a bare game Activity, initialises UnionSDK through
 * init() and starts a flow. It then walks the screens the flow opens with next(), typing into
 * views and clicking them by resource name while the local server answers. Recorder captures what
 * the SDK hands to a callback, and await blocks until the first result arrives. The server is
 * started once for the class and keeps the accounts it registers, so tests use distinct account
 * names and phone numbers and restore any server switch in finally.
 */
package com.solnevik.ui;

import static com.solnevik.anycore.StartTest.server;
import static com.solnevik.anycore.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevik.anycore.StartTest;
import com.solnevik.core.UnionSDK;
import com.solnevik.core.common.bean.UserInfo;
import com.solnevik.core.db.DbManager;
import com.solnevik.core.db.UserDao;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.interfaces.ExitCallBack;
import com.solnevik.core.res.UIManager;
import com.solnevik.core.server.account.AccountManager;
import com.solnevik.core.server.account.UserCenter;
import com.solnevik.core.server.login.FastLoginResponse;
import com.solnevik.core.server.login.LoginResponse;
import com.solnevik.core.server.login.TokenResponse;
import com.solnevik.core.utils.PreferenceUtil;
import com.solnevik.ui.activity.ExitActivity;
import com.solnevik.ui.activity.NewUIContactActivity;
import com.solnevik.ui.activity.NewUIFindPswActivity;
import com.solnevik.ui.activity.NewUILoginActivity;
import com.solnevik.ui.activity.NewUIPhoneRegisterActivity;
import com.solnevik.ui.activity.NewUIVisitorLoginActivity;
import com.solnevik.ui.activity.ProtocolActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The union SDK's login jobs as a game calls them: UnionSDK -> screen -> stand-in server -> callback. */
@RunWith(RobolectricTestRunner.class)
public class UnionLoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartTest.stopServer();
    }

    /** Records what reaches a callback: the result, or "fail:" and the message. */
    static class Recorder<T> implements UnionCallBack<T> {
        /**
         * Callbacks may arrive on a worker thread while the test thread polls, so a copy-on-write
         * list is used for concurrent reads and appends.
         */
        final List<Object> got = new CopyOnWriteArrayList<>();

        @Override
        public String onSuccess(T t) {
            // A success without data is still recorded, as the text "null", so await ends and
            // tests can compare it, as register() does.
            got.add(t == null ? "null" : t);
            return null;
        }

        @Override
        public void onFailure(String msg) {
            // Failures are stored as "fail:" plus the message, so a single list of Objects can
            // hold both outcomes and one equality check tells them apart.
            got.add("fail:" + msg);
        }

        /**
         * Returns only the first entry; later ones, such as a second logout result, stay in got
         * for the test to read by index.
         */
        Object await() throws Exception {
            waitFor(() -> !got.isEmpty());
            return got.get(0);
        }
    }

    /**
     * Handed to the SDK by every init(), so within a test it collects each logout callback in
     * order.
     */
    final Recorder<Object> logout = new Recorder<>();
    final Recorder<JSONObject> inited = new Recorder<>();
    Activity game;

    /** The game's activity, with the SDK given its logout callback and initialised. */
    Object init() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnionSDK.getInstance().setLogoutCallBack(logout);
        // Cleared before each init so await returns this init's outcome; several tests call init
        // more than once.
        inited.got.clear();
        UnionSDK.getInstance().init(game, inited);
        return inited.await();
    }

    /**
     * Takes the next intent started from the given activity, asserts that it targets the expected
     * screen, and builds that screen from the intent so it gets the same extras. Robolectric hands
     * out each started intent once, so calls must follow the order of launches.
     */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends View> T view(Activity screen, String id) {
        // Views are resolved by resource name through UIManager.getID rather than by R constants.
        return screen.findViewById(UIManager.getID(screen, id));
    }

    static void type(Activity screen, String id, String text) {
        ((TextView) view(screen, id)).setText(text);
    }

    static void click(Activity screen, String id) {
        view(screen, id).performClick();
    }

    static void awaitToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Registers without any screen and asserts a plain success, recorded as "null".
     */
    static void register(String account, String password) throws Exception {
        UserInfo user = new UserInfo();
        user.setUserAccount(account);
        user.setPassword(password);
        Recorder<Object> done = new Recorder<>();
        UnionSDK.getInstance().regist(user, done);
        assertEquals("null", done.await());
    }

    @Test
    public void initActivatesAndStoresTheServersSettings() throws Exception {
        // Requests are counted first so that only those made by this init are searched for the
        // red-envelope call.
        int before = server.requests().size();
        JSONObject data = (JSONObject) init();
        assertEquals("gamesdk", data.getJSONObject("contact").getString("mp"));
        assertTrue(UnionSDK.getInstance().isInited());
        // byShowVisitorRegist may be written only after the init callback, so the test waits for
        // it before reading the other stored settings.
        waitFor(() -> PreferenceUtil.getInt(game, "byShowVisitorRegist") == 1);
        assertEquals("gamesdk", PreferenceUtil.getString(game, "wx"));
        assertEquals(99, PreferenceUtil.getInt(game, "autoRegistSec"));
        assertTrue(server.requests().subList(before, server.requests().size()).stream().anyMatch(r -> "/red-envelope/init".equals(r.get("path"))));
        assertFalse(PreferenceUtil.getString(game, "anyud").isEmpty());   // the device id is made though its folder is missing

        // With kf 0 the server answers without customer-service data; it is put back to 1 in
        // finally because later tests read the contact account.
        server.set("kf", 0);   // no customer service: the init still completes
        try {
            assertTrue(init() instanceof JSONObject);
        } finally {
            server.set("kf", 1);
        }
    }

    @Test
    public void accountLoginRefusesAWrongPasswordWithTheServersMessageThenLogsIn() throws Exception {
        init();
        register("ulogin01", "secret01");
        Recorder<LoginResponse> login = new Recorder<>();
        UnionSDK.getInstance().login(game, null, login);
        NewUILoginActivity screen = next(game, NewUILoginActivity.class);

        type(screen, "newui_etx_phone_account", "ulogin01");
        type(screen, "newui_etx_login_password", "secret02");
        click(screen, "newui_btn_phone_enter_game");
        // The refusal shows the server's reason in a toast after a fixed prefix, and nothing
        // reaches the login callback.
        awaitToast("登录失败:密码错误");
        assertTrue(login.got.isEmpty());

        type(screen, "newui_etx_login_password", "secret01");
        click(screen, "newui_btn_phone_enter_game");
        assertNotNull(((LoginResponse) login.await()).getAuthorizeCode());
        assertTrue(screen.isFinishing());
        assertTrue(PreferenceUtil.getBoolean(game, "is_login"));
        // the account becomes the current one and its password is kept, after the game is told
        waitFor(() -> "secret01".equals(UserDao.getInstance(game).findPassword("ulogin01")));
        // The row named "cur" keeps the current account's name in its password column.
        assertEquals("ulogin01", UserDao.getInstance(game).findPassword("cur"));
        String db = DbManager.getInstance().openDatabase().getPath();
        // The database is opened only to learn its path and is closed again straight away, leaving
        // DbManager as the test found it.
        DbManager.getInstance().closeDatabase();
        assertEquals("databases", new File(db).getParentFile().getName());   // the app's own database, not shared storage
    }

    /** UnionSDK.login, then the account and password typed on the login screen. */
    LoginResponse loginOnScreen(String account, String password) throws Exception {
        Recorder<LoginResponse> login = new Recorder<>();
        UnionSDK.getInstance().login(game, null, login);
        NewUILoginActivity screen = next(game, NewUILoginActivity.class);
        type(screen, "newui_etx_phone_account", account);
        type(screen, "newui_etx_login_password", password);
        click(screen, "newui_btn_phone_enter_game");
        // A refused login comes back as a "fail:" string, so this cast throws and fails the
        // calling test.
        return (LoginResponse) login.await();
    }

    @Test
    public void initFailureReachesTheCallbackAndTellsThePlayer() throws Exception {
        // The activation request is rejected: init hands the server's message to the callback and
        // also shows the player an alert dialog.
        server.set("fail api.game-sdk.example/app/active", "维护中");
        try {
            assertEquals("fail:维护中", init());
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            server.set("fail api.game-sdk.example/app/active", null);
        }
        // A reply with msg but no state cannot be read, so init fails with the data-parse text
        // rather than the server's message.
        server.set("reply api.game-sdk.example/app/active", Collections.singletonMap("msg", "?"));   // no state
        try {
            assertEquals("fail:数据解释错误", init());
        } finally {
            server.set("reply api.game-sdk.example/app/active", null);
        }
        // sdk.server holds the base address the SDK sends to. It is pointed at a port nothing
        // listens on and restored in finally so later tests reach the test server again.
        String address = System.getProperty("sdk.server");
        System.setProperty("sdk.server", "http://127.0.0.1:9");   // offline: nothing answers
        try {
            assertEquals("fail:网络错误～", init());
            waitFor(() -> inited.got.size() == 2);   // the activation's failure and the red packet's
            // The sleep, followed by idling the main looper, lets any retry the SDK scheduled run;
            // a third entry in inited would mean one did.
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, inited.got.size());   // and no retries
        } finally {
            System.setProperty("sdk.server", address);
        }
    }

    @Test
    public void phoneRegistrationSendsTheSmsCodeRegistersAndLogsIn() throws Exception {
        init();
        Recorder<LoginResponse> login = new Recorder<>();
        UnionSDK.getInstance().login(game, null, login);
        NewUILoginActivity screen = next(game, NewUILoginActivity.class);
        click(screen, "newui_tv_phone_register");
        NewUIPhoneRegisterActivity register = next(screen, NewUIPhoneRegisterActivity.class);

        type(register, "newui_etx_phone_account", "13810100001");
        click(register, "newui_textview_verify");
        waitFor(() -> server.lastSmsCode("13810100001") != null);
        // The code the server issued for this number is read back from the server, so the test
        // doesn't depend on its value.
        type(register, "newui_etx_phone_verify", server.lastSmsCode("13810100001"));
        click(register, "newui_btn_phone_enter_game");
        assertNotNull(((LoginResponse) login.await()).getAuthorizeCode());
        // The server names the new account by the phone number itself.
        assertNotNull(server.account("13810100001"));
        waitFor(() -> "13810100001".equals(UserDao.getInstance(game).findPassword("cur")));
    }

    @Test
    public void visitorRegistrationNeedsTheAgreementThenRegistersTheServersAccount() throws Exception {
        // visitor_register is 0 only while init runs, and that setting makes the login screen show
        // the visitor link checked below.
        server.set("visitor_register", 0);
        try {
            init();
        } finally {
            server.set("visitor_register", 1);
        }
        // Clearing the current account keeps the login screen from pre-filling an account saved by
        // an earlier test.
        UserDao.getInstance(game).update("cur", "");
        Recorder<LoginResponse> login = new Recorder<>();
        UnionSDK.getInstance().login(game, null, login);
        NewUILoginActivity screen = next(game, NewUILoginActivity.class);
        assertEquals(View.VISIBLE, view(screen, "newui_tv_visitor_login").getVisibility());
        assertEquals("游客进入", ((TextView) view(screen, "newui_tv_visitor_login")).getText().toString());
        click(screen, "newui_tv_visitor_login");
        NewUIVisitorLoginActivity visitor = next(screen, NewUIVisitorLoginActivity.class);
        TextView account = view(visitor, "newui_etx_phone_account");
        // The visitor screen fills in its account name by itself from the server, so the test
        // waits for text to appear.
        waitFor(() -> account.length() > 0);

        ((CheckBox) view(visitor, "by_chk_agreement")).setChecked(false);
        // With the agreement box unchecked, the enter button is refused with a toast and the login
        // callback stays empty.
        click(visitor, "newui_btn_phone_enter_game");
        awaitToast("必须同意用户协议哦～");
        click(visitor, "by_tv_protocol");
        // The protocol link opens ProtocolActivity; next() asserts that and consumes the intent,
        // while the visitor screen stays usable.
        next(visitor, ProtocolActivity.class);

        ((CheckBox) view(visitor, "by_chk_agreement")).setChecked(true);
        // Once the box is ticked, the same button registers the shown account on the server, logs
        // in and closes the visitor screen.
        click(visitor, "newui_btn_phone_enter_game");
        assertNotNull(((LoginResponse) login.await()).getAuthorizeCode());
        assertNotNull(server.account(account.getText().toString()));
        assertTrue(visitor.isFinishing());
    }

    @Test
    public void visitorAccountRegistersByItselfAfterTheServersCountdown() throws Exception {
        // A 3-second countdown applies only to this init; afterwards it goes back to 99, the value
        // the init test expects in autoRegistSec.
        server.set("auto_register_sec", 3);
        server.set("visitor_register", 0);
        try {
            init();
        } finally {
            server.set("auto_register_sec", 99);
            server.set("visitor_register", 1);
        }
        UserDao.getInstance(game).update("cur", "");
        Recorder<LoginResponse> login = new Recorder<>();
        UnionSDK.getInstance().login(game, null, login);
        NewUILoginActivity screen = next(game, NewUILoginActivity.class);
        click(screen, "newui_tv_visitor_login");
        NewUIVisitorLoginActivity visitor = next(screen, NewUIVisitorLoginActivity.class);
        TextView account = view(visitor, "newui_etx_phone_account");
        waitFor(() -> account.length() > 0);
        // a refresh before the countdown ends brings another account and its own countdown
        String first = account.getText().toString();
        click(visitor, "newui_imgBtn_account_fresh");
        waitFor(() -> !first.equals(account.getText().toString()));
        // Requests are counted from after the refresh, so the count below sees only the automatic
        // registration.
        int before = server.requests().size();
        assertTrue(login.got.isEmpty());
        // Three idle seconds end the countdown started for the refreshed account. The first
        // account's countdown had started earlier, so exactly one /account/register request shows
        // it was dropped, and the account registered is the refreshed one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(((LoginResponse) login.await()).getAuthorizeCode());
        assertNotNull(server.account(account.getText().toString()));
        assertEquals(1, server.requests().subList(before, server.requests().size()).stream().filter(r -> "/account/register".equals(r.get("path"))).count());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeToTheBoundPhone() throws Exception {
        init();
        // The phone account is made directly through AccountManager (a verify code, then phone
        // registration), so only the reset goes through screens.
        AccountManager accounts = new AccountManager();
        UserInfo phone = new UserInfo();
        phone.setTelNum("13810100002");
        Recorder<Object> sent = new Recorder<>();
        accounts.requestVerifyCode(phone, "register", sent);
        sent.await();
        Recorder<Object> registered = new Recorder<>();
        accounts.requestPhoneRegister("13810100002", server.lastSmsCode("13810100002"), registered);
        registered.await();

        Recorder<LoginResponse> login = new Recorder<>();
        UnionSDK.getInstance().login(game, null, login);
        NewUILoginActivity screen = next(game, NewUILoginActivity.class);
        click(screen, "newui_tv_forget_psw");
        NewUIFindPswActivity find = next(screen, NewUIFindPswActivity.class);
        type(find, "newui_etx_phone_account", "13810100002");
        click(find, "newui_textview_verify");
        waitFor(() -> server.lastSmsCode("13810100002") != null);
        type(find, "newui_etx_find_psw_verify", server.lastSmsCode("13810100002"));
        type(find, "newui_etx_login_password", "newpass01");
        click(find, "newui_btn_find_psw");
        // The success toast also tells the player to log in again, and the reset screen closes
        // itself.
        awaitToast("修改密码成功,请重新登录");
        assertTrue(find.isFinishing());
        // The new password is checked on the server's account record rather than by logging in
        // again.
        assertEquals("newpass01", server.account("13810100002").password);
    }

    @Test
    public void contactPageCopiesTheWeChatAccountAndOpensWeChat() throws Exception {
        init();
        // The contact screen shows the account that init stored, so the test waits until the
        // settings are written.
        waitFor(() -> PreferenceUtil.getInt(game, "byShowVisitorRegist") == 1);
        UnionSDK.getInstance().login(game, null, new Recorder<>());
        NewUILoginActivity screen = next(game, NewUILoginActivity.class);
        click(screen, "newui_iv_contact");
        NewUIContactActivity contact = next(screen, NewUIContactActivity.class);
        assertTrue(((TextView) view(contact, "newui_ui_qq")).getText().toString().contains("【gamesdk】"));

        // The copy button puts the account on the clipboard and opens a popup, whose content view
        // is reached through the application's shadow.
        click(contact, "newui_ui_contact");
        ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gamesdk", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        View hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView text = hint.findViewById(UIManager.getID(contact, "tv_newui_ex_hint"));
        assertTrue(text.getText().toString().contains("gamesdk"));
        // With no package of that name installed, the popup's open button only shows a toast and
        // starts nothing.
        hint.findViewById(UIManager.getID(contact, "tv_to_wx")).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Once the package is installed in the shadow PackageManager, the same button starts its
        // launcher activity and finishes the contact screen.
        shadowOf(contact.getPackageManager()).installPackage(weChat);
        hint.findViewById(UIManager.getID(contact, "tv_to_wx")).performClick();
        Intent open = shadowOf(contact).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.LauncherUI", open.getComponent().getClassName());
        assertTrue(contact.isFinishing());
    }

    @Test
    public void exitContinuesTheGame() throws Exception {
        init();
        List<String> said = new ArrayList<>();
        // The ExitCallBack records which method was called, so the assertion shows the continue
        // button calls onContinueGame once and onExitGame never.
        UnionSDK.getInstance().exit(game, new ExitCallBack() {
            @Override
            public void onExitGame() {
                said.add("exit");
            }

            @Override
            public void onContinueGame() {
                said.add("continue");
            }
        });
        ExitActivity exit = next(game, ExitActivity.class);
        click(exit, "by_btn_continue_game");
        // The callback may be posted to the main looper, so it is drained before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("continue"), said);
        assertTrue(exit.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionOnceThenSaysNotLoggedIn() throws Exception {
        init();
        register("ulogin04", "secret04");
        loginOnScreen("ulogin04", "secret04");
        // The first logout after a login succeeds with no data and clears is_login.
        UnionSDK.getInstance().logout(game);
        assertEquals("null", logout.await());
        assertFalse(PreferenceUtil.getBoolean(game, "is_login"));

        // A second logout, with no session, reports the not-logged-in failure as the second entry
        // of the same logout callback.
        UnionSDK.getInstance().logout(game);
        waitFor(() -> logout.got.size() == 2);
        assertEquals("fail:没有登录", logout.got.get(1));

        loginOnScreen("ulogin04", "secret04");
        PreferenceUtil.putBoolean(game, "isWebH5App", true);   // the H5 game gives its own callback
        Recorder<Object> h5 = new Recorder<>();
        // With isWebH5App set, logout reports to the callback passed here; two calls give one
        // success and then the not-logged-in failure.
        UnionSDK.getInstance().logout(game, h5);
        UnionSDK.getInstance().logout(game, h5);
        assertEquals(Arrays.asList("null", "fail:没有登录"), h5.got);
    }

    @Test
    public void registIsRefusedForAnAccountThatExists() throws Exception {
        init();
        register("ulogin05", "secret05");
        // The server stored exactly the password that was passed to regist.
        assertEquals("secret05", server.account("ulogin05").password);
        UserInfo again = new UserInfo();
        again.setUserAccount("ulogin05");
        again.setPassword("other005");
        Recorder<Object> refused = new Recorder<>();
        // Registering the same account name with another password is refused with the server's
        // account-exists message.
        UnionSDK.getInstance().regist(again, refused);
        assertEquals("fail:该账号已存在", refused.await());
    }

    @Test
    public void fastLoginGetsANameAndPasswordFromTheServer() throws Exception {
        init();
        Recorder<FastLoginResponse> quick = new Recorder<>();
        // fastLogin needs no screen: the server makes up both the name and the password, and only
        // their presence is checked.
        UnionSDK.getInstance().fastLogin(game, quick);
        FastLoginResponse made = (FastLoginResponse) quick.await();
        assertFalse(made.getUsername().isEmpty());
        assertFalse(made.getPassword().isEmpty());
    }

    @Test
    public void getUserInfoReturnsTheAccountOfTheToken() throws Exception {
        init();
        register("ulogin06", "secret06");
        LoginResponse login = loginOnScreen("ulogin06", "secret06");
        Recorder<TokenResponse> token = new Recorder<>();
        // The authorize code from the login is exchanged for an access token, and getUserInfo then
        // looks up the account that owns the token.
        new AccountManager().changeToken(login.getAuthorizeCode(), "standin-app-key", token);
        Recorder<UserCenter> info = new Recorder<>();
        UnionSDK.getInstance().getUserInfo(((TokenResponse) token.await()).getAccess_token(), info, game);
        UserCenter user = (UserCenter) info.await();
        assertEquals("ulogin06", user.getUsername());
        // An account made from a name and a password has no bound phone.
        assertFalse(user.isIs_bind_phone());
    }

    @Test
    public void inputIsCheckedOnTheScreenBeforeAnyRequest() throws Exception {
        init();
        waitFor(() -> PreferenceUtil.getInt(game, "byShowVisitorRegist") == 1);
        UnionSDK.getInstance().login(game, null, new Recorder<>());
        NewUILoginActivity screen = next(game, NewUILoginActivity.class);
        // Requests are counted from here; the last assertion proves that none of the invalid
        // inputs reached the authorize or SMS endpoints.
        int before = server.requests().size();
        // the server's "phone" setting 1: registration by phone only, no visitor link
        assertEquals(View.GONE, view(screen, "newui_tv_visitor_login").getVisibility());
        type(screen, "newui_etx_phone_account", "");
        click(screen, "newui_btn_phone_enter_game");
        assertEquals("账号/手机号不能为空", ShadowToast.getTextOfLatestToast());
        // "ab" has two characters, below the four the account rule allows, so the account check
        // fails even with a valid password.
        type(screen, "newui_etx_phone_account", "ab");
        type(screen, "newui_etx_login_password", "secret07");
        click(screen, "newui_btn_phone_enter_game");
        assertEquals("账号为4-20位字母、数字或下划线", ShadowToast.getTextOfLatestToast());
        type(screen, "newui_etx_phone_account", "ulogin07");
        // "12345" has five characters, one short of the six the password rule requires.
        type(screen, "newui_etx_login_password", "12345");
        click(screen, "newui_btn_phone_enter_game");
        assertEquals("密码为6-20位字符，不能包含空格", ShadowToast.getTextOfLatestToast());

        click(screen, "newui_tv_phone_register");
        NewUIPhoneRegisterActivity register = next(screen, NewUIPhoneRegisterActivity.class);
        // Five digits is not a phone number, so no code is requested. Entering a code that was
        // typed but never requested is then refused on the screen.
        type(register, "newui_etx_phone_account", "12345");
        click(register, "newui_textview_verify");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(register, "newui_etx_phone_verify", "123456");
        click(register, "newui_btn_phone_enter_game");
        assertEquals("请先获取验证码～", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().subList(before, server.requests().size()).stream().noneMatch(r -> "/account/authorize".equals(r.get("path")) || String.valueOf(r.get("path")).startsWith("/sms/")));
    }

    @Test
    public void savedAccountsAreMaskedAndTheChosenOneLogsInWithItsStoredPassword() throws Exception {
        init();
        // Both accounts exist on the server and are also saved locally with add; cur points at the
        // phone account so that it is pre-filled.
        register("13910100003", "secret08");
        register("ulogin09", "secret09");
        UserDao users = UserDao.getInstance(game);
        users.add("13910100003", "secret08");
        users.add("ulogin09", "secret09");
        users.update("cur", "13910100003");
        Recorder<LoginResponse> login = new Recorder<>();
        UnionSDK.getInstance().login(game, null, login);
        NewUILoginActivity screen = next(game, NewUILoginActivity.class);
        // A phone-number account is shown with its middle four digits masked (13910100003 appears
        // as 139****0003), and the saved password as six asterisks.
        assertEquals("139****0003", ((TextView) view(screen, "newui_etx_phone_account")).getText().toString());
        assertEquals("******", ((TextView) view(screen, "newui_etx_login_password")).getText().toString());

        click(screen, "by_iv_choose_account");
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(UIManager.getID(screen, "by_lv_account"));
        // The row is found by its item value, since this test doesn't set the order of saved
        // accounts in the adapter.
        int row = 0;
        while (!"ulogin09".equals(list.getAdapter().getItem(row))) {
            row++;
        }
        // Clicking the row fills the account field, and the password stored for that account is
        // used, so none is typed.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertEquals("ulogin09", ((TextView) view(screen, "newui_etx_phone_account")).getText().toString());
        click(screen, "newui_btn_phone_enter_game");
        assertNotNull(((LoginResponse) login.await()).getAuthorizeCode());
        waitFor(() -> "ulogin09".equals(users.findPassword("cur")));
    }

    @Test
    public void anAccountDbOfVersion2GetsTheColumnsOfVersions3And4() throws Exception {
        // DbHelper is reached by reflection, and its DB_NAME gives the file where the old database
        // must sit for the helper to open it.
        Class<?> helperClass = Class.forName("com.solnevik.core.db.DbHelper");
        Field name = helperClass.getField("DB_NAME");
        name.setAccessible(true);
        File file = RuntimeEnvironment.getApplication().getDatabasePath((String) name.get(null));
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // A user table without the later columns, marked as version 2, so SQLiteOpenHelper
        // upgrades from version 2 when the helper opens the file.
        old.execSQL("create table user(id INTEGER PRIMARY KEY AUTOINCREMENT, user_account varchar(32) not null, password varchar(32) not null, time int not null)");
        old.setVersion(2);
        old.close();
        Constructor<?> create = helperClass.getDeclaredConstructor(Context.class);
        create.setAccessible(true);
        SQLiteOpenHelper helper = (SQLiteOpenHelper) create.newInstance(RuntimeEnvironment.getApplication());
        // The query throws if the upgrade didn't add register_time and show_vip_before, so the
        // query itself is the assertion.
        helper.getWritableDatabase().query("user", new String[]{"register_time", "show_vip_before"}, null, null, null, null, null).close();
        helper.close();
    }

    @Test
    public void anAccountSavedByTheOlderSdkIsMovedIntoTheUserDbAndOffered() throws Exception {
        init();
        register("ulegacy10", "secret10");
        // The account is saved in jh_user_info preferences; commit writes it synchronously, before
        // login reads it.
        game.getSharedPreferences("jh_user_info", Context.MODE_PRIVATE).edit()
                .putString("user_name", "ulegacy10").putString("password", "secret10").commit();
        Recorder<LoginResponse> login = new Recorder<>();
        UnionSDK.getInstance().login(game, null, login);
        NewUILoginActivity screen = next(game, NewUILoginActivity.class);
        // The login screen offers the moved account with its password masked, and entering logs in
        // with the stored password.
        assertEquals("ulegacy10", ((TextView) view(screen, "newui_etx_phone_account")).getText().toString());
        assertEquals("******", ((TextView) view(screen, "newui_etx_login_password")).getText().toString());
        click(screen, "newui_btn_phone_enter_game");
        assertNotNull(((LoginResponse) login.await()).getAuthorizeCode());
    }
}
