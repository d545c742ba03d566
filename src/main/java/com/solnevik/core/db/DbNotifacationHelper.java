/*
 * Defines the notification database behind DbNotifacationDao, storing its file in a per-app-id
 * folder under solnevik on external storage. The folder and the file name both embed the SDK app
 * id, which is read once at class load. The static name helper makes sure the folder exists before
 * SQLiteOpenHelper opens the absolute path.
 */
package com.solnevik.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.solnevik.core.common.bean.SdkInfo;
import com.solnevik.core.utils.LogUtil;

import java.io.File;

class DbNotifacationHelper extends SQLiteOpenHelper {
    // 通知表
    public static final String TABLE_NAME_NOTIFICATION = "appnotifacation";
    public static final String TABLE_NAME_ANALYSIS_EVENT = "AnalysisEvent";
    /**
     * onUpgrade does nothing, so raising this value leaves existing tables as they are.
     */
    private static final int DB_VERSION = 2;


    // 按appId命名的数据库名
    public static final String DB_NAME = "zk_app_" + SdkInfo.getInstance().getAppId() + "_notifacation.db";
    // SD卡存储目录
    public static final String JUNHAI_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "solnevik" + File.separator + SdkInfo.getInstance().getAppId();
    /**
     * For example, app id 42 gives the path
     * external-storage-root/solnevik/42/zk_app_42_notifacation.db.
     */
    public static final String DB_SDCARD_PATH = JUNHAI_PATH + File.separator + DB_NAME;


    /**
     * Called from the super() arguments, so it must be static. It creates the per-app folder first
     * so the path passed on has an existing parent directory.
     */
    private static String getMyDatabaseName() {
        File file = new File(JUNHAI_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        return DB_SDCARD_PATH;
    }

    DbNotifacationHelper(Context context) {
        // use the default SQLiteCursor factory
        super(context, getMyDatabaseName(), null, DB_VERSION);
        LogUtil.e("TAG", getMyDatabaseName());
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d("DbHelper  onCreate");

        // noti_id is declared INTEGER while DbNotifacationDao binds it as a String. title must be
        // non-null and content may be null.
        String sql_user = "create table if not exists "
                + TABLE_NAME_NOTIFICATION
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "noti_id INTEGER not null , "
                + "title varchar(32) not null,"
                + "content varchar(500) ,"
                + "time int not null);";
        db.execSQL(sql_user);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        LogUtil.d("DbHelper  onUpgrade");
    }


}
