/*
 * Drives an in-app APK update through the system DownloadManager. checkStatusToDownload reads the
 * download id saved in shared preferences and asks queryDownloadStatus for its state. It then
 * offers to install a finished file, offers the update again through startUpdateHint, or reports a
 * download that is still active. startUpdateHint leads to startDownload, which asks for
 * confirmation on mobile data before downloadApk enqueues the request and saves its id and local
 * path. newInstance must run first because it stores the DownloadManager and callback in static
 * fields that every method uses, and DownloadDialog's polling reads the static downloadId.
 */
package com.solnevik.anycore.updateapk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.utils.FileUtil;
import com.solnevik.anycore.utils.LogUtil;
import com.solnevik.anycore.utils.NetworkUtil;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

public class DownLoadUtil {

    /**
     * Id of the tracked download, -1 until one is read from preferences or enqueued; shared with
     * DownloadDialog, which polls progress for it.
     */
    public static long downloadId = -1;
    /**
     * Preference key for the download id, stored in the preference file named by SP_DOWNLOAD_FILE
     * so the id survives a process restart.
     */
    public static String DOWNLOAD_ID = "any_download_id";
    public static String SP_DOWNLOAD_FILE = "com.solnevik.game.download";
    /**
     * Preference key for the local file path of the download, written next to the id each time a
     * download is started.
     */
    private static String FILE_PATH = "anyfile_path";
    public static DownloadManager manager;
    private static DownLoadUtil instance;
    /**
     * Set once by newInstance; every dialog and state change reports its outcome through this
     * callback as a short code string.
     */
    private static AnyCallBack updateCallback;
    /**
     * Written by checkStatusToDownload and read by every cancel button, which reports "10" when
     * true and "3" otherwise.
     */
    private static boolean isForceUpdate;

    /**
     * 单利模式
     */
    private DownLoadUtil() {
    }

    /**
     * Lazily creates the singleton; only the first call stores its context's DownloadManager and
     * its callback, and later calls ignore both arguments.
     */
    public static DownLoadUtil newInstance(Context context, AnyCallBack upCallback) {
        if (instance == null) {
            manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            updateCallback = upCallback;
            instance = new DownLoadUtil();
        }
        return instance;
    }

    /**
     * Returns null until newInstance has run, so callers such as DownloadDialog depend on that
     * order.
     */
    public static DownLoadUtil getInstance() {
        return instance;
    }

    /**
     * 从网上下载安装包
     *
     * @param context
     * @param downloadUrl
     * @param saveName
     */
    public void checkStatusToDownload(final Context context, final String downloadUrl,
            final String saveName, boolean forceUpdate) {
        // Kept statically so dialogs opened later, including those reached through
        // startUpdateHint, choose the matching cancel code.
        isForceUpdate = forceUpdate;
        downloadId = FileUtil.getLongFromSharedPreferences(context, DOWNLOAD_ID, SP_DOWNLOAD_FILE);
        Log.e("TAG", "checkStatusToDownload, the downloadId is " + downloadId);

        // The result is a DownloadManager status constant, or -1 when no row exists for the saved
        // id.
        int status = queryDownloadStatus(context, downloadId);
        Log.e("TAG", "checkStatusToDownload, the status is " + status);
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            // A successful row can still lack a usable file; a null URI leads to removing the
            // record and offering a fresh download.
            Uri downloadFileUri = manager.getUriForDownloadedFile(downloadId);
            LogUtil.e("downloadFileUri = " + downloadFileUri);
            // The context must be an Activity, because both the cast and runOnUiThread need one to
            // show dialogs on the UI thread.
            if (downloadFileUri != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(context)
                                .setTitle(saveName + "已下载，是否安装")
                                .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The path is looked up again from the manager by id;
                                        // installNewApkByApkName exits the process itself, so the
                                        // following exit runs only when that lookup returned an
                                        // empty path.
                                        installNewApkByApkName(context, getFileUri(downloadId));
                                        System.exit(0);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining a finished download reports the same codes as
                                // declining the update prompt.
                                if (isForceUpdate) {
                                    updateCallback.onSuccess("10");
                                } else {
                                    updateCallback.onSuccess("3");
                                }
                            }
                        }).setCancelable(false).show();
                    }
                });
            } else {
                // Removing the stale record keeps later checks from finding the same successful
                // entry that has no file.
                manager.remove(downloadId);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startUpdateHint(context, downloadUrl, saveName);
                    }
                });
            }
        } else if (status == DownloadManager.STATUS_FAILED) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // queryDownloadStatus has already removed the failed record, so accepting here
                    // starts a brand-new download.
                    startUpdateHint(context, downloadUrl, saveName);
                }
            });
        } else if (status == -1) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // No row matches the saved id, for example when nothing was downloaded yet or
                    // the record was removed, so the update is offered from the start.
                    startUpdateHint(context, downloadUrl, saveName);
                }
            });
        } else {
            // pending, running or paused (DownloadManager resumes a paused one by itself)
            updateCallback.onSuccess("9");
        }
    }

    /**
     * Must run on the UI thread. Confirming leads to startDownload, and the other button is
     * labelled for continuing or quitting depending on isForceUpdate. The dialog cannot be
     * cancelled, so the user has to choose one of the two buttons.
     */
    public void startUpdateHint(final Context context, final String downloadUrl, final String saveName) {
        String content = "继续游戏";
        if (isForceUpdate) {
            content = "退出游戏";
        }
        new AlertDialog.Builder(context)
                .setTitle("发现游戏有新版本，是否更新？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownload(context, downloadUrl, saveName);
                    }
                }).setNegativeButton(content, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isForceUpdate) {
                    updateCallback.onSuccess("10");
                } else {
                    updateCallback.onSuccess("3");
                }
            }
        }).setCancelable(false).show();
    }

    public void startDownload(final Context context, final String downloadUrl, final String saveName) {
        LogUtil.e("startDownload");
        // On mobile data the download waits for a second confirmation; on any other connection it
        // is enqueued at once.
        if (NetworkUtil.isConnectedMobile(context)) {
            new AlertDialog.Builder(context)
                    .setTitle("当前为移动网络，是否下载？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // downloadApk already assigns the static downloadId and saves both
                            // preferences, so these writes store the same values again.
                            long downloadID = downloadApk(context, downloadUrl, saveName);
                            LogUtil.e("TAG DOWNLOAD_ID=" + DOWNLOAD_ID + "==" + downloadID);
                            FileUtil.saveToSharedPreferences(context, DOWNLOAD_ID, downloadID, SP_DOWNLOAD_FILE);
                            LogUtil.e("TAG FilePath=" + FILE_PATH + "==" + getFileUri(downloadID));
                            FileUtil.saveToSharedPreferences(context, FILE_PATH, getFileUri(downloadID), SP_DOWNLOAD_FILE);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (isForceUpdate) {
                        updateCallback.onSuccess("10");
                    } else {
                        updateCallback.onSuccess("3");
                    }
                }
            }).setCancelable(false).show();
        } else {
            // Same sequence as the mobile-data branch, except that the result is also written to
            // the static field.
            downloadId = downloadApk(context, downloadUrl, saveName);
            LogUtil.e("TAG DOWNLOAD_ID=" + DOWNLOAD_ID + "==" + downloadId);
            FileUtil.saveToSharedPreferences(context, DOWNLOAD_ID, downloadId, SP_DOWNLOAD_FILE);
            LogUtil.e("TAG FilePath=" + FILE_PATH + "==" + getFileUri(downloadId));
            FileUtil.saveToSharedPreferences(context, FILE_PATH, getFileUri(downloadId), SP_DOWNLOAD_FILE);
        }
    }

    /**
     * 下载
     */
    @SuppressLint("NewApi")
    public long downloadApk(Context context, String downloadUrl, String saveName) {
        LogUtil.e("downloadApk");
        // DownloadManager exists only from Gingerbread on; older systems get the URL opened in a
        // viewing activity, and the method returns -1 without tracking anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Uri uri = Uri.parse(downloadUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(saveName);
            request.setVisibleInDownloadsUi(true);
            // Downloading over roaming networks is refused; the manager waits instead.
            request.setAllowedOverRoaming(false);
            request.setDescription("玩命下载中.....");
            // The file is written to <external storage>/solnevik_any/<saveName>; for example,
            // saveName "game.apk" ends up at .../solnevik_any/game.apk, so saveName is used as a
            // file name.
            request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory()
                    + "/solnevik_any/" + saveName)));
            // enqueue returns the id that every later query, pause, resume and install step uses
            // to find this download.
            downloadId = manager.enqueue(request);
            LogUtil.e("强更开始，下载Id为：" + downloadId);
            FileUtil.saveToSharedPreferences(context, DOWNLOAD_ID, downloadId, SP_DOWNLOAD_FILE);
            FileUtil.saveToSharedPreferences(context, FILE_PATH, getFileUri(downloadId), SP_DOWNLOAD_FILE);
            LogUtil.e("TAG FilePath=" + downloadUrl + "===" + FILE_PATH + "==" + getFileUri(downloadId));
            // Reports "7" as soon as the request is enqueued, before the download has made any
            // progress.
            updateCallback.onSuccess("7");
            return downloadId;
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(downloadUrl);
            intent.setData(content_url);
            context.startActivity(intent);
        }
        return -1;
    }

    /**
     * 查询下载状态
     */
    public int queryDownloadStatus(Context context, long... downloadIds) {
        // Accepts several ids but reads only the first row of the result, so callers pass a single
        // id.
        int status;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadIds);
        Cursor c = manager.query(query);
        if (c != null && c.moveToFirst()) {
            status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    LogUtil.d("强更下载状态：STATUS_PAUSED");
                    break;
                case DownloadManager.STATUS_PENDING:
                    LogUtil.d("强更下载状态：STATUS_PENDING");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    LogUtil.d("强更下载状态：STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    LogUtil.d("强更下载状态：下载完成");
                    break;
                // Failed records are removed here as a side effect, so querying the same id again
                // returns -1.
                case DownloadManager.STATUS_FAILED:
                    LogUtil.d("强更下载状态：STATUS_FAILED");
                    manager.remove(downloadIds);
                    break;
                default:
                    break;
            }
        } else {
            // -1 covers both a null cursor and an id with no row.
            status = -1;
            LogUtil.d("查询不到id");
        }

        if (c != null) {
            c.close();
        }

        return status;
    }

    /**
     * 查询下载进度
     *
     * @param downID
     * @return
     */
    public int queryDownloadProcess(Context context, long downID) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downID);
        Cursor cursor = manager.query(query);

        if (cursor != null && cursor.moveToFirst()) {
            Log.e("=====", "强更" + cursor + ":" + cursor.moveToFirst());
            int totalColumn = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int currentColumn = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            cursor.close();

            int process = (int) (Float.valueOf(new Formatter(Locale.US)
                    .format("%.2f", Float.valueOf((((float) currentColumn) / totalColumn))).toString()) * 100);
            Log.e("=====", "强更下载进度查询" + process);
            // A result of 100 means the two byte counts are equal; it is reported as -100, the
            // same value as a missing row, so callers see one end signal.
            if (process < 100) {
                return process;
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                return -100;
            }
        } else {
            Log.e("=====", "强更下载进度查询下载结束");
            return -100;
        }
    }

    /**
     * 恢复下载
     */
    public void resumeDownload(Context context, long... ids) {
        LogUtil.e("resumeDownload");
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(ids));
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status != DownloadManager.STATUS_PAUSED) {
                    LogUtil.e("Cann only resume a paused download: " +
                            cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
                    return;
                }
            }
        } finally {
            cursor.close();
        }

        // The public DownloadManager API has no resume call, so the rows are updated directly in
        // the downloads provider, using the column names in Downloads.
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_RUN);
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        context.getContentResolver().update(Downloads.CONTENT_URI, values, getWhereClauseForIds(ids),
                getWhereArgsForIds(ids));
        updateCallback.onSuccess("9");
    }

    /**
     * 重新开始下载
     */
    public void restartDownload(Context context, long... ids) {
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(ids));
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                final int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_FAILED || status == DownloadManager.STATUS_SUCCESSFUL) {
                    continue;
                }
                LogUtil.e("Cannot restart incomplete download: "
                        + cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
                return;
            }
        } finally {
            cursor.close();
        }

        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_CURRENT_BYTES, 0);
        values.put(Downloads.COLUMN_TOTAL_BYTES, -1);
        values.putNull(Downloads._DATA);
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        context.getContentResolver().update(Downloads.CONTENT_URI, values, getWhereClauseForIds(ids),
                getWhereArgsForIds(ids));
    }

    /**
     * 暂停下载
     */
    public void pauseDownload(Context context, long... ids) {
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(ids));
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING) {
                } else {
                    LogUtil.e("Can only pause a running download: " +
                            cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
                    return;
                }
            }
        } finally {
            cursor.close();
        }

        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_PAUSED);
        values.put(Downloads.COLUMN_NO_INTEGRITY, 1);
        context.getContentResolver().update(Downloads.CONTENT_URI, values, getWhereClauseForIds(ids),
                getWhereArgsForIds(ids));
        updateCallback.onSuccess("8");
    }

    /**
     * Column names and values of the downloads provider, used by the pause, resume and restart
     * methods to write rows directly; CONTENT_URI addresses this app's own downloads.
     */
    private static class Downloads {
        public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
        public static final String _DATA = "_data";
        public static final String COLUMN_CONTROL = "control";
        public static final int CONTROL_RUN = 0;
        public static final int CONTROL_PAUSED = 1;
        public static final String COLUMN_STATUS = "status";
        public static final int STATUS_PENDING = 190;
        public static final String COLUMN_CURRENT_BYTES = "current_bytes";
        public static final String COLUMN_TOTAL_BYTES = "total_bytes";
        public static final String COLUMN_NO_INTEGRITY = "no_integrity";
    }

    /**
     * Builds one placeholder per id, joined with OR; for two ids this gives "(_id = ? OR _id = ?
     * )", which getWhereArgsForIds fills in the same order.
     */
    private String getWhereClauseForIds(long[] ids) {
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("(");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                whereClause.append("OR ");
            }
            whereClause.append(DownloadManager.COLUMN_ID);
            whereClause.append(" = ? ");
        }
        whereClause.append(")");
        return whereClause.toString();
    }

    /**
     * Turns the ids into strings in order, one for each placeholder; for example {5, 9} becomes
     * {"5", "9"}.
     */
    private String[] getWhereArgsForIds(long[] ids) {
        String[] whereArgs = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            whereArgs[i] = Long.toString(ids[i]);
        }
        return whereArgs;
    }

    /**
     * 安装新的APK
     */
    public void installNewApkByApkName(Context context, String fileUri) {
        if (fileUri == null || fileUri.equals("")) {
            return;
        }
        String type = "application/vnd.android.package-archive";
        LogUtil.e("TAG fileUri=" + fileUri);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        // 调用系统程序完成apk安装
        LogUtil.e("TAG fileUriPath=" + Uri.parse("file://" + fileUri));
        intent.setDataAndType(Uri.parse("file://" + fileUri), type);
        // A new task is required because the context passed in may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        System.exit(0);
    }

    /**
     * Returns the local file path recorded for the id, not a URI, or "" when no row matches.
     */
    public String getFileUri(long downloadId) {
        String url = "";
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = manager.query(query);
        if (cursor != null && cursor.moveToFirst()) {
            url = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
        }
        if (cursor != null) {
            cursor.close();
        }
        LogUtil.e("getFileUri, the fileUri is " + url);
        return url;
    }
}
