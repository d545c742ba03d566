/*
 * Process-wide singleton over a DbBaseManager wrapping one SQLiteOpenHelper. Both static methods
 * lock the class, and getInstance works only after initializeInstance has stored the instance.
 */
package com.solnevik.anycore.db;

import android.database.sqlite.SQLiteOpenHelper;

import com.solnevik.core.db.DbBaseManager;

public class DbUserManager extends DbBaseManager {
    private static DbUserManager sInstance;

    private DbUserManager(SQLiteOpenHelper helper) {
        super(helper);
    }

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (sInstance == null) {
            sInstance = new DbUserManager(helper);
        }
    }

    /**
     * Before initialization this throws IllegalStateException instead of returning null.
     */
    public static synchronized DbUserManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("DbUserManager is not initialized, call initializeInstance(..) first.");
        }
        return sInstance;
    }
}
