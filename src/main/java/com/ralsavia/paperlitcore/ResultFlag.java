/*
 * Parses a JSON response and keeps its "result" boolean.
 */
package com.ralsavia.paperlitcore;

import com.ralsavia.reader.util.JsonDataObject;

public final class ResultFlag extends JsonDataObject {
    private final String resultKey = "result";
    private boolean value;

    /**
     * Routes the inherited entry point through parseValue, so either call reads "result".
     */
    @Override
    public JsonDataObject setData(String jsonRaw) {
        return parseValue(jsonRaw);
    }

    public ResultFlag parseValue(String jsonRaw) {
        super.setData(jsonRaw);
        this.value = getBoolean(resultKey);
        return this;
    }

    public final boolean getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}
