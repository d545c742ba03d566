/*
 * Writes a Bitmap as a lossless PNG into the shared Pictures directory, creating the directory if
 * needed. It reports success as a boolean instead of throwing.
 */
package com.solnevik.core.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /** Saves the bitmap as <external pictures dir>/<name>.png; true on success. */
    public static boolean saveBitmap(String name, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // An existing file with the same name is overwritten.
            out = new FileOutputStream(new File(dir, name + ".png"));
            // PNG ignores the quality of 100, and the result is compress's own success flag.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtil.e("saveBitmap error " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
