/*
 * Stores and reads the ad_id recorded for each app_id in the appconfig table. On first use, the
 * single shared instance registers a DbConfigHelper with DbConfigManager, so getInstance must run
 * before any other method. Each method then opens the database through DbConfigManager, performs
 * one insert, update or query, and closes it again. Errors are logged and turned into a false or
 * empty result rather than thrown.
 */
package com.solnevik.anycore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solnevik.anycore.utils.LogUtil;
import com.solnevik.anycore.utils.TimeUtil;

public class AnyAppConfigDao {
    private static AnyAppConfigDao sInstance = null;

    private AnyAppConfigDao(Context context) {
        DbConfigManager.initializeInstance(new DbConfigHelper(context));
    }

    /**
     * Creates the instance on the first call only, so the Context passed on later calls is
     * ignored.
     */
    public static AnyAppConfigDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnyAppConfigDao(context);
        }
        return sInstance;
    }

    /**
     * 添加AppConfig数据库数据
     *
     * @param appid
     * @param adid
     * @return
     */
    public boolean add(String appid, String adid) {
        long rs = -1;
        try {
            SQLiteDatabase db = DbConfigManager.getInstance().openDatabase();

            ContentValues values = new ContentValues();
            values.put("app_id", appid);
            values.put("ad_id", adid);
            values.put("time", TimeUtil.unixTime());
            rs = db.insert("appconfig", null, values);

            values.clear();
            DbConfigManager.getInstance().closeDatabase();
        } catch (Exception e) {
            LogUtil.d("SQLiteDatabase error " + e.getMessage());
        }
        // insert returns -1 on failure, and rs also keeps -1 if an exception is caught, so both
        // cases give false.
        return rs != -1;
    }


    public boolean update(String appid, String adid) {
        int rs = 0;
        try {
            SQLiteDatabase db = DbConfigManager.getInstance().openDatabase();
            ContentValues value = new ContentValues();
            value.put("ad_id", adid);
            value.put("time", TimeUtil.unixTime());
            // Every row with this app_id gets the new ad_id and a fresh time value.
            rs = db.update("appconfig", value, "app_id=?", new String[]{appid});
            value.clear();
            DbConfigManager.getInstance().closeDatabase();
        } catch (Exception e) {
            LogUtil.d("SQLiteDatabase error " + e.getMessage());
        }

        // True when at least one row with this app_id was changed; an unknown app_id or an error
        // gives false.
        return rs != 0;
    }

    public String[] findAdidInfo(String appid) {
        String keys[] = new String[]{"ad_id"};
        // Only index 0 is ever filled, with the ad_id of the first matching row. It stays null
        // when no row matches or the query fails.
        String[] adidInfo = new String[2];
        String where = "app_id=?";
        String[] whereValue = new String[]{appid};

        try {
            SQLiteDatabase db = DbConfigManager.getInstance().openDatabase();
            Cursor cursor = db.query("appconfig", keys, where,
                    whereValue, null, null, null);
            if (cursor.moveToNext()) {
                adidInfo[0] = cursor.getString(0);
            }
            cursor.close();
            DbConfigManager.getInstance().closeDatabase();
        } catch (Exception e) {
            LogUtil.d("SQLiteDatabase error " + e.getMessage());
        }
        return adidInfo;
    }
}
