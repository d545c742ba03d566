/*
 * Keeps the local list of accounts that have logged in. Each row in the user table holds an
 * account, its hashcode, a mark, a nickname, a login-type flag, a time stamp and several
 * per-account flag columns. The one shared instance registers a DbUserHelper with DbUserManager
 * when it is first created. Every method opens the database through DbUserManager, runs one
 * statement and closes it. List queries skip the placeholder account CUR_ACCOUNT, and the time
 * column, refreshed by add, update and updateTime, drives the newest-first ordering. Most failures
 * are caught and reported as false, -1, an empty string or an empty list.
 */
package com.solnevik.anycore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.utils.LogUtil;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.solnevik.anycore.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class AnyUserDao {
    /**
     * Placeholder account name that every list query below leaves out of its results.
     */
    public static final String CUR_ACCOUNT = "cur";
    private static AnyUserDao sInstance = null;
    /**
     * Kept from the first getInstance call and used only to read the login-type preference in add.
     */
    private Context context;

    private AnyUserDao(Context context) {
        this.context = context;
        DbUserManager.initializeInstance(new DbUserHelper(context));
        // Runs one lookup for CUR_ACCOUNT right after DbUserManager is set up; the result is
        // discarded.
        findUserAccount(CUR_ACCOUNT);
    }

    /**
     * Lazily creates the single instance, so a Context passed after the first call has no effect.
     */
    public static AnyUserDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnyUserDao(context);
        }
        return sInstance;
    }

    /**
     * 添加用户账号记录
     *
     * @param account
     * @param hashcode
     * @param mark
     * @param nickname
     * @return
     */
    public boolean add(String account, String hashcode, int mark, String nickname) {
        long rs = -1;
        try {
            // The stored byapi_type comes from the boolean preference anyYybApiType: true is saved
            // as 1 and false as 0. findAllByTimeOrder and findStateByAccount read it back.
            boolean isFromByGame = PreferenceUtil.getBoolean(context, "anyYybApiType");

            int apiType = isFromByGame ? 1 : 0;

            SQLiteDatabase db = DbUserManager.getInstance().openDatabase();

            ContentValues values = new ContentValues();
            values.put("user_account", account);
            values.put("hashcode", hashcode);
            values.put("time", TimeUtil.unixTime());
            values.put("mark", mark);
            values.put("nickname", nickname);
            values.put("byapi_type", apiType);
            rs = db.insert("user", null, values);

            values.clear();
            DbUserManager.getInstance().closeDatabase();
        } catch (Exception e) {
            LogUtil.d("SQLiteDatabase error " + e.getMessage());
        }
        // The insert returns the new row id, or -1 on failure. rs also stays -1 when an exception
        // is caught, so true means a row was written.
        return rs != -1;

    }

    /**
     * 根据hashcode删除用户记录
     *
     * @param hashcode
     * @return
     */
    public boolean delete(String hashcode) {
        // There is no try/catch here, unlike most methods in this class, so a database error
        // reaches the caller. Every row with this hashcode is removed, and true means at least one
        // was.
        SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
        int rs = db.delete("user", "hashcode=?", new String[]{hashcode});
        DbUserManager.getInstance().closeDatabase();
        return rs != 0;
    }

    //清除mark为3且没有账号的记录
    public boolean clearUnUseData() {
        // Candidates come from findAll, so only the rows it returns are checked. Deletion goes by
        // hashcode, which also removes any other row sharing that hashcode, and the result is true
        // whatever was deleted.
        List<UserInfo> list = findAll();
        for (UserInfo info : list) {
            if (!TextUtils.isEmpty(info.getHashcode()) && info.getMark() == 3 && TextUtils.isEmpty(info.getUserAccount())) {
                delete(info.getHashcode());
            }
        }
        return true;
    }

    /**
     * Marks the account as most recently used by stamping the current time on all of its rows,
     * which moves it to the front of the time-desc queries. There is no try/catch, so errors
     * propagate.
     */
    public boolean updateTime(String account) {
        SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("time", TimeUtil.unixTime());

        int rs = db.update("user", values, "user_account=?", new String[]{account});
        values.clear();
        DbUserManager.getInstance().closeDatabase();
        return rs != 0;
    }

    public boolean update(String account, String hashcode) {
        int rs = 0;
        try {

            SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            values.put("hashcode", hashcode);
            // Refreshing time along with the new hashcode moves the account to the front of the
            // newest-first lists.
            values.put("time", TimeUtil.unixTime());

            rs = db.update("user", values, "user_account=?", new String[]{account});
            values.clear();
            DbUserManager.getInstance().closeDatabase();
        } catch (Exception e) {
            LogUtil.d("SQLiteDatabase error " + e.getMessage());

        }
        return rs != 0;

    }

    public boolean updateByApiType(String account, int apiType) {
        int rs = 0;
        try {

            SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            // Only byapi_type changes and time is left alone, so the account keeps its place in
            // the time-ordered lists.
            values.put("byapi_type", apiType);


            rs = db.update("user", values, "user_account=?", new String[]{account});
            values.clear();
            DbUserManager.getInstance().closeDatabase();
        } catch (Exception e) {
            LogUtil.d("SQLiteDatabase error " + e.getMessage());

        }
        return rs != 0;

    }

    public boolean updateNickname(String account, String nickname) {
        int rs = 0;
        try {
            SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            // Only the nickname changes, so ordering by time is unaffected. True means at least
            // one row with this account was found.
            values.put("nickname", nickname);
            rs = db.update("user", values, "user_account=?", new String[]{account});
            values.clear();
            DbUserManager.getInstance().closeDatabase();
        } catch (Exception e) {
            LogUtil.d("SQLiteDatabase error " + e.getMessage());

        }
        return rs != 0;

    }

    /**
     * Answers whether any row has this account; the hashcode column is selected only to have
     * something to fetch. Both exits close the cursor and the database before returning, and an
     * error yields false.
     */
    public boolean findUserAccount(String account) {
        String keys[] = new String[]{
                "hashcode"
        };

        String where = "user_account=?";
        try {
            SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
            Cursor cursor = db.query("user", keys, where,
                    new String[]{account}, null, null, null);

            if (cursor.moveToNext()) {

                cursor.close();
                DbUserManager.getInstance().closeDatabase();
                return true;
            }

            cursor.close();
            DbUserManager.getInstance().closeDatabase();

        } catch (Exception e) {
            LogUtil.d("SQLiteDatabase error " + e.getMessage());
        }
        return false;
    }

    public String findHashcode(String account) {
        String keys[] = new String[]{
                "hashcode"
        };
        String result = "";
        String where = "user_account=?";
        try {
            SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
            Cursor cursor = db.query("user", keys, where,
                    new String[]{account}, null, null, null);

            if (cursor.moveToNext()) {
                // With no ORDER BY, the row used when an account has several rows is whichever
                // SQLite returns first. No row or an error leaves the empty string.
                result = cursor.getString(0);
            }

            cursor.close();
            DbUserManager.getInstance().closeDatabase();

        } catch (Exception e) {
            LogUtil.d("SQLiteDatabase error " + e.getMessage());

        }
        return result;
    }

    /**
     * Checks by hashcode rather than account. Passing null columns selects every column, and only
     * whether a first row exists matters.
     */
    public boolean isHaveHashCode(String hashcode) {
        String[] selectionArgs;
        boolean result = false;
        String selection = "";

        selection = "hashcode=?";
        selectionArgs = new String[]{hashcode};
        try {
            SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
            Cursor cursor = db.query(
                    "user", null, selection, selectionArgs, null,
                    null,
                    null);
            result = cursor.moveToNext();
            cursor.close();
            DbUserManager.getInstance().closeDatabase();
        } catch (Exception e) {
            LogUtil.d("SQLiteDatabase error " + e.getMessage());
        }
        return result;
    }

    public int findTime(String account) {
        String keys[] = new String[]{
                "time"
        };
        // -1 is returned when no row matches or the query fails.
        int time = -1;
        String where = "user_account=?";
        try {
            SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
            Cursor cursor = db.query("user", keys, where,
                    new String[]{account}, null, null, null);
            if (cursor.moveToNext()) {
                time = cursor.getInt(0);
            }

            cursor.close();
            DbUserManager.getInstance().closeDatabase();

        } catch (Exception e) {
            LogUtil.d("SQLiteDatabase error " + e.getMessage());
        }

        return time;
    }

    /**
     * 获取所有用户账号信息
     *
     * @return
     */
    public List<UserInfo> findAll() {
        List<UserInfo> list = new ArrayList<UserInfo>();
        String keys[] = new String[]{
                "user_account", "hashcode", "mark", "nickname"
        };
        try {
            SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
            // No selection or ordering is given, so every row is read in the order SQLite returns
            // it.
            Cursor cursor = db.query("user", keys, null,
                    null, null, null, null);
            while (cursor.moveToNext()) {
                // A null account would make equals throw, and the catch below then returns the
                // rows gathered up to that point.
                if (!cursor.getString(0).equals(CUR_ACCOUNT) && !cursor.getString(0).equals("")) {
                    UserInfo info = new UserInfo();
                    info.setUserAccount(cursor.getString(0));
                    info.setHashcode(cursor.getString(1));
                    info.setMark(cursor.getInt(2));
                    info.setNickname(cursor.getString(3));
                    list.add(info);
                }
            }

            cursor.close();
            DbUserManager.getInstance().closeDatabase();
        } catch (Exception e) {
            LogUtil.d("SQLiteDatabase error " + e.getMessage());
        }
        return list;
    }

    /**
     * 获取所有用户账号信息
     *
     * @return
     */
    public List<UserInfo> findAllByTimeOrder() {
        List<UserInfo> list = new ArrayList<UserInfo>();
        String keys[] = new String[]{
                "user_account", "hashcode", "mark", "nickname", "byapi_type"
        };
        // Same filtering as findAll, but newest time first and with byapi_type copied into each
        // entry. For example, rows with times 200 and 100 come back as 200 then 100.
        String orderBy = "time desc";
        try {
            SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
            Cursor cursor = db.query("user", keys, null,
                    null, null, null, orderBy);
            while (cursor.moveToNext()) {
                if (!cursor.getString(0).equals(CUR_ACCOUNT) && !cursor.getString(0).equals("")) {
                    UserInfo info = new UserInfo();
                    info.setUserAccount(cursor.getString(0));
                    info.setHashcode(cursor.getString(1));
                    info.setMark(cursor.getInt(2));
                    info.setNickname(cursor.getString(3));
                    info.setByapi_LoginType(cursor.getInt(4));
                    list.add(info);
                }
            }

            cursor.close();
            DbUserManager.getInstance().closeDatabase();
        } catch (Exception e) {
            LogUtil.d("SQLiteDatabase error " + e.getMessage());
        }
        return list;
    }

    /**
     * 获取所有用户 用户名 登录方式
     *
     * @return
     */
    public List<UserInfo> findUserYYBAccount() {
        // Entries carry the time as the latest login time but not byapi_type, unlike
        // findAllByTimeOrder.
        List<UserInfo> list = new ArrayList<UserInfo>();
        String keys[] = new String[]{
                "user_account", "hashcode", "mark", "nickname", "time"
        };
        String orderBy = "time desc";
        try {
            SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
            // Keeps rows whose mark is 0 or more, so mark 3 is listed and mark -1 is not. Unlike
            // findAll, rows with an empty account are kept, and only CUR_ACCOUNT is dropped below.
            String selection = "mark>=? and mark !=?";
            String[] selectionArgs = new String[]{"0", "-99"};
            Cursor cursor = db.query("user", keys, selection,
                    selectionArgs, null, null, orderBy);
            while (cursor.moveToNext()) {
                if (!cursor.getString(0).equals(CUR_ACCOUNT)) {
                    UserInfo info = new UserInfo();
                    info.setUserAccount(cursor.getString(0));
                    info.setHashcode(cursor.getString(1));
                    info.setMark(cursor.getInt(2));
                    info.setNickname(cursor.getString(3));
                    // The time column doubles as the latest login time shown for each entry.
                    info.setLatestLoginTime(cursor.getInt(4));
                    list.add(info);
                }
            }

            cursor.close();
            DbUserManager.getInstance().closeDatabase();
        } catch (Exception e) {
            LogUtil.d("SQLiteDatabase error " + e.getMessage());
        }
        return list;
    }

    //根据登陆方式查找本地数据库的账号
    public List<UserInfo> findUserYYBAccountByMark(int mark) {
        List<UserInfo> list = new ArrayList<UserInfo>();
        String keys[] = new String[]{
                "user_account", "hashcode", "mark", "nickname", "time"
        };
        String orderBy = "time desc";
        try {
            SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
            String selection = "mark=?";
            // The int is bound as text, so for example mark 2 becomes "2". Results come newest
            // first and exclude only CUR_ACCOUNT.
            String[] selectionArgs = new String[]{mark + ""};
            Cursor cursor = db.query("user", keys, selection,
                    selectionArgs, null, null, orderBy);
            while (cursor.moveToNext()) {
                if (!cursor.getString(0).equals(CUR_ACCOUNT)) {
                    UserInfo info = new UserInfo();
                    info.setUserAccount(cursor.getString(0));
                    info.setHashcode(cursor.getString(1));
                    info.setMark(cursor.getInt(2));
                    info.setNickname(cursor.getString(3));
                    info.setLatestLoginTime(cursor.getInt(4));
                    list.add(info);
                }
            }

            cursor.close();
            DbUserManager.getInstance().closeDatabase();
        } catch (Exception e) {
            LogUtil.d("SQLiteDatabase error " + e.getMessage());
        }
        return list;
    }

    //根据账号去查找本地数据库的信息
    public List<UserInfo> findStateByAccount(String account) {
        List<UserInfo> list = new ArrayList<UserInfo>();
        String keys[] = new String[]{
                "user_account", "hashcode", "mark", "nickname", "time", "byapi_type"
        };
        // Returns a list because nothing here stops several rows from sharing one account; they
        // come newest first. The placeholder and the empty account are never returned, even if
        // asked for.
        String orderBy = "time desc";
        try {
            SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
            String selection = "user_account=?";
            String[] selectionArgs = new String[]{account};
            Cursor cursor = db.query("user", keys, selection,
                    selectionArgs, null, null, orderBy);
            while (cursor.moveToNext()) {
                if (!cursor.getString(0).equals(CUR_ACCOUNT) && !cursor.getString(0).equals("")) {
                    UserInfo info = new UserInfo();
                    info.setUserAccount(cursor.getString(0));
                    info.setHashcode(cursor.getString(1));
                    info.setMark(cursor.getInt(2));
                    info.setNickname(cursor.getString(3));
                    info.setLatestLoginTime(cursor.getInt(4));
                    info.setByapi_LoginType(cursor.getInt(5));
                    list.add(info);
                }
            }

            cursor.close();
            DbUserManager.getInstance().closeDatabase();
        } catch (Exception e) {
            LogUtil.d("SQLiteDatabase error " + e.getMessage());
        }
        return list;
    }

    /**
     * Reads register_time as an int, unlike findRegisterTime, which returns the same column as
     * text. Errors are swallowed without logging and give -1, as does a missing row.
     */
    public int findRegisterTime1(String account) {
        int time = -1;
        try {
            String keys[] = new String[]{
                    "register_time"
            };
            String where = "user_account=?";

            SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
            Cursor cursor = db.query("user", keys, where,
                    new String[]{account}, null, null, null);

            if (cursor.moveToNext()) {
                time = cursor.getInt(0);
            }

            cursor.close();
            DbUserManager.getInstance().closeDatabase();

        } catch (Exception e) {
        }
        return time;
    }

    /**
     * 获取用户注册的时间
     *
     * @param account
     * @return
     */
    public String findRegisterTime(String account) {
        // Returns the column as text, or the empty string when no row matches or the query fails.
        String time = "";
        try {
            String keys[] = new String[]{
                    "register_time"
            };
            String where = "user_account=?";

            SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
            Cursor cursor = db.query("user", keys, where,
                    new String[]{account}, null, null, null);

            if (cursor.moveToNext()) {
                time = cursor.getString(0);
            }

            cursor.close();
            DbUserManager.getInstance().closeDatabase();

        } catch (Exception e) {
        }
        return time;
    }

    public boolean updateGDTCharge(String account, int num) {
        boolean result = false;
        int rs = -1;
        // The database is opened and the values built before the try, so a failure while opening
        // reaches the caller; only the update itself is guarded.
        SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("update_gdt_charge", num);
        try {
            rs = db.update("user", values, "user_account=?", new String[]{account});
            values.clear();
            DbUserManager.getInstance().closeDatabase();
        } catch (Exception e) {
            rs = -1;
        }
        // rs > 0 means at least one row changed; -1 from a caught error and 0 from an unknown
        // account both give false.
        if (rs > 0) {
            result = true;
        }
        return result;
    }

    public int findUpdateGDTCharge(String account) {
        String keys[] = new String[]{
                "update_gdt_charge"
        };
        // -1 is returned both when the account has no row and when the query fails, since the
        // catch is empty.
        int value = -1;
        String where = "user_account=?";
        try {
            SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
            Cursor cursor = db.query("user", keys, where,
                    new String[]{account}, null, null, null);

            if (cursor.moveToNext()) {
                value = cursor.getInt(0);
            }

            cursor.close();
            DbUserManager.getInstance().closeDatabase();

        } catch (Exception e) {
        }
        return value;
    }

    public boolean updateRegisterTime(String account, String time) {
        int rs = 0;
        try {
            SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            // register_time is written as text here, so findRegisterTime returns it as given,
            // while findRegisterTime1 reads the same column as an int.
            values.put("register_time", time);
            rs = db.update("user", values, "user_account=?", new String[]{account});
            values.clear();
            DbUserManager.getInstance().closeDatabase();
        } catch (Exception e2) {
            rs = 0;
        }
        return rs != 0;
    }

    //是否已经充值过了
    public boolean updateIsChargeBefore(String account, int num) {
        boolean result = false;
        int rs = -1;
        try {
            SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            // Sets the update_gdt_before flag that findUpdateChargeBefore reads back. The result
            // is true only when a row for the account was changed.
            values.put("update_gdt_before", num);
            rs = db.update("user", values, "user_account=?", new String[]{account});
            values.clear();
            DbUserManager.getInstance().closeDatabase();
        } catch (Exception e2) {
            rs = -1;
        }
        if (rs > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Reads the flag written by updateIsChargeBefore. -1 means no row or an error, so it stays
     * distinct from a stored 0.
     */
    public int findUpdateChargeBefore(String account) {
        String keys[] = new String[]{
                "update_gdt_before"
        };
        int value = -1;
        String where = "user_account=?";
        try {
            SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
            Cursor cursor = db.query("user", keys, where,
                    new String[]{account}, null, null, null);

            if (cursor.moveToNext()) {
                value = cursor.getInt(0);
            }

            cursor.close();
            DbUserManager.getInstance().closeDatabase();

        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Pairs with updateIsRegisterBefore on update_gdt_register_before; -1 comes back for a missing
     * row or a swallowed error.
     */
    public int findRegisterBefore(String account) {
        String keys[] = new String[]{
                "update_gdt_register_before"
        };
        int value = -1;
        String where = "user_account=?";
        try {
            SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
            Cursor cursor = db.query("user", keys, where,
                    new String[]{account}, null, null, null);

            if (cursor.moveToNext()) {
                value = cursor.getInt(0);
            }

            cursor.close();
            DbUserManager.getInstance().closeDatabase();

        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Writes the flag read by findRegisterBefore. Unlike the charge variant, errors are logged
     * here.
     */
    public boolean updateIsRegisterBefore(String account, int num) {
        int rs = 0;
        try {
            SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            values.put("update_gdt_register_before", num);
            rs = db.update("user", values, "user_account=?", new String[]{account});
            values.clear();
            DbUserManager.getInstance().closeDatabase();
        } catch (Exception e2) {
            LogUtil.d("SQLiteDatabase error " + e2.getMessage());
        }

        return rs != 0;
    }

    /**
     * Pairs with updateIsLoginBefore on update_gdt_login_before; -1 comes back for a missing row
     * or a swallowed error.
     */
    public int findLoginBefore(String account) {
        String keys[] = new String[]{
                "update_gdt_login_before"
        };
        int value = -1;
        String where = "user_account=?";
        try {
            SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
            Cursor cursor = db.query("user", keys, where,
                    new String[]{account}, null, null, null);

            if (cursor.moveToNext()) {
                value = cursor.getInt(0);
            }

            cursor.close();
            DbUserManager.getInstance().closeDatabase();

        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Writes update_gdt_login_before for every row of the account; true when at least one row
     * changed.
     */
    public boolean updateIsLoginBefore(String account, int num) {
        int rs = 0;
        try {
            SQLiteDatabase db = DbUserManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            values.put("update_gdt_login_before", num);
            rs = db.update("user", values, "user_account=?", new String[]{account});
            values.clear();
            DbUserManager.getInstance().closeDatabase();
        } catch (Exception e2) {
            LogUtil.d("SQLiteDatabase error " + e2.getMessage());
        }

        return rs != 0;
    }
}
