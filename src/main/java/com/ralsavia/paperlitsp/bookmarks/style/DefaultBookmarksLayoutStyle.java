package com.ralsavia.paperlitsp.bookmarks.style;

import com.ralsavia.paperlitsp.R;

/**
 * <p>
 * Defines the default style of the bookmarks panel
 * </p>
 * 
 */
public class DefaultBookmarksLayoutStyle implements BookmarksLayoutStyle {

    @Override
    public int getBackgroundColor() {
        return R.color.primary_background_color_1;
    }

    @Override
    public int getTintColor() {
        return R.color.primary_tint_color_1;
    }

}
