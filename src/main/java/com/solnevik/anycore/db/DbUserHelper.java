/*
 * Defines the per-channel user-account database, which has one table named user at schema version
 * 3. onCreate builds the base columns and then runs onUpgrade(db, 2, 3). As a result, newly
 * created and upgraded files both end up with register_time, update_gdt_before and
 * update_gdt_charge.
 */
package com.solnevik.anycore.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solnevik.anycore.bean.SdkInfo;
import com.solnevik.anycore.utils.LogUtil;

class DbUserHelper extends SQLiteOpenHelper {

    /*数据库表用户信息
    *user_account
    * 账号
 *	hashcode 用户内部标识
 *	time登录时间
 *	nickname 昵称（查询不到默认-1）
 *	mark 登录方式
    *	byapi_type 账号类型
    *
    */
    public static final String TABLE_NAME_USER = "user";

    public static final String TABLE_NAME_ANALYSIS_EVENT = "AnalysisEvent";
    public static final String DB_NAME = "any_user_" + SdkInfo.getInstance().getGameChannelId() + ".db";
    private static final int DB_VERSION = 3;

    DbUserHelper(Context context) {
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
        String createTableUser = "create table if not exists " + TABLE_NAME_USER + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "user_account varchar(32) not null , " +
                "hashcode varchar(32) not null," +
                "time int not null," +
                "mark int not null," +
                "nickname varchar(32) not null default -1," +
                "byapi_type int not null," +
                "remark varchar(32)" +
                ");";

        db.execSQL(createTableUser);
        // 新建的表同样补上版本3新增的列
        onUpgrade(db, 2, 3);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d("DbHelper  onUpgrade");
        // Only files older than version 3 receive the three added columns; running these
        // statements again on a version 3 file would fail because the columns already exist. The
        // table name is written out here and must stay in step with TABLE_NAME_USER.
        if (oldVersion < 3) {
            db.execSQL("alter table user add column register_time int");
            db.execSQL("alter table user add column update_gdt_before int");
            db.execSQL("alter table user add column update_gdt_charge int");
        }
    }
}
