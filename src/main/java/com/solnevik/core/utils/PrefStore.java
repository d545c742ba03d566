/*
 * Backs PreferenceUtil and PreferenceAnyUtil by resolving a SharedPreferences file by name through
 * of(). of() also remembers the latest non-null context's application context for later null
 * callers. Reads return fixed defaults, and writes use apply, so they reach disk asynchronously
 * but are visible to reads at once.
 */
package com.solnevik.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared access to one named preferences file. A null context falls back to the last
 * application context seen, since some callers pass a context that is not set yet.
 */
final class PrefStore {
    private static volatile Context sAppContext;

    private PrefStore() {
    }

    static SharedPreferences of(Context context, String file) {
        if (context != null) {
            Context app = context.getApplicationContext();
            // getApplicationContext can return null for some contexts, in which case the given
            // context is kept instead.
            sAppContext = app != null ? app : context;
        }
        // At least one call with a non-null context must come first; otherwise sAppContext is
        // still null here.
        return sAppContext.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    static String getString(String file, Context context, String key) {
        return of(context, file).getString(key, "");
    }

    static void putString(String file, Context context, String key, String value) {
        of(context, file).edit().putString(key, value).apply();
    }

    static int getInt(String file, Context context, String key) {
        return of(context, file).getInt(key, 0);
    }

    static void putInt(String file, Context context, String key, int value) {
        of(context, file).edit().putInt(key, value).apply();
    }

    static boolean getBoolean(String file, Context context, String key) {
        return of(context, file).getBoolean(key, false);
    }

    static void putBoolean(String file, Context context, String key, boolean value) {
        of(context, file).edit().putBoolean(key, value).apply();
    }
}
