/*
 * Key-sorting helper behind SignUtils.BodyJsonJoint.
 */
package com.solnevik.core.utils;

import java.util.Map;
import java.util.TreeMap;

public class MapUtil {

    /** A copy of the map sorted by key (empty for null). */
    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        // TreeMap orders keys by case-sensitive String order ('B' before 'a') and throws on a null
        // key during putAll.
        Map<String, Object> sorted = new TreeMap<String, Object>();
        if (map != null) {
            sorted.putAll(map);
        }
        return sorted;
    }
}
