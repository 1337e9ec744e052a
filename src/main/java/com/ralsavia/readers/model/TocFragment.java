/*
 * Shows an issue's table of contents as a themed list in a slide-in panel. onCreateView must run
 * first, because every other method works on the views it stores. It takes the navigator and
 * content source from the host BaseReaderActivity, builds the adapter and sends row taps to
 * TocItemClickListener. Showing and hiding toggle the reader_toc_layout child when the layout has
 * one, and otherwise the root.
 */
package com.ralsavia.readers.model;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.navigation.IssueContent;
import com.ralsavia.reader.navigation.ReaderNavigator;
import com.ralsavia.reader.util.ProgressColorStyler;
import com.ralsavia.readers.BaseReaderActivity;

public class TocFragment extends Fragment implements TocView {

	private ReaderNavigator pager;

	private final ProgressColorStyler themer = new ProgressColorStyler();

	private ConstraintLayout rootLayout;

	private ListView listView;

	private TocAdapter adapter;

	public TocFragment() {

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		rootLayout = (ConstraintLayout) inflater.inflate(R.layout.native_table_of_contents, container, false);

		// The cast requires the host activity to be a BaseReaderActivity; any other host throws
		// ClassCastException here.
		BaseReaderActivity activity = (BaseReaderActivity) getActivity();
		pager = activity.getReaderNavigator();
		IssueContent tocSource;
		tocSource = activity.getViewState();

		themer.applyBackgroundColor(getResources(), "ui-panels-darkening-layer", R.color.panels_darkening_layer,
				rootLayout);

		listView = (ListView) rootLayout.findViewById(R.id.reader_toc);
		int bgColor;
		bgColor = themer.applyBackgroundColor(getResources(), "ui-panels-background", R.color.panels_background,
				listView);
		// The colour returned by the theming call becomes the list's cache hint, so it matches the
		// panel background while the list scrolls.
		listView.setCacheColorHint(bgColor);
		adapter = new TocAdapter(getActivity(), tocSource);
		listView.setAdapter(adapter);

		AdapterView.OnItemClickListener listener;
		listener = new TocItemClickListener(activity, pager, tocSource, adapter);
		listView.setOnItemClickListener(listener);

		return rootLayout;
	}

	public void hideAnimated(final FragmentActivity ignored) {
		final Animation animation;
		// The animation is loaded with the passed activity as its context, while showAnimated uses
		// getActivity().
		animation = AnimationUtils.loadAnimation(ignored, R.anim.slide_out_to_left);
		animation.setDuration(250);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(final Animation arg0) {
				// Nothing to do
			}

			@Override
			public void onAnimationRepeat(final Animation arg0) {
				// Nothing to do
			}

			@Override
			public void onAnimationEnd(final Animation arg0) {
				// The panel stays visible while it slides out and turns GONE only here, so isShown
				// keeps returning true until the animation ends.
				View view = contentView();
				if (view != null) {
					view.setVisibility(View.GONE);
				}
			}
		});
		// Before onCreateView, listView is null, so the animation never starts and the panel is
		// not hidden.
		if (listView != null) {
			listView.startAnimation(animation);
		}
	}

	public void showAnimated(FragmentActivity ignored) {
		final Animation animation;
		animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left);
		animation.setDuration(250);
		View view = contentView();
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}

		if (listView != null) {
			listView.startAnimation(animation);
		}
	}

	@Override
	public void onIssueUpdated(boolean deleteFullSizeBitmaps, IssueModel issue) {
	}

	/**
	 * Returns reader_toc_layout when the inflated layout contains it, otherwise the root itself,
	 * and null before onCreateView has run.
	 */
	private View contentView() {
		View view = rootLayout;
		if (view != null) {
			view = view.findViewById(R.id.reader_toc_layout);
			if (view == null) {
				view = rootLayout;
			}
		}
		return view;
	}

	@Override
	public boolean isShown() {
		View content = contentView();
		return content != null && content.getVisibility() == View.VISIBLE;
	}

	@Override
	public void refresh() {
		final View view = getView();
		// Refreshes only while a view exists and the fragment is added. Posting to the view runs
		// notifyDataSetChanged on the UI thread, whichever thread called refresh.
		if (adapter != null && view != null && !isDetached() && isAdded()) {
			view.post(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	}
}
