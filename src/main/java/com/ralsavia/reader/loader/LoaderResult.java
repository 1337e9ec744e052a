/*
 * Holds either a loaded value or the exception that stopped the loading; both fields start null,
 * and neither setter clears the other field.
 */
package com.ralsavia.reader.loader;

public class LoaderResult<T> {

    private T value;
    private Exception error;

    public T getValue() {
        return value;
    }

    public Exception getError() {
        return error;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void setError(Exception error) {
        this.error = error;
    }
}
