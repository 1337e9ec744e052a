/*
 * Wraps a TypedArray of view attributes. Each getter first checks hasValue and returns a fallback
 * for any attribute missing from the XML instead of reading it.
 */
package com.ralsavia.paperlitsp.presentation.view.component.drawing;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

public final class TypedArrayReader {

    private final TypedArray typedArray;

    public TypedArrayReader(TypedArray typedArray) {
        this.typedArray = typedArray;
    }

    /**
     * Returns -1 when the attribute is absent or holds no resource reference.
     */
    public final int getResourceId(int index) {
        if (typedArray.hasValue(index)) {
            return typedArray.getResourceId(index, -1);
        } else {
            return -1;
        }
    }

    /**
     * Returns null when the attribute is absent.
     */
    public final Drawable getDrawable(int index) {
        if (typedArray.hasValue(index)) {
            return typedArray.getDrawable(index);
        } else {
            return null;
        }
    }

    /**
     * Returns -1 when absent. As an ARGB int, -1 is 0xFFFFFFFF, opaque white, so an absent color
     * and a set white read the same.
     */
    public final int getColor(int index) {
        if (typedArray.hasValue(index)) {
            return typedArray.getColor(index, -1);
        } else {
            return -1;
        }
    }

    /**
     * The remaining getters return the caller's default for absent attributes.
     */
    public final boolean getBoolean(int index, boolean defValue) {
        if (typedArray.hasValue(index)) {
            return typedArray.getBoolean(index, defValue);
        } else {
            return defValue;
        }
    }

    public final float getDimension(int index, float defValue) {
        if (typedArray.hasValue(index)) {
            return typedArray.getDimension(index, defValue);
        } else {
            return defValue;
        }
    }

    public final int getInt(int index, int defValue) {
        if (typedArray.hasValue(index)) {
            return typedArray.getInt(index, defValue);
        } else {
            return defValue;
        }
    }
}
