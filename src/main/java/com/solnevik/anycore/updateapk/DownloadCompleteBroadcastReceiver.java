package com.solnevik.anycore.updateapk;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.solnevik.anycore.utils.LogUtil;

/**
 * Handles the end of the APK download that UpdateManager queued (id UpdateManager.enqueue):
 * closes the progress dialog and opens the installer, or reports "-1" when the download failed.
 */
public class DownloadCompleteBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id == -1 || id != UpdateManager.enqueue) {
            return;
        }
        if (UpdateManager.progress != null) {
            UpdateManager.progress.dismiss();
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        int status = -1;
        Cursor c = manager.query(new DownloadManager.Query().setFilterById(id));
        if (c != null) {
            if (c.moveToFirst()) {
                status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
            c.close();
        }
        Uri apkUri = manager.getUriForDownloadedFile(id);
        LogUtil.d("download complete, id = " + id + " status = " + status + " uri = " + apkUri);
        if (status == DownloadManager.STATUS_SUCCESSFUL && apkUri != null) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(install);
        } else if (UpdateManager.updateCallback != null) {
            UpdateManager.updateCallback.onSuccess("-1");
        }
    }
}
