/*
 * Declares one public string constant, nested in a permission class, whose value equals its own
 * field name.
 */
package com.solnevik.core;

public final class Manifest {
    public static final class permission {
        public static final String dollar_openBracket_applicationId_closeBracket = "dollar_openBracket_applicationId_closeBracket";
    }
}
