/*
 * Decodes a drawable resource and sets it on an ImageView, shrinking it to at most 2048 pixels per
 * side while keeping its aspect ratio. On an OutOfMemoryError it asks for garbage collection and
 * tries once more, then prints the second error and leaves the view unchanged.
 */
package com.ralsavia.reader.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class ScaledResourceLoader {
  private final Resources resources;

  public ScaledResourceLoader(Resources resources) {
    this.resources = resources;
  }

  public void loadImage(int resource, ImageView target) {
    try {
      decodeAndScale(target, resource);
    } catch (OutOfMemoryError e) {
      System.gc();
      try {
        decodeAndScale(target, resource);
      } catch (OutOfMemoryError e1) {
        e1.printStackTrace();
      }
    }
  }

  private void decodeAndScale(ImageView target, int item) {
    Bitmap toScale = BitmapFactory.decodeResource(resources, item);
    int width = toScale.getWidth();
    int height = toScale.getHeight();
    int maxSizePixels = 2048;
    if (width > maxSizePixels || height > maxSizePixels) {
      // Create a bitmap that is scaled, keeping the aspect ratio
      Bitmap scaledBitmap;
      if (width > height) {
        // The longer side becomes 2048 and the other scales by the same ratio; e.g. 4096x3072
        // gives 2048*0.75 = 1536, with any fraction truncated by the cast.
        int aspectHeight = (int) (maxSizePixels * (((float) height) / ((float) width)));
        scaledBitmap = Bitmap.createScaledBitmap(toScale, maxSizePixels, aspectHeight, true);
        // The full-size original is recycled once the scaled copy exists, releasing its memory
        // before the next decode.
        toScale.recycle();
      } else {
        int aspectWidth = (int) (maxSizePixels * (((float) width) / ((float) height)));
        scaledBitmap = Bitmap.createScaledBitmap(toScale, aspectWidth, maxSizePixels, true);
        toScale.recycle();
      }
      target.setImageBitmap(scaledBitmap);
    } else {
      target.setImageBitmap(toScale);
    }
  }
}
