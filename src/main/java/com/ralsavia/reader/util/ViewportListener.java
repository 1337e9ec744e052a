package com.ralsavia.reader.util;

/**
 * Listens to changes in the reading viewport
 *
 */
public interface ViewportListener {

	/**
	 * Fired whenever the zoom factor changes
	 *
	 * @param aZoomFactor
	 *            the zoom factor
	 * @param aOffsetX
	 *            the X value of the top left corner
	 * @param aOffsetY
	 *            the Y value of the top left corner
	 */
	void onZoomChanged(final int aZoomFactor, final float aOffsetX,
			final float aOffsetY);

	/**
	 * Fired whenever the viewport is reset
	 */
	void onViewportReset();

}
