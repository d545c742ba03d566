/*
 * Small storage helpers: string and long values in a named private SharedPreferences file, and
 * whole text files read or written as UTF-8. File I/O errors are logged instead of thrown, so
 * callers never see an IOException.
 */
package com.solnevik.anycore.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static void saveToSharedPreferences(Context context, String key, String value, String spName) {
        // apply() writes to disk in the background, but a read right after already sees the new
        // value in memory.
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void saveToSharedPreferences(Context context, String key, long value, String spName) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    /** The stored long, or -1 when unset. */
    public static long getLongFromSharedPreferences(Context context, String key, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getLong(key, -1L);
    }

    /** Writes (replaces) dirPath/fileName with the content, creating the directory if needed. */
    public static void writeTxtToFile(String content, String dirPath, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // If mkdirs fails, opening the file below throws, and the error is only logged.
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            // Without the append flag, FileOutputStream truncates an existing file, so the old
            // content is replaced.
            out = new FileOutputStream(new File(dir, fileName));
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtil.e("writeTxtToFile error " + e.getMessage());
        } finally {
            // Closed whether or not the write succeeded.
            close(out);
        }
    }

    /** The file's text (UTF-8), or "" when it cannot be read. */
    public static String getFileContent(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads in 4096-byte chunks until read returns -1. For example, a 10000-byte file
            // takes reads of 4096, 4096 and 1808 bytes, and all of it is held in memory.
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            // Decoding all bytes at once means a multi-byte UTF-8 character split across two
            // chunks still decodes correctly.
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            LogUtil.e("getFileContent error " + e.getMessage());
            return "";
        } finally {
            close(in);
        }
    }

    /**
     * Null-tolerant close that swallows close errors, so a failed close never replaces the
     * method's result.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
