package com.ralsavia.folioreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.folioreader.adapter.FolioPagerAdapter;
import com.ralsavia.reader.PPApplication;

/**
 * Overwritten ViewPager that maintains the state of module view pager.
 *
 */
public class PPFolioViewPager extends ViewPager
{
	public PPFolioViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) 
	{
		return super.onTouchEvent(ev);
	}
	
	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) 
	{
		super.onPageScrolled(position, offset, offsetPixels);
		
		// Save the state of the neighbouring item. When scrolling to the left the
		// offset is measured from the right edge, so it is mirrored.
		PagerAdapter adapter = getAdapter();
		if (adapter instanceof FolioPagerAdapter)
		{
			int currentItem = getCurrentItem();
			// The reported position differing from the current item means the page on the left is
			// coming into view.
			if (position != currentItem) 
			{				
				// scrolling to the left
				position = currentItem - 1;
				// Mirrored against screen width. For example, width 1080 and 300 pixels give 780.
				offsetPixels = PPApplication.getInstance().getDisplayMetrics().widthPixels - offsetPixels;
			} 
			else 
			{
				position = currentItem + 1;
			}
			FolioPagerAdapter titaniumPagerAdapter = (FolioPagerAdapter) adapter;
			// Other adapters get no neighbour state.
			titaniumPagerAdapter.setChildState(position, offsetPixels);
		}
	}
}
