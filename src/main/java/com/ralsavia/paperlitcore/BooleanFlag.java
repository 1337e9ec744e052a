/*
 * Holds one boolean parsed straight from raw text rather than from JSON fields, and resets the
 * base data to an empty object on each parse.
 */
package com.ralsavia.paperlitcore;

import com.ralsavia.reader.util.JsonDataObject;

public final class BooleanFlag extends JsonDataObject {
    private boolean value;

    @Override
    public JsonDataObject setData(String jsonRaw) {
        return parseValue(jsonRaw);
    }

    public BooleanFlag parseValue(String jsonRaw) {
        super.setData("{}");
        // Null gives false; only "true", ignoring case, gives true.
        this.value = jsonRaw == null ? false : Boolean.parseBoolean(jsonRaw);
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
