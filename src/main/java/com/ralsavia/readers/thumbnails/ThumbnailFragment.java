package com.ralsavia.readers.thumbnails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import androidx.fragment.app.Fragment;

import com.ralsavia.reader.model.PPSection;
import com.ralsavia.reader.navigation.IssueContent;
import com.ralsavia.reader.navigation.ReaderNavigator;
import com.ralsavia.reader.util.ProgressColorStyler;
import com.ralsavia.readers.BaseReaderActivity;
import com.ralsavia.readers.R;
import com.ralsavia.readers.SectionLabelAdapter;

import java.util.List;

/**
 * Common functionality for thumbnail display.
 *
 */
public abstract class ThumbnailFragment extends Fragment {

	protected BaseAdapter adapter;

	protected final ProgressColorStyler themer = new ProgressColorStyler();

	protected boolean startVisible;

	protected ViewGroup view;

	protected ReaderNavigator pager;

	protected IssueContent thumbSource;

	/**
	 * Provide consistent storage of a boolean startVisible variable.
	 *
	 * @param startVisible
	 * @param fragment
	 */
	protected static void setStartVisibleArgument(final boolean startVisible, final ThumbnailFragment fragment) {
		Bundle bundle;
		bundle = new Bundle();
		bundle.putBoolean("startVisible", startVisible);
		fragment.setArguments(bundle);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		view = (ViewGroup) inflater.inflate(layoutResId(),
				container, false);
		// getArguments() is null unless setStartVisibleArgument was called, so a fragment
		// constructed directly fails here.
		startVisible = getArguments().getBoolean("startVisible");
		BaseReaderActivity parent = (BaseReaderActivity) getActivity();
		pager = parent.getReaderNavigator();
		thumbSource = parent.getViewState();

		// setupViews must run before show, because the show implementations use the views it
		// assigns.
		setupViews(parent);

		if (startVisible) {
			show(pager, parent);
		}
		setupGallery(view);
		return view;
	}

	protected void setupGallery(ViewGroup root) {
		// Fetch the configured gallery.
		Gallery gallery;
		gallery = (Gallery) root.findViewById(R.id.section_gallery);

		// Apply the styling
		themer.applyBackgroundColor(getResources(), "ui-panels-secondary-background",
				R.color.panels_secondary_background, gallery);

		final List<PPSection> sections = thumbSource.getSections();

		// If sections are not available, just hide the gallery.
		if (sections != null && !sections.isEmpty()) {
			final SectionLabelAdapter sectionAdapter;
			sectionAdapter = new SectionLabelAdapter(sections, getActivity(), themer);
			AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					PPSection section;
					// Section indexes are one-based page numbers. For example, index 5 opens
					// zero-based page 4.
					section = sections.get(position);
					((BaseReaderActivity) getActivity()).getReaderNavigator().goToPage(section.getIndex() - 1,
							true);
				}
			};
			gallery.setOnItemClickListener(listener);
			gallery.setAdapter(sectionAdapter);
		} else {
			gallery.setVisibility(View.GONE);
		}
	}

	public boolean isShown() {
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	/** Hide the view. This performs immediate removal of the view rendering. */
	public void hide() {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Resources id of the xml layout that defines the fragment layout.
	 *
	 * @return layout resource id
	 */
	protected abstract int layoutResId();

	/**
	 * Initialise the view from the layout.
	 *
	 * @param parent
	 */
	protected abstract void setupViews(BaseReaderActivity parent);

	/**
	 * Make the view visible.
	 * 
	 * @param pager
	 *            ReaderNavigator controlling display.
	 *
	 * @param parent
	 *            BaseReaderActivity.
	 * @return true when shown, false otherwise.
	 */
	public abstract boolean show(ReaderNavigator pager, BaseReaderActivity parent);

	/**
	 * Select correct section in the gallery for the page that is currently visible based on known adapter data.
	 *
	 * @param view
	 * @param pager
	 *
	 */
	protected void selectCurrentItem(final ViewGroup view, ReaderNavigator pager) {
		// Picks the last section that starts at or before the current page, so the sections must
		// be in ascending index order.
		int currentPage;
		final Gallery gallery;
		PPSection currentSection;
		List<PPSection> sections;

		gallery = (Gallery) view.findViewById(R.id.section_gallery);
		sections = thumbSource.getSections();
		if (sections != null && !sections.isEmpty()) {
			currentPage = pager.getPageIndex();
			// Falls back to the first section when the current page comes before every section
			// start. For example, with starts 3, 7 and 11 and page index 1, the first section is
			// used. With page index 6, the section starting at 7 is chosen, because 7 - 1 = 6 <=
			// 6.
			currentSection = sections.get(0);
			for (PPSection section : sections) {
				if (section.getIndex() - 1 <= currentPage) {
					currentSection = section;
				}
			}
			// indexOf uses the position of the first matching element in the list.
			gallery.setSelection(sections.indexOf(currentSection));
		}
	}

	/**
	 * Redraw thumbnails and gallery.
	 */
	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Check if thumbnails are visible.
	 *
	 * @return boolean true is viewable, false otherwise
	 */
	public boolean isDisplayed() {
		return view != null && view.getVisibility() == View.VISIBLE;
	}
}
