/*
 * Lists nine screen positions and parses text names into them, falling back to CENTER.
 */
package com.ralsavia.reader.model;

public enum Alignment {
    CENTER,
    BOTTOM,
    TOP,
    LEFT,
    RIGHT,
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_RIGHT,
    BOTTOM_LEFT;

    public static Alignment fromString(String position) {
        Alignment alignment;
        try {
            // "top-left" becomes TOP_LEFT; null or unknown text throws here, and the catch returns
            // CENTER.
            alignment = Alignment.valueOf(position.replace("-", "_").toUpperCase());
        } catch (Exception ex) {
            alignment = Alignment.CENTER;
        }

        return alignment;
    }
}
