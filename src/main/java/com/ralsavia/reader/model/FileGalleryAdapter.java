/*
 * Supplies one full-size image view per file in the list to a Gallery, decoding each file into a
 * bitmap every time its view is requested. Recycled views carry a ViewHolder in their tag, so
 * getView builds and configures a new ImageView only when the gallery passes no view to reuse;
 * getItem returns the File and item ids are the positions.
 */
package com.ralsavia.reader.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

public class FileGalleryAdapter extends BaseAdapter {

	private final List<File> files;
	private final Context context;

	private ImageView imageView;

	private ViewHolder holder;

	public FileGalleryAdapter(Context c, List<File> f) {
		this.files = f;
		this.context = c;
	}

	@Override
	public int getCount() {
		return this.files.size();
	}

	@Override
	public Object getItem(int i) {
		return this.files.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	private class ViewHolder {
		ImageView imageView;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		
		
		// A new view is created only when nothing can be recycled; its holder is stored as the tag
		// so the else branch can recover the same ImageView later.
		if (view == null) {
			holder = new ViewHolder();

			imageView = new ImageView(this.context);
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setBackgroundColor(Color.TRANSPARENT);

			holder.imageView = imageView;

			imageView.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
			imageView = holder.imageView;
		}
		
		final File nomedia = this.files.get(i);
		Bitmap bm = BitmapFactory.decodeFile(nomedia.getAbsolutePath());
		imageView.setImageBitmap(bm);

		return imageView;
	}

}
