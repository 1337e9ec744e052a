/*
 * Bookmarks layout style that overrides only the background and tint, returning the secondary
 * background and secondary tint color resource ids.
 */
package com.ralsavia.paperlitsp.theme;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.bookmarks.style.DefaultBookmarksLayoutStyle;

public final class SecondaryColorScheme extends DefaultBookmarksLayoutStyle {
    @Override public int getBackgroundColor() { return R.color.secondary_background_color_1; }
    @Override public int getTintColor() { return R.color.secondary_tint_color_1; }
}
