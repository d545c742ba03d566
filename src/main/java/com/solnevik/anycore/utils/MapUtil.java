/*
 * Exposes core's MapUtil in this package without adding or overriding members.
 */
package com.solnevik.anycore.utils;

public class MapUtil extends com.solnevik.core.utils.MapUtil {
}
