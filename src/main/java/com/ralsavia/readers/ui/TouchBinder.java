/*
 * Static helper that stores a TocView straight into a ReaderToolbarController's tocPanel field.
 */
package com.ralsavia.readers.ui;

import com.ralsavia.readers.model.TocView;

public final class TouchBinder {

	public static void setTocPanel(ReaderToolbarController controller,
			TocView tocPanel) {
		controller.tocPanel = tocPanel;
	}
}
