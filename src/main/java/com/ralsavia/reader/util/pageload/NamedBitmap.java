/*
 * Immutable pairing of a bitmap with a name, so the name travels with the image.
 */
package com.ralsavia.reader.util.pageload;

import android.graphics.Bitmap;

public class NamedBitmap {

    private final String name;
    private final Bitmap bitmap;

    public NamedBitmap(String name, Bitmap bitmap) {
        this.name = name;
        this.bitmap = bitmap;
    }

    public String getName() {
        return name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
