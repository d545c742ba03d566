/*
 * Static store, shared by all callers, of bitmaps keyed by image name, plus the layout variant
 * that BaseDialog sets. Both last for the whole process and nothing here clears them.
 */
package com.cyvatix.sdk.inner.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps of the loaded layouts by image name, and the layout variant: 0 is the "Default" set
 * (landscape), anything else the portrait set.
 */
public class ImageResources {
    private static final Map<String, Object> bitmaps = new HashMap<>();

    public static int layoutVariant;

    /**
     * Returns the live map itself, with a raw type, so callers can put any value into it.
     */
    public static Map getBitmaps() {
        return bitmaps;
    }
}
