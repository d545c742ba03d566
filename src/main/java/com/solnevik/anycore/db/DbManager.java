/*
 * Process-wide singleton over a DbBaseManager wrapping one SQLiteOpenHelper. Calls must begin with
 * initializeInstance, and both static methods lock the class, so only one instance is ever built.
 */
package com.solnevik.anycore.db;

import android.database.sqlite.SQLiteOpenHelper;

import com.solnevik.core.db.DbBaseManager;

public class DbManager extends DbBaseManager {
    private static DbManager sInstance;

    private DbManager(SQLiteOpenHelper helper) {
        super(helper);
    }

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (sInstance == null) {
            sInstance = new DbManager(helper);
        }
    }

    /**
     * Throws IllegalStateException rather than returning null when initializeInstance has not run
     * yet.
     */
    public static synchronized DbManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("DbManager is not initialized, call initializeInstance(..) first.");
        }
        return sInstance;
    }
}
