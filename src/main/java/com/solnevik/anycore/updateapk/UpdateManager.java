/*
 * Starts an APK self-update from a download URL, keeping its callback, queue id, progress dialog
 * and completion receiver in static fields shared by every instance. checkUpdate saves the
 * callback, then on the UI thread either shows an exit-only network error dialog or builds a local
 * file name and hands the URL, name and force flag to DownLoadUtil. The private helpers can queue
 * a download through the system DownloadManager, show a blocking progress dialog, report a network
 * error or relaunch the app.
 */
package com.solnevik.anycore.updateapk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.solnevik.anycore.bean.SdkInfo;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.utils.AppUtils;
import com.solnevik.anycore.utils.LogUtil;
import com.solnevik.anycore.utils.NetworkUtil;

public class UpdateManager {
    private static final String RET = "ret";
    private static final String MSG = "msg";
    private static final String CONTENT = "content";
    public static long enqueue = -1; // 下载队列id

    /**
     * One receiver object is shared by all instances, so unregisterReceiver targets this same
     * object whichever activity calls it.
     */
    private static final DownloadCompleteBroadcastReceiver receiver = new DownloadCompleteBroadcastReceiver();
    public static ProgressDialog progress;
    public static AnyCallBack  updateCallback;

    public void checkUpdate(final Activity activity, final boolean isForceUpdate, final String url, AnyCallBack callBack) {
        // Static, so each call replaces the callback seen by every instance, including the one
        // downloadApk reports through.
        updateCallback = callBack;
        // The caller is an HTTP callback thread; the dialogs are built on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        // With no connection nothing is downloaded; the dialog's only button dismisses it and
        // finishes the activity.
        if (!NetworkUtil.isConnected(activity)) {
            new AlertDialog.Builder(activity).setMessage("您的网络不稳定，请检查网络后重试。")
                    .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            activity.finish();
                        }
                    }).create().show();
            return;
        }
        // Joins app name, version code and a fixed suffix, e.g. name "Game" and version code 12
        // give "Game_12_update.apk", so each installed version gets its own file name.
        String appName = AppUtils.getAppName(SdkInfo.getInstance().mContext)  + "_" + AppUtils.getVersionCode(SdkInfo.getInstance().mContext) + "_" + "update.apk";
        LogUtil.d("update appName = " + appName + " isForceUpdate = " + isForceUpdate);
        DownLoadUtil.newInstance(SdkInfo.getInstance().mContext, updateCallback).checkStatusToDownload(activity, url, appName, isForceUpdate);
            }
        });
    }

    /**
     * 网络错误弹窗
     *
     * @param activity activity
     */
    private void internetErrorDialog(Activity activity, final AnyCallBack cb) {
        // Non-cancelable, so the button is the only way out, and it reports failure with an empty
        // message.
        new AlertDialog.Builder(activity).setMessage("您的网络不稳定，请检查网络后重试。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cb.onFailure("");
                    }
                }).setCancelable(false).show();
    }

    /**
     * 下载apk
     *
     * @param downloadApkNetPath apk网络地址
     */
    private void downloadApk(Activity activity, String downloadApkNetPath) {
        try {
            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadApkNetPath));
            // The last URL path segment is both the notification title and the saved file name,
            // e.g. ".../pkg/game.apk" gives "game.apk".
            request.setTitle(Uri.parse(downloadApkNetPath).getLastPathSegment());
            LogUtil.i("download path: " + Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString());
            // Download to Environment.DIRECTORY_DOWNLOADS
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    Uri.parse(downloadApkNetPath).getLastPathSegment());
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setVisibleInDownloadsUi(true);
            request.setMimeType("application/vnd.android.package-archive");
            // 获取下载队列id
            enqueue = downloadManager.enqueue(request);
            updateCallback.onSuccess(5);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("download apk error: " + e.getMessage());
            updateCallback.onSuccess("-1");
        }
    }

    /**
     * 显示下载进度
     */
    private void showDownloadProgress(Activity activity) {
        // Kept in a static field so the dialog outlives this instance; setCancelable(false) stops
        // the back key from closing it.
        progress = new ProgressDialog(activity, AlertDialog.THEME_HOLO_LIGHT);
        progress.setCancelable(false);
        progress.setMessage("下载新版...");
        progress.show();
    }

    public static void unregisterReceiver(Activity activity) {
        try {
            // Android throws IllegalArgumentException for a receiver that is not registered, so
            // such a call here only logs a warning.
            activity.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w("unregisterReceiver, ERROR: " + e.getMessage());
        }
    }

    private void restartApp(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            Intent launchIntent = packageManager.getLaunchIntentForPackage(context
                    .getPackageName());
            if (launchIntent != null) {
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                context.startActivity(launchIntent);
            } else {
                // A missing launch intent is turned into NameNotFoundException so that it reaches
                // the catch below, which prints the trace and launches nothing.
                throw new PackageManager.NameNotFoundException();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
