/*
 * Holds a thumbnail key together with the settings for loading it, and loads the bitmap lazily. On
 * first use, getBitmap asks the BitmapDrawableLoader for "ui-reader-" plus the key at the stored
 * dimension, then caches the result. The sample size is only stored and returned, and isFiltered
 * defers to the StringFilter.
 */
package com.ralsavia.reader.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ralsavia.reader.util.menu.BitmapDrawableLoader;

/**
 * Lazy Thumbnail management
 * 
 *
 */
public class ThumbnailHolder {
	private final String key;
	private final  BitmapDrawableLoader loader;
	private final int dimension;
	private final int sampleSize;
	private final StringFilter filter;
	private Bitmap bitmap;
	
	public ThumbnailHolder(
			String aKey, 
			BitmapDrawableLoader aLoader,
			int aDimension,
			int aSampleSize,
			StringFilter aFilter
	) {
		key = aKey;
		loader = aLoader;
		dimension = aDimension;
		sampleSize = aSampleSize;
		filter = aFilter;
	}
	
	public Bitmap getBitmap() {
		if(bitmap == null && loader != null) {
			BitmapDrawable bd = loader.load("ui-reader-" + key, dimension);
			// A null drawable leaves bitmap unset, so the next call tries again; with a null
			// loader getBitmap always returns null.
			if(bd != null) bitmap = bd.getBitmap();
		}
		return bitmap;
	}
	
	public int getSampleSize() {
		return sampleSize;
	}
	
	public boolean isFiltered(String s) {
		return filter.accepts(s);
	}
}
