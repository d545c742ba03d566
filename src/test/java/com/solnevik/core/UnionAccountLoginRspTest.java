/*
 * Checks what UnionSDK.onLoginRsp sets off after a login: the float window appears, and depending
 * on the server's rm, notice and svip settings, the game activity is asked to start a bind-phone
 * prompt, a login notice or an SVIP card. Each test sets those values before
 * UnionAccountSession.login, follows the started intent by building the target activity, and uses
 * checkAgain to re-run the post-login check to show a prompt is not repeated. After each test,
 * resetServer puts the three settings back, so one test's prompt never shows up in the next.
 */
package com.solnevik.core;

import static com.solnevik.core.UnionAccountSession.floatView;
import static com.solnevik.core.UnionAccountSession.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solnevik.anycore.StartTest;
import com.solnevik.core.common.bean.UnionUserInfo;
import com.solnevik.core.db.DbNotifacationDao;
import com.solnevik.core.server.account.UserCenter;
import com.solnevik.core.usercenter.widget.FloatView;
import com.solnevik.core.utils.PreferenceUtil;
import com.solnevik.ui.activity.BindTelActivity;
import com.solnevik.ui.activity.BindTelInstructionActivity;
import com.solnevik.ui.activity.LoginNotifacationActivity;
import com.solnevik.ui.activity.NewUISvipContactActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** UnionSDK.onLoginRsp and what it opens: float window, bind-phone prompt, login notice, SVIP card. */
@RunWith(RobolectricTestRunner.class)
public class UnionAccountLoginRspTest {

    @BeforeClass
    public static void start() throws Exception {
        StartTest.startServer();
    }

    @AfterClass
    public static void stop() {
        StartTest.stopServer();
    }

    @After
    public void resetServer() {
        // An rm of 0, a notice with id 0 and empty texts, and no svip is the state in which login
        // starts none of the prompts.
        StartTest.server.set("rm", 0);
        StartTest.server.set("notice", map("id", 0, "title", "", "content", ""));
        StartTest.server.set("svip", null);
    }

    /**
     * Takes alternating keys and values, keys being strings, and keeps their order; an odd count
     * fails on kv[i + 1].
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Intent nextStarted(Activity from) throws Exception {
        // Intents are started asynchronously after the server answers, so this waits, then takes
        // the intent off the queue.
        StartTest.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Runs the bind check again and returns the account data it hands back. */
    private static UserCenter checkAgain(UnionUserInfo user) throws Exception {
        UnionAccountSession.Result<UserCenter> checked = new UnionAccountSession.Result<>();
        // Calls the same bind check the login runs, with the login's token and user id, against
        // the game activity.
        UnionSDK.getInstance().onCheckBindPhone(user.getAccess_token(), user.getUnion_user_id(), checked, UnionAccountSession.game);
        return checked.await();
    }

    @Test
    public void loginShowsTheFloatWindowAndABindPromptThatBindsThePhoneWithItsSmsCode() throws Exception {
        // With rm set to 1 the login is followed by the bind prompt; the next test shows that with
        // 0 it is not.
        StartTest.server.set("rm", 1);
        UnionUserInfo user = UnionAccountSession.login("bindme01");
        assertEquals(View.VISIBLE, floatView().getVisibility());

        Intent prompt = nextStarted(UnionAccountSession.game);
        assertEquals(BindTelInstructionActivity.class.getName(), prompt.getComponent().getClassName());
        Activity instruction = Robolectric.buildActivity(BindTelInstructionActivity.class, prompt).setup().get();
        view(instruction, "by_btn_at_once_bind").performClick();
        Intent bindIntent = shadowOf(instruction).getNextStartedActivity();
        // The prompt hands the login's access token on to the bind screen.
        assertEquals(user.getAccess_token(), bindIntent.getStringExtra("access_token"));
        Activity bind = Robolectric.buildActivity(BindTelActivity.class, bindIntent).setup().get();

        ((EditText) view(bind, "by_float_btn_account_bind_phone_number")).setText("13800001111");
        view(bind, "by_float_btn_account_bind_phone_get_code").performClick();
        StartTest.waitFor(() -> StartTest.server.lastSmsCode("13800001111") != null);
        String code = StartTest.server.lastSmsCode("13800001111");
        EditText codeField = view(bind, "by_float_btn_account_bind_phone_code");
        // Picks a wrong code that surely differs from the one sent: if the sent code is 123456 it
        // types 654321, otherwise 123456.
        codeField.setText(code.equals("123456") ? "654321" : "123456");
        view(bind, "by_float_btn_account_reset_psw_send").performClick();
        StartTest.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code leaves the account without a phone.
        assertEquals("", StartTest.server.account("bindme01").phone);

        codeField.setText(code);
        view(bind, "by_float_btn_account_reset_psw_send").performClick();
        StartTest.waitFor(bind::isFinishing);
        assertEquals("13800001111", StartTest.server.account("bindme01").phone);
    }

    @Test
    public void bindPromptNeedsABalanceAndShowsAtMostOnceADay() throws Exception {
        UnionUserInfo user = UnionAccountSession.login("daily01");
        Activity game = UnionAccountSession.game;
        // The check writes this account's name under showLatestBindPhoneUid, so this wait ends
        // once the check has run.
        StartTest.waitFor(() -> "daily01".equals(PreferenceUtil.getString(game, "showLatestBindPhoneUid")));
        assertNull(shadowOf(game).getNextStartedActivity());   // rm 0

        StartTest.server.set("rm", 1);
        // Pretends the prompt was shown one hour ago, 3,600,000 ms before now.
        PreferenceUtil.putString(game, "showLatestBindPhoneTime", String.valueOf(System.currentTimeMillis() - 3600 * 1000));
        UserCenter checked = checkAgain(user);
        assertFalse(checked.isIs_bind_phone());
        assertNull(shadowOf(game).getNextStartedActivity());   // shown to this account an hour ago

        // Moves the last showing back 25 hours, 90,000,000 ms; now the prompt appears, so the
        // limit lies between one and twenty-five hours.
        PreferenceUtil.putString(game, "showLatestBindPhoneTime", String.valueOf(System.currentTimeMillis() - 25 * 3600 * 1000));
        checkAgain(user);
        assertEquals(BindTelInstructionActivity.class.getName(), nextStarted(game).getComponent().getClassName());
    }

    @Test
    public void loginNoticeIsShownAndStoredOnce() throws Exception {
        StartTest.server.set("notice", map("id", 71, "title", "停服公告", "content", "今晚维护两小时"));
        UnionUserInfo user = UnionAccountSession.login("notice01");
        Intent intent = nextStarted(UnionAccountSession.game);
        assertEquals(LoginNotifacationActivity.class.getName(), intent.getComponent().getClassName());
        Activity notice = Robolectric.buildActivity(LoginNotifacationActivity.class, intent).setup().get();
        assertEquals("停服公告", ((TextView) view(notice, "tv_by_noti_title")).getText().toString());
        assertEquals("今晚维护两小时", ((TextView) view(notice, "tv_by_noti_content")).getText().toString());
        // Showing the notice stores its id, 71, in the notice table.
        assertTrue(DbNotifacationDao.getInstance(notice).findNotiId("71"));
        view(notice, "by_close").performClick();
        assertTrue(notice.isFinishing());

        checkAgain(user);
        // The stored id stops the same notice from being started again on the next check.
        assertNull(shadowOf(UnionAccountSession.game).getNextStartedActivity());
    }

    @Test
    public void svipCardShowsOnceWithItsContactsWhichCopyAndOpenWeChat() throws Exception {
        String qr = StartTest.server.url() + "/svip/qr.png";
        StartTest.server.set("svip", map("is_svip", 1, "gm_name", "小星", "wechat", "svip_wx01", "wechat_qrcode", qr, "qq", "10086"));
        UnionUserInfo user = UnionAccountSession.login("svip01");
        Intent intent = nextStarted(UnionAccountSession.game);
        assertEquals(NewUISvipContactActivity.class.getName(), intent.getComponent().getClassName());
        Activity card = Robolectric.buildActivity(NewUISvipContactActivity.class, intent).setup().get();
        TextView name = view(card, "newui_tv_svip_name");
        // The name is filled in asynchronously, so the test waits for it.
        StartTest.waitFor(() -> name.getText().toString().equals("专属客服：小星"));
        assertEquals("添加微信\nsvip_wx01", ((TextView) view(card, "newui_tv_svip_wx")).getText().toString());
        assertEquals("添加QQ\n10086", ((TextView) view(card, "newui_tv_svip_qq")).getText().toString());
        assertEquals(View.VISIBLE, view(card, "newui_ll_vipinfo").getVisibility());
        // The card fetches the QR image from the URL in the svip setting.
        StartTest.waitFor(() -> StartTest.server.requests().stream().anyMatch(r -> "/svip/qr.png".equals(r.get("path"))));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registers the WeChat package with the package manager, so tapping the WeChat contact
        // offers to open the app.
        shadowOf(card.getPackageManager()).installPackage(weChat);
        view(card, "newui_tv_svip_wx").performClick();
        ClipboardManager clipboard = (ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("svip_wx01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        View hint = UnionAccountSession.popup("tv_to_wx");
        assertNotNull(hint);
        hint.findViewById(com.solnevik.core.res.UIManager.getID(card, "tv_to_wx")).performClick();
        // The popup's button starts the app's launcher activity.
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(card).getNextStartedActivity().getComponent().getClassName());

        checkAgain(user);
        // The card is not shown a second time to the same account.
        assertNull(shadowOf(UnionAccountSession.game).getNextStartedActivity());
    }

    @Test
    public void lifecycleHidesShowsAndReleasesTheFloatWindow() throws Exception {
        UnionUserInfo user = UnionAccountSession.login("life01");
        UnionSDK sdk = UnionSDK.getInstance();
        Activity game = UnionAccountSession.game;
        FloatView first = floatView();
        sdk.onPause(game);
        // Pausing hides the float window and resuming shows the same instance again.
        assertEquals(View.GONE, first.getVisibility());
        sdk.onResume(game);
        assertEquals(View.VISIBLE, first.getVisibility());
        sdk.showOrHideFloatWindow(false);
        // showOrHideFloatWindow(false) hides it as well.
        assertEquals(View.GONE, first.getVisibility());
        sdk.onResume(game);
        sdk.onDestroy(game);
        // Removing the window is posted to the main thread, so the looper must run before the
        // window is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(floatView());

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // A null user leaves no float window.
        sdk.onLoginRsp(next, null);   // no user: nothing to show
        assertNull(floatView());
        sdk.onLoginRsp(next, user);
        shadowOf(Looper.getMainLooper()).idle();
        // A new login creates a new float window rather than reusing the released one.
        assertNotSame(first, floatView());
        assertEquals(View.VISIBLE, floatView().getVisibility());
    }
}
