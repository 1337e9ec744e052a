package com.ralsavia.paperlitsp.archive.style;

import android.widget.LinearLayout;

/**
 * <p>
 * Defines a contract for classes that carry the set of visual info needed to
 * style the layout of the archive panel
 * </p>
 * 
 */
public interface ArchiveLayoutStyle {
	
    /**
     * @return the layout params of the issue list, depending on whether
     *         the device is a phone
     */
    public LinearLayout.LayoutParams getLayoutParams(boolean isIssueLayoutPhone);

    /**
     * @return the color id of the background color
     */
    public int getBackgroundColor();

    /**
     * @return the color id of the tint color
     */
    public int getTintColor();

}
