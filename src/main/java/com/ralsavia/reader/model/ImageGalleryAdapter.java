/*
 * Feeds a gallery with one image per URL sized to the visible window, and starts a background
 * fetch for every URL when the adapter is built. Each view first asks the bitmap loader for the
 * bitmap at once. If that yields nothing or throws, it requests the bitmap in the background and
 * refreshes the adapter when it arrives.
 */
package com.ralsavia.reader.model;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ralsavia.reader.activity.PPImageGalleryActivity;
import com.ralsavia.reader.util.cache.BitmapLoader;
import com.ralsavia.reader.util.cache.CacheCallback;
import com.ralsavia.reader.util.logging.Assertions;

import java.util.ArrayList;

public class ImageGalleryAdapter extends BaseAdapter {


	private final PPImageGalleryActivity activity;
	private final ArrayList<String> urls;

	public ImageGalleryAdapter(PPImageGalleryActivity ppImageGalleryActivity, ArrayList<String> imageUrls) {
		this.activity = ppImageGalleryActivity;
		Assertions.assertNotNull(imageUrls);
		this.urls = imageUrls;
		
		// Trigger download if needed
		for(String url : imageUrls) {
			// No callback is passed, so nothing here reacts when these fetches finish.
			new BitmapLoader().loadBitmapAsync(url, null);
		}
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int i) {
		return urls.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View currentView, ViewGroup viewGroup) {
		// A new view is made on every call and currentView is never reused, so each view is sized
		// again from the window's visible frame.
		ImageView imageView = new ImageView(this.activity);
		Rect outRect = new Rect();
		imageView.getWindowVisibleDisplayFrame(outRect);
		Log.v("Reader", "PPImageGalleryAdapter.getView - position: " + position + ", window is " + outRect.width() + "x" +outRect.height());
		int width = outRect.width();
		int height = outRect.height();

		imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		final String url = this.urls.get(position);
		Bitmap bm = null;
		try {
			bm = new BitmapLoader().getBitmap(url, false, false);
			if (bm != null) {
				imageView.setImageBitmap(bm);
				return imageView;
			}
		} catch (Exception e) {
			Log.e("Reader", "PPImageGalleryAdapter.getView - " + url + ", error: " + e, e);
		}

		// Refresh the gallery once the bitmap has been downloaded
		new BitmapLoader().loadBitmapAsync(url, new CacheCallback() {
			@Override
			public void onBitmap(String ref, Bitmap raw) {
				if (raw != null) {
					ImageGalleryAdapter.this.notifyDataSetChanged();
				}
			}
		});

		return imageView;
	}
}
