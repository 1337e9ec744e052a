/*
 * Adapts an Exception to ErrorMessageSource, exposing the exception's own message as the error
 * text.
 */
package com.ralsavia.paperlitsp.data.repository.issues;

import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;

public final class ErrorResult implements ErrorMessageSource{
    final Exception exception;

    @Override
    public String getMessage() {
        return this.exception.getMessage();
    }

    ErrorResult(Exception exception) {
        this.exception = exception;
    }
}
