/*
 * Loads a page image off the main thread from the first Uri given to execute, then hands it to a
 * SearchResultHolder on the UI thread. The image is delivered only if that holder's bound position
 * still equals the page index the task was created for.
 */
package com.ralsavia.readers.search;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.IOException;

public final class LoadPageBitmapTask extends AsyncTask {

	private final ContentResolver contentResolver;
	private final SearchResultHolder listener;
	private final int pageIndex;

	public LoadPageBitmapTask(int pageIndex, SearchResultHolder listener, ContentResolver cr) {
		super();
		this.pageIndex = pageIndex;
		this.listener = listener;
		contentResolver = cr;
	}

	protected Bitmap loadBitmap(Uri... params) {
		try {
			return MediaStore.Images.Media.getBitmap(contentResolver, params[0]);
		} catch (IOException e) {
			// An unreadable image yields null, and deliverBitmap still passes that null to the
			// holder.
			return null;
		}
	}

	protected void deliverBitmap(Bitmap bitmap) {
		super.onPostExecute(bitmap);

		// only use if the view hasn't been reused
		if (listener != null && pageIndex == listener.boundPosition) {
			listener.setPageImage(bitmap);
		}
	}

	@Override
	public Object doInBackground(Object[] params) {
		return loadBitmap((Uri[]) params);
	}

	@Override
	public void onPostExecute(Object result) {
		deliverBitmap((Bitmap) result);
	}
}
