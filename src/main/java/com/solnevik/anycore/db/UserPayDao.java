/*
 * Reads and writes pending payment orders in the unpayinfo table of DbHelper's database, keyed by
 * user_uid. The first getInstance call builds DbHelper and registers it with DbManager, so it must
 * run before any other method. Each method opens the database through DbManager, runs one
 * statement, then closes the cursor and calls closeDatabase. Exceptions are logged and turned into
 * a neutral result: false, -1, an empty list or an array of nulls.
 */
package com.solnevik.anycore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solnevik.anycore.bean.UnPayInfo;
import com.solnevik.anycore.utils.LogUtil;
import com.solnevik.anycore.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：未支付的订单数据库操作
 */
public class UserPayDao {

    public static final String CUR_ACCOUNT = "cur";
    private static UserPayDao sInstance = null;

    private UserPayDao(Context context) {
        DbManager.initializeInstance(new DbHelper(context));
    }

    /**
     * The instance is created lazily, and only the context passed on the first call matters.
     */
    public static UserPayDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserPayDao(context);
        }
        return sInstance;
    }

    /**
     * 插入未支付的订单信息
     *
     * @param user_id
     * @param user_uid
     * @param order_no
     */
    public boolean add(String user_id, String user_uid, String order_no) {
        // index starts at -1, so an exception before or during the insert also reports failure; a
        // thrown error leaves index at -1 and add returns false.
        long index = -1;
        try {
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            ContentValues cv = new ContentValues();
            cv.put("user_id", user_id);
            cv.put("user_uid", user_uid);
            cv.put("order_no", order_no);
            cv.put("time", TimeUtil.unixTime());
            index = db.insert(DbHelper.TABLE_NAME_USER, null, cv);
            cv.clear();
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
            LogUtil.d("SQLiteDatabase error " + e.getMessage());
        }
        return index != -1;

    }

    /**
     * 删除该用户的未支付订单
     *
     * @param user_uid 用户id
     * @return 是否删除成功
     */
    public boolean delete(String user_uid) {
        // delete returns the number of removed rows, so true means at least one order existed for
        // that uid. Every row with that uid is removed at once.
        int index = 0;
        try {
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            index = db.delete(DbHelper.TABLE_NAME_USER, "user_uid=?", new String[]{user_uid});
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
            LogUtil.d("SQLiteDatabase error " + e.getMessage());
        }
        return index != 0;
    }

    /**
     * 更新未支付订单表中的时间字段
     *
     * @param user_uid 用户id
     * @return 是否更新成功
     */
    public boolean updateTime(String user_uid) {
        int index = 0;
        try {
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            ContentValues cv = new ContentValues();
            cv.put("time", TimeUtil.unixTime());
            // Refreshes time on every row with that uid, not only the first, and true means at
            // least one row was touched.
            index = db.update(DbHelper.TABLE_NAME_USER, cv, "user_uid=?", new String[]{user_uid});
            cv.clear();
            DbManager.getInstance().closeDatabase();

        } catch (Exception e) {
            LogUtil.d("SQLiteDatabase error " + e.getMessage());
        }
        return index != 0;
    }

    /**
     * 根据用户uid查找
     *
     * @param account 用户uid
     * @return 是否存在
     */
    public boolean findUserAccount(String account) {

        try {
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            // Only the presence of a row matters, so a single column is fetched.
            Cursor cursor = db.query(DbHelper.TABLE_NAME_USER, new String[]{"order_no"}, "user_uid=?", new String[]{account}, null, null, null);
            if (cursor.moveToNext()) {
                cursor.close();
                DbManager.getInstance().closeDatabase();

                return true;
            } else {
                cursor.close();
                DbManager.getInstance().closeDatabase();
            }

        } catch (Exception e) {
            LogUtil.d("SQLiteDatabase error " + e.getMessage());
        }
        return false;
    }


    /**
     * 根据用户userUid查找的数据
     *
     * @return user_id 与订单号
     */
    public String[] findpayInfo(String userUid) {

        // Slot 0 gets user_id and slot 1 gets order_no from the first matching row; if nothing
        // matches or the query fails, both stay null.
        String[] payInfo = new String[3];
        try {
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            Cursor cursor = db.query(DbHelper.TABLE_NAME_USER, new String[]{"user_id", "order_no"}, "user_uid=?",
                    new String[]{userUid}, null, null, null);
            if (cursor.moveToNext()) {
                payInfo[0] = cursor.getString(0);
                payInfo[1] = cursor.getString(1);
            }

            cursor.close();
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
            LogUtil.d("SQLiteDatabase error " + e.getMessage());
        }
        return payInfo;
    }

    /**
     * 根据用户uid查找time时间
     *
     * @param account 用户uid
     * @return time时间，找不到时为-1
     */
    public int findTime(String account) {
        // -1 marks a missing row or a failed query. When several rows share the uid, only the
        // first row's time is returned.
        int time = -1;
        try {
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            Cursor cursor = db.query(DbHelper.TABLE_NAME_USER, new String[]{"time"}, "user_uid=?", new String[]{account}, null, null, null);
            if (cursor.moveToNext()) {
                time = cursor.getInt(0);
            }
            cursor.close();
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
            LogUtil.d("SQLiteDatabase error " + e.getMessage());
        }
        return time;
    }


    /**
     * 查找该用户所有的未支付订单
     *
     * @return 所有的未支付订单
     */
    public List<UnPayInfo> findAll(String user_uid) {
        List<UnPayInfo> infoList = new ArrayList<UnPayInfo>();
        try {
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            // Unlike findpayInfo, this collects every row for the uid; if an error occurs partway
            // through, the rows read so far are still returned.
            Cursor cursor = db.query(DbHelper.TABLE_NAME_USER, new String[]{"user_id", "user_uid", "order_no"}, "user_uid=?", new String[]{user_uid}, null, null, null);
            while (cursor.moveToNext()) {
                UnPayInfo payInfo = new UnPayInfo();
                payInfo.setUser_id(cursor.getString(0));
                payInfo.setUser_UId(cursor.getString(1));
                payInfo.setOrder_no(cursor.getString(2));
                infoList.add(payInfo);
            }

            cursor.close();
            DbManager.getInstance().closeDatabase();
        } catch (Exception e) {
            LogUtil.d("SQLiteDatabase error " + e.getMessage());
        }
        return infoList;
    }
}
