/*
 * Builder-style front end to PermissionManager. request checks the permissions and, if any is
 * missing, asks through the manager, passing the callback and code when a callback is set. Without
 * a callback the request goes out under code 0, so no result is delivered. The stored activity and
 * permissions let retryRequest send the request again.
 */
package com.zenberix.request;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

public class PermissionRequest {

    /**
     * 申请权限的code
     */
    private int requestCode = 1;

    /**
     * 权限申请回调监听
     */
    private PermissionCallback callback = null;

    /**
     * 申请权限的activity
     */
    private Activity activity = null;

    /**
     * 最近一次申请的权限
     */
    private String[] permissions = null;

    protected PermissionRequest() {
    }

    /**
     * 创建一个权限请求
     */
    public static PermissionRequest create() {
        return new PermissionRequest();
    }

    /**
     * 设置请求码
     */
    public PermissionRequest setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * 设置当前的activity
     */
    public PermissionRequest setActivity(@NonNull Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * 设置权限回调
     */
    public PermissionRequest setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 设置所有的权限
     */
    public PermissionRequest setPermissions(@NonNull String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * 开始申请权限
     * @param activity
     * @param permissions 完整的权限列表
     */
    public void request(@NonNull Activity activity, @NonNull String... permissions) {

        // Only the arguments are used here. The fields set by setActivity and setPermissions
        // matter only to retryRequest.
        if (callback == null) {
            // 没有callback，就不需要结果
            if (!checkPermissions(activity, permissions)) {
                PermissionManager.getInstance().requestPermissions(activity, permissions);
            }
        } else {
            if (checkPermissions(activity, permissions)) {
                // 权限已授权
                callback.onPermissionsGranted(requestCode);
            } else {
                // 没有授权就去申请
                this.activity = activity;
                this.permissions = permissions;
                // The callback is registered under requestCode, which defaults to 1, so its result
                // reaches the callback once the activity forwards it.
                PermissionManager.getInstance().requestPermissionsWithCallback(activity, requestCode, callback, this.permissions);
            }
        }

    }

    /**
     * 检测是否获取了权限
     * @param context
     * @param permissions 权限列表
     * @return true,已经授权过了；false，没有授权
     */
    public boolean checkPermissions(@NonNull Context context, @NonNull String... permissions) {
        return PermissionManager.getInstance().hasPermissions(context, permissions);
    }

    /**
     * 重新请求
     */
    public void retryRequest() {
        // Resends with the stored activity and permissions. The check runs again first, so
        // permissions granted in the meantime lead straight to onPermissionsGranted.
        if (activity != null && permissions != null) {
            request(activity, permissions);
        }
    }

}
