/*
 * Decodes Base64 text with android.util.Base64 DEFAULT flags; malformed input throws
 * IllegalArgumentException.
 */
package com.solnevik.core.utils;

public class Base64 {

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
