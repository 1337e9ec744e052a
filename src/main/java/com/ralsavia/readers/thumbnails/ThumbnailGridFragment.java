/*
 * Thumbnail page grid that slides up from the bottom over the reader. setupViews styles the panel,
 * sizes the grid from the screen width and makes a tap open a page. show is called by the base
 * class on creation when startVisible is set; it attaches the activity's pages adapter, scrolls to
 * the current page and animates in. hide animates out and only then sets the view GONE.
 */
package com.ralsavia.readers.thumbnails;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.navigation.ReaderNavigator;
import com.ralsavia.readers.BaseReaderActivity;
import com.ralsavia.readers.R;

public class ThumbnailGridFragment extends ThumbnailFragment {
	private GridView gridView;

	public static ThumbnailFragment newInstance(boolean startVisible) {
		ThumbnailGridFragment fragment = new ThumbnailGridFragment();
		setStartVisibleArgument(startVisible, fragment);
		return fragment;
	}

	@Override
	protected int layoutResId() {
		return R.layout.reader_thumbnails_grid;
	}

	@Override
	protected void setupViews(BaseReaderActivity parent) {
		// Apply the configured panel background color
		PPConfiguration config;
		config = PPConfiguration.getInstance();
		int finalColor = config.getColorOrDefault("ui-panels-background",
				this.getResources().getColor(R.color.panels_background));
		view.setBackgroundColor(finalColor);

		gridView = (GridView) view.findViewById(R.id.reader_thumbnails_grid);

		ReaderHost app = (ReaderHost) parent.getApplicationContext();
		int screenWidth = app.getScreenWidth();
		int contentWidth;
		int orientation = app.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// The integer division runs first, so a landscape width of 1283 gives 320 * 6 = 1920;
			// in portrait the grid simply fills its parent.
			contentWidth = (screenWidth / 4) * 6;
		} else {
			contentWidth = LayoutParams.MATCH_PARENT;
		}
		gridView.setLayoutParams(new RelativeLayout.LayoutParams(contentWidth, LayoutParams.MATCH_PARENT));
		// The spacing is twice the truncated width divided by 45, so a width of 1280 gives 28 * 2
		// = 56 pixels.
		gridView.setVerticalSpacing(2 * ((int) (screenWidth / 45f)));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions are one ahead of page indices here: tapping position 3 requests
				// page 2, and position 0 requests -1.
				pager.goToPage(position - 1, true);
			}
		});
	}

	@Override
	public boolean isShown() {
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean show(ReaderNavigator pager, BaseReaderActivity parent) {
		boolean shown = false;
		// A missing resource or any null along the way makes show return false, and steps already
		// taken, such as showControls or setting the adapter, stay in effect.
		try {
			this.pager = pager;
			pager.showControls();
			adapter = parent.getPagesAdapter();
			gridView.setAdapter(adapter);
			// Scrolls the grid to the page the reader is on, then selectCurrentItem highlights
			// that page's section in the section gallery.
			gridView.setSelection(pager.getPageIndex());
			selectCurrentItem(view, pager);
			final Animation animation;
			animation = AnimationUtils.loadAnimation(parent, R.anim.slide_in_from_bottom_and_fade_in);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setDuration(250);

			this.view.setVisibility(View.VISIBLE);
			this.view.startAnimation(animation);
			shown = true;
		} catch (Resources.NotFoundException e) {
			// Nothing to do as not shown
		} catch (NullPointerException e) {
			// Nothing to do as not shown
		}
		return shown;
	}

	@Override
	public void hide() {
		// Skipped when the view is already GONE, so a repeat call does not replay the slide-out.
		// The view stays VISIBLE, and isShown stays true, until the animation ends.
		if (view != null && view.getVisibility() != View.GONE) {
			final Animation animation;
			animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_bottom);
			animation.setDuration(250);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(final Animation animation) {
				}

				@Override
				public void onAnimationRepeat(final Animation animation) {
				}

				@Override
				public void onAnimationEnd(final Animation animation) {
					view.setVisibility(View.GONE);
				}
			});
			view.startAnimation(animation);
		}
	}
}
