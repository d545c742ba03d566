/*
 * Defines the appconfig database that AnyAppConfigDao reaches through DbConfigManager. Its file
 * sits under a solnevik folder on external storage rather than in the app's private database
 * folder. The static name helper creates that folder before SQLiteOpenHelper receives the absolute
 * path, and onCreate builds the single table.
 */
package com.solnevik.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.solnevik.core.utils.LogUtil;

import java.io.File;

class DbConfigHelper extends SQLiteOpenHelper {
    // 应用配置表
    public static final String TABLE_NAME_CONFIG = "appconfig";
    private static final int DB_VERSION = 2;
    // SD卡存储目录
    public static final String JUNHAI_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "solnevik";
    public static final String DB_NAME = "any_app_config.db";
    public static final String DB_SDCARD_PATH = JUNHAI_PATH + File.separator + DB_NAME;


    /**
     * Runs inside the super() argument list, which is why it is static. It creates the folder
     * first so the path handed to SQLiteOpenHelper has an existing parent directory.
     */
    private static String getMyDatabaseName() {
        File file = new File(JUNHAI_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        return DB_SDCARD_PATH;
    }

    DbConfigHelper(Context context) {
        // use the default SQLiteCursor factory
        super(context, getMyDatabaseName(), null, DB_VERSION);
        LogUtil.e("TAG", getMyDatabaseName());
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d("DbConfigHelper  onCreate");

        // remark is nullable and AnyAppConfigDao never writes it. time holds the
        // TimeUtil.unixTime() value set by add and update.
        String sql_user = "create table if not exists "
                + TABLE_NAME_CONFIG
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "app_id varchar(32) not null , "
                + "ad_id varchar(32) not null,"
                + "remark varchar(32) ,"
                + "time int not null);";
        db.execSQL(sql_user);
    }

    /**
     * Only logs, so raising DB_VERSION leaves an existing table's schema unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        LogUtil.d("DbConfigHelper  onUpgrade");
    }


}
