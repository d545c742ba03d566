/*
 * Checks DeviceUtil against Robolectric shadows: the telephony getters with and without the
 * phone-state permission, battery and WiFi levels taken from broadcasts, the emulator check,
 * opening an app that is absent, and the URL window's layout and close callback. Each test sets
 * its own shadow state first; tests that depend on broadcasts or posted work idle the main looper
 * before asserting.
 */
package com.android.me.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solnevik.anycore.StartTest;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Unity side's device helpers. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

    /**
     * One server for the whole class, stopped after its last test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StartTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartTest.stopServer();
    }

    @Test
    public void imeiNumberAndProviderComeFromTheTelephonyOrAreEmpty() {
        // The application context is used both for the shadow and for the calls, so the same
        // TelephonyManager is involved on both sides.
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("861234567890123");
        shadowOf(phone).setLine1Number("+8613800000000");
        // Once the permission is granted, getProvidersName is expected to return 46001, the first
        // five digits of this id.
        shadowOf(phone).setSubscriberId("460011234567890");

        // without the permission the subscriber id throws, and the provider is empty
        shadowOf(phone).setReadPhoneStatePermission(false);
        assertEquals("", DeviceUtil.getProvidersName(app));

        shadowOf(phone).setReadPhoneStatePermission(true);
        assertEquals("861234567890123", DeviceUtil.getImei(app));
        // The number comes back without its leading +86, leaving eleven digits.
        assertEquals("13800000000", DeviceUtil.getPhoneNumber(app));
        assertEquals("46001", DeviceUtil.getProvidersName(app));
        // Null readings must come back as empty strings, never as null.
        shadowOf(phone).setDeviceId(null);
        shadowOf(phone).setLine1Number(null);
        // This subscriber id also yields an empty provider, so the first five digits are not
        // returned for every id.
        shadowOf(phone).setSubscriberId("310260000000000");
        assertEquals("", DeviceUtil.getImei(app));
        assertEquals("", DeviceUtil.getPhoneNumber(app));
        assertEquals("", DeviceUtil.getProvidersName(app));
    }

    @Test
    public void batteryAndWifiLevelsFollowTheSystemAndAPhoneIsNoEmulator() {
        Application app = RuntimeEnvironment.getApplication();
        // The listener is started before the broadcasts are sent, so it is registered when they
        // are delivered.
        DeviceUtil.InitPhoneStateListener(app);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 50));
        app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -50));
        // Idling the main looper delivers both broadcasts before the levels are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Battery is the level as a percentage of the scale: 30 * 100 / 50 = 60.
        assertEquals(60, DeviceUtil.GetCurBatteryVal());
        // An RSSI of -50 is expected to map to WiFi level 4.
        assertEquals(4, DeviceUtil.GetWifiLevel());

        // no /proc/cpuinfo naming intel or amd here, and no emulator's store app
        assertFalse(DeviceUtil.isEmulator());
        // getDeviceType states the same emulator check as text, RealMachine for a device that is
        // not an emulator.
        assertEquals("RealMachine", DeviceUtil.getDeviceType());
    }

    @Test
    public void openingAnAppThatIsNotInstalledStartsNothing() {
        // Robolectric's package manager lists no packages unless a test adds them, so the package
        // named below counts as not installed.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceUtil.OpenWeiXin(game, "com.tencent.mm");
        // getNextStartedActivity returns null when no intent was started, so OpenWeiXin launched
        // nothing.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void urlWindowShowsThePageAndTellsUnityWhenClosed() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Both ints are passed on; only 20 is checked below, as the window's x.
        DeviceUtil.OpenUrlWindw(game, 20, 40, "活动", "https://res.gamesdk.example/event");
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing());
        // The dialog's layout is the only child of the content frame. Inside it, child 1 is the
        // WebView and child 0 is a group whose child 1 is the close control, so these lookups
        // depend on that child order.
        ViewGroup content = window.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        WebView page = (WebView) layout.getChildAt(1);
        // The page must have been given the exact address passed in.
        assertEquals("https://res.gamesdk.example/event", shadowOf(page).getLastLoadedUrl());
        assertEquals(20, window.getWindow().getAttributes().x);

        // Clicking the close control, instead of calling dismiss, exercises the window's own close
        // path.
        View close = ((ViewGroup) layout.getChildAt(0)).getChildAt(1);
        close.performClick();
        // Idling runs the work the click posted, which includes the message to Unity.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(window.isShowing());
        // The last entry is read because earlier tests in the class may already have added
        // messages; element 1 must be the callback name.
        String[] message = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertEquals("OpenUrlWindwCallBack", message[1]);
    }
}
