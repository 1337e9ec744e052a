/*
 * Decodes a Bitmap through a caller-supplied BitmapSource. On OutOfMemoryError it requests a
 * garbage collection and retries with the sample size raised by one, returning null after three
 * failed attempts.
 */
package com.ralsavia.reader.util;

import android.graphics.Bitmap;

/**
 * Loads a Bitmap, if an OutOfMemory is thrown it re-tries increasing the image sample size
 */
public class BitmapRetryLoader {
	
	public interface BitmapSource {
		Bitmap decode(int sampleSize) throws OutOfMemoryError;
	}
	
	private final BitmapSource source;
	private int size;
	private final int initialSize;
	private int attempts;
	
	public BitmapRetryLoader(BitmapSource aSource, int aInitialSize) {
		source = aSource;
		initialSize = aInitialSize;
	}

	
	/**
	 * Resets the attempt count and size, so the same loader can be started again.
	 */
	public Bitmap start() {
		attempts = 1;
		size = initialSize;
		return loadWithRetry();
	}
	
	public Bitmap loadWithRetry() {
		Bitmap result = null;
		
		try {
			result = source.decode(size);
		}
		catch(OutOfMemoryError e) {
			System.gc();
			// With initialSize 2, the decodes use sample sizes 2, 3 and 4, and a third failure
			// yields null.
			if(++attempts <= 3) {
				size++; 
				result = loadWithRetry();
			}
			else result = null;
			}
		return result;
	}
}
