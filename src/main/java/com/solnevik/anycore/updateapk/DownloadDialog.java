/*
 * Shows a horizontal progress dialog for the download whose id is in DownLoadUtil.downloadId,
 * which means DownLoadUtil.newInstance must have run first. The constructor starts a background
 * thread that polls queryDownloadProcess every 500 ms and posts each percentage to myHandler,
 * which updates the bar. The first negative result posts an interrupt message and ends the thread.
 * The handler then replaces the dialog with a prompt whose only button exits the process.
 */
package com.solnevik.anycore.updateapk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

public class DownloadDialog extends ProgressDialog {
    private static final int DOWNLOADING = 1;
    private static final int DOWNLOAD_INTERRUPT = 2;
    private Context mContext;

    public DownloadDialog(Context context) {
        super(context);
        mContext = context;
        setMax(100);
        setTitle("正在为您更新游戏");
        setCancelable(false);
        setProgressStyle(STYLE_HORIZONTAL);
        setIndeterminate(false);
        // The thread ends only on a negative query result, such as -100 when the download is
        // finished or its row is gone; dismissing the dialog by other means does not stop it.
        new Thread() {
            public void run() {
                while (true) {
                    int process = DownLoadUtil.getInstance().queryDownloadProcess(mContext, DownLoadUtil.downloadId);
                    Message msg = myHandler.obtainMessage();
                    if (process < 0) {
                        msg.what = DOWNLOAD_INTERRUPT;
                        myHandler.sendMessage(msg);
                        return;
                    }
                    // The progress is queried a second time here, so the value shown may be newer
                    // than the one just checked.
                    msg.obj = DownLoadUtil.getInstance().queryDownloadProcess(mContext, DownLoadUtil.downloadId);
                    msg.what = DOWNLOADING;
                    myHandler.sendMessage(msg);
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    super.run();
                }
            }
        }.start();
    }

    /**
     * Field initializers run before the constructor body, so this handler exists before the
     * polling thread first uses it; it is bound to the thread that builds the dialog.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADING:
                    int result = (int) msg.obj;
                    setProgress(result);
                    break;
                // Reached both when the download finishes and when its record disappears; the only
                // button exits the process.
                case DOWNLOAD_INTERRUPT:
                    dismiss();
                    new AlertDialog.Builder(mContext)
                            .setMessage("更新下载完成，请退出游戏重启安装")
                            .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                        }
                    }).setCancelable(false).show();
                    break;
            }
        }
    };

    /**
     * The back key does not dismiss the dialog. Confirming exits the process while DownloadManager
     * keeps downloading on its own, and cancelling leaves the progress dialog in place.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(mContext)
                .setTitle("正在更新游戏，退出将在后台继续下载？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                }).setNegativeButton("取消", null).show();
    }
}
