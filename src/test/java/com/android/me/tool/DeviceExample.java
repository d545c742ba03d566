/*
 * Drives DeviceUtil end to end on one Robolectric activity. It seeds telephony values through
 * shadows, starts the listener, delivers battery, WiFi and cell readings, and drains the main
 * looper so the callbacks run, then prints every getter. Last, it opens the URL window, dismisses
 * it and prints the message recorded on UnityPlayer. The output is printed, not asserted;
 * DeviceUtilTest holds the checks.
 */
package com.android.me.tool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.solnevik.anycore.StartTest;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Collections;

/**
 * Example (mvn -q test -Dtest=DeviceExample): the Unity side's calls on DeviceUtil, printed, after the
 * system's battery, WiFi and signal readings; the URL window is closed as the player would, and its message to
 * Unity printed.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceExample {

    /**
     * StartTest's server starts once before the class runs and stops once after it, the same
     * pairing every class here uses.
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
    public void unity() {
        // setup() takes the activity through create, start and resume, so it can act as the game's
        // visible activity for the window shown later.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // the phone's identity, as Robolectric's telephony gives it
        TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        // These shadow values feed getImei, getPhoneNumber and getProvidersName; DeviceUtilTest
        // shows that the number comes back without its leading +86.
        shadowOf(phone).setDeviceId("861234567890123");
        shadowOf(phone).setLine1Number("+8613800000000");
        shadowOf(phone).setSubscriberId("460001234567890");

        // The listener is started before the readings are sent, so it is registered when they are
        // delivered.
        DeviceUtil.InitPhoneStateListener(game);
        // the system's readings: a battery broadcast, a WiFi RSSI broadcast and a GSM signal strength
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 37)
                .putExtra(BatteryManager.EXTRA_SCALE, 50));
        // The WiFi reading arrives as a broadcast carrying an RSSI of -60.
        game.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -60));
        TelephonyManager network = (TelephonyManager) game.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The signal strength holds a single GSM cell strength with RSSI -95;
        // GetMobilePhoneNetWorkLevel prints whatever level DeviceUtil derives from it.
        shadowOf(network).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-95).build())).build());
        // Broadcast delivery and listener callbacks are posted to the main looper; idling it runs
        // them, so the battery reading (37 of 50) and both signal readings are in place before the
        // getters below.
        shadowOf(Looper.getMainLooper()).idle();
        // The identity getters read the shadow values set above; getDeviceType prints the emulator
        // check as text.
        System.out.println("imei " + DeviceUtil.getImei(game) + ", number " + DeviceUtil.getPhoneNumber(game)
                + ", provider " + DeviceUtil.getProvidersName(game) + ", model " + DeviceUtil.getPhoneType()
                + ", country " + DeviceUtil.getCountryCode(game) + ", " + DeviceUtil.getDeviceType());
        // The battery value is the level as a percentage of the scale, the reckoning
        // DeviceUtilTest checks with 30 of 50 giving 60.
        System.out.println("wifi " + DeviceUtil.GetWifiLevel() + ", signal " + DeviceUtil.GetMobilePhoneNetWorkLevel()
                + ", battery " + DeviceUtil.GetCurBatteryVal());

        // The first int becomes the dialog window's x, as DeviceUtilTest checks; the title and
        // page address follow.
        DeviceUtil.OpenUrlWindw(game, 20, 40, "活动", "https://res.gamesdk.example/event");
        // getLatestDialog returns the dialog shown most recently, and nothing else here shows one.
        Dialog window = ShadowDialog.getLatestDialog();
        System.out.println("url window showing: " + window.isShowing());
        // The window is dismissed directly rather than through its close control; the looper is
        // idled afterwards so the work this posts runs before messages is read.
        window.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Each entry in messages is a string array, joined with spaces for printing.
        String[] message = UnityPlayer.messages.get(0);
        System.out.println("closed; Unity gets " + String.join(" ", message));
    }
}
