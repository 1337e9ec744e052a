package com.ralsavia.paperlitsp.bookmarks.style;

/**
 * <p>
 * Defines a contract for classes that carry the set of visual info needed to style
 * the layout of the bookmarks panel
 * </p>
 * 
 */
public interface BookmarksLayoutStyle {

    /**
     * @return the color id of the background color
     */
    public int getBackgroundColor();

    /**
     * @return the color id of the tint color
     */
    public int getTintColor();
}
