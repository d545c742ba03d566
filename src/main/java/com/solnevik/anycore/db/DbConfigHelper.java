/*
 * Opens and creates the SQLite file that AnyAppConfigDao uses, keeping it at a fixed path on
 * external storage instead of the app's private database folder. The directory is created before
 * the path is handed to SQLiteOpenHelper, and onCreate builds the appconfig table. onUpgrade only
 * logs, so moving to version 2 leaves the schema as it was.
 */
package com.solnevik.anycore.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.solnevik.anycore.utils.LogUtil;

import java.io.File;

class DbConfigHelper extends SQLiteOpenHelper {
    public static final String JUNHAI_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "solnevik_any";
    public static final String DB_NAME = "any_app_config.db";
    public static final String DB_SDCARD_PATH = JUNHAI_PATH + File.separator + DB_NAME;
    public static final String TABLE_NAME_USER = "appconfig";
    private static final int DB_VERSION = 2;

    DbConfigHelper(Context context) {

        // getMyDatabaseName is static so it can run inside the super call, which makes sure the
        // directory exists before the helper opens the file.
        super(context, getMyDatabaseName(), null, DB_VERSION);
        LogUtil.e("TAG", getMyDatabaseName());
        Log.e("=========JUNHAI_PATH", JUNHAI_PATH);
    }

    private static String getMyDatabaseName() {
        File file = new File(JUNHAI_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        return DB_SDCARD_PATH;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d("DbConfigHelper  onCreate");
        db.execSQL("create table if not exists appconfig(id INTEGER PRIMARY KEY AUTOINCREMENT,app_id varchar(32) not null , ad_id varchar(32) not null,"
                + "remark varchar(32) ,time int not null);");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d("DbConfigHelper  onUpgrade");
    }
}
