/*
 * Process-wide singleton over a DbBaseManager built from one SQLiteOpenHelper. initializeInstance
 * must run once before any getInstance call, and both methods are synchronized on the class, so
 * concurrent first calls still create only one instance.
 */
package com.solnevik.anycore.db;

import android.database.sqlite.SQLiteOpenHelper;

import com.solnevik.core.db.DbBaseManager;

public class DbConfigManager extends DbBaseManager {
    private static DbConfigManager sInstance;

    private DbConfigManager(SQLiteOpenHelper helper) {
        super(helper);
    }

    /**
     * Only the first helper is kept; later calls with another helper are silently ignored.
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (sInstance == null) {
            sInstance = new DbConfigManager(helper);
        }
    }

    public static synchronized DbConfigManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("DbConfigManager is not initialized, call initializeInstance(..) first.");
        }
        return sInstance;
    }
}
