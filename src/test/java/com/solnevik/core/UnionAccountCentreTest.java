/*
 * Drives the float window's account menu end to end against the test server. Each test logs in a
 * fresh account through UnionAccountSession, edits that account's record on the server, then opens
 * screens the way a tap would and checks both the shown text and the server's record afterwards.
 * Activities are never started by the system: a helper takes the intent an activity asked to
 * start, checks its target and extras, and builds that target with Robolectric. SMS codes are read
 * back from the server and typed in. The server is shared by every test in the class, so each test
 * uses its own account name.
 */
package com.solnevik.core;

import static com.solnevik.core.UnionAccountSession.floatItem;
import static com.solnevik.core.UnionAccountSession.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevik.anycore.StartTest;
import com.solnevik.core.res.UIManager;
import com.solnevik.core.utils.PreferenceAnyUtil;
import com.solnevik.core.utils.PreferenceUtil;
import com.solnevik.standin.StandInServer;
import com.solnevik.ui.activity.NewUISvipContactActivity;
import com.solnevik.ui.activity.WebActivity;
import com.solnevik.ui.floatview.AccountActivity;
import com.solnevik.ui.floatview.CommonFragmentContainerActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** The float window's menu, the user centre and its account screens, customer service. */
@RunWith(RobolectricTestRunner.class)
public class UnionAccountCentreTest {

    /**
     * Starts the server once for the whole class; every test below talks to the same instance.
     */
    @BeforeClass
    public static void start() throws Exception {
        StartTest.startServer();
    }

    @AfterClass
    public static void stop() {
        StartTest.stopServer();
    }

    /**
     * Returns the server's live record, so setting its fields changes what the SDK is sent on its
     * next request.
     */
    private static StandInServer.Account account(String name) {
        return StartTest.server.account(name);
    }

    /** Opens the menu, taps "账号" and shows the user centre once its data arrived. */
    private static Activity openUserCentre() throws Exception {
        // The menu must be open before its items exist, so the logo is tapped first.
        UnionAccountSession.tapFloatLogo();
        floatItem("tv_account").performClick();
        // The account item starts its screen from the game activity, so the intent is read from
        // there, not from the float view.
        Intent intent = shadowOf(UnionAccountSession.game).getNextStartedActivity();
        assertEquals("个人中心", intent.getStringExtra("type"));
        Activity centre = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        // The list gets its adapter only once the centre's data request has answered, so after
        // this wait the rows hold server data.
        StartTest.waitFor(() -> rows(centre).getAdapter() != null);
        return centre;
    }

    private static ListView rows(Activity centre) {
        return view(centre, "by_float_btn_account_listView");
    }

    private static String rowText(Activity centre, int position, String idName) {
        // Runs pending main-thread work first, so a refresh posted after another screen finished
        // is already in the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = rows(centre);
        // A null convertView makes the adapter inflate a fresh row from its current data, so
        // nothing depends on what the ListView has laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(UIManager.getID(centre, idName))).getText().toString();
    }

    private static Intent clickRow(Activity centre, int position) {
        ListView list = rows(centre);
        // Passes the position as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Null when the click started nothing, as when it opened a popup instead.
        return shadowOf(centre).getNextStartedActivity();
    }

    private static Activity screen(Intent intent) {
        // Every account screen runs in the same container activity, so the check is on the class
        // name only.
        assertEquals(CommonFragmentContainerActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(CommonFragmentContainerActivity.class, intent).setup().get();
        // Idles so that work the container posted while setting up has run before the test reads
        // its views.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Types into the field, asks for a code of this phone, and types the code the stand-in sent. */
    private static void smsCode(Activity screen, String phone, String sendId, String codeId) throws Exception {
        // Null when this phone has had no code yet; remembering it makes the wait below end only
        // on a newly sent code.
        String before = StartTest.server.lastSmsCode(phone);
        view(screen, sendId).performClick();
        // Waits for a code that differs from the earlier one, so a code sent earlier in the test
        // to the same phone is not typed again.
        StartTest.waitFor(() -> StartTest.server.lastSmsCode(phone) != null && !StartTest.server.lastSmsCode(phone).equals(before));
        ((EditText) view(screen, codeId)).setText(StartTest.server.lastSmsCode(phone));
    }

    @Test
    public void userCentreShowsTheAccountWithMaskedPhoneAndRealNameAndSwitchesAccount() throws Exception {
        UnionAccountSession.login("centre01");
        // The record is changed after login but before the centre opens, so the centre's own
        // request sees the phone, name and ID number.
        account("centre01").phone = "13912345678";
        account("centre01").realName = "王五";
        account("centre01").idCard = "110101199003077777";
        Activity centre = openUserCentre();
        // The header shows the account name followed by its password.
        assertEquals("账号：centre01\t(psw:" + UnionAccountSession.PASSWORD + ")",
                ((TextView) view(centre, "by_float_btn_account_user_name")).getText().toString());
        assertEquals("已绑定", rowText(centre, 0, "by_float_btn_account_item_bindPhone"));
        // The phone keeps its first three and last four digits: 13912345678 becomes 139****5678.
        assertEquals("139****5678", rowText(centre, 0, "by_float_btn_account_item_content"));
        assertEquals("已认证", rowText(centre, 1, "by_float_btn_account_item_bindPhone"));
        // Row 1 keeps the first character of the name, 王五 becoming 王*, and the first four digits
        // of the ID number, 1101, with stars after; a line break separates the two.
        assertEquals("王*\n1101*************", rowText(centre, 1, "by_float_btn_account_item_content"));

        view(centre, "by_float_btn_account_sa").performClick();   // switch account
        // Blocks until the SDK calls the logout callback handed over at login, and fails if it
        // reports an error.
        UnionAccountSession.loggedOut.await();
        assertTrue(centre.isFinishing());
        // Switching account also clears the is_login preference.
        assertFalse(com.solnevik.core.utils.PreferenceUtil.getBoolean(centre, "is_login"));
    }

    @Test
    public void changingThePasswordWithoutAPhoneLeadsToBindingOne() throws Exception {
        UnionAccountSession.login("centre02");
        Activity centre = openUserCentre();
        assertEquals("未绑定", rowText(centre, 0, "by_float_btn_account_item_bindPhone"));
        // With no phone bound, changing the password opens a popup offering to bind one instead of
        // starting a screen.
        view(centre, "by_float_btn_account_change_psw").performClick();
        View hint = UnionAccountSession.popup("newui_btn_to_bindphone");
        hint.findViewById(UIManager.getID(centre, "newui_btn_to_bindphone")).performClick();
        Intent intent = shadowOf(centre).getNextStartedActivity();
        assertEquals("绑定手机", intent.getStringExtra("type"));

        // The type extra is what tells the container's screens apart here.
        Activity bind = screen(intent);
        ((EditText) view(bind, "by_float_btn_account_bind_phone_number")).setText("13800002222");
        smsCode(bind, "13800002222", "by_float_btn_account_bind_phone_get_code", "by_float_btn_account_bind_phone_code");
        // The bind screen submits through the button named reset_psw_send.
        view(bind, "by_float_btn_account_reset_psw_send").performClick();
        StartTest.waitFor(bind::isFinishing);
        assertEquals("13800002222", account("centre02").phone);
        // The centre's row updates without being reopened; rowText idles first, so the refresh has
        // already run.
        assertEquals("已绑定", rowText(centre, 0, "by_float_btn_account_item_bindPhone"));
    }

    @Test
    public void boundPhoneIsVerifiedAndChanged() throws Exception {
        UnionAccountSession.login("centre03");
        account("centre03").phone = "13700000003";
        Activity centre = openUserCentre();
        assertNull(clickRow(centre, 0));   // a bound phone opens a popup, no screen
        View hint = UnionAccountSession.popup("newui_btn_to_unbindphone");
        // The popup masks the phone the same way as the row: 13700000003 becomes 137****0003.
        assertEquals("137****0003", ((TextView) hint.findViewById(UIManager.getID(centre, "by_float_btn_account_phone"))).getText().toString());
        hint.findViewById(UIManager.getID(centre, "newui_btn_to_unbindphone")).performClick();

        Activity verify = screen(shadowOf(centre).getNextStartedActivity());
        assertEquals("手机验证", ((TextView) view(verify, "by_float_btn_account_title")).getText().toString());
        smsCode(verify, "13700000003", "newui_textview_verify", "newui_etx_find_psw_verify");
        view(verify, "by_float_btn_account_reset_psw_send").performClick();
        // Peeks rather than takes, so the intent is still there for screen() to read.
        StartTest.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);

        Activity change = screen(shadowOf(verify).getNextStartedActivity());
        assertEquals("换绑手机", ((TextView) view(change, "by_float_btn_account_title")).getText().toString());
        ((EditText) view(change, "by_float_btn_account_bind_phone_number")).setText("13700000033");
        // The change screen uses the same field and button names as the verify screen, but the
        // code goes to the new number.
        smsCode(change, "13700000033", "newui_textview_verify", "newui_etx_find_psw_verify");
        view(change, "by_float_btn_account_reset_psw_send").performClick();
        StartTest.waitFor(change::isFinishing);
        assertEquals("13700000033", account("centre03").phone);
    }

    @Test
    public void unbindingIsConfirmedWithTheContainersSendButton() throws Exception {
        UnionAccountSession.login("centre04");
        account("centre04").phone = "13700000004";
        Activity centre = openUserCentre();
        // The intent is built by hand with the type, tel and user_name extras the unbind screen
        // reads.
        Intent intent = new Intent(centre, CommonFragmentContainerActivity.class)
                .putExtra("type", "解绑手机").putExtra("tel", "13700000004").putExtra("user_name", "centre04");
        Activity unbind = screen(intent);
        // The screen masks the tel extra: 13700000004 becomes 137****0004.
        assertEquals("137****0004", ((TextView) view(unbind, "by_float_btn_account_bind_phone_number")).getText().toString());
        smsCode(unbind, "13700000004", "by_float_btn_account_bind_phone_get_code", "by_float_btn_account_bind_phone_code");
        // Unlike the other screens, this one confirms through the button named bind_phone_send.
        view(unbind, "by_float_btn_account_bind_phone_send").performClick();
        StartTest.waitFor(unbind::isFinishing);
        // Unbinding leaves an empty string on the server, and the centre's row then falls back to
        // 未绑定.
        assertEquals("", account("centre04").phone);
        assertEquals("未绑定", rowText(centre, 0, "by_float_btn_account_item_bindPhone"));
    }

    @Test
    public void passwordIsChangedWithTheBoundPhonesCode() throws Exception {
        UnionAccountSession.login("centre05");
        account("centre05").phone = "13700000005";
        Activity centre = openUserCentre();
        // With a phone bound, the same button starts the 修改密码 screen directly, where the previous
        // test got a popup.
        view(centre, "by_float_btn_account_change_psw").performClick();
        Intent intent = shadowOf(centre).getNextStartedActivity();
        assertEquals("修改密码", intent.getStringExtra("type"));
        Activity reset = screen(intent);
        // The code goes to the bound phone; both new-password fields are then filled with the same
        // value.
        smsCode(reset, "13700000005", "newui_textview_verify", "newui_etx_find_psw_verify");
        ((EditText) view(reset, "by_float_btn_account_reset_pass_new_pass")).setText("newpass9");
        ((EditText) view(reset, "by_float_btn_account_reset_pass_new_pass_two")).setText("newpass9");
        view(reset, "by_float_btn_account_reset_psw_send").performClick();
        StartTest.waitFor(reset::isFinishing);
        // The server now holds the new password.
        assertEquals("newpass9", account("centre05").password);
    }

    @Test
    public void realNameIsCertifiedAndAnInvalidIdNumberRefused() throws Exception {
        UnionAccountSession.login("centre06");
        Activity centre = openUserCentre();
        // Row 1 shows 未设置 while the account has no real name.
        assertEquals("未设置", rowText(centre, 1, "by_float_btn_account_item_bindPhone"));
        Activity real = screen(clickRow(centre, 1));
        ((EditText) view(real, "by_float_btn_account_real_name_name")).setText("张三");
        ((EditText) view(real, "by_float_btn_account_real_name_number")).setText("110101199013077777");
        // The first number differs from the accepted one only where it has 13 instead of 03, and
        // it is refused with a toast.
        view(real, "by_float_btn_account_reset_psw_send").performClick();
        assertEquals("身份证格式不正确", ShadowToast.getTextOfLatestToast());
        // No bindIdentity request reached the server, so the refusal happens on the device before
        // anything is sent.
        assertFalse(StartTest.server.requests().stream().anyMatch(r -> "/profile/bindIdentity".equals(r.get("path"))));

        ((EditText) view(real, "by_float_btn_account_real_name_number")).setText("110101199003077777");
        // The same screen is submitted again with the corrected number.
        view(real, "by_float_btn_account_reset_psw_send").performClick();
        StartTest.waitFor(real::isFinishing);
        assertEquals("张三", account("centre06").realName);
        // the screen finishes before its callback hands the real name to the centre
        StartTest.waitFor(() -> "已认证".equals(rowText(centre, 1, "by_float_btn_account_item_bindPhone")));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void customerServiceListsOnlineWeChatAndEmail() throws Exception {
        // Copies the server's contact setting into a mutable map, keeping its WeChat and email
        // entries, and adds the online entry and its label.
        Map<String, Object> contact = new LinkedHashMap<>((Map<String, Object>) StartTest.server.setting("contact"));
        contact.put("online", "https://kf.example/chat");
        contact.put("online_text", "在线咨询");
        StartTest.server.set("contact", contact);
        UnionAccountSession.login("service01");
        // A role name with spaces and an ampersand tests how the name is put into the chat link.
        PreferenceUtil.putString(UnionAccountSession.game, "rolename", "Tom & Jerry");
        UnionAccountSession.tapFloatLogo();
        floatItem("tv_feedback").performClick();
        // The feedback item starts its screen from the game activity.
        Activity service = screen(shadowOf(UnionAccountSession.game).getNextStartedActivity());
        assertEquals("客服中心", ((TextView) view(service, "by_float_btn_account_title")).getText().toString());
        assertEquals("SDK 版本：1.3.5", ((TextView) view(service, "by_float_btn_tv_version")).getText().toString());
        ListView list = view(service, "by_float_btn_cs_listview");
        // The rows must come in this order: online chat, public account, then email.
        String[] labels = {"联系客服", "关注公众号", "发送邮件"};
        String[] numbers = {"在线咨询", "gamesdk", "service@gamesdk.example"};
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(labels[i], ((TextView) row.findViewById(UIManager.getID(service, "by_float_btn_cs_item_btn"))).getText().toString());
            assertEquals(numbers[i], ((TextView) row.findViewById(UIManager.getID(service, "by_float_btn_cs_item_number"))).getText().toString());
        }
        // Tapping the first row's button starts a VIEW intent for the online link.
        list.getAdapter().getView(0, null, list).findViewById(UIManager.getID(service, "by_float_btn_cs_item_btn")).performClick();
        Intent online = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, online.getAction());
        assertTrue(online.getDataString().startsWith("https://kf.example/chat?"));
        // getQueryParameter decodes the value, so the whole name comes back only if the ampersand
        // was encoded when the link was built.
        assertEquals("Tom & Jerry", online.getData().getQueryParameter("rolename"));

        list.getAdapter().getView(1, null, list).findViewById(UIManager.getID(service, "by_float_btn_cs_item_btn")).performClick();
        ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the public-account row copies its name to the clipboard.
        assertEquals("gamesdk", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        View hint = UnionAccountSession.popup("tv_newui_ex_hint");
        // The popup shown after copying mentions the copied name.
        assertTrue(((TextView) hint.findViewById(UIManager.getID(service, "tv_newui_ex_hint"))).getText().toString().contains("gamesdk"));
    }

    @Test
    public void floatMenuOpensTheSvipCardAndTheRedPacketOnceTheRoleIsKnown() throws Exception {
        // The icon links point at the test server so the icons can load; the page link itself is
        // only passed on in an extra.
        Map<String, Object> red = new LinkedHashMap<>();
        red.put("url", "https://res.gamesdk.example/red/index.html");
        red.put("icon_half_l_url", StartTest.server.url() + "/red/l.png");
        red.put("icon_half_r_url", StartTest.server.url() + "/red/r.png");
        red.put("icon_solid_url", StartTest.server.url() + "/red/s.png");
        StartTest.server.set("red_envelope", red);
        Map<String, Object> svip = new LinkedHashMap<>();
        // With is_svip set to 1 the login itself starts the SVIP card, which is why the first
        // started intent is skipped below.
        svip.put("is_svip", 1);
        svip.put("gm_name", "小星");
        svip.put("wechat", "w");
        svip.put("wechat_qrcode", "");
        svip.put("qq", "1");
        StartTest.server.set("svip", svip);
        try {
            UnionAccountSession.login("menu01");
            Activity game = UnionAccountSession.game;
            StartTest.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
            shadowOf(game).getNextStartedActivity();   // the SVIP card of the first login
            UnionAccountSession.tapFloatLogo();
            // The VIP item is shown only because svip was set before login.
            assertEquals(View.VISIBLE, floatItem("tv_vip").getVisibility());
            floatItem("tv_vip").performClick();
            assertEquals(NewUISvipContactActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

            UnionAccountSession.tapFloatLogo();
            // The red packet item is shown because red_envelope was set before login.
            assertEquals(View.VISIBLE, floatItem("tv_red_packet").getVisibility());
            floatItem("tv_red_packet").performClick();
            // Without a stored red_packet_id the item only shows a toast and starts nothing.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("还未获取到角色信息"));
            PreferenceAnyUtil.putString(game, "red_packet_id", "r1");
            // The menu is still open after the toast, so the item is clicked again without another
            // tap on the logo.
            floatItem("tv_red_packet").performClick();
            Intent page = shadowOf(game).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("https://res.gamesdk.example/red/index.html", page.getStringExtra("h5Url"));
        } finally {
            // Both settings are cleared even when an assertion fails, so the other tests sharing
            // this server see neither.
            StartTest.server.set("red_envelope", null);
            StartTest.server.set("svip", null);
        }
    }
}
