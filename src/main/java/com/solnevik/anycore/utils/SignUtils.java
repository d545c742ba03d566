/*
 * Exposes core's SignUtils in this package without adding or overriding members.
 */
package com.solnevik.anycore.utils;

public class SignUtils extends com.solnevik.core.utils.SignUtils {
}
