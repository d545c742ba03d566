/*
 * Same delegation to PrefStore as PreferenceAnyUtil but with its own file name, so keys of the two
 * layers never collide.
 */
package com.solnevik.core.utils;

import android.content.Context;

/**
 * Preferences of the union (core) layer, file "solnevik_sdk". Unset values read as "", 0, false.
 */
public class PreferenceUtil {
    /**
     * Renaming this value leaves the values stored under the old file unread.
     */
    static final String FILE = "solnevik_sdk";

    /**
     * Returns "" for a missing key. SharedPreferences treats storing null as removing the key, so
     * this never returns null.
     */
    public static String getString(Context context, String key) {
        return PrefStore.getString(FILE, context, key);
    }

    public static void putString(Context context, String key, String value) {
        PrefStore.putString(FILE, context, key, value);
    }

    public static int getInt(Context context, String key) {
        return PrefStore.getInt(FILE, context, key);
    }

    public static void putInt(Context context, String key, int value) {
        PrefStore.putInt(FILE, context, key, value);
    }

    public static boolean getBoolean(Context context, String key) {
        return PrefStore.getBoolean(FILE, context, key);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PrefStore.putBoolean(FILE, context, key, value);
    }
}
