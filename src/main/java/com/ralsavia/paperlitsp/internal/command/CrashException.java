/*
 * Unchecked exception raised by the crash command, constructible only within this package.
 */
package com.ralsavia.paperlitsp.internal.command;

public class CrashException extends RuntimeException {
    CrashException(String message) {
        super(message);
    }
}
