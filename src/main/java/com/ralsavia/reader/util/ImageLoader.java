/*
 * Shows gallery images in ImageViews, loading them on a pool of five worker threads and handing
 * results back to the UI thread. display records in pendingViews the URL each view currently
 * wants, then either shows a bitmap from the memory cache at once or queues an ImageLoadTask. The
 * task, and then BitmapUiUpdater on the UI thread, each compare their request against
 * pendingViews, so a view reused for another image never receives an older result. The progressBar
 * field is shared state: ImageRequest copies it when constructed, so display must set it before
 * calling submitLoad.
 */
package com.ralsavia.reader.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.ralsavia.reader.model.GalleryLoader.GalleryImage;
import com.ralsavia.reader.util.cache.BitmapLoader;
import com.ralsavia.reader.util.cache.ResourceCache;

public class ImageLoader {
	ProgressBar progressBar;

	final GalleryCache memoryCache = new GalleryCache();
	/**
	 * Maps each view to the last URL requested for it; a new request for the same view replaces
	 * the old entry. Weak keys let discarded views drop out, and the map is synchronized because
	 * worker threads read it.
	 */
	private final Map<ImageView, String> pendingViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	final ExecutorService executor = Executors.newFixedThreadPool(5);

	public ImageLoader(Context context) {
	}

	public void display(GalleryImage image, ImageView imageView, ProgressBar progress) {
		progressBar = progress;
		// Recorded before the cache lookup so any load still running for this view's previous URL
		// is treated as stale.
		pendingViews.put(imageView, image.getUrl());
		Bitmap bitmap = memoryCache.get(image.getUrl());

		if (bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
			progress.setVisibility(View.GONE);
		} else {
			submitLoad(image, imageView);
			progress.setVisibility(View.VISIBLE);
		}
	}

	private void submitLoad(GalleryImage item, ImageView imageView) {
		final ImageRequest container = new ImageRequest(item, imageView);
		executor.submit(new ImageLoadTask(container));
	}

	class ImageLoadTask implements Runnable {
		final ImageRequest request;

		ImageLoadTask(ImageRequest request) {
			this.request = request;
		}

		@Override
		public void run() {
			if (isStale(request)) {
				return;
			}

			Bitmap bimtap;

			// For "small" items the URL field holds Base64 image bytes, not a location; these are
			// decoded in place and never put in the memory cache.
			if (request.item.getSize().compareToIgnoreCase("small") == 0) {
				byte[] data = Base64.decode(request.item.getUrl(), Base64.DEFAULT);
				bimtap = BitmapFactory.decodeByteArray(data, 0, data.length);
			} else {
				bimtap = loadBitmap(request.item.getUrl());
				memoryCache.put(request.item.getUrl(), bimtap);
				// Checked again because loading can take long enough for the view to be given
				// another image.
				if (isStale(request)) {
					return;
				}
			}

			BitmapUiUpdater uiUpdater = new BitmapUiUpdater(bimtap, request);
			// Requires the view's context to be an Activity; any other context makes this cast
			// throw.
			Activity activity = (Activity) request.view.getContext();
			activity.runOnUiThread(uiUpdater);
		}
	}

	private Bitmap loadBitmap(String url) {
		// Tries the file cache first and falls back to BitmapLoader only when that file cannot be
		// decoded.
		File file = ResourceCache.getInstance().getCachedFile(url);
		Bitmap bitmap = null;
		// from cache
		if ((bitmap = decodeFile(file)) != null) {
			return bitmap;
		}

		try {
			BitmapLoader loader = new BitmapLoader();
			bitmap = loader.getBitmap(url, true, true);
		} catch (Throwable e) {
			Log.e("Ralsavia", "PPImageLoader.getBitmap - Exception", e);
			e.printStackTrace();
			// On an OutOfMemoryError the memory cache is cleared to release bitmaps; returning
			// null leaves the view unchanged.
			if (e instanceof OutOfMemoryError) {
				memoryCache.clear();
			}
			return null;
		}

		return bitmap;
	}

	// decodes a file
	private Bitmap decodeFile(File file) {
		try (FileInputStream stream = new FileInputStream(file)) {
			return BitmapFactory.decodeStream(stream, null, null);
		} catch (IOException e) {
		}
		return null;
	}


	/**
	 * Example: a view requested for "a" and then for "b" maps to "b", so the request for "a" is
	 * stale.
	 */
	boolean isStale(ImageRequest request) {
		String imageViewUrl = pendingViews.get(request.view);
		if (imageViewUrl == null || !imageViewUrl.equals(request.item.getUrl())) {
			return true;
		}
		return false;
	}

	class BitmapUiUpdater implements Runnable {
		final Bitmap bitmap;
		final ImageRequest request;

		public BitmapUiUpdater(Bitmap b, ImageRequest p) {
			bitmap = b;
			request = p;
		}

		public void run() {
			if (isStale(request)) {
				return;
			}
			// A null bitmap leaves the old image and the visible progress bar in place.
			if (bitmap != null) {
				request.view.setImageBitmap(bitmap);
				request.progress.setVisibility(View.GONE);
			}
		}
	}

	private class ImageRequest {
		public final ImageView view;
		public final GalleryImage item;
		/**
		 * Captured when the request is built, from whatever display last stored.
		 */
		public final ProgressBar progress = progressBar;

		public ImageRequest(GalleryImage item, ImageView view) {
			this.item = item;
			this.view = view;
		}
	}
}
