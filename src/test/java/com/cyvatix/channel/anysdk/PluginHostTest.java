/*
 * Checks that the plug-in's login and pay results reach the merge host's absImpl, and that in ad
 * mode login waits for the phone-state permission the host forwards. Two shared helpers set things
 * up: initPlugin builds and initialises the plug-in on a host activity, and loginScreen does the
 * login screen's work without its UI; PluginHostExample reuses both. The assertions index
 * absImpl's static lists from their sizes taken before each step, so entries left by earlier tests
 * in the same JVM are skipped.
 */
package com.cyvatix.channel.anysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cyvatix.mergeSdk.merge.absImpl;
import com.cyvatix.mergeSdk.merge.param.PayParams;
import com.solnevik.anycore.AnyChannelInterface;
import com.solnevik.anycore.StartTest;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.solnevik.core.UnionSDK;
import com.solnevik.core.common.bean.UserInfo;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.server.account.AccountManager;
import com.solnevik.core.server.login.LoginResponse;
import com.solnevik.ui.activity.NewUILoginActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** The merge host's part: builds the plug-in, inits, logs in and pays; results arrive at absImpl. */
@RunWith(RobolectricTestRunner.class)
public class PluginHostTest {

    /**
     * One server for the class; every test reads its records or accounts.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StartTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartTest.stopServer();
    }

    /** A host activity with the plug-in built and initialised, as the merge host does it. */
    static AnySdkUser initPlugin(Activity host) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing shown here writes anyYybRequestState, so this wait depends on the SDK writing 1
        // to it in the background.
        StartTest.waitFor(() -> PreferenceUtil.getInt(app, "anyYybRequestState") == 1);
        AnySdkUser user = new AnySdkUser(host);
        // The count is taken before init, so the wait below sees this call's onInit and not one
        // left by an earlier test.
        int inits = absImpl.initCount;
        user.init(host);
        StartTest.waitFor(() -> absImpl.initCount > inits);
        return user;
    }

    /** Plays the union login screen's part: the account logs in and the SDK's login callback gets the answer. */
    static void loginScreen(String name, String password) throws Exception {
        // A separate activity serves as the context that AccountManager.login is given.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfo account = new UserInfo();
        account.setUserAccount(name);
        account.setPassword(password);
        // A one-element array lets the anonymous callback set a flag the lambda below can read,
        // since captured locals must be effectively final.
        boolean[] registered = {false};
        // Registration comes first and must succeed, so the name must be one the server accepts as
        // new; a failed registration leaves the flag false and the wait unmet.
        new AccountManager().register(account, new UnionCallBack() {
            @Override
            public String onSuccess(Object o) {
                registered[0] = true;
                return null;
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        StartTest.waitFor(() -> registered[0]);
        // Both login outcomes go unchanged to UnionSDK.sLoginInnerCallback, and onSuccess returns
        // whatever that callback returns.
        new AccountManager().login(screen, account, new UnionCallBack<LoginResponse>() {
            @Override
            public String onSuccess(LoginResponse data) {
                return UnionSDK.sLoginInnerCallback.onSuccess(data);
            }

            @Override
            public void onFailure(String msg) {
                UnionSDK.sLoginInnerCallback.onFailure(msg);
            }
        });
    }

    @Test
    public void loginAndPayReachTheHost() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The permission is granted up front, unlike the ad-mode test below, where login stops to
        // ask for it.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AnySdkUser user = initPlugin(host);
        // The size before login marks the index where this login's request will land.
        int checks = absImpl.loginRequests.size();
        user.login();
        loginScreen("plugin01", "secret01");
        StartTest.waitFor(() -> absImpl.loginRequests.size() > checks);
        assertTrue(absImpl.lastToken.isSuc());
        // The request absImpl received is JSON, and its app_id must be the channel's any app id.
        JSONObject asked = new JSONObject(absImpl.loginRequests.get(checks));
        assertEquals(AnyChannelInterface.getAnyAppId(), asked.getString("app_id"));
        // The server gave plugin01 an id when it registered; login must end with that id stored
        // under uid in preferences.
        String uid = String.valueOf(StartTest.server.account("plugin01").id);
        StartTest.waitFor(() -> uid.equals(PreferenceUtil.getString(host, "uid")));

        // pay: the server's payment check refuses, and the refusal reaches the host as -50
        PayParams order = new PayParams();
        // Two items at 4.99 make the count sent to the payment check 998, that is 499 hundredths
        // times 2, as asserted below.
        order.setBuyNum(2);
        order.setPrice(4.99f);
        order.setOrderID("host-order-1");
        order.setProductID("gem60");
        order.setProductDesc("60 gems");
        order.setRoleID("r1");
        order.setRoleName("hero");
        order.setServerID("s1");
        // The size before paying marks where this payment's result will land.
        int results = absImpl.results.size();
        // Setting the server's fail key for the trade identity path makes the payment check refuse
        // with this message; the finally clause clears it, so later tests get normal answers.
        StartTest.server.set("fail agent.gamesdk.example/trade/identity", "暂停充值");
        try {
            new AnySdkPay(host).pay(order);
            // Waiting for the list to grow catches the single result this payment produces.
            StartTest.waitFor(() -> absImpl.results.size() > results);
        } finally {
            StartTest.server.set("fail agent.gamesdk.example/trade/identity", null);
        }
        assertEquals(-50, absImpl.results.get(results)[0]);
        // The server's message arrives unchanged as element 1, next to the code in element 0.
        assertEquals("暂停充值", absImpl.results.get(results)[1]);
        // The recorded request shows that the check carried count 998 and the logged-in uid as id,
        // so the refusal came from this order.
        assertTrue(StartTest.server.requests().stream().anyMatch(r -> "/trade/identity".equals(r.get("path"))
                && "998".equals(((Map<?, ?>) r.get("params")).get("count"))
                && uid.equals(((Map<?, ?>) r.get("params")).get("id"))));
    }

    @Test
    public void inAdModeLoginGoesOnOnceTheHostForwardsThePhonePermission() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the ad-report id that /app/channel's "id" stores
        PreferenceUtil.putString(host, "anyGdtDId", "1110");
        // The ad-report id is in place before init, and with it set, login asks for the permission
        // below.
        AnySdkUser user = initPlugin(host);
        user.login();
        // Login asks for READ_PHONE_STATE instead of opening the login screen; the shadow keeps
        // that request, with its code.
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        // No login screen yet: login is waiting for the permission answer.
        assertFalse(opensLoginScreen(host));

        // The permission is granted on the application before the result is forwarded, so a check
        // made after the callback sees it too.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The request code and permissions go back as they were recorded, as a host activity would
        // pass them on from its own onRequestPermissionsResult.
        user.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        boolean[] opened = {false};
        // opensLoginScreen drains the started-activity queue on every poll, so the flag is or-ed
        // in: once one poll sees the screen, later empty polls can't lose it.
        StartTest.waitFor(() -> opened[0] |= opensLoginScreen(host));
    }

    /** Whether the union login screen is among the screens the activity started since the last call. */
    private static boolean opensLoginScreen(Activity activity) {
        boolean opened = false;
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue and
        // carries on past a match.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Intents without a component are skipped, and only the union login screen's class
            // counts.
            opened |= next.getComponent() != null && NewUILoginActivity.class.getName().equals(next.getComponent().getClassName());
        }
        return opened;
    }
}
