/*
 * Stores and looks up one ad_id string per app_id in the appconfig table of the external-storage
 * config database. The first getInstance call hands a new DbConfigHelper to DbConfigManager. After
 * that, every method runs its single statement between
 * DbConfigManager.getInstance().openDatabase() and closeDatabase(). Write methods report success
 * as a boolean and the read method falls back to null entries, with any exception logged through
 * LogUtil instead of thrown.
 */
package com.solnevik.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solnevik.core.utils.LogUtil;
import com.solnevik.core.utils.TimeUtil;

public class AnyAppConfigDao {

    private static AnyAppConfigDao sInstance;

    private AnyAppConfigDao(Context context) {
        DbConfigManager.initializeInstance(new DbConfigHelper(context));
    }

    /**
     * Only the context of the first call is used; later calls return the existing instance
     * whatever context they pass.
     */
    public static AnyAppConfigDao getInstance(Context context) {
        if (AnyAppConfigDao.sInstance == null) {
            AnyAppConfigDao.sInstance = new AnyAppConfigDao(context);
        }
        return AnyAppConfigDao.sInstance;
    }

    /**
     * Inserts a new row even when appId is already stored, because the schema has no unique
     * constraint on app_id. Returns false when insert reports -1 or when an exception leaves
     * result at its initial -1.
     */
    public boolean add(String appId, String adid) {
        boolean flag = true;
        long result = -1;
        try {
            SQLiteDatabase db = DbConfigManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            values.put("app_id", appId);
            values.put("ad_id", adid);
            values.put("time", TimeUtil.unixTime());
            result = db.insert(DbConfigHelper.TABLE_NAME_CONFIG, null, values);
            values.clear();
            DbConfigManager.getInstance().closeDatabase();
        } catch (Exception ex) {
            LogUtil.d("SQLiteDatabase error " + ex.getMessage());
        }

        if (result == -1) {
            flag = false;
        }
        return flag;
    }

    /**
     * Rewrites ad_id and time on every row whose app_id matches. A false result covers both an
     * appId with no row and a failed call, since both leave result at 0.
     */
    public boolean update(String appId, String adid) {
        boolean flag = true;
        int result = 0;
        try {
            SQLiteDatabase db = DbConfigManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            values.put("ad_id", adid);
            values.put("time", TimeUtil.unixTime());
            String where_user = "app_id=?";
            result = db.update(DbConfigHelper.TABLE_NAME_CONFIG, values, where_user, new String[]{appId});
            values.clear();
            DbConfigManager.getInstance().closeDatabase();
        } catch (Exception ex) {
            LogUtil.d("SQLiteDatabase error " + ex.getMessage());
        }

        if (result == 0) {
            flag = false;
        }
        return flag;
    }


    /**
     * Returns a two-element array. Element 0 holds the ad_id of the first matching row, and no
     * ordering is requested. Element 1 is never set. Both elements stay null when nothing matches
     * or the query throws.
     */
    public String[] findAdidInfo(String appId) {
        String[] result = new String[2];
        try {
            Cursor cursor;
            SQLiteDatabase db = DbConfigManager.getInstance().openDatabase();
            String where_u = "app_id=?";
            cursor = db.query(DbConfigHelper.TABLE_NAME_CONFIG,
                    new String[]{"ad_id"}, where_u, new String[]{appId}, null, null, null);
            if (cursor.moveToNext()) {
                result[0] = cursor.getString(0);
            }
            cursor.close();
            DbConfigManager.getInstance().closeDatabase();
        } catch (Exception ex) {
            LogUtil.d("SQLiteDatabase error " + ex.getMessage());
        }
        return result;
    }


}
