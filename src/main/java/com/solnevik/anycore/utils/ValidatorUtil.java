/*
 * Gives the channel layer's package core's ValidatorUtil unchanged; it adds nothing.
 */
package com.solnevik.anycore.utils;

public class ValidatorUtil extends com.solnevik.core.utils.ValidatorUtil {
}
