/*
 * Immutable pairing of a decoded Bitmap with the URL it came from.
 */
package com.ralsavia.reader.util.cache;

import android.graphics.Bitmap;

public class CachedBitmap {
    public final String url;
    public final Bitmap bitmap;

    public CachedBitmap(String url, Bitmap bitmap) {
        this.url = url;
        this.bitmap = bitmap;
    }
}
