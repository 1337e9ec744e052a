package com.ralsavia.paperlitsp.internal.utils.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.collection.LruCache;

import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.bitmap.task.BitmapLoader;
import com.ralsavia.paperlitsp.bitmap.task.BitmapTaskQueue;
import com.ralsavia.reader.util.cache.HttpConnectionFactory;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.util.logging.Logger;

import java.io.File;

public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader {

	private final static int maxSizeKb = (int) (Runtime.getRuntime().maxMemory() / 1024);

	// Use 1/8th of the available memory for this memory cache.
	private final static int cacheSizeKb = maxSizeKb / 8;

	private ResourceCache fileLoader;

	private SPApplication application;

	private BitmapTaskQueue requestQueue;

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return sizeInKb(key, value);
	}

	public BitmapCache(SPApplication application, ResourceCache fileLoader, BitmapTaskQueue requestQueue) {
		super(cacheSizeKb);
		this.fileLoader = fileLoader;
		this.application = application;
		this.requestQueue = requestQueue;
		Logger.debug("Created bitmap cache with max size: " + cacheSizeKb + " KB");
	}

	public Bitmap getBitmap(String imageUri) {
		return get(imageUri);
	}

	public void putBitmap(String imageUri, Bitmap bitmap) {
		// let's not put the same bitmap twice
		Bitmap oldBitmap = getBitmap(imageUri);
		if ((oldBitmap == null || oldBitmap.isRecycled()) && imageUri != null && bitmap != null) {
			Logger.debug("Putting bitmap [" + imageUri + "] with size " + sizeInKb(imageUri, bitmap) +
					" KB. Available space: " + (cacheSizeKb - size()) + " KB");
			put(imageUri, bitmap);
		}
	}

	@Override
	public BitmapLoader loadIntoTarget(String imageUrl, int targetWidth, int targetHeight, BitmapTarget target) {
		return loadIntoTargetWithOptions(imageUrl, targetWidth, targetHeight, target, null);
	}

	@Override
	public BitmapLoader loadIntoTargetWithOptions(String imageUrl, int targetWidth, int targetHeight, BitmapTarget target, HttpConnectionFactory connectionFactory) {
		// look if in cache
		BitmapLoader loader = null;
		Bitmap cachedBitmap = getBitmap(imageUrl);
		if (cachedBitmap != null) {
			target.setImageBitmap(cachedBitmap);
		} else {
			loader = new BitmapLoader(application, this, imageUrl, target, connectionFactory, targetWidth, targetHeight);
			requestQueue.enqueue(loader);
		}
		return loader;
	}

	protected int sizeInKb(String imageUrl, Bitmap bitmap) {
		return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}

	@Override
	public Bitmap loadBitmap(String imageUrl, int targetWidth, int targetHeight, HttpConnectionFactory connectionFactory) {
		Bitmap bitmap = null;
		try {
			bitmap = decodeSampled(this.fileLoader.fetchFileWithFactory(imageUrl, connectionFactory), targetWidth, targetHeight);
			if (bitmap == null) {
				deleteFromDisk(imageUrl);
			} else {
				putBitmap(imageUrl, bitmap);
			}
		} catch (OutOfMemoryError e) {
			Logger.warn("Out of memory rendering the image [" + imageUrl + "]. trying to force the garbage collection");
			System.gc();
		} catch (Exception e) {
			Logger.warn("Exception downloading the image at url [" + imageUrl + "]" + e.getMessage());
		}
		return bitmap;
	}

	public void deleteFromDisk(String imageUrl) {
		File d = fileLoader.getCachedFile(imageUrl);
		if (d != null) {
			d.delete();
		}
	}

	/**
	 * Decode the image file and samples it down according to the dimension specified.
	 * If the dimensions are not specified, or equal to 0, the bitmap will not be sampled down.
	 * Otherwise the smaller dimension is recalculated from the larger one in order to preserve the bitmap aspect ratio.
	 * If the image exceeds the resulting size, it is sampled down.
	 */
	private Bitmap decodeSampled(File imageFile, int targetWidth, int targetHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// get the bounds
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
		if (!isValidBounds(options)) return null;
		// fill the options for the real image
		options.inSampleSize = computeSampleSize(options, targetWidth, targetHeight);
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
		return bitmap;
	}

	private boolean isValidBounds(BitmapFactory.Options options) {
		return options.outWidth != -1 && options.outHeight != -1;
	}

	private static int computeSampleSize(BitmapFactory.Options options, int targetWidth, 
			int targetHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int sampleSize = 1;

		if (targetHeight != 0 || targetWidth != 0) {
			// the image aspect ratio
			float ratio = (float) height / width;
			// recalculate the smaller dimension from the larger one
			// to preserve the ratio
			if (targetWidth > targetHeight) {
				targetHeight = (int) (targetWidth * ratio);
			} else {
				targetWidth = (int) (targetHeight / ratio);
			}
			if (height > targetHeight || width > targetWidth) {
				final int halfHeight = height / 2;
				final int halfWidth = width / 2;

				// Calculate the largest sampleSize value that is a power of 2 and keeps both
				// height and width larger than the requested height and width.
				while ((halfHeight / sampleSize) > targetHeight
						&& (halfWidth / sampleSize) > targetWidth) {
					sampleSize *= 2;
				}
			}
		}
		return sampleSize;
	}

}
