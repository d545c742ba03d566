package com.solnevik.anycore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.solnevik.anycore.ui.AnyWebActivity;
import com.solnevik.anycore.utils.PreferenceUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Ad mode (the ad config gives an id): init and login wait for the phone-state permission. */
@RunWith(RobolectricTestRunner.class)
public class ChannelLoginAdModeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartTest.startServer();
        StartTest.server.set("gdt_id", "ad-1");
        StartTest.server.set("gdt_secret", "ad-secret");
    }

    @AfterClass
    public static void stopServer() {
        StartTest.stopServer();
    }

    @Test
    public void loginHeldForThePhoneStatePermissionGoesOnWhenItIsGranted() throws Exception {
        AnyWebActivity web = StartTest.launch();
        assertEquals("ad-1", PreferenceUtil.getString(web, "anyGdtDId"));
        shadowOf(web.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        AnyChannelInterface.setLogoutCallBack(new ChannelLoginTest.Result());
        ChannelLoginTest.Result init = new ChannelLoginTest.Result();
        AnyChannelInterface.init(web, init);
        assertEquals("", init.await());

        AnyChannelInterface.login(web, new ChannelLoginTest.Result());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(web).getLastRequestedPermission();
        assertEquals(10085, asked.requestCode);
        // only the permission requests were started, no login screen
        for (Intent started; (started = shadowOf(web).getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }

        shadowOf(web.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        web.onRequestPermissionsResult(10085, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.solnevik.ui.activity.NewUILoginActivity",
                shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }
}
