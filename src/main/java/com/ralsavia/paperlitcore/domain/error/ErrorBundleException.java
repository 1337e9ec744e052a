/*
 * Adapts an optional Exception to ErrorMessageSource, passing its message through and deferring
 * equality, hashing and text to the wrapped exception.
 */
package com.ralsavia.paperlitcore.domain.error;

import androidx.annotation.Nullable;

public final class ErrorBundleException implements ErrorMessageSource {

    @Nullable private final Exception exception;

    public ErrorBundleException(@Nullable Exception exception) {
        this.exception = exception;
    }

    @Nullable @Override public String getMessage() {
        // A null exception yields a null message rather than throwing.
        if (this.exception != null) return this.exception.getMessage();
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ErrorBundleException)) return false;
        ErrorBundleException other = (ErrorBundleException) o;
        // Two wrappers of null compare equal; otherwise this defers to the wrapped exception's own
        // equals.
        return exception != null ? exception.equals(other.exception) : other.exception == null;
    }

    @Override
    public int hashCode() {
        // Returns 0 for null, which keeps hashing consistent with the null case in equals.
        return exception != null ? exception.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ErrorBundleException(exception=" + exception + ")";
    }
}
