package com.android.me.tool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * Example (mvn -q test -Dtest=DeviceExample): the Unity side's calls on DeviceUtil, printed; the URL
 * window is closed as the player would, and its message to Unity printed.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceExample {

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
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // the phone's identity, as Robolectric's telephony gives it
        TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("861234567890123");
        shadowOf(phone).setLine1Number("+8613800000000");
        shadowOf(phone).setSubscriberId("460001234567890");

        DeviceUtil.InitPhoneStateListener(game);
        System.out.println("imei " + DeviceUtil.getImei(game) + ", number " + DeviceUtil.getPhoneNumber(game)
                + ", provider " + DeviceUtil.getProvidersName(game) + ", model " + DeviceUtil.getPhoneType()
                + ", country " + DeviceUtil.getCountryCode(game) + ", " + DeviceUtil.getDeviceType());
        System.out.println("wifi " + DeviceUtil.GetWifiLevel() + ", signal " + DeviceUtil.GetMobilePhoneNetWorkLevel()
                + ", battery " + DeviceUtil.GetCurBatteryVal());

        DeviceUtil.OpenUrlWindw(game, 20, 40, "活动", "https://res.gamesdk.example/event");
        Dialog window = ShadowDialog.getLatestDialog();
        System.out.println("url window showing: " + window.isShowing());
        window.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        String[] message = UnityPlayer.messages.get(0);
        System.out.println("closed; Unity gets " + String.join(" ", message));
    }
}
