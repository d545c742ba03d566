/*
 * Records received notifications by noti_id in the per-app notification database and answers
 * whether a given noti_id is already stored. The first getInstance call builds a
 * DbNotifacationHelper and registers it with DbNotifacationManager. Each method then opens the
 * database through that manager, runs one statement and closes it again. Failures are logged and
 * reported as false.
 */
package com.solnevik.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solnevik.core.utils.LogUtil;
import com.solnevik.core.utils.TimeUtil;

public class DbNotifacationDao {

    private static DbNotifacationDao sInstance;

    private DbNotifacationDao(Context context) {
        DbNotifacationManager.initializeInstance(new DbNotifacationHelper(context));
    }

    /**
     * The context matters only on the first call, which fixes the helper for as long as the static
     * instance lives.
     */
    public static DbNotifacationDao getInstance(Context context) {
        if (DbNotifacationDao.sInstance == null) {
            DbNotifacationDao.sInstance = new DbNotifacationDao(context);
        }

        return DbNotifacationDao.sInstance;
    }

    /**
     * title is declared not null in the table, so a null title makes insert return -1 and this
     * method return false. content may be null.
     */
    public boolean add(String notiId, String title, String msg) {
        boolean flag = true;
        long result = -1;
        try {
            SQLiteDatabase db = DbNotifacationManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            values.put("noti_id", notiId);
            values.put("title", title);
            values.put("content", msg);
            values.put("time", TimeUtil.unixTime());
            result = db.insert(DbNotifacationHelper.TABLE_NAME_NOTIFICATION, null, values);
            values.clear();
            DbNotifacationManager.getInstance().closeDatabase();
        } catch (Exception ex) {
            LogUtil.d("SQLiteDatabase error " + ex.getMessage());
        }

        if (result == -1) {
            flag = false;
        }
        return flag;
    }


    /**
     * Queries all columns but only tests existence: moveToNext on a fresh cursor lands on the
     * first row, so true means at least one row carries notiId. The cursor and database are closed
     * on both the found and not-found paths, and an exception yields false.
     */
    public boolean findNotiId(String notiId) {
        try {
            Cursor cursor;
            SQLiteDatabase db = DbNotifacationManager.getInstance().openDatabase();
            cursor = db.query(DbNotifacationHelper.TABLE_NAME_NOTIFICATION,
                    null,
                    "noti_id=?", new String[]{notiId}, null, null, null);
            if (cursor.moveToNext()) {
                cursor.close();
                DbNotifacationManager.getInstance().closeDatabase();
                return true;
            }
            cursor.close();
            DbNotifacationManager.getInstance().closeDatabase();

        } catch (Exception ex) {
            LogUtil.d("SQLiteDatabase error " + ex.getMessage());
        }
        return false;
    }





}
