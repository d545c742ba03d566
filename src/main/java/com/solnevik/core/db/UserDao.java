/*
 * Keeps saved login accounts in the user table of the per-app database: the account name,
 * password, timestamps and a few per-account flag columns. The first getInstance call hands a new
 * DbHelper to DbManager and then makes sure a placeholder row named by CUR_ACCOUNT exists. The
 * list queries hide that row and any row with an empty name. Every method opens the database
 * through DbManager, runs one statement and closes it again, reporting failure as false, -1 or an
 * empty result instead of an exception. add, update and updateTime refresh the time column, which
 * drives findAllByTimeOrder.
 */
package com.solnevik.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solnevik.core.common.bean.UserInfo;
import com.solnevik.core.utils.LogUtil;
import com.solnevik.core.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class UserDao {
    /**
     * Account name of the placeholder row, created with an empty password on first construction.
     * findAll and findAllByTimeOrder skip it.
     */
    public static final String CUR_ACCOUNT = "cur";
    private static UserDao sInstance;

    /**
     * DbManager must be initialised before findUserAccount and add run, because both get the
     * database from it. Any failure here is logged and the instance is still created.
     */
    private UserDao(Context context) {
        try {
            DbManager.initializeInstance(new DbHelper(context));
            // 判断表是是否有cur记录，如果没有则新建一条
            boolean existCurAccountName = findUserAccount(CUR_ACCOUNT);
            // Checking first keeps the placeholder to a single row. The table has no unique
            // constraint on user_account, so add alone would insert another copy each time a new
            // process constructs UserDao.
            if (!existCurAccountName) {
                // 不存在，则添加记录
                add(CUR_ACCOUNT, "");
            }
        } catch (Exception ex) {
            LogUtil.d("SQLiteDatabase error " + ex.getMessage());
        }
    }

    /**
     * Only the context of the first call is used; later calls return the existing instance.
     */
    public static UserDao getInstance(Context context) {
        if (UserDao.sInstance == null) {
            UserDao.sInstance = new UserDao(context);
        }

        return UserDao.sInstance;
    }

    /**
     * Inserts without checking for an existing account, so a repeated name gets a second row.
     * register_time and the flag columns are left NULL.
     */
    public boolean add(String accountName, String pwd) {
        boolean flag = true;
        long result = -1;
        try {
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            values.put("user_account", accountName);
            values.put("password", pwd);
            values.put("time", TimeUtil.unixTime());
            result = db.insert(DbHelper.TABLE_NAME_USER, null, values);
            values.clear();
            DbManager.getInstance().closeDatabase();
        } catch (Exception ex) {
            LogUtil.d("SQLiteDatabase error " + ex.getMessage());
        }

        // insert returns the new row id, or -1 on a failure such as a null accountName or pwd,
        // since both columns are not null.
        if (result == -1) {
            flag = false;
        }
        return flag;
    }

    /**
     * Performs the same insert as the two-argument add and also stamps register_time with the
     * current time. Which overload is called, not the value of isRegister, decides whether
     * register_time is written.
     */
    public boolean add(String accountName, String pwd, boolean isRegister) {
        boolean flag = true;
        long result = -1;
        try {
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            values.put("user_account", accountName);
            values.put("password", pwd);
            values.put("time", TimeUtil.unixTime());
            values.put("register_time", TimeUtil.unixTime());
            result = db.insert(DbHelper.TABLE_NAME_USER, null, values);
            values.clear();
            DbManager.getInstance().closeDatabase();
        } catch (Exception ex) {
            LogUtil.d("SQLiteDatabase error " + ex.getMessage());
        }

        if (result == -1) {
            flag = false;
        }
        return flag;
    }


    /**
     * Removes every row with that name, duplicates included, and returns false when none matched
     * or the call failed. Passing CUR_ACCOUNT removes the placeholder, which is recreated only by
     * a later constructor run.
     */
    public boolean delete(String accountName) {
        boolean flag = true;
        int result = 0;
        try {
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            String where = "user_account=?";
            result = db.delete(DbHelper.TABLE_NAME_USER, where, new String[]{accountName});
            DbManager.getInstance().closeDatabase();
        } catch (Exception ex) {
            LogUtil.d("SQLiteDatabase error " + ex.getMessage());
        }

        if (result == 0) {
            flag = false;
        }
        return flag;
    }

    /**
     * Changes only time, which moves the account to the front of findAllByTimeOrder. Returns false
     * when no row matched.
     */
    public boolean updateTime(String accountName) {
        boolean flag = true;
        int result = 0;
        try {
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            values.put("time", TimeUtil.unixTime());
            String where_user = "user_account=?";
            result = db.update(DbHelper.TABLE_NAME_USER, values, where_user, new String[]{accountName});
            values.clear();
            DbManager.getInstance().closeDatabase();
        } catch (Exception ex) {
            LogUtil.d("SQLiteDatabase error " + ex.getMessage());
        }

        if (result == 0) {
            flag = false;
        }
        return flag;
    }

    /**
     * Changes the stored password and refreshes time on every row of that account. Returns false
     * when no row matched or an error occurred.
     */
    public boolean update(String accountName, String pwd) {
        boolean flag = true;
        int result = 0;
        try {
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            values.put("password", pwd);
            values.put("time", TimeUtil.unixTime());
            String where_user = "user_account=?";
            result = db.update(DbHelper.TABLE_NAME_USER, values, where_user, new String[]{accountName});
            values.clear();
            DbManager.getInstance().closeDatabase();
        } catch (Exception ex) {
            LogUtil.d("SQLiteDatabase error " + ex.getMessage());
        }

        if (result == 0) {
            flag = false;
        }
        return flag;
    }


    /**
     * Writes update_tt_before without touching time, so list order is unaffected.
     * findRegisterBefore reads this column back.
     */
    public boolean updateIsUpdateBefore(String accountName, int isUpdateTT) {
        boolean flag = true;
        int result = 0;
        try {
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            values.put("update_tt_before", isUpdateTT);
            String where_user = "user_account=?";
            result = db.update(DbHelper.TABLE_NAME_USER, values, where_user, new String[]{accountName});
            values.clear();
            DbManager.getInstance().closeDatabase();
        } catch (Exception ex) {
            LogUtil.d("SQLiteDatabase error " + ex.getMessage());
        }

        if (result == 0) {
            flag = false;
        }
        return flag;
    }


    /**
     * Sets update_tt_charge without touching time. A zero row count, meaning no such account,
     * yields false.
     */
    public boolean updateTTCharge(String accountName, int value) {
        boolean flag = true;
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("update_tt_charge", value);
        String where_user = "user_account=?";
        int result = -1;
        try {
            result = db.update(DbHelper.TABLE_NAME_USER, values, where_user, new String[]{accountName});
            values.clear();
            DbManager.getInstance().closeDatabase();
        } catch (Exception ex) {
            result = -1;
        }

        if (result == 0) {
            flag = false;
        }
        return flag;
    }

    /**
     * Only existence matters here; the password column that is fetched is never read. Returns
     * false when no row matches or the query throws.
     */
    public boolean findUserAccount(String accountName) {
        try {
            Cursor cursor;
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            String where_u = "user_account=?";
            cursor = db.query(DbHelper.TABLE_NAME_USER,
                    new String[]{"password"}, where_u,
                    new String[]{accountName}, null, null, null);
            // A fresh cursor's first moveToNext lands on the first row, so true means at least one
            // match. Both exits close the cursor and the database.
            if (cursor.moveToNext()) {
                cursor.close();
                DbManager.getInstance().closeDatabase();
                return true;
            }
            cursor.close();
            DbManager.getInstance().closeDatabase();

        } catch (Exception ex) {
            LogUtil.d("SQLiteDatabase error " + ex.getMessage());
        }
        return false;
    }

    /**
     * 查询密码
     */
    public String findPassword(String accountName) {
        // Starts as an empty string, which is also the placeholder row's password. An empty result
        // therefore cannot tell a missing account from CUR_ACCOUNT or a failed query.
        String pwd = "";
        try {
            Cursor cursor;
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            String where_u = "user_account=?";
            cursor = db.query(DbHelper.TABLE_NAME_USER,
                    new String[]{"password"}, where_u,
                    new String[]{accountName}, null, null, null);
            if (cursor.moveToNext()) {
                pwd = cursor.getString(0);
            }
            cursor.close();
            DbManager.getInstance().closeDatabase();

        } catch (Exception ex) {
            LogUtil.d("SQLiteDatabase error " + ex.getMessage());
        }
        return pwd;
    }


    /**
     * 查询时间
     */
    public int findTime(String accountName) {
        // -1 marks no matching row or a failed query. Otherwise the result is the time value last
        // written by add, update or updateTime, read from the first matching row.
        int time = -1;
        try {
            Cursor cursor;
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            String where_u = "user_account=?";
            cursor = db.query(DbHelper.TABLE_NAME_USER,
                    new String[]{"time"}, where_u,
                    new String[]{accountName}, null, null, null);
            if (cursor.moveToNext()) {
                time = cursor.getInt(0);
            }
            cursor.close();
            DbManager.getInstance().closeDatabase();

        } catch (Exception ex) {
            LogUtil.d("SQLiteDatabase error " + ex.getMessage());
        }
        return time;
    }

    /**
     * 查询注册时间
     */
    public int findRegisterTime(String accountName) {
        // -1 only when no row matches or the query throws, and errors here are dropped without a
        // log. Rows created by the two-argument add have a NULL register_time.
        int time = -1;
        try {
            Cursor cursor;
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            String where_u = "user_account=?";
            cursor = db.query(DbHelper.TABLE_NAME_USER,
                    new String[]{"register_time"}, where_u,
                    new String[]{accountName}, null, null, null);
            if (cursor.moveToNext()) {
                time = cursor.getInt(0);
            }
            cursor.close();
            DbManager.getInstance().closeDatabase();

        } catch (Exception ex) {

        }
        return time;
    }

    /**
     * 查询update_tt_before的值
     */
    public int findRegisterBefore(String accountName) {
        // Reads update_tt_before, the column written by updateIsUpdateBefore. Returns -1 when no
        // row matches or the query fails.
        int time = -1;
        try {
            Cursor cursor;
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            String where_u = "user_account=?";
            cursor = db.query(DbHelper.TABLE_NAME_USER,
                    new String[]{"update_tt_before"}, where_u,
                    new String[]{accountName}, null, null, null);
            if (cursor.moveToNext()) {
                time = cursor.getInt(0);
            }
            cursor.close();
            DbManager.getInstance().closeDatabase();

        } catch (Exception ex) {

        }
        return time;
    }


    /**
     * 查询update_tt_charge的值
     */
    public int findUpdateTTCharge(String accountName) {
        // Reads update_tt_charge as written by updateTTCharge. Returns -1 when no row matches or
        // the query fails.
        int count = -1;
        try {
            Cursor cursor;
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            String where_u = "user_account=?";
            cursor = db.query(DbHelper.TABLE_NAME_USER,
                    new String[]{"update_tt_charge"}, where_u,
                    new String[]{accountName}, null, null, null);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
            DbManager.getInstance().closeDatabase();
        } catch (Exception ex) {
        }
        return count;
    }


    /**
     * Returns every saved account with its password, in whatever order SQLite yields, and drops
     * the CUR_ACCOUNT placeholder and rows with an empty name. user_account is not null in the
     * schema, so getString(0) can be compared directly. A name stored twice appears twice.
     */
    public List<UserInfo> findAll() {
        List<UserInfo> mData = new ArrayList<>();
        try {
            Cursor cursor;
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            cursor = db.query(DbHelper.TABLE_NAME_USER,
                    new String[]{"user_account", "password"}, null,
                    null, null, null, null);

            while (cursor.moveToNext()) {
                if (cursor.getString(0).equals(CUR_ACCOUNT) || cursor.getString(0).equals("")) {
                    continue;
                }
                UserInfo user = new UserInfo();
                user.setUserAccount(cursor.getString(0));
                user.setPassword(cursor.getString(1));
                mData.add(user);
            }
            cursor.close();
            DbManager.getInstance().closeDatabase();
        } catch (Exception ex) {
            LogUtil.d("SQLiteDatabase error " + ex.getMessage());
        }
        return mData;
    }

    /**
     * Applies the same filtering as findAll but sorts by time descending. With account A at time
     * 100 and B at 200, the result is B then A, so the account most recently added, updated or
     * passed to updateTime comes first.
     */
    public List<UserInfo> findAllByTimeOrder() {
        List<UserInfo> mData = new ArrayList<>();
        try {
            Cursor cursor;
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            cursor = db.query(DbHelper.TABLE_NAME_USER,
                    new String[]{"user_account", "password"}, null,
                    null, null, null, "time desc");

            while (cursor.moveToNext()) {
                if (cursor.getString(0).equals(CUR_ACCOUNT) || cursor.getString(0).equals("")) {
                    continue;
                }
                UserInfo user = new UserInfo();
                user.setUserAccount(cursor.getString(0));
                user.setPassword(cursor.getString(1));
                mData.add(user);
            }
            cursor.close();
            DbManager.getInstance().closeDatabase();
        } catch (Exception ex) {
            LogUtil.d("SQLiteDatabase error " + ex.getMessage());
        }
        return mData;
    }


    /**
     * 查询show_vip_before的值
     */
    public int findShowVipBefore(String accountName) {
        // Reads show_vip_before, the column added by the upgrade step to version 4. Returns -1
        // when no row matches or the query fails.
        int count = -1;
        try {
            Cursor cursor;
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            String where_u = "user_account=?";
            cursor = db.query(DbHelper.TABLE_NAME_USER,
                    new String[]{"show_vip_before"}, where_u,
                    new String[]{accountName}, null, null, null);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
            DbManager.getInstance().closeDatabase();
        } catch (Exception ex) {

        }
        return count;
    }


    /**
     * 更新显示Vip的值
     */
    public boolean updateShowVipBefore(String accountName, int value) {
        // Writes show_vip_before without refreshing time. Returns false when no row carries this
        // account name.
        boolean flag = true;
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("show_vip_before", value);
        String where_user = "user_account=?";
        int result = -1;
        try {
            result = db.update(DbHelper.TABLE_NAME_USER, values, where_user, new String[]{accountName});
            values.clear();
            DbManager.getInstance().closeDatabase();
        } catch (Exception ex) {
            result = -1;
        }

        if (result == 0) {
            flag = false;
        }
        return flag;
    }

}
