/*
 * Supplies a gallery widget with one image view per entry of a list of gallery images. Each view's
 * picture is handed to an image loader together with a progress bar that every position shares.
 * Views are recycled through a holder stored as the view's tag.
 */
package com.ralsavia.reader.model;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralsavia.reader.util.ImageLoader;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

	public GalleryAdapter(Context context, ProgressBar progressBar, ArrayList<GalleryLoader.GalleryImage> images) {
		this.context    = context;
		this.progressBar = progressBar;
		this.images      = images;
		this.imageLoader  = new ImageLoader(context.getApplicationContext());
	}

	private final Context            context;
	final ProgressBar                progressBar;
	final ArrayList<GalleryLoader.GalleryImage> images;
	final ImageLoader                imageLoader;
	private ViewHolder holder;

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	private static class ViewHolder {
		ImageView imageView;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ImageView imageView;

		if (view == null) {
			holder = new ViewHolder();
			imageView = new ImageView(context);

			holder.imageView = imageView;

			imageView.setTag(holder);
		} else {
			// A recycled view is one this method returned earlier, so its tag is the holder
			// attached when that view was created.
			holder    = (ViewHolder) view.getTag();
			imageView = holder.imageView;
		}

		imageLoader.display(images.get(i), imageView, progressBar);

		// Layout, scaling and background are set again on every call, so new and recycled views
		// end up configured alike.
		imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setBackgroundColor(Color.TRANSPARENT);

		return imageView;
	}
}
