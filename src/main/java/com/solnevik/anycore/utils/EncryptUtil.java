/*
 * Exposes core's EncryptUtil under this package without adding or overriding anything.
 */
package com.solnevik.anycore.utils;

public class EncryptUtil extends com.solnevik.core.utils.EncryptUtil {
}
