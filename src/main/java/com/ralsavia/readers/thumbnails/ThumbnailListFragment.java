/*
 * Horizontal thumbnail strip with an info panel above it. setupViews themes the kicker, author,
 * title and summary text views and the info background, then wires the gallery. Selecting a
 * thumbnail fills those views through ThumbSelectionListener, and tapping one opens its page
 * through PageClickListener. show attaches the activity's pages adapter and reveals the strip
 * without animation.
 */
package com.ralsavia.readers.thumbnails;

import android.content.res.Resources;
import android.view.View;
import android.widget.Gallery;

import com.ralsavia.reader.navigation.ReaderNavigator;
import com.ralsavia.reader.view.PPTextView;
import com.ralsavia.readers.BaseReaderActivity;
import com.ralsavia.readers.R;

public class ThumbnailListFragment extends ThumbnailFragment {

	protected Gallery gallery;

	public static ThumbnailListFragment newInstance(boolean startVisible) {
		final ThumbnailListFragment fragment = new ThumbnailListFragment();
		setStartVisibleArgument(startVisible, fragment);
		return fragment;
	}

	@Override
	protected int layoutResId() {
		return R.layout.reader_thumbnails_list;
	}

	@Override
	protected void setupViews(BaseReaderActivity parent) {
		PPTextView kickerView;
		PPTextView authorView;
		PPTextView titleView;
		PPTextView summaryView;
		ThumbSelectionListener listener;
		PageClickListener pageClickListener;
		View infoLayout;

		kickerView = (PPTextView) view.findViewById(R.id.stack_kicker);
		themer.applyTextColor(getResources(), "ui-panels-secondary-text", R.color.panels_secondary_text, kickerView);
		authorView = (PPTextView) view.findViewById(R.id.stack_author);
		themer.applyTextColor(getResources(), "ui-panels-secondary-text", R.color.panels_secondary_text, authorView);
		// The author line starts hidden, and ThumbSelectionListener receives it along with the
		// other text views.
		authorView.setVisibility(View.GONE);
		titleView = (PPTextView) view.findViewById(R.id.stack_title);
		themer.applyTextColor(getResources(), "ui-panels-text", R.color.panels_text, titleView);
		summaryView = (PPTextView) view.findViewById(R.id.stack_description);
		themer.applyTextColor(getResources(), "ui-panels-text", R.color.panels_text, summaryView);
		infoLayout = view.findViewById(R.id.reader_thumbnail_info_layout);
		themer.applyBackgroundColor(getResources(), "ui-panels-background", R.color.panels_background, infoLayout);

		gallery = (Gallery) view.findViewById(R.id.reader_thumbnails_gallery);
		themer.applyBackgroundColor(getResources(), "ui-panels-secondary-opaque-background",
				R.color.panels_secondary_opaque_background, gallery);

		listener = new ThumbSelectionListener(thumbSource, authorView, titleView, kickerView, summaryView);

		gallery.setOnItemSelectedListener(listener);

		// The base onCreateView sets pager from the activity before setupViews runs, so this
		// listener keeps that navigator even if show later assigns another.
		pageClickListener = new PageClickListener(pager);
		gallery.setOnItemClickListener(pageClickListener);
	}

	@Override
	public boolean show(ReaderNavigator pager, BaseReaderActivity parent) {
		boolean shown = false;
		// A null or missing resource leaves shown false, and earlier steps such as showControls
		// stay in effect.
		try {
			this.pager = pager;
			pager.showControls();
			adapter = parent.getPagesAdapter();
			gallery.setAdapter(adapter);
			// Gallery positions equal page indices here, so the current page index selects that
			// page's own thumbnail.
			gallery.setSelection(pager.getPageIndex());
			selectCurrentItem(view, pager);
			view.setVisibility(View.VISIBLE);
			shown = true;
		} catch (Resources.NotFoundException e) {
			// Nothing to do as not shown
		} catch (NullPointerException e) {
			// Nothing to do as not shown
		}
		return shown;
	}
}
