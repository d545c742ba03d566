package com.solnevik.anycore.utils;

import com.solnevik.core.utils.PreferenceAnyUtil;

/**
 * Preferences of the channel layer: the "solnevik_any" file, the same storage core's
 * PreferenceAnyUtil reads. Unset values read as "", 0, false; a null context uses the last
 * application context seen.
 */
public class PreferenceUtil extends PreferenceAnyUtil {
}
