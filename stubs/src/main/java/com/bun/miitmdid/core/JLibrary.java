// Stand-in for the MSA (miit mdid) device-identifier library loader.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    /**
     * The body is empty here, whereas the real call initialises the MSA library.
     */
    public static void InitEntry(Context context) {
    }
}
