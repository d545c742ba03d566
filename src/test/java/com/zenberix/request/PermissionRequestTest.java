/*
 * Tests PermissionRequest and PermissionManager under Robolectric, answering each request through
 * the activity-result path the system uses, which also ends the pending request. requestAndAnswer
 * asks for phone state and camera together, grants the permissions marked granted in the
 * application shadow, then dispatches the answer. The callback records each call in answers, so
 * the order of the calls can be compared as one string.
 */
package com.zenberix.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.solnevik.anycore.StartTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Runtime permission requests, answered through the Activity that forwards its result to PermissionManager. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {
    /**
     * Both permissions are requested in this order, so the results passed to requestAndAnswer are
     * matched by index: the first goes to PHONE and the second to CAMERA.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String CAMERA = Manifest.permission.CAMERA;

    /** The caller's Activity: it forwards the permission result to PermissionManager. */
    public static class HostActivity extends Activity {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    /**
     * JUnit makes a new instance for each test method, so answers starts empty in each test.
     */
    private final List<String> answers = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onPermissionsGranted(int requestCode) {
            answers.add("granted " + requestCode);
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> deniedList) {
            answers.add("denied " + requestCode + " " + deniedList);
        }

        @Override
        public boolean onRationaleRequested(int requestCode, List<String> rationaleList) {
            answers.add("rationale " + requestCode + " " + rationaleList);
            // Returning false is followed by the denial, as the second test shows.
            return false;
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        StartTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartTest.stopServer();
    }

    /** Asks for the permissions and answers as the user would; returns the permissions that were asked for. */
    private String[] requestAndAnswer(HostActivity activity, int code, int... results) {
        PermissionRequest.create().setRequestCode(code).setCallback(callback).request(activity, PHONE, CAMERA);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The request code set on the builder is the code the activity was asked with.
        assertEquals(code, asked.requestCode);
        for (int i = 0; i < results.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                // Only the granted answers are granted in the application shadow, so later checks
                // see them, while a denied permission stays missing.
                shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions[i]);
            }
        }
        // the answer comes back the way the system sends it, which also ends the pending request
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", code, Activity.RESULT_OK, answer);
        return asked.requestedPermissions;
    }

    @Test
    public void grantedPermissionsAnswerAtOnceAndMissingOnesAfterTheUserGrantsThem() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        requestAndAnswer(activity, 7, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals("[granted 7]", answers.toString());
        // the answered request lets its callback go
        Field held = PermissionManager.class.getDeclaredField("callbacks");
        held.setAccessible(true);
        // PermissionManager keeps its callbacks by request code in a static SparseArray, and after
        // the answer nothing is left under 7.
        assertNull(((SparseArray<?>) held.get(null)).get(7));

        HostActivity again = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The first request left both permissions granted to the application, so this request asks
        // the system nothing and reports granted 8 at once.
        PermissionRequest.create().setRequestCode(8).setCallback(callback).request(again, PHONE, CAMERA);
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertEquals("[granted 7, granted 8]", answers.toString());
    }

    @Test
    public void aDeniedPermissionReportsDeniedOrAsksForTheRationale() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // denied once: the system would still ask again
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        requestAndAnswer(activity, 9, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals("[denied 9 [" + CAMERA + "]]", answers.toString());

        // denied for good: the rationale comes first, then the denial
        answers.clear();
        // With the flag false, the rationale callback runs first and then the denial. PHONE,
        // already granted, appears in neither list.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        requestAndAnswer(activity, 10, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals("[rationale 10 [" + CAMERA + "], denied 10 [" + CAMERA + "]]", answers.toString());
    }
}
