/*
 * Drives the SDK's startup path under Robolectric against a local StandInServer. The class hooks
 * start that server and publish its URL as the system property sdk.server. launch() builds the
 * splash and then the activity the splash starts. pageInit() and pushed() act as the web page on
 * the JavaScript bridge, reading back the javascript: URL the WebView loaded last. waitFor() is
 * the one polling step: it idles the main looper and sleeps in turn, so replies from background
 * HTTP calls can post their results. The helpers are public and static so other test classes share
 * the same server and launch sequence, which means startServer must run before launch.
 */
package com.solnevik.anycore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.solnevik.anycommon.union.DefaultChannelAPI;
import com.solnevik.anycore.ui.AnyWebActivity;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.solnevik.anycore.utils.ResourceUtils;
import com.solnevik.standin.StandInServer;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app as Android starts it: application, launcher, H5 shell, and init through the page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * One server for the whole class and for every class that imports it statically, so settings
     * changed by one test stay until that test restores them.
     */
    public static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and url() then carries the real one.
        server = StandInServer.start(0);
        // Seeding pay_type with 2 is what the first test later finds in the app's preferences.
        server.set("pay_type", 2);
        System.setProperty("sdk.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        // The property is removed before the server goes down, so no later lookup finds an address
        // that no longer answers.
        System.clearProperty("sdk.server");
        server.stop();
    }

    /** Launches the splash and then the activity it starts, once /app/init has chosen the accounts. */
    public static AnyWebActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Blocks until the application's own startup has stored anyYybRequestState as 1, and fails
        // the test if that takes more than waitFor's 200 rounds.
        waitFor(() -> PreferenceUtil.getInt(app, "anyYybRequestState") == 1);
        // The permissions are granted before the splash is built, so the splash finds them already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The static channel API is cleared so a channel chosen by an earlier test in the same JVM
        // does not carry over into this launch.
        AnyChannelInterface._channelAPI = null;
        // setup() runs create, start and resume, and the splash must have started exactly one next
        // activity by the time it returns.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // getNextStartedActivity hands back and consumes the recorded intent; if the splash
        // started nothing, the next line fails with a NullPointerException.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AnyWebActivity.class.getName(), next.getComponent().getClassName());
        // Building the shell from the splash's own intent gives it whatever extras the splash put
        // in.
        AnyWebActivity web = Robolectric.buildActivity(AnyWebActivity.class, next).setup().get();
        // the shell's own /app/init may choose the channel again: its reply comes before the page calls the SDK
        Field client = com.solnevik.core.utils.HttpUtil.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        Dispatcher http = ((OkHttpClient) client.get(null)).dispatcher();
        // Running plus queued calls reaching zero means every request made through that client has
        // returned; calls made through other clients are not counted.
        waitFor(() -> http.runningCallsCount() + http.queuedCallsCount() == 0);
        // One more idle runs the main-thread callbacks that those last replies posted.
        shadowOf(Looper.getMainLooper()).idle();
        return web;
    }

    /** Plays the page: calls sdkInit on the ByTeam bridge and returns what is pushed back to window.onInit. */
    public static JSONObject pageInit(AnyWebActivity web) throws Exception {
        // The JSON argument names the callback, which pushed() then looks for as window.onInit.
        AnyWebActivity.accountJsInterface.sdkInit("{\"callback\":\"onInit\"}");
        return pushed(web, "onInit");
    }

    /** What the bridge pushed to window.<callback>, once it is the shell's last page load. */
    public static JSONObject pushed(AnyWebActivity web, String callback) throws Exception {
        WebView view = web.findViewById(ResourceUtils.getId(web, "webview"));
        // For the callback onInit the prefix is javascript:window.onInit( and the call's argument
        // follows it.
        String prefix = "javascript:window." + callback + "(";
        // String.valueOf turns a null URL (nothing loaded yet) into "null", so the check is false
        // instead of throwing.
        waitFor(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).startsWith(prefix));
        String url = shadowOf(view).getLastLoadedUrl();
        // Cuts off the prefix and the last character, the closing parenthesis:
        // javascript:window.onInit({"state":1}) yields {"state":1}. The argument must therefore be
        // a single JSON object with nothing after it.
        return new JSONObject(url.substring(prefix.length(), url.length() - 1));
    }

    /**
     * A custom interface rather than a JDK supplier, so conditions may throw checked exceptions.
     */
    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitFor(Condition condition) throws Exception {
        // At most 200 rounds of one idle and a 50 ms sleep, about ten seconds plus idling time;
        // the loop exits as soon as the condition holds.
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The condition is evaluated once more here, so one that turns true during the last sleep
        // still passes; a condition with side effects runs one extra time.
        assertTrue("timed out", condition.holds());
    }

    @Test
    public void launcherOpensTheGameShellAfterTheApplicationStart() throws Exception {
        AnyWebActivity web = launch();
        // ad config from /app/channel, and the own-accounts channel that /app/init chose
        assertEquals(2, PreferenceUtil.getInt(web, "pay_type"));
        assertTrue(PreferenceUtil.getBoolean(web, "anyYybApiType"));
        assertTrue(AnyChannelInterface._channelAPI.getUserAPI() instanceof DefaultChannelAPI);
        // The class is compared by name because the test only imports the core UnionApplication.
        assertEquals("com.solnevik.anycommon.UnionByApplication", com.solnevik.core.UnionApplication.getContext().getClass().getName());
        // file pages in the shell, which has the bridge, reach no other origin
        WebView view = web.findViewById(ResourceUtils.getId(web, "webview"));
        assertFalse(view.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void pageInitReceivesSuccessWithTheServersSettings() throws Exception {
        JSONObject reply = pageInit(launch());
        assertEquals(1, reply.getInt("state"));
        assertEquals("success", reply.getString("msg"));
        Application app = RuntimeEnvironment.getApplication();
        // The server's settings arrive as strings in the preferences, even where the value is
        // numeric.
        assertEquals("800000000", PreferenceUtil.getString(app, "qq"));
        assertEquals("86400", PreferenceUtil.getString(app, "interval"));
        // Each logged request is a map with host and path keys, and this checks that /app/active
        // reached the platform host at least once.
        assertTrue(server.requests().stream().anyMatch(r -> "api.platform.example".equals(r.get("host")) && "/app/active".equals(r.get("path"))));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aContactWithoutItsTimeKeepsTheLaterSettings() throws Exception {
        // The original object is kept so that finally puts back exactly what the server held.
        Object contact = server.setting("contact");
        // Working on a copy means removing time does not change the map the server still holds and
        // gets back in finally.
        Map<String, Object> partial = new LinkedHashMap<>((Map<String, Object>) contact);
        partial.remove("time");
        server.set("contact", partial);
        server.set("channel_log", 1);
        try {
            assertEquals(1, pageInit(launch()).getInt("state"));
            Application app = RuntimeEnvironment.getApplication();
            // Polled rather than read once, since this preference may be written after the init
            // reply has been pushed.
            waitFor(() -> PreferenceUtil.getBoolean(app, "anyChannelLog"));
            // Despite the missing time, the contact settings still take effect and any_kefu is
            // stored as true.
            assertTrue(PreferenceUtil.getBoolean(app, "any_kefu"));
        } finally {
            server.set("contact", contact);
            server.set("channel_log", 0);
        }
    }

    @Test
    public void anotherGrantedPermissionInAdIdModeAsksNothingMore() throws Exception {
        AnyWebActivity web = launch();
        // The id is stored after launch but before init, so init runs with it present.
        PreferenceUtil.putString(web, "anyGdtDId", "g1");
        assertEquals(1, pageInit(web).getInt("state"));
        // Request code 1 with a granted CAMERA permission, a permission that launch() never
        // granted.
        AnyChannelInterface.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric resets its dialog record between tests, so null means nothing opened a
        // dialog in this test at all.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pageInitReceivesTheServersRefusal() throws Exception {
        // The key is fail followed by host and path, and its value is the message the server
        // refuses with; setting it to null in finally removes the refusal.
        server.set("fail api.game-sdk.example/app/active", "维护中");
        try {
            JSONObject reply = pageInit(launch());
            assertEquals(0, reply.getInt("state"));
            assertEquals("维护中", reply.getString("msg"));
        } finally {
            server.set("fail api.game-sdk.example/app/active", null);
        }
    }
}
