/*
 * Unchecked exception that carries only a message string, passed straight to RuntimeException.
 */
package com.solnevik.anycore.exception;

public class AnyRuntimeException extends RuntimeException {
    public AnyRuntimeException(String s) {
        super(s);
    }
}
