/*
 * Defines the schema of the push-notification database and places its file on external storage, in
 * a folder named after the game channel. DbNotifacationDao creates this helper and passes it to
 * DbNotifacationManager. onCreate builds the single appnotifacation table, and onUpgrade only
 * logs.
 */
package com.solnevik.anycore.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.solnevik.anycore.bean.SdkInfo;
import com.solnevik.anycore.utils.LogUtil;

import java.io.File;

class DbNotifacationHelper extends SQLiteOpenHelper {

    /*推送消息表
    */
    public static final String TABLE_NAME_USER = "appnotifacation";

    public static final String TABLE_NAME_ANALYSIS_EVENT = "AnalysisEvent";
    public static final String DB_NAME = "any_app_" + SdkInfo.getInstance().getGameChannelId() + "_notifacation.db";
    /**
     * Both paths are fixed when the class loads, from the external storage root and the channel
     * id; for channel 42 the file becomes <root>/solnevik_any/42/any_app_42_notifacation.db.
     */
    public static final String JUNHAI_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "solnevik_any" + File.separator + SdkInfo.getInstance().getGameChannelId();
    public static final String DB_SDCARD_PATH = JUNHAI_PATH + File.separator + DB_NAME;
    private static final int DB_VERSION = 2;

    DbNotifacationHelper(Context context) {
        super(context, getMyDatabaseName(), null, DB_VERSION);
        LogUtil.e("TAG", getMyDatabaseName());
    }

    /**
     * Creates the channel folder before SQLiteOpenHelper opens the file, because opening would
     * fail if the folder were missing. The full absolute path is returned as the database name, so
     * the file is kept outside the app's database folder.
     */
    private static String getMyDatabaseName() {
        File f = new File(JUNHAI_PATH);
        if (!f.exists()) {
            f.mkdirs();
        }
        return DB_SDCARD_PATH;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d("DbHelper  onCreate");
        String createTableNotifacation = "create table if not exists " + TABLE_NAME_USER + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "noti_id INTEGER not null , " +
                "title varchar(32) not null," +
                "content varchar(500) ," +
                "time int not null" +
                ");";

        db.execSQL(createTableNotifacation);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d("DbHelper  onUpgrade");
    }
}
