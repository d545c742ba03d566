/*
 * Defines the per-app user database that UserDao uses through DbManager, with a user table of
 * saved accounts and an AnalysisEvent table. The file name embeds the SDK app id, and because it
 * is a plain name the file stays in the app's private database folder. onCreate builds the
 * version-2 layout and then reuses onUpgrade, so a fresh install and an upgraded file end with the
 * same columns.
 */
package com.solnevik.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solnevik.core.common.bean.SdkInfo;
import com.solnevik.core.utils.LogUtil;

class DbHelper extends SQLiteOpenHelper {

    // 用户信息表
    public static final String TABLE_NAME_USER = "user";
    public static final String TABLE_NAME_ANALYSIS_EVENT = "AnalysisEvent";
    /**
     * onUpgrade brings a version-2 or version-3 file up to this version; raising it needs a
     * matching step there.
     */
    private static final int DB_VERSION = 4;


    // 按appId命名的数据库名
    public static final String DB_NAME = "zk_user_" + SdkInfo.getInstance().getAppId() + ".db";


    // A plain name keeps the database in the app's private database folder.
    private static String getMyDatabaseName() {
        return DB_NAME;
    }

    /**
     * getMyDatabaseName returns DB_NAME, which was fixed when the class loaded. SdkInfo must
     * therefore already hold the app id before DbHelper is first touched, or the name contains
     * "null".
     */
    DbHelper(Context context) {
        // use the default SQLiteCursor factory
        super(context, getMyDatabaseName(), null, DB_VERSION);
        LogUtil.e("TAG", getMyDatabaseName());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d("DbHelper  onCreate");
        String sql_user = "create table if not exists "
                + TABLE_NAME_USER
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_account varchar(32) not null , "
                + "password varchar(32) not null,"
                + "time int not null"
                + ");";
        db.execSQL(sql_user);
        String sql_analysis = "create table if not exists " + TABLE_NAME_ANALYSIS_EVENT
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "createTime int not null , " +
                "event varchar(64) not null, " +
                "userName varchar(64) not null , " +
                "isUploader bit(1) not null);";
        db.execSQL(sql_analysis);


        // Passing oldVersion 2 runs every alter step, adding register_time, update_tt_before,
        // update_tt_charge and show_vip_before to the just-created user table.
        onUpgrade(db, 2, DB_VERSION);
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        LogUtil.d("DbHelper  onUpgrade");
        LogUtil.d("DbHelper  onUpgrade");
        // The steps are cumulative. From version 2 all four columns are added, from version 3 only
        // show_vip_before is added, and a version-1 file gets no new columns.
        if (oldVersion == 2) {
            sqLiteDatabase.execSQL("alter table user add column register_time int");
            sqLiteDatabase.execSQL("alter table user add column update_tt_before int");
            sqLiteDatabase.execSQL("alter table user add column update_tt_charge int");
        }
        if (oldVersion == 2 || oldVersion == 3) {
            sqLiteDatabase.execSQL("alter table user add column show_vip_before int");
        }
    }


}
