/*
 * Shows banners in a looping ViewPager and drives an AutoScrollHandler from touch and window
 * attach and detach events. setBanners must run first, because it builds the adapter and the
 * scroller that those events then use to pause, start and stop auto-scrolling.
 */
package com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.util.ViewUtils;

import java.util.ArrayList;

public class BannerPager extends ViewPager {

	private boolean autoScrollEnabled = true;
	private AutoScrollHandler autoScroller;
	private ArrayList<String> banners;
	private PagerAdapter adapter;

	public BannerPager(Context context) {
		super(context);
	}

	public void setBanners(ArrayList<String> banners) {
		setBackgroundColor(ViewUtils.getColor(getContext(), R.color.white));
		this.banners = banners;
		// The adapter is built on the first call only, and later calls reuse it.
		if (adapter == null) {
			adapter = new BannerPagerAdapter(getContext(), banners);
			setAdapter(adapter);
		}
		if (autoScrollEnabled) {
			// A new scroller is made on every call, replacing the previous one.
			autoScroller = new AutoScrollHandler(this);
		}
		scrollToMiddle();
		setVisibility(VISIBLE);
	}

	private void scrollToMiddle() {
		// Integer division runs left to right: a count of 300 with 3 banners gives 300/3/2 = 50,
		// and an empty list throws on division by zero.
		setCurrentItem(adapter.getCount() / banners.size() / 2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (autoScrollEnabled) {
			autoScroller.handleTouch(event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScrollEnabled && (autoScroller != null)) {
			autoScroller.startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (autoScrollEnabled && (autoScroller != null)) {
			autoScroller.stopAutoScroll();
		}
	}

}
