/*
 * Gives the archive panel layout params that fill the parent, plus the primary background and tint
 * colors as color resource IDs for callers to resolve.
 */
package com.ralsavia.paperlitsp.archive.style;

import android.widget.LinearLayout;

import com.ralsavia.paperlitsp.R;

/**
 * <p>
 * Defines the default style of the archive panel
 * </p>
 * 
 */
public class DefaultArchiveLayoutStyle implements ArchiveLayoutStyle {

	@Override
	public LinearLayout.LayoutParams getLayoutParams(boolean isIssueLayoutPhone) {
		// A new params object is built on each call, so a caller can adjust it without changing
		// what other callers receive.
		LinearLayout.LayoutParams res = new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		return res;
	}

	@Override
	public int getBackgroundColor() {
		return R.color.primary_background_color_1;
	}

	@Override
	public int getTintColor() {
		return R.color.primary_tint_color_1;
	}

}
