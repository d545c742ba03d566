/*
 * Tests the channel layer's screens by reaching them from a game session. loggedIn() reuses
 * StartTest's launch and page init, then logs in against the shared StandInServer and keeps the
 * player in the static user so a test can report the same login again. A screen is followed by
 * taking the next intent its activity started and building that activity with Robolectric.
 * Floating views are found among the views the shadowed window manager holds. Server requests
 * finish off the main thread, so each step that needs a reply goes through StartTest.waitFor.
 * Tests that change server settings restore them in finally, since the server outlives each test.
 */
package com.solnevik.anycore.screens;

import static com.solnevik.anycore.StartTest.server;
import static com.solnevik.anycore.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnevik.anycore.AnyChannelInterface;
import com.solnevik.anycore.StartTest;
import com.solnevik.anycore.bean.TokenResponse;
import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.db.DbNotifacationDao;
import com.solnevik.anycore.http.AccountManager;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.notification.NotificationActivity;
import com.solnevik.anycore.notificationfloatview.NotificationDetailFloatView;
import com.solnevik.anycore.notificationfloatview.NotificationFloatView;
import com.solnevik.anycore.ui.AccountActivity;
import com.solnevik.anycore.ui.AnyNotifacationListActivity;
import com.solnevik.anycore.ui.AnyShowKFActivity;
import com.solnevik.anycore.ui.AnyWebActivity;
import com.solnevik.anycore.ui.CommonFragmentContainerActivity;
import com.solnevik.anycore.ui.InvokeUi;
import com.solnevik.anycore.ui.LoginNotifacationActivity;
import com.solnevik.anycore.updateapk.DownloadDialog;
import com.solnevik.anycore.usercenter.widget.FloatView;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.solnevik.anycore.utils.ResourceUtils;
import com.solnevik.ui.activity.NewUISvipContactActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The channel layer's own screens, reached as the game reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelScreensTest {
    /** The player of the last loggedIn, with the token the game server handed over. */
    static UserInfo user;

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the same static server StartTest uses, so StartTest.server and the static import
        // here refer to one instance.
        StartTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartTest.stopServer();
    }

    /** The game after init and a channel login: the token from /account/token handed to onLoginRsp. */
    static AnyWebActivity loggedIn(String thirdId) throws Exception {
        AnyWebActivity web = StartTest.launch();
        StartTest.pageInit(web);
        login(web, thirdId);
        return web;
    }

    /** A channel (QQ) login, reported to the SDK as the game does. */
    static void login(AnyWebActivity web, String thirdId) throws Exception {
        // A one-element array lets the anonymous callback hand its result out to the polling
        // lambda.
        final Object[] got = new Object[1];
        // The value accountInit delivers on success becomes the rand in the login code below.
        new AccountManager().accountInit(thirdId, "806", callback(got));
        // A failure also ends the wait, because onFailure stores an AssertionError instead of
        // leaving null.
        waitFor(() -> got[0] != null);
        // For the id qq-float and a rand R the code is
        // {"code":"qq-float-hash,1,pf,pfkey","rand":"R"}.
        String code = "{\"code\":\"" + thirdId + "-hash,1,pf,pfkey\",\"rand\":\"" + got[0] + "\"}";
        // Cleared so the next wait ends on changeToken's result only, not on the leftover rand.
        got[0] = null;
        AnyChannelInterface.changeToken(web, code, thirdId, callback(got));
        waitFor(() -> got[0] != null);
        user = new UserInfo();
        user.setUserAccount(thirdId);
        // If changeToken failed, got holds an AssertionError and this cast throws, so the test
        // fails here.
        user.setToken(((TokenResponse) got[0]).getAccess_token());
        AnyChannelInterface.onLoginRsp(web, user);
        // Idling runs what the login report posted to the main thread, such as showing the float
        // window.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stores either outcome in slot 0, never null, so a waitFor on it always ends once the call
     * answers.
     */
    static AnyCallBack callback(final Object[] got) {
        return new AnyCallBack() {
            @Override
            public void onSuccess(Object o) {
                got[0] = o;
            }

            @Override
            public void onFailure(String msg) {
                got[0] = new AssertionError(msg);
            }
        };
    }

    static <T extends View> List<T> windows(Activity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Only views added through this activity's window manager are seen, which is where the
        // float windows go.
        for (View v : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews()) {
            if (type.isInstance(v)) {
                found.add(type.cast(v));
            }
        }
        return found;
    }

    static View view(View root, String id) {
        // Views are looked up by resource name at run time, as the SDK's own layouts are addressed
        // by name.
        return root.findViewById(ResourceUtils.getId(root.getContext(), id));
    }

    /**
     * Sends a real DOWN and then an UP 50 ms later at (5, 5), for views that react to touch
     * events; performClick would skip their touch listeners.
     */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void floatWindowAfterLoginOpensAccountCentreAndCustomerService() throws Exception {
        // Cleared so the float window is built fresh for this login instead of reusing an adapter
        // left by an earlier test.
        AnyChannelInterface.mUserCenterAdapter = null;
        AnyWebActivity web = loggedIn("qq-float");
        // Both the count and the visibility are polled, since the window may be added before it is
        // shown.
        waitFor(() -> windows(web, FloatView.class).size() == 1 && windows(web, FloatView.class).get(0).getVisibility() == View.VISIBLE);
        FloatView floatView = windows(web, FloatView.class).get(0);
        View menu = view(floatView, "ll_menu");
        // Tapping the first child, the float button, opens the menu.
        tap(floatView.getChildAt(0));
        assertEquals(View.VISIBLE, menu.getVisibility());

        view(floatView, "tv_account").performClick();
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("个人中心", next.getStringExtra("type"));
        // Picking an entry closes the menu again.
        assertEquals(View.GONE, menu.getVisibility());

        // the feedback entry, switched on by the server's kf, opens customer service
        tap(floatView.getChildAt(0));
        view(floatView, "tv_feedback").performClick();
        assertEquals(AnyShowKFActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        // the account centre's switch account logs out, which hides the window
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, next).setup().get();
        view(account.getWindow().getDecorView(), "zk_float_btn_account_sa").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(account.isFinishing());
        // The logout clears isLogin in the preferences.
        assertTrue(!PreferenceUtil.getBoolean(web, "isLogin"));
        assertEquals(View.GONE, floatView.getVisibility());

        // the window goes with the service when the game is destroyed
        AnyChannelInterface.onDestroy(web);
        // After onDestroy no FloatView remains among the activity's windows.
        assertTrue(windows(web, FloatView.class).isEmpty());
    }

    static String rowText(ListView list, int row, String id) {
        // Builds a fresh row view from the adapter rather than reading the one on screen, so the
        // text reflects the adapter's current data.
        return ((TextView) view(list.getAdapter().getView(row, null, list), id)).getText().toString();
    }

    static void clickRow(ListView list, int row) {
        // The freshly built row view stands for the clicked child, and the row index is passed as
        // both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** Opens the phone screen that the activity started, asks for the code and submits it. */
    static void submitWithSmsCode(Activity from, String phone, String typed) throws Exception {
        // The phone screen is the next activity that from started, and taking its intent consumes
        // it.
        CommonFragmentContainerActivity screen = Robolectric.buildActivity(CommonFragmentContainerActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        // With null, the number field keeps what the screen filled in, which is how the unbinding
        // round uses it.
        if (typed != null) {
            ((EditText) view(root, "any_float_btn_account_bind_phone_number")).setText(typed);
        }
        // The previous code is remembered so the wait needs a new one; in a second round for the
        // same phone the old code would otherwise already satisfy it.
        String before = server.lastSmsCode(phone);
        view(root, "any_float_btn_account_bind_phone_get_code").performClick();
        waitFor(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before));
        ((EditText) view(root, "any_float_btn_account_bind_phone_code")).setText(server.lastSmsCode(phone));
        view(root, "zk_float_btn_account_bind_phone_send").performClick();
        // The screen finishing marks the submit as done.
        waitFor(screen::isFinishing);
    }

    @Test
    public void accountCentreBindsAndUnbindsThePhoneWithSmsCodes() throws Exception {
        AnyWebActivity web = loggedIn("qq-phone");
        new InvokeUi().invokeUserCenter(web);
        ActivityController<AccountActivity> centre = Robolectric.buildActivity(AccountActivity.class, shadowOf(web).getNextStartedActivity()).setup();
        AccountActivity account = centre.get();
        View root = account.getWindow().getDecorView();
        ListView rows = (ListView) view(root, "zk_float_btn_account_listView");
        // The adapter is set only after the account data has come back.
        waitFor(() -> rows.getAdapter() != null);
        // resumed again, the rows shown are laid out until the user info comes back
        centre.pause().resume();
        // Measuring and laying out at 300 by 300 makes the list lay out its rows after the pause
        // and resume.
        rows.requestLayout();
        rows.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 300, 300);
        // The id shown is the one the server assigned to this third-party account.
        assertEquals("账号：" + server.account("qq-phone").id, ((TextView) view(root, "zk_float_btn_account_user_name")).getText().toString());
        assertEquals("未绑定", rowText(rows, 0, "zk_float_btn_account_item_bindPhone"));
        assertEquals("通知中心", rowText(rows, 1, "zk_float_btn_account_item_name"));

        // Row 0, while unbound, starts the phone screen that submitWithSmsCode opens.
        clickRow(rows, 0);
        submitWithSmsCode(account, "13800000001", "13800000001");
        assertEquals("13800000001", server.account("qq-phone").phone);
        // Polled because the row refreshes only after the server's reply.
        waitFor(() -> "已绑定".equals(rowText(rows, 0, "zk_float_btn_account_item_bindPhone")));

        // bound: the row offers unbinding
        clickRow(rows, 0);
        // A bound row shows an alert first, and its positive button leads on to the phone screen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        submitWithSmsCode(account, "13800000001", null);
        // Unbinding leaves the server's phone as the empty string.
        assertEquals("", server.account("qq-phone").phone);
        waitFor(() -> "未绑定".equals(rowText(rows, 0, "zk_float_btn_account_item_bindPhone")));
    }

    static void clickRowButton(ListView list, int row, String id) {
        view(list.getAdapter().getView(row, null, list), id).performClick();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void customerServiceListsOnlineServiceWeChatAndMail() throws Exception {
        // The edited copy is what the server gets, while saved, a separate copy of the original,
        // is put back in finally.
        Map<String, Object> contact = new LinkedHashMap<>((Map<String, Object>) server.setting("contact"));
        Map<String, Object> saved = new LinkedHashMap<>(contact);
        // Adding an online entry brings the list to three rows, with online service first.
        contact.put("online", "https://kf.gamesdk.example/chat");
        contact.put("online_text", "全天在线");
        server.set("contact", contact);
        try {
            AnyWebActivity web = StartTest.launch();
            StartTest.pageInit(web);
            new InvokeUi().invokeKFFragment(web);
            AnyShowKFActivity kf = Robolectric.buildActivity(AnyShowKFActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
            ListView rows = (ListView) view(kf.getWindow().getDecorView(), "zk_float_btn_cs_listview");
            // Three rows in order: online service, then the WeChat id, then the mail address.
            assertEquals(3, rows.getAdapter().getCount());
            assertEquals("全天在线", rowText(rows, 0, "by_float_btn_cs_item_number"));
            assertEquals("gamesdk", rowText(rows, 1, "by_float_btn_cs_item_number"));
            assertEquals("service@gamesdk.example", rowText(rows, 2, "by_float_btn_cs_item_number"));

            clickRowButton(rows, 0, "by_float_btn_cs_item_btn");
            Intent online = shadowOf(kf).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, online.getAction());
            // Only the start is checked because the opened link is the configured one followed by
            // a query string.
            assertTrue(online.getDataString().startsWith("https://kf.gamesdk.example/chat?"));

            clickRowButton(rows, 1, "by_float_btn_cs_item_btn");
            ClipboardManager clipboard = (ClipboardManager) kf.getSystemService(Context.CLIPBOARD_SERVICE);
            // The WeChat row's button copies the id to the clipboard and shows a popup hint naming
            // it.
            assertEquals("gamesdk", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(hint.isShowing());
            assertTrue(((TextView) view(hint.getContentView(), "tv_newui_ex_hint")).getText().toString().contains("gamesdk"));
            view(hint.getContentView(), "tv_cancel").performClick();
            // The popup's cancel view dismisses it.
            assertTrue(!hint.isShowing());

            clickRowButton(rows, 2, "by_float_btn_cs_item_btn");
            Intent mail = shadowOf(kf).getNextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            // The mail row opens a SENDTO intent with a mailto: URI for the address.
            assertEquals("mailto:service@gamesdk.example", mail.getDataString());
        } finally {
            server.set("contact", saved);
        }
    }

    /** Waits for the activity to start a screen of the type (the union layer may start its own first). */
    static Intent started(Activity from, Class<?> type) throws Exception {
        // An array so the lambda can store the match it finds.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains started intents until one has the wanted class; intents of other classes are
            // consumed and dropped, and later waitFor rounds continue with what is started next.
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                // A non-matching intent leaves found empty, so the loop takes the next one.
                found[0] = type.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static long requests(String path) {
        // Counts logged requests to this exact path on any host.
        return server.requests().stream().filter(r -> path.equals(r.get("path"))).count();
    }

    @Test
    public void loginNoticeShowsOnceAndStaysInTheNoticeList() throws Exception {
        // The notice id 7 is what the local notice table is checked for below, as the string "7".
        server.set("notice", map("id", 7, "title", "停服维护", "content", "今晚零点停服一小时"));
        try {
            AnyWebActivity web = loggedIn("qq-notice");
            Intent shown = started(web, LoginNotifacationActivity.class);
            View page = Robolectric.buildActivity(LoginNotifacationActivity.class, shown).setup().get().getWindow().getDecorView();
            assertEquals("停服维护", ((TextView) view(page, "tv_by_noti_title")).getText().toString());
            assertEquals("今晚零点停服一小时", ((TextView) view(page, "tv_by_noti_content")).getText().toString());

            // stored: the next login does not show it again
            assertTrue(DbNotifacationDao.getInstance(web).findNotiId("7"));
            // The wait and idle let any late starts from the first login happen, so the drain
            // below removes them before the second login is checked.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            // Each call consumes one started intent, so the empty loop drains them all.
            while (shadowOf(web).getNextStartedActivity() != null) {
                // what the first login started besides
            }
            // The count before the second login; its rise shows the second login has reached
            // /account/profile.
            long profiles = requests("/account/profile");
            AnyChannelInterface.onLoginRsp(web, user);
            waitFor(() -> requests("/account/profile") > profiles);
            // The sleep and idle give the second login time to start a notice screen, if it were
            // going to.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            // Every intent started since then is checked, and none may be the notice screen.
            for (Intent i; (i = shadowOf(web).getNextStartedActivity()) != null; ) {
                assertTrue(!LoginNotifacationActivity.class.getName().equals(i.getComponent().getClassName()));
            }

            // the account centre's notification centre lists it
            new InvokeUi().invokeUserCenter(web);
            AccountActivity account = Robolectric.buildActivity(AccountActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
            ListView rows = (ListView) view(account.getWindow().getDecorView(), "zk_float_btn_account_listView");
            waitFor(() -> rows.getAdapter() != null);
            // Row 1 is the notification centre, as the phone test also asserts.
            clickRow(rows, 1);
            AnyNotifacationListActivity list = Robolectric.buildActivity(AnyNotifacationListActivity.class,
                    shadowOf(account).getNextStartedActivity()).setup().get();
            ListView notices = (ListView) view(list.getWindow().getDecorView(), "any_float_btn_notifacation_listView");
            assertEquals(1, notices.getAdapter().getCount());
            assertEquals("停服维护", rowText(notices, 0, "zk_float_btn_noti_item_name"));
            assertEquals("今晚零点停服一小时", rowText(notices, 0, "zk_float_btn_not_item_content"));
            // a vertical drag on the list goes through its gesture detector
            long t = SystemClock.uptimeMillis();
            notices.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            // From DOWN at (10, 10) to MOVE at (12, 300) is 290 px down and 2 px across, so the
            // list claims the gesture.
            assertTrue(notices.onInterceptTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 12, 300, 0)));
        } finally {
            // Reset even when an assertion failed, so later logins do not meet this notice.
            server.set("notice", map("id", 0, "title", "", "content", ""));
        }
    }

    /** A pushed notice as the push service delivers it: the intent that opens NotificationActivity. */
    static void push(String type, String open, String openValue, String title, String content, String id) {
        // The extras carry the fields a pushed notice carries, with an empty picture.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("type", type).putExtra("open", open).putExtra("open_value", openValue)
                .putExtra("title", title).putExtra("content", content).putExtra("picture", "").putExtra("noti_id", id);
        // The activity only takes the notice in and finishes at once, leaving any bubble to the
        // float-window services.
        assertTrue(Robolectric.buildActivity(NotificationActivity.class, intent).setup().get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends View> T last(List<T> views) {
        // The last view in the list; an empty list throws.
        return views.get(views.size() - 1);
    }

    @Test
    public void pushedNoticeBubbleOpensItsDetailAndClosingShowsTheNextQueued() throws Exception {
        // The queue is static and outlives a test, so it is emptied first.
        NotificationActivity.NotiInfoList.clear();
        AnyWebActivity web = StartTest.launch();
        StartTest.pageInit(web);
        push("1", "3", "https://news.gamesdk.example/a", "活动开启", "限时活动今日开启", "n1");
        push("1", "2", "https://news.gamesdk.example/b", "版本公告", "新版本已上线", "n2");
        // Two pushes give one bubble, while both notices wait in the queue.
        assertEquals(1, windows(web, NotificationFloatView.class).size());
        assertEquals(2, NotificationActivity.NotiInfoList.size());

        // Clicking the bubble's first child opens the detail of the first queued notice.
        last(windows(web, NotificationFloatView.class)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationDetailFloatView detail = last(windows(web, NotificationDetailFloatView.class));
        assertEquals("活动开启", ((TextView) view(detail, "any_notifi_title")).getText().toString());
        assertEquals("限时活动今日开启", ((TextView) view(detail, "any_tv_message")).getText().toString());

        // Counted before closing: closing the detail adds one more bubble for the next queued
        // notice.
        int bubbles = windows(web, NotificationFloatView.class).size();
        view(detail, "any_float_btn_close").performClick();
        // The close button asks for confirmation, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows(web, NotificationDetailFloatView.class).isEmpty());
        assertEquals(bubbles + 1, windows(web, NotificationFloatView.class).size());
        // Closing takes the shown notice off the queue, leaving n2.
        assertEquals(1, NotificationActivity.NotiInfoList.size());

        // the next bubble is the queued notice; its detail opens its page
        last(windows(web, NotificationFloatView.class)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        detail = last(windows(web, NotificationDetailFloatView.class));
        assertEquals("版本公告", ((TextView) view(detail, "any_notifi_title")).getText().toString());
        // For n2 the open button starts CustomWebActivity with the notice's link as h5Url.
        view(detail, "any_iv_toopen").performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The page is started from the application context, so it is read from the application's
        // shadow, not the activity's.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(com.solnevik.anycore.ui.CustomWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://news.gamesdk.example/b", page.getStringExtra("h5Url"));
        assertTrue(NotificationActivity.NotiInfoList.isEmpty());
    }

    @Test
    public void svipNoticeBubbleOpensTheSvipCard() throws Exception {
        NotificationActivity.NotiInfoList.clear();
        AnyWebActivity web = StartTest.launch();
        StartTest.pageInit(web);
        // A type 3 notice with open 4 goes straight to the card from the bubble, with no detail
        // view.
        push("3", "4", "800000001", "专属客服", "您的专属客服已上线", "v1");
        last(windows(web, NotificationFloatView.class)).getChildAt(0).performClick();
        Intent card = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Started from the application context, as the page of a plain notice is.
        assertEquals(NewUISvipContactActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("您的专属客服已上线", card.getStringExtra("notiContent"));
        assertEquals("800000001", card.getStringExtra("open_value"));
    }

    static boolean alertShows(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the latest alert is looked at; an older one still showing does not count.
        return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
    }

    @Test
    public void updateOfferedAtInitStartsItsDownloadWithProgress() throws Exception {
        // The update is open but not forced, pointing at an APK URL.
        server.set("update", map("open", 1, "force", 0, "url", "https://res.gamesdk.example/apk/game-2.apk"));
        try {
            AnyWebActivity web = StartTest.launch();
            // The bridge is called without waiting for a pushed reply, since the update alert is
            // what the test follows.
            AnyWebActivity.accountJsInterface.sdkInit("{\"callback\":\"onInit\"}");
            waitFor(() -> alertShows("发现游戏有新版本，是否更新？"));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // on mobile data (Robolectric's network) it asks first
            assertTrue(alertShows("当前为移动网络，是否下载？"));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DownloadManager downloads = (DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE);
            ShadowDownloadManager shadow = shadowOf(downloads);
            // Exactly one request was handed to the download manager.
            assertEquals(1, shadow.getRequestCount());
            // DownLoadUtil keeps the id of the enqueued request in a static field.
            long id = com.solnevik.anycore.updateapk.DownLoadUtil.downloadId;
            DownloadManager.Request request = shadow.getRequest(id);
            assertEquals("https://res.gamesdk.example/apk/game-2.apk", shadowOf(request).getUri().toString());
            // The file goes into a solnevik_any directory under the request's own title.
            assertTrue(shadowOf(request).getDestination().getPath().endsWith("/solnevik_any/" + shadowOf(request).getTitle()));
            Dialog progress = ShadowDialog.getLatestDialog();
            // The progress dialog is the latest dialog and is showing.
            assertTrue(progress instanceof DownloadDialog && progress.isShowing());

            // an init while it still downloads shows its progress again
            AnyWebActivity.accountJsInterface.sdkInit("{\"callback\":\"onInit\"}");
            // A second init shows a new DownloadDialog instance instead of starting a second
            // download.
            waitFor(() -> ShadowDialog.getLatestDialog() != progress && ShadowDialog.getLatestDialog() instanceof DownloadDialog);
            assertEquals(1, shadow.getRequestCount());

            // once the download manager no longer holds it, the progress closes and the restart prompt shows
            downloads.remove(id);
            // Removing the id is what ends the progress here, with no completion broadcast sent.
            waitFor(() -> !progress.isShowing());
            AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(done.isShowing());
            // The restart prompt's text is checked as its message, not its title.
            assertEquals("更新下载完成，请退出游戏重启安装", String.valueOf(shadowOf(done).getMessage()));
        } finally {
            // Switched off again so later inits offer no update.
            server.set("update", map("open", 0, "force", 0, "url", ""));
        }
    }

    /**
     * Pairs arguments in order, map("id", 7, "title", "t") giving {id=7, title=t} in that order;
     * an odd count throws on the last key, and a key that is not a String throws
     * ClassCastException.
     */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
