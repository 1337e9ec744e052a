/*
 * Feeds a list one row per page of an issue, with the row count and row items taken from the
 * IssueContent index. getView inflates the reader_list_element layout only when no recycled row is
 * passed in, and keeps a ViewHolder in the row's tag. On every call it then re-themes the kicker
 * and title text, loads the page image and fills in that page's description and tag.
 */
package com.ralsavia.readers.model;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.navigation.IssueContent;
import com.ralsavia.reader.util.ProgressColorStyler;
import com.ralsavia.reader.view.PPTextView;
import com.ralsavia.readers.R;

public class TocAdapter extends BaseAdapter {

	private static class ViewHolder {
		View rowView;
	}

	private final ProgressColorStyler themer = new ProgressColorStyler();

	private final FragmentActivity activity; // Activity the views should be allocated to
	private final IssueContent tocSource; // Indexer for the pages in the issue

	/**
	 * Reassigned on every getView call, so it only describes the row currently being bound.
	 */
	private ViewHolder holder;

	public TocAdapter(final FragmentActivity activity, final IssueContent tocSource) {
		super();
		this.activity = activity;
		this.tocSource = tocSource;
	}

	@Override
	public int getCount() {
		return tocSource.getPageCount();
	}

	@Override
	public Object getItem(final int index) {
		return tocSource.getPageData(index);
	}

	@Override
	public long getItemId(final int position) {
		// Every row reports id 0, so ids cannot tell pages apart.
		return 0;
	}

	@Override
	public View getView(final int index, View rowView, ViewGroup parent) {

		// A null rowView means there is no recycled row to reuse. Inflating with attach set to
		// false leaves it to the list to add the row.
		if (rowView == null) {
			holder = new ViewHolder();

			LayoutInflater inflater;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder.rowView = inflater.inflate(R.layout.reader_list_element, parent, false);
			rowView = holder.rowView;
			// The tag keeps the holder so that the else branch can recover it when this row comes
			// back recycled.
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		ImageView image = (ImageView) holder.rowView.findViewById(R.id.toc_image);
		PPTextView section = (PPTextView) holder.rowView.findViewById(R.id.toc_kicker_name);
		themer.applyTextColor(activity.getResources(), "ui-panels-secondary-text", R.color.panels_secondary_text,
				section);
		PPTextView page = (PPTextView) holder.rowView.findViewById(R.id.toc_title_name);
		themer.applyTextColor(activity.getResources(), "ui-panels-text", R.color.panels_text, page);

		try {
			image.setImageURI(tocSource.getPageImageUri(index));
		} catch (OutOfMemoryError e) {
			Log.w("Ralsavia", "PPTableOfContentsAdapter.getView - memory warning");
			System.gc();
		}

		String description;
		description = tocSource.getPageDescription(index);
		// VISIBLE must be set again because a recycled row may have been hidden earlier. GONE also
		// frees the space the kicker would take.
		if (description != null) {
			section.setVisibility(View.VISIBLE);
			section.setText(description);
		} else {
			section.setVisibility(View.GONE);
		}

		page.setText(tocSource.getPageTag(index));

		return holder.rowView;
	}

}
