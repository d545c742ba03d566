/*
 * Base class for permission-result listeners whose default methods only log. PermissionManager
 * calls them after a request, and an override of onRationaleRequested that returns true stops
 * onPermissionsDenied from being called for that result.
 */
package com.zenberix.request;

import android.support.annotation.NonNull;

import java.util.List;

public abstract class PermissionCallback {

    /**
     * 申请权限结果的回调
     * @param requestCode 申请代码
     */
    public void onPermissionsGranted(int requestCode) {
        PermissionLog.log("onPermissionsAccess：code =" + requestCode);
    }

    /**
     * 申请权限结果的回调
     * @param requestCode 申请代码
     * @param deniedList 失败/拒绝的权限
     */
    public void onPermissionsDenied(int requestCode, @NonNull List<String> deniedList) {
        PermissionLog.log("onPermissionsDismiss：code =" + requestCode + " " + deniedList.toString());
    }

    /**
     * 申请权限结果的回调
     * @param requestCode 申请代码
     * @param rationaleList 被拒绝且不再询问的权限
     * @return true,已自行处理，不再回调onPermissionsDenied；false,继续回调onPermissionsDenied
     */
    public boolean onRationaleRequested(int requestCode, @NonNull List<String> rationaleList) {
        PermissionLog.log("onDismissAsk：code =" + requestCode + " " + rationaleList.toString());
        // Returning false by default means permanently denied permissions are also reported
        // through onPermissionsDenied.
        return false;
    }

}
