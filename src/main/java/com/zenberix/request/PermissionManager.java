/*
 * Lazily created singleton that sends runtime permission requests and routes each result to the
 * PermissionCallback registered under its request code. requestPermissionsWithCallback stores the
 * callback in a shared SparseArray before asking the system. The activity must forward its
 * onRequestPermissionsResult here, where the callback is removed and the permissions are sorted
 * into granted, denied and denied-without-rationale. Request code 0 marks requests whose results
 * are ignored.
 */
package com.zenberix.request;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionManager {

    private static volatile PermissionManager instance;
    /**
     * Shared map from request code to callback, created on first registration. It holds one entry
     * per code, so a second request under the same code replaces the earlier callback.
     */
    private static volatile SparseArray<PermissionCallback> callbacks;

    private PermissionManager() {}

    /**
     * 获得一个单例的对象
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    private static SparseArray<PermissionCallback> getCallbacks() {
        if (callbacks == null) {
            synchronized (PermissionManager.class) {
                if (callbacks == null) {
                    callbacks = new SparseArray<>(1);
                }
            }
        }
        return callbacks;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults, @NonNull Activity activity) {
        // 结果不接收
        if (requestCode == 0 || callbacks == null || callbacks.size() == 0) return;
        PermissionCallback callback = callbacks.get(requestCode);
        if (callback == null) return;
        callbacks.remove(requestCode);
        if (permissions.length <= 0) {
            return;
        }
        // A null grantResults treats every permission as denied and offers all of them to
        // onRationaleRequested first.
        if (grantResults == null) {
            if (!callback.onRationaleRequested(requestCode, Arrays.asList(permissions))) {
                callback.onPermissionsDenied(requestCode, Arrays.asList(permissions));
            }
            return;
        }
        // A result with fewer entries than permissions is dropped without calling any callback.
        if (grantResults.length < permissions.length) {
            return;
        }
        List<String> pass = new ArrayList<>();
        List<String> dismiss = new ArrayList<>();
        List<String> dismissAsk = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // 同意授权
                pass.add(permission);
            } else {
                // 拒绝授权
                dismiss.add(permission);
                // A false rationale after a denial is taken as "don't ask again". For example, if
                // A is granted, B is denied with rationale and C without, dismiss is [B, C] and
                // dismissAsk is [C].
                if (!shouldShowRationale(activity, permission)) {
                    // 拒绝授权后问，是否询问
                    dismissAsk.add(permission);
                }
            }
        }
        if (dismissAsk.isEmpty()) {
            if (!dismiss.isEmpty()) {
                // 处理onPermissionsDenied
                callback.onPermissionsDenied(requestCode, dismiss);
            }
        } else {
            // 处理onRationaleRequested，未处理时再回调onPermissionsDenied
            if (!callback.onRationaleRequested(requestCode, dismissAsk) && !dismiss.isEmpty()) {
                callback.onPermissionsDenied(requestCode, dismiss);
            }
        }
        if (!pass.isEmpty()) {
            // Granted is reported only when every requested permission passed, so a mixed result
            // reports only the denials.
            if (pass.size() == permissions.length) {
                // 处理onPermissionsGranted
                callback.onPermissionsGranted(requestCode);
            }
        }
    }

    protected void requestPermissionsWithCallback(@NonNull Activity activity, int requestCode, PermissionCallback callback, @NonNull String... permissions) {
        // Registers unless the code is 0 and the callback is null. A callback stored under code 0
        // is never called, because results for code 0 are ignored.
        if (!(requestCode == 0 && callback == null)) {
            getCallbacks().append(requestCode, callback);
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    protected void requestPermissions(@NonNull Activity activity, @NonNull String... permissions) {
        requestPermissionsWithCallback(activity, 0, null, permissions);
    }

    protected boolean shouldShowRationale(@NonNull Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    protected boolean hasPermissions(@NonNull Context context, @NonNull String... permissions) {
        // Always return true for SDK < M
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // Returns false at the first permission that is not granted; an empty list returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
