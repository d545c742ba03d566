/*
 * Shows a caller asking for the camera through PermissionRequest from
 * PermissionRequestTest.HostActivity. It then plays the system and the user, granting the
 * permission and calling onRequestPermissionsResult, which the activity forwards to
 * PermissionManager. Nothing is asserted; the printed lines are the only output.
 */
package com.zenberix.request;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.solnevik.anycore.StartTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * Example (mvn -q test -Dtest=PermissionExample): the caller asks for the camera from an Activity that
 * forwards its permission result (PermissionRequestTest.HostActivity); the user grants it.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionExample {

    @BeforeClass
    public static void startServer() throws Exception {
        StartTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartTest.stopServer();
    }

    @Test
    public void caller() {
        PermissionRequestTest.HostActivity activity = Robolectric.buildActivity(PermissionRequestTest.HostActivity.class).setup().get();
        // Request code 3 is the code both callback methods get back.
        PermissionRequest.create().setRequestCode(3).setCallback(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                System.out.println("granted, code " + requestCode);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> deniedList) {
                System.out.println("denied, code " + requestCode + ": " + deniedList);
            }
        }).request(activity, Manifest.permission.CAMERA);

        // the user's part: the system asks, the user grants
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        System.out.println("asked for " + String.join(",", asked.requestedPermissions));
        // The permission is granted in the application shadow before the result is forwarded, so
        // it is already held when the manager checks. With every result granted, the callback
        // should print the granted line with code 3.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }
}
