/*
 * Declares the image-loading contract: callers either get a Bitmap returned directly or hand over
 * a BitmapTarget that receives the bitmap, optionally supplying their own HttpConnectionFactory.
 */
package com.ralsavia.paperlitsp.internal.utils.imageloader;

import android.graphics.Bitmap;

import com.ralsavia.paperlitsp.bitmap.task.BitmapLoader;
import com.ralsavia.reader.util.cache.HttpConnectionFactory;

public interface ImageLoader {
	
	/**
	 * Receiver for loadIntoTarget results; implementers only need to accept a Bitmap.
	 */
	public interface BitmapTarget {
		
		public void setImageBitmap(Bitmap bitmap);
		
	}
	
	/**
	 * Load is an asynchronous way to load the image into the target
	 */
	public BitmapLoader loadIntoTarget(String imageUrl, int targetWidth, int targetHeight, BitmapTarget target);

	public Bitmap loadBitmap(String imageUrl, int targetWidth, int targetHeight, HttpConnectionFactory connectionFactory);
	
	public BitmapLoader loadIntoTargetWithOptions(String imageUrl, int targetWidth, int targetHeight, BitmapTarget target, HttpConnectionFactory connectionFactory);
	
}
