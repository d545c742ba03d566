/*
 * Defines the SQLite schema for a per-channel database that holds pending payment orders (table
 * unpayinfo) and analysis events; UserPayDao builds it and hands it to DbManager. Both tables are
 * created in one pass on first open, and onUpgrade only logs, so an existing file keeps the schema
 * it was created with.
 */
package com.solnevik.anycore.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solnevik.anycore.bean.SdkInfo;
import com.solnevik.anycore.utils.LogUtil;

class DbHelper extends SQLiteOpenHelper {

    /*未支付订单表
    */
    public static final String TABLE_NAME_USER = "unpayinfo";

    public static final String TABLE_NAME_ANALYSIS_EVENT = "AnalysisEvent";
    /**
     * Evaluated once when the class loads, so the channel id SdkInfo reports at that moment fixes
     * the file name for the whole process; for channel 42 the file is any_pay_42.db.
     */
    public static final String DB_NAME = "any_pay_" + SdkInfo.getInstance().getGameChannelId() + ".db";
    private static final int DB_VERSION = 2;

    DbHelper(Context context) {
        super(context, getMyDatabaseName(), null, DB_VERSION);
        LogUtil.e("TAG", getMyDatabaseName());
    }

    // A plain name keeps the database in the app's private database folder.
    private static String getMyDatabaseName() {
        return DB_NAME;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d("DbHelper  onCreate");
        // Both statements use create if not exists, so running onCreate against a file that
        // already has the tables changes nothing; the time column receives TimeUtil.unixTime()
        // values written by UserPayDao.
        String createTableUser = "create table if not exists " + TABLE_NAME_USER + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "user_id varchar(32) not null , " +
                "user_uid varchar(32) not null," +
                "order_no varchar(32) not null," +
                "time int not null" +
                ");";
        String createTableAnalysis = "create table if not exists " + TABLE_NAME_ANALYSIS_EVENT + " " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "createTime int not null , " + // 1 事件创建时间
                "event varchar(64) not null, " + // 2 事件
                "userName varchar(64) not null , " + // 3 事件创建用户
                "isUploader bit(1) not null" + // 4 是否上传成功
                ");";
        db.execSQL(createTableUser);
        db.execSQL(createTableAnalysis);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d("DbHelper  onUpgrade");
    }
}
