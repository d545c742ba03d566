/*
 * Stores and reads push notifications in the appnotifacation table of DbNotifacationHelper's
 * database. The first getInstance call builds the helper and registers it with
 * DbNotifacationManager. Every method then opens the database through that manager, runs one
 * statement, closes the cursor and calls closeDatabase before returning. Unlike UserPayDao, no
 * method here catches exceptions, so a database error reaches the caller.
 */
package com.solnevik.anycore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solnevik.anycore.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：推送消息操作
 */
public class DbNotifacationDao {

    private static DbNotifacationDao sInstance = null;

    private DbNotifacationDao(Context context) {
        DbNotifacationManager.initializeInstance(new DbNotifacationHelper(context));
    }

    /**
     * Only the first call's context is used; later calls return the same instance and ignore their
     * argument.
     */
    public static DbNotifacationDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbNotifacationDao(context);
        }
        return sInstance;
    }


    /**
     * @param notiId  NotiId
     * @param title   标题
     * @param content 内容
     * @return 是否添加成功
     */
    public boolean add(String notiId, String title, String content) {
        boolean flag = false;

        SQLiteDatabase db = DbNotifacationManager.getInstance().openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("noti_id", notiId);
        cv.put("title", title);
        cv.put("content", content);
        cv.put("time", TimeUtil.unixTime());
        // insert returns the new row id, or -1 when the row could not be written, and the returned
        // flag is derived from that.
        long index = db.insert(DbNotifacationHelper.TABLE_NAME_USER, null, cv);
        cv.clear();
        DbNotifacationManager.getInstance().closeDatabase();
        if (index != -1) flag = true;
        return flag;
    }


    /**
     * 查找相同的通知
     *
     * @param notiId notiId
     * @return 是否有相同的通知
     */
    public boolean findNotiId(String notiId) {
        SQLiteDatabase db = DbNotifacationManager.getInstance().openDatabase();
        Cursor cursor = db.query(DbNotifacationHelper.TABLE_NAME_USER, null, "noti_id=?", new String[]{notiId}, null, null, null);
        // One row is enough to report a match, and the cursor and database are released on both
        // the match and no-match paths.
        if (cursor.moveToNext()) {
            cursor.close();
            DbNotifacationManager.getInstance().closeDatabase();
            return true;
        }

        cursor.close();
        DbNotifacationManager.getInstance().closeDatabase();
        return false;

    }


    /**
     * 查找所有的推送消息
     *
     * @return 所有的推送消息
     */
    public List<Map<String, Object>> findAllNoti() {
        List<Map<String, Object>> notiIdList = new ArrayList<Map<String, Object>>();
        SQLiteDatabase db = DbNotifacationManager.getInstance().openDatabase();
        // With no selection or ordering, every stored notification is returned, each as a map
        // keyed by its column name; an empty table yields an empty list.
        Cursor cursor = db.query(DbNotifacationHelper.TABLE_NAME_USER, new String[]{"noti_id", "title", "content"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("noti_id", cursor.getString(0));
            map.put("title", cursor.getString(1));
            map.put("content", cursor.getString(2));
            notiIdList.add(map);
        }

        cursor.close();
        DbNotifacationManager.getInstance().closeDatabase();
        return notiIdList;
    }
}
