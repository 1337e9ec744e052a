package com.ralsavia.readers.ui;

import com.ralsavia.readers.model.TocView;

public final class TouchBinder {

	public static void setListener(ReaderToolbarController controller,
			TocView tocPanel) {
		controller.tocPanel = tocPanel;
	}
}
