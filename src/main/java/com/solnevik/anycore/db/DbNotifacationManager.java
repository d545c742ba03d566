/*
 * Process-wide singleton over a DbBaseManager wrapping one SQLiteOpenHelper. initializeInstance
 * has to come before getInstance, and class-level synchronization means racing first calls build
 * only one instance.
 */
package com.solnevik.anycore.db;

import android.database.sqlite.SQLiteOpenHelper;

import com.solnevik.core.db.DbBaseManager;

public class DbNotifacationManager extends DbBaseManager {
    private static DbNotifacationManager sInstance;

    private DbNotifacationManager(SQLiteOpenHelper helper) {
        super(helper);
    }

    /**
     * The first helper passed wins; any later helper is dropped without notice, even if it
     * differs.
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (sInstance == null) {
            sInstance = new DbNotifacationManager(helper);
        }
    }

    public static synchronized DbNotifacationManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("DbNotifacationManager is not initialized, call initializeInstance(..) first.");
        }
        return sInstance;
    }
}
