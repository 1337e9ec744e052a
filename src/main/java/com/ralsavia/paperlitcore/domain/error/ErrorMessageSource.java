/*
 * Single-method contract for anything that can supply an error message.
 */
package com.ralsavia.paperlitcore.domain.error;

public interface ErrorMessageSource {
    String getMessage ();
}
