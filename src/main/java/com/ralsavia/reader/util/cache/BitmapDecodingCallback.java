/*
 * When a queued download finishes, decodes the URL through BitmapLoader with the stored value as
 * the max age and the recent list enabled, then passes the bitmap or error to the wrapped
 * callback.
 */
package com.ralsavia.reader.util.cache;

import android.graphics.Bitmap;

import java.io.File;

class BitmapDecodingCallback extends CacheCallback {

  private final CacheCallback callback;

  private final int size;

  public BitmapDecodingCallback(CacheCallback callback, int size) {
    this.callback = callback;
    this.size = size;
  }

  @Override
  public void onFile(String url, File file) {
    if (this.callback == null) {
      return;
    }

    try {
      final Bitmap bitmap = new BitmapLoader().getBitmap(url, size, false, true);
      if (bitmap != null) {
        callback.onBitmap(url, bitmap);
      }
    } catch (Exception e) {
      callback.onUrlError(url, e);
    }
  }
}
