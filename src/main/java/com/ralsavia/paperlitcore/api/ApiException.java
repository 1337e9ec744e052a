/*
 * Checked exception that pairs its message with a separate detail string, such as an error code.
 */
package com.ralsavia.paperlitcore.api;

public class ApiException extends Exception {

    private final String detail;

    public ApiException(String message, String detail) {
        super(message);
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }
}
