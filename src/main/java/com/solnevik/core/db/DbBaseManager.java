/*
 * Hands out one shared SQLiteDatabase per helper and counts the callers holding it, so nested or
 * concurrent users share a single connection. Every openDatabase() call must be matched by exactly
 * one closeDatabase() call.
 */
package com.solnevik.core.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Reference-counted access to one helper's database: the first openDatabase() opens it, the
 * closeDatabase() that brings the count back to 0 closes it. Base of the Db*Manager singletons.
 */
public abstract class DbBaseManager {
    private final SQLiteOpenHelper mHelper;
    private int mOpenCounter;
    private SQLiteDatabase mDatabase;

    protected DbBaseManager(SQLiteOpenHelper helper) {
        mHelper = helper;
    }

    public synchronized SQLiteDatabase openDatabase() {
        mOpenCounter++;
        if (mOpenCounter == 1) {
            mDatabase = mHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        mOpenCounter--;
        if (mOpenCounter == 0) {
            // After this close, the next openDatabase() sees a count of 1 again and asks the
            // helper for a new database object.
            mDatabase.close();
        }
    }
}
